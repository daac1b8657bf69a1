/*
 * Tests deleting Ann's own moments from the three places that offer it: the remove button in a
 * feed row, the more menu of the detail screen and the more menu of the picture pager. Each
 * deletion is checked on screen and then against Ben's feed on the backend through benSees.
 */
package com.allavik.allavik.moment;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.ui.moment.picturepager.PicturePageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Deleting one's own moment from the feed, the detail screen and the picture pager. */
public class DeleteTest extends MomentsCase {

    private String benSees() {
        // The raw JSON of Ben's moment list, so contains finds the moment's text anywhere in it.
        return Other.feed(backend, BEN).getAsJsonArray("momentMessageList").toString();
    }

    @Test
    public void deleteFromTheFeedAndFromTheDetailScreen() {
        backend.postMoment(ann, "Ann one", 1);
        backend.postMoment(ann, "Ann two", 1);
        MainActivity main = openFeed("Ann two");
        // The feed's remove button acts without a confirmation dialog; the row disappears once the
        // deletion takes effect.
        inRow(main, "Ann one", R.id.tv_mci_remove).performClick();
        Screens.await(() -> !Screens.texts(main).contains("Ann one"));
        assertFalse(Screens.texts(main).contains("Ann one"));
        assertFalse(benSees().contains("Ann one"));

        MomentDetailActivity detail = tap(main, inRow(main, "Ann two", R.id.iv_mci_comments), MomentDetailActivity.class, "Ann two");
        detail.findViewById(R.id.iv_moment_detail_more).performClick();
        // For an own moment the detail menu offers three choices; the pager's menu adds saving the
        // picture.
        assertEquals("[设为私密动态, 删除, 取消]", dialogTexts().toString());
        choose("删除");
        // Deleting from the detail screen finishes it.
        Screens.await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertFalse(benSees().contains("Ann two"));
    }

    @Test
    public void deleteFromThePicturePager() {
        backend.postMoment(ann, "Ann's picture", 1, backend.baseUrl() + "files/none.png");
        MainActivity main = openFeed("Ann's picture");
        // The header avatar opens Ann's own page, and the row with the picture leads on to the
        // pager.
        PersonalMomentsActivity page = tap(main, main.findViewById(R.id.iv_avatar), PersonalMomentsActivity.class, "Ann's picture");
        PicturePageActivity pager = tap(page, inRow(page, "Ann's picture", R.id.item_layout), PicturePageActivity.class, "Ann's picture");
        pager.findViewById(R.id.iv_more).performClick();
        assertEquals("[设为私密动态, 保存图片, 删除, 取消]", dialogTexts().toString());
        choose("删除");
        Screens.await(pager::isFinishing);
        assertTrue(pager.isFinishing());
        assertFalse(benSees().contains("Ann's picture"));
    }
}
