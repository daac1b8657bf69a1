/*
 * Tests the screens about one matched friend: ChatMoreActivity's report, remove-friend and unmatch
 * actions, then the chat profile, the full-screen avatar with saving, and the old big image
 * screen. The remove and unmatch actions are also tested against a backend that refuses.
 * matchedFriends sets up the accounts, the match and the friendship on the backend before signing
 * in. Refusals come from Screens.answeringFalse, which is switched in and out through the
 * allavik.url.base_api property around single calls. Bottom-sheet actions go through sheet, which
 * waits for the toast they raise.
 */
package com.allavik.allavik.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.chat.BigImageActivity;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.chat.ChatAvatarActivity;
import com.allavik.allavik.ui.chat.ChatMoreActivity;
import com.allavik.allavik.ui.chat.ChatProfileActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.lib.database.DatabaseManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMoreAndProfileTest extends Chats {

    /** Ann and I are matched and friends (the sign-in's sync stores her); she writes first. */
    private MainActivity matchedFriends() {
        accounts();
        backend.makeMatch(me, peer, 0.87, "我也喜欢大海", "我喜欢看海");
        backend.makeFriends(me, peer);
        MainActivity main = signIn();
        // Ann writes first, which gives the chat list a conversation to open at position 0.
        fromPeer("我喜欢看海");
        return main;
    }

    /** Taps the action of the bottom sheet shown last and waits for its toast. */
    private static void sheet(String action) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reset first so the wait below ends only on a toast raised by this click, not an earlier
        // one.
        ShadowToast.reset();
        assertTrue(click(dialog.getWindow().getDecorView(), action));
        // If no toast comes within 20 s the wait simply returns, and the caller's text assertion
        // fails.
        Screens.await(() -> ShadowToast.getLatestToast() != null);
    }

    private static Intent person(Class<?> screen) {
        // The explicit component names the screen in the app's package, as if another screen had
        // started it; the peer's IM id goes in extra_intent_em_id.
        return new Intent().setClassName("com.allavik.allavik", screen.getName()).putExtra("extra_intent_em_id", peer);
    }

    @Test
    public void chatMoreReportsRemovesTheFriendAndUnmatches() throws Exception {
        MainActivity main = matchedFriends();
        ActivityController<ChatActivity> chat = openChat(main, 0);
        // Ann's avatar in the chat → her moments → more
        row(chat.get(), 1).avatarIV.performClick();
        ActivityController<PersonalMomentsActivity> moments = enter(chat.get(), PersonalMomentsActivity.class);
        moments.get().findViewById(R.id.iv_more).performClick();
        ChatMoreActivity more = enter(moments.get(), ChatMoreActivity.class).get();
        Screens.show(more, "chat-more");
        // The remove-friend action is offered because Ann is a friend.
        assertEquals(View.VISIBLE, more.findViewById(R.id.tv_release_friend).getVisibility());

        more.findViewById(R.id.tv_report).performClick();
        sheet("投诉");
        assertEquals("投诉成功！", ShadowToast.getTextOfLatestToast());

        // a backend answering false removed no one: Ann stays a friend and no success is shown
        AtomicInteger asked = new AtomicInteger();
        HttpServer refusing = Screens.answeringFalse(asked);
        // Saved so the refusing server can be switched back in later for the friend request.
        String refusingUrl = System.getProperty("allavik.url.base_api");
        more.findViewById(R.id.tv_release_friend).performClick();
        ShadowToast.reset();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移出"));
        // Waits until the refused call is answered and the dialog has closed, so any success toast
        // would already be showing.
        Screens.await(() -> asked.get() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("allavik.url.base_api", backend.baseUrl());
        assertNull(ShadowToast.getLatestToast());
        // The stored relation stays at 2, the friend value; a refusal changes nothing stored.
        assertEquals(2, DatabaseManager.Companion.getInstance().getRelationType(peer));

        more.findViewById(R.id.tv_release_friend).performClick();
        sheet("移出");
        assertEquals("已成功将对方移出朋友列表", ShadowToast.getTextOfLatestToast());
        // An accepted removal drops the stored relation to 1.
        assertEquals(1, DatabaseManager.Companion.getInstance().getRelationType(peer));
        // nor is a friend request it refuses shown as sent (on the old profile screen)
        ChatProfileActivity profile = Robolectric.buildActivity(ChatProfileActivity.class, person(ChatProfileActivity.class))
                .setup().get();
        settle();
        System.setProperty("allavik.url.base_api", refusingUrl);
        ShadowToast.reset();
        profile.findViewById(R.id.tv_add_friend).performClick();
        // asked reaching 2 shows the friend request went to the refusing server; settle then lets
        // its answer be handled before the toast check.
        Screens.await(() -> asked.get() == 2);
        settle();
        System.setProperty("allavik.url.base_api", backend.baseUrl());
        // stop(0) closes the server without waiting for exchanges in progress.
        refusing.stop(0);
        assertNull(ShadowToast.getLatestToast());

        more.findViewById(R.id.tv_release_friend).performClick(); // the backend no longer has us as friends
        sheet("移出");
        assertEquals("INVALID_INPUT_ERROR", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.tv_release_match).performClick();
        sheet("解除匹配");
        assertEquals("已成功解除匹配", ShadowToast.getTextOfLatestToast());
        assertTrue(more.isFinishing());
        assertNull(EMClient.getInstance().chatManager().getConversation(peer));
        // A fresh screen for the same peer tries to unmatch again; the backend now finds no match,
        // and the app's string for that error is shown.
        ChatMoreActivity again = Robolectric.buildActivity(ChatMoreActivity.class, person(ChatMoreActivity.class)).setup().get();
        again.findViewById(R.id.tv_release_match).performClick();
        sheet("解除匹配");
        assertEquals(again.getString(R.string.api_error_no_match_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileAvatarAndBigImageScreens() throws Exception {
        MainActivity main = matchedFriends();
        // Ann's new avatar, served on 127.0.0.1
        byte[] png = Files.readAllBytes(png(new File(main.getExternalFilesDir(null), "ann.png"), 20, 20).toPath());
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /ann.png is served; the same URL becomes both Ann's avatar and her moment's
        // picture.
        pictures.createContext("/ann.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pictures.start();
        String avatar = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/ann.png";
        // A profile action message carries the new avatar URL, the same way other actions refresh
        // the sender's name.
        delivered(() -> EMStandIn.sendText(peer, me, "换了头像", ext("action", "profile", "nickname", "Ann", "avatar", avatar)));
        backend.postMoment(peer, "看海", 1, avatar); // one picture: the other eight come as null

        // the chat profile (nothing starts it any more: opened as its intent says)
        ChatProfileActivity profile = Robolectric.buildActivity(ChatProfileActivity.class, person(ChatProfileActivity.class))
                .setup().get();
        // her latest moment's picture shows once the profile's refresh of her moments is back
        ImageView moment = profile.findViewById(R.id.iv_moment_0);
        // Waits for the moment picture, loaded over HTTP from the picture server, before anything
        // is asserted or drawn.
        Screens.await(() -> moment.getDrawable() != null);
        assertTrue(moment.getDrawable() instanceof BitmapDrawable);
        Screens.show(profile, "chat-profile");
        assertEquals("Allavik University", ((TextView) profile.findViewById(R.id.tv_university)).getText().toString());
        // The nickname is asserted with its three trailing spaces, exactly as the view holds it.
        assertEquals("Ann   ", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_remark_friend).getVisibility());
        profile.findViewById(R.id.cl_send_message).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.iv_more).performClick();
        assertEquals(ChatMoreActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.iv_avatar).performClick();

        // the avatar full screen: long-press → 保存图片 saves it and tells the media scanner; a tap closes it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatAvatarActivity avatarScreen = enter(profile, ChatAvatarActivity.class).get();
        ImageView photo = avatarScreen.findViewById(R.id.iv_avatar);
        photo.performLongClick();
        sheet("保存图片");
        // Stopped only after the save has reported back with its toast.
        pictures.stop(0);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The saved file is named from the peer's IM id, under com.allavik.allavik/image on
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "com.allavik.allavik/image/" + peer + "_Avatar.jpg");
        assertTrue(saved.length() > 0);
        List<Intent> broadcasts = shadowOf(avatarScreen.getApplication()).getBroadcastIntents();
        // The last broadcast carries the saved file's Uri, which is how the media scanner learns
        // of it.
        assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());
        touch(photo, MotionEvent.ACTION_DOWN, 10);
        touch(photo, MotionEvent.ACTION_UP, 10);
        // A down and an up at the same spot make a tap; 500 ms of looper time lets the close come
        // through.
        Screens.idle(500);
        assertTrue(avatarScreen.isFinishing());

        // the old big image screen (nothing starts it) shows a local picture; no download, so no result
        Uri picture = Uri.fromFile(png(new File(main.getExternalFilesDir(null), "sea.png"), 64, 48));
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, new Intent().putExtra("uri", picture))
                .setup().get();
        ImageView image = big.findViewById(R.id.iv_image);
        Screens.await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        big.onBackPressed();
        // Backing out without any download leaves the result at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(big).getResultCode());
        // a picture whose message is no longer stored: the default image, no download waiting
        BigImageActivity gone = Robolectric.buildActivity(BigImageActivity.class, new Intent()
                .putExtra("messageId", "deleted").putExtra("localUrl", new File(main.getCacheDir(), "gone.jpg").getPath()))
                .setup().get();
        assertEquals(R.drawable.ease_default_image,
                shadowOf(((ImageView) gone.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        // No progress dialog is left showing, so nothing waits on a download.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
