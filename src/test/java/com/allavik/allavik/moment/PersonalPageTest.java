/*
 * Drives the personal moments screen under Robolectric, using the backend, users and screen
 * helpers from MomentsCase. The first test covers one's own page: 33 moments load as a first page
 * of 30 and a second page of 3, then the footer text appears, the header buttons start their
 * screens and the toolbar fades in while scrolling. The second test opens a friend's page showing
 * his signature, cover and chat buttons. The third opens a stranger's page from a comment avatar
 * and sends a friend request twice, first to a server that refuses and then to the backend. The
 * last test changes the system property allavik.url.base_api and sets it back to the backend's
 * address.
 */
package com.allavik.allavik.moment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allavik.allavik.R;
import com.allavik.baselibrary.crop.DensityUtils;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.chat.ChatAvatarActivity;
import com.allavik.allavik.ui.chat.ChatMoreActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.mine.userprofile.ModifySignatureActivity;
import com.allavik.allavik.ui.mine.userprofile.UserProfileActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.modulewidget.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's page: profile header, cover, signature, moments page by page, and the header's buttons. */
public class PersonalPageTest extends MomentsCase {

    /**
     * Clicks the view and checks which activity it started. Robolectric's getNextStartedActivity
     * removes the intent it returns, so each call checks only the activity its own click started.
     * If the click started nothing, the chain fails with a NullPointerException instead of a
     * readable assertion.
     */
    private static void opens(PersonalMomentsActivity page, int id, Class<?> screen) {
        page.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownPageShowsTheProfileAndPagesOnAndItsButtonsOpenProfileSignatureAndAvatar() {
        // Thirty-three moments is more than one page of 30, so the second page holds exactly 3.
        for (int i = 1; i <= 33; i++) {
            backend.postMoment(ann, "Ann #" + i, 1);
        }
        MainActivity main = openFeed("Ann #33");
        // Ann's own avatar in the feed opens her page, and the test waits until her last posted
        // moment shows.
        PersonalMomentsActivity page = tap(main, main.findViewById(R.id.iv_avatar), PersonalMomentsActivity.class, "Ann #33");
        assertTrue(Screens.texts(page).contains("Allavik University"));
        // On one's own page the add-friend button is gone.
        assertEquals(View.GONE, page.findViewById(R.id.tv_add_friend).getVisibility());
        RecyclerView list = page.findViewById(R.id.pr_personal_moments);
        // Counting the inner adapter counts moments only, without the rows the wrapping
        // LRecyclerViewAdapter adds.
        RecyclerView.Adapter moments = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        // Only the first page, 30 of 33, is loaded at first.
        assertEquals(30, moments.getItemCount());
        scrollToEnd(list);
        // Reaching the end loads the next page: 33 - 30 = 3 more moments.
        Screens.await(() -> moments.getItemCount() == 33);
        assertEquals(33, moments.getItemCount());
        // Scrolling to the end again, with nothing left to load, shows the end-of-list footer
        // text.
        scrollToEnd(list);
        waitFor(page, "我是有底线的");

        // Scrolling back to the top attaches the header again, so its buttons exist to be clicked.
        list.scrollToPosition(0);
        Screens.idle(200);
        opens(page, R.id.bt_setting_profile, UserProfileActivity.class);
        opens(page, R.id.tv_signature, ModifySignatureActivity.class);
        opens(page, R.id.iv_avatar, ChatAvatarActivity.class);

        // the toolbar fades in over the band from 200dp down the header to its end (both less the bars above the list):
        // half way through it is half opaque
        View toolbar = page.findViewById(R.id.toolbar);
        int bars = DensityUtils.getStatusBarHeight(page) + toolbar.getHeight();
        // The list is scrolled to the middle of the fade band, which is (start + end) / 2. For
        // example, if 200dp is 600px, the bars are 200px and the header row is 1400px high, the
        // band runs from 400 to 1200, so the list scrolls by 800.
        list.scrollBy(0, (DensityUtils.dp2px(page, 200) - bars + list.getChildAt(0).getHeight() - bars) / 2);
        Screens.idle(100);
        // Half of the full alpha of 255 is 127.5, which rounds to 128.
        assertEquals(128, ((ColorDrawable) toolbar.getBackground()).getAlpha());
    }

    @Test
    public void aFriendsPageShowsTheirCoverAndSignatureAndOpensChat() {
        // Ben acts through his own signed-in client to set his signature and his cover before Ann
        // opens the app.
        Other benApp = Other.signIn(backend, BEN);
        benApp.data("/api/moment/setSignature", "username", ben, "signature", "Sailing on weekends");
        benApp.setCover(png(Color.MAGENTA));
        backend.postMoment(ben, "Ben first", 1);
        MainActivity main = openFeed("Ben first");
        // Tapping Ben's name in his feed row opens his page, and the test waits for his signature
        // text.
        PersonalMomentsActivity page = tap(main, inRow(main, "Ben first", R.id.tv_mci_name), PersonalMomentsActivity.class, "Sailing on weekends");
        ImageView cover = page.findViewById(R.id.iv_moment_cover);
        // The cover loads asynchronously, so the test samples it only once the loader has set a
        // bitmap drawable.
        Screens.await(() -> cover.getDrawable() instanceof GlideBitmapDrawable);
        // The cover is a single-colour image, so any pixel, here (5, 5), must be magenta.
        assertEquals(Color.MAGENTA, ((GlideBitmapDrawable) cover.getDrawable()).getBitmap().getPixel(5, 5));
        assertTrue(Screens.texts(page).contains("Harbour College"));
        Screens.show(page, "moment-friend-page");
        // A friend's page hides the edit-profile button that one's own page has.
        assertEquals(View.GONE, page.findViewById(R.id.bt_setting_profile).getVisibility());
        opens(page, R.id.tv_send_message, ChatActivity.class);
        opens(page, R.id.iv_more, ChatMoreActivity.class);
    }

    @Test
    public void aStrangersPageOffersToAddThemAsAFriend() throws IOException {
        // Cat is made a friend of Ben only, not of Ann, so to Ann, Cat's page is a stranger's
        // page.
        String cat = backend.register("13800000003", null, "secret123", "Cat", 1, "2000-01-01", "U");
        backend.makeFriends(ben, cat);
        long moment = backend.postMoment(ben, "Ben first", 1);
        Other catApp = Other.signIn(backend, "13800000003");
        // Cat comments on Ben's moment, which gives Ann a comment avatar to reach Cat's page from.
        catApp.data("/api/moment/addComment", "username1", cat, "username2", ben, "momentId", String.valueOf(moment), "sentence", "Hi Ben");
        MainActivity main = openFeed("Ben first");
        MomentDetailActivity detail = tap(main, inRow(main, "Ben first", R.id.iv_mci_comments), MomentDetailActivity.class, "Hi Ben");
        ((ViewGroup) text(detail, "Hi Ben").getParent()).findViewById(R.id.iv_comment_avatar).performClick();
        PersonalMomentsActivity page = Screens.follow(detail, PersonalMomentsActivity.class);
        Screens.idle(500);
        // A stranger's page shows the add-friend button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_add_friend).getVisibility());
        // a request the backend answers false for is not shown as sent
        HttpServer refusing = Screens.answeringFalse(new AtomicInteger());
        page.findViewById(R.id.tv_add_friend).performClick();
        Screens.await(() -> "好友请求发送失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好友请求发送失败!", ShadowToast.getTextOfLatestToast());
        // The refusing server is stopped and the base address is pointed back at the backend, so
        // the second tap reaches the real backend.
        refusing.stop(0);
        System.setProperty("allavik.url.base_api", backend.baseUrl());
        page.findViewById(R.id.tv_add_friend).performClick();
        Screens.await(() -> "好友请求发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好友请求发送成功!", ShadowToast.getTextOfLatestToast());
        // Cat's friend sync now mentions Ann, which shows that the second request was recorded by
        // the backend.
        assertTrue(catApp.data("/api/friend/Synchronize", "username", cat).toString().contains(ann));
    }
}
