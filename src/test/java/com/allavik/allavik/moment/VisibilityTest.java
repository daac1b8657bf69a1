/*
 * Checks that Ann can switch her moment between private and public, both from the detail screen
 * and from the picture pager. After each change, the test checks the screen's own signs of the
 * change: the no-comment notice on the detail screen and the lock on the pager. It also asks the
 * backend, signed in as Ben, whether he can still see the moment. A final test checks that Ben's
 * private moment stays out of Ann's feed and off his page.
 */
package com.allavik.allavik.moment;

import android.view.View;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.ui.moment.picturepager.PicturePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Making one's moment private or public again (detail screen, picture pager); private moments stay hidden from others. */
public class VisibilityTest extends MomentsCase {

    /** What Ben is shown: his feed and Ann's page. */
    private String benSees() {
        // Ben uses his own session. The feed JSON and the JSON of Ann's page are joined into one
        // string, so a single contains check covers both.
        Other other = Other.signIn(backend, BEN);
        return other.data("/api/moment/refreshMomentMessage", "username", ben).toString()
                + other.data("/api/moment/viewMoment", "username1", ben, "username2", ann);
    }

    @Test
    public void setPrivateAndPublicAgainFromTheDetailScreen() {
        // The moment starts out public.
        backend.postMoment(ann, "Ann's words", 1);
        MainActivity main = openFeed("Ann's words");
        MomentDetailActivity detail = tap(main, inRow(main, "Ann's words", R.id.iv_mci_comments), MomentDetailActivity.class, "Ann's words");

        detail.findViewById(R.id.iv_moment_detail_more).performClick();
        choose("设为私密动态");
        // Once the moment is private, the detail screen shows the no-comment notice, and the test
        // waits for it before checking the toast.
        waitFor(detail, "私密照片不能评论");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Ben loses sight of the moment right after the change.
        assertFalse(benSees().contains("Ann's words"));

        // opened again from her own page, her private moment still offers her its menu
        detail.finish();
        PersonalMomentsActivity page = tap(main, main.findViewById(R.id.iv_avatar), PersonalMomentsActivity.class, "Ann's words");
        // A moment without pictures opens the detail screen from its row; in the picture-pager
        // test, a moment with a picture opens the pager instead.
        MomentDetailActivity again = tap(page, inRow(page, "Ann's words", R.id.item_layout), MomentDetailActivity.class, "私密照片不能评论");
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_moment_detail_more).getVisibility());
        again.findViewById(R.id.iv_moment_detail_more).performClick();
        // For a private moment the menu offers making it public, deleting it, or cancelling.
        assertEquals("[设为公开动态, 删除, 取消]", dialogTexts().toString());
        choose("设为公开动态");
        // When the moment becomes public again, the notice goes away and the like button returns.
        Screens.await(() -> !Screens.texts(again).contains("私密照片不能评论"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_moment_detail_like).getVisibility());
        assertTrue(benSees().contains("Ann's words"));
    }

    @Test
    public void setPrivateAndPublicAgainFromThePicturePager() {
        // The moment is given one picture, so tapping its row opens the picture pager.
        backend.postMoment(ann, "Ann's picture", 1, backend.baseUrl() + "files/none.png");
        MainActivity main = openFeed("Ann's picture");
        PersonalMomentsActivity page = tap(main, main.findViewById(R.id.iv_avatar), PersonalMomentsActivity.class, "Ann's picture");
        PicturePageActivity pager = tap(page, inRow(page, "Ann's picture", R.id.item_layout), PicturePageActivity.class, "Ann's picture");
        View lock = pager.findViewById(R.id.iv_pp_lock);
        // The lock is hidden while the moment is public.
        assertEquals(View.GONE, lock.getVisibility());

        pager.findViewById(R.id.iv_more).performClick();
        choose("设为私密动态");
        Screens.await(() -> lock.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertFalse(benSees().contains("Ann's picture"));

        pager.findViewById(R.id.iv_more).performClick();
        // The pager's menu has an extra save-picture item between the visibility item and delete.
        assertEquals("[设为公开动态, 保存图片, 删除, 取消]", dialogTexts().toString());
        choose("设为公开动态");
        Screens.await(() -> lock.getVisibility() == View.GONE);
        assertEquals(View.GONE, lock.getVisibility());
        assertTrue(benSees().contains("Ann's picture"));
    }

    @Test
    public void aFriendsPrivateMomentShowsNeitherInTheFeedNorOnTheirPage() {
        backend.postMoment(ben, "Ben open", 1);
        // Visibility 0 posts the moment as private.
        backend.postMoment(ben, "Ben secret", 0);
        MainActivity main = openFeed("Ben open");
        assertFalse(Screens.texts(main).contains("Ben secret"));
        PersonalMomentsActivity page = tap(main, inRow(main, "Ben open", R.id.iv_mci_avatar), PersonalMomentsActivity.class, "Ben open");
        assertFalse(Screens.texts(page).contains("Ben secret"));
    }
}
