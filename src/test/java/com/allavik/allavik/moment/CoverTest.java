/*
 * Tests changing the cover image shown in the Moments header, first from the gallery picker and
 * then from the camera. Each outside screen is played by answering the intent started for result
 * through shadowOf(main).receiveResult. The picker or camera result leads the app to start UCrop,
 * crop writes a solid-colour PNG to the URI the app supplied, and the header then shows that
 * colour. coverColor and serverCover check both the picture on screen and the cover URL the server
 * stored.
 */
package com.allavik.allavik.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the moment cover: from the picker, then from the camera; cropped, compressed, uploaded, shown in the header. */
public class CoverTest extends MomentsCase {

    /** The crop screen's part: writes the cropped picture where the app asked and answers with it. */
    private static void crop(MainActivity main, int color) throws IOException {
        // The latest intent started for result must be the crop screen.
        Intent crop = startedForResult(main);
        assertTrue(crop.getComponent().getClassName().endsWith("UCropActivity"));
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The picture is written to the output URI's path before the result arrives, so the app
        // finds the file when it reads the answer.
        try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(png(color));
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    /** The colour of the picture the header shows (0 while it shows the placeholder). */
    private static int coverColor(MainActivity main) {
        Drawable drawable = ((ImageView) main.findViewById(R.id.iv_moment_cover)).getDrawable();
        // Samples pixel (5,5). A solid-colour picture makes any pixel equal to its colour, and any
        // drawable that is not a GlideBitmapDrawable counts as 0.
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap().getPixel(5, 5) : 0;
    }

    private String serverCover() {
        // Signs in as Ann and views her own moments to read the momentCover URL the server holds.
        return Other.signIn(backend, ANN).data("/api/moment/viewMoment", "username1", ann, "username2", ann)
                .getAsJsonObject().get("momentCover").getAsString();
    }

    @Test
    public void coverFromThePickerThenFromTheCamera() throws IOException {
        backend.postMoment(ann, "Ann one", 1);
        MainActivity main = openFeed("Ann one");
        View prompt = main.findViewById(R.id.tv_moment_set_moment_cover_prompt);
        // Before any cover is set, the header shows the prompt to set one.
        assertEquals(View.VISIBLE, prompt.getVisibility());

        main.findViewById(R.id.iv_moment_cover).performClick();
        choose("从手机相册选择");
        Intent picker = startedForResult(main);
        // The picker answers under extra_result_selection with one file Uri. The yellow picture is
        // then replaced by the red crop, so red on screen shows it is the cropped file that gets
        // shown.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "extra_result_selection", new ArrayList<>(Collections.singletonList(Uri.fromFile(picture("beach.png", Color.YELLOW))))));
        crop(main, Color.RED);
        Screens.await(() -> coverColor(main) == Color.RED && "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.RED, coverColor(main));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, prompt.getVisibility());
        String first = serverCover();
        // A URL on the test backend shows the cover was uploaded, not just shown locally.
        assertTrue(first.startsWith(backend.baseUrl()));
        Screens.show(main, "moment-cover");

        main.findViewById(R.id.iv_moment_cover).performClick();
        choose("拍照");
        Intent camera = startedForResult(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(main, camera, Color.GREEN);
        // The camera result carries no data; the green picture was already written by shoot from
        // the camera intent.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        crop(main, Color.BLUE);
        Screens.await(() -> coverColor(main) == Color.BLUE);
        assertEquals(Color.BLUE, coverColor(main));
        // A second upload must change the cover URL on the server.
        assertNotEquals(first, serverCover());
    }
}
