/*
 * Ben publishes one moment with three single-colour pictures: red, green and blue. Ann then opens
 * them full screen. A tapped cell's child index maps to the viewer's counter, so child 1 shows
 * "2/3" and child 2 shows "3/3". Pictures in the feed and on the detail screen open the image
 * preview. Pictures on the personal page open the picture pager, where the test swipes to the next
 * picture and saves it, and the saved file's colour is checked.
 */
package com.allavik.allavik.moment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.ui.moment.picturepager.PicturePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cc.shinichi.library.view.ImagePreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pictures full screen: the viewer from the feed and the detail screen; the picture pager opens on the tapped one, swipes and saves. */
public class PicturesTest extends MomentsCase {

    private MainActivity openTrip() {
        Other.signIn(backend, BEN).publish("Trip", 1, png(Color.RED), png(Color.GREEN), png(Color.BLUE));
        return openFeed("Trip");
    }

    @Test
    public void theViewerOpensOnTheTappedPictureFromTheFeedAndFromTheDetailScreen() {
        MainActivity main = openTrip();
        // Child 1 of the feed row's picture grid is the second picture, so the viewer opens on
        // "2/3".
        tap(main, ((ViewGroup) inRow(main, "Trip", R.id.ngiv_mpi)).getChildAt(1), ImagePreviewActivity.class, "2/3");

        MomentDetailActivity detail = tap(main, inRow(main, "Trip", R.id.iv_mpi_comments), MomentDetailActivity.class, "Trip");
        // The detail screen's picture view holds rows of pictures, so the third picture is child 2
        // of the first row.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.multi_image_view)).getChildAt(0);
        tap(detail, firstRow.getChildAt(2), ImagePreviewActivity.class, "3/3");
    }

    @Test
    public void thePicturePagerOpensOnTheTappedPictureSwipesAndSavesIt() {
        MainActivity main = openTrip();
        PersonalMomentsActivity page = tap(main, inRow(main, "Trip", R.id.iv_mpi_avatar), PersonalMomentsActivity.class, "Trip");
        PicturePageActivity pager = tap(page, ((ViewGroup) inRow(page, "Trip", R.id.ngiv_mpi)).getChildAt(1), PicturePageActivity.class, "2/3");
        ViewPager pictures = pager.findViewById(R.id.vp_pp);
        // The pager opens on index 1, the tapped second picture.
        assertEquals(1, pictures.getCurrentItem());

        pictures.beginFakeDrag();
        // Dragging left by 60% of the pager's width goes past the midpoint, so the pager settles
        // on index 2.
        pictures.fakeDragBy(-pictures.getWidth() * 0.6f);
        pictures.endFakeDrag();
        waitFor(pager, "3/3");
        Screens.show(pager, "moment-picture-pager");

        pager.findViewById(R.id.iv_more).performClick();
        choose("保存图片");
        Screens.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        // Exactly one file in Download shows that one save wrote one picture.
        assertEquals(1, saved.length);
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The third picture is blue. A colour range is checked instead of exact values, because
        // saving may re-encode the image.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50);
    }
}
