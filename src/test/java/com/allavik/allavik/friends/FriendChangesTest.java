/*
 * Drives the app under Robolectric against a backend started for each test, and checks that a
 * change to a friendship made on one account shows on the other. A remark set on the profile
 * screen must reach the local database, the server, the friend list and the chat title. A deletion
 * from either account must empty both server friend lists and the local list, and an acceptance by
 * the other account must add the friend locally. Each test puts the server state it needs in place
 * and then signs in, so the login sync picks it up. The Other helper checks the server through its
 * own HTTP logins.
 */
package com.allavik.allavik.friends;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.chat.ChatMoreActivity;
import com.allavik.allavik.ui.chat.ChatProfileActivity;
import com.allavik.allavik.ui.friends.FriendsListActivity;
import com.allavik.allavik.ui.friends.RemarkFriendActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changes to a friendship — remark, accept, delete — seen on both accounts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendChangesTest {

    /**
     * PHONE signs the app in; OLGA_PHONE lets Other log in as the second account with the same
     * password register was given.
     */
    private static final String PHONE = "13800000006";
    private static final String OLGA_PHONE = "13900000001";

    /**
     * backend is created fresh in setUp and stopped in tearDown; olga and me hold the ids it
     * returns, used as request fields and as the extra_intent_em_id extra.
     */
    private Backend backend;
    private String olga;
    private String me;

    @Before
    public void setUp() {
        backend = Backend.start();
        olga = backend.register(OLGA_PHONE, null, "secret123", "Olga", 1, "2000-01-01", "Uni 1");
        backend.setAvatar(olga, Friends.picture());
        me = Session.newAccount(backend, PHONE, "Me");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Olga and the signed-in user matched and became friends before this login. */
    private MainActivity friendsSignedIn() {
        // Both links are made on the server before signIn, so the login sync brings the friend
        // into the local database, and awaitFriends(1) blocks until it has.
        backend.makeMatch(me, olga, 0.8, "hi", "hello");
        backend.makeFriends(me, olga);
        MainActivity main = Session.signIn(PHONE, "secret123");
        Friends.awaitFriends(1);
        return main;
    }

    @Test
    public void aRemarkShowsInTheListAndTheChatTitle() {
        MainActivity main = friendsSignedIn();
        // The profile screen is built directly, with the friend's id in the extra the activity
        // reads, instead of being reached by navigation.
        ChatProfileActivity profile = Robolectric.buildActivity(ChatProfileActivity.class,
                new Intent(main, ChatProfileActivity.class).putExtra("extra_intent_em_id", olga)).setup().get();
        profile.findViewById(R.id.ll_remark_friend).performClick();
        RemarkFriendActivity remark = Screens.follow(profile, RemarkFriendActivity.class);
        ((TextView) remark.findViewById(R.id.edit_text)).setText("老王");
        Screens.show(remark, "remark-friend");
        remark.findViewById(R.id.tv_next).performClick();
        // Saving the remark completes asynchronously, so the test waits for the local copy before
        // it asks the server through a separate login on the same phone.
        Screens.await(() -> "老王".equals(DatabaseManager.Companion.getInstance().getFriendRemark(olga)));
        assertEquals("老王", Other.login(backend, PHONE).remark(olga));

        FriendsListActivity list = Friends.openList(main).get();
        // Header row, section letter, friend row: the remark replaces the nickname, so the letter
        // follows the remark's pinyin (L) rather than the nickname's O.
        assertEquals(Arrays.asList("好友通知", "L", "老王 Uni 1"), Friends.rows(list, R.id.rv_friends));

        // A message from the friend creates the only conversation; opening it shows whether the
        // chat title uses the remark.
        EMStandIn.sendText(olga, me, "你好", null);
        ListView conversations = main.findViewById(R.id.lv_conversations);
        Screens.await(() -> conversations.getAdapter().getCount() == 1);
        // performItemClick needs a row view, so row 0 is inflated fresh from the adapter for it.
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        ChatActivity chat = Screens.follow(main, ChatActivity.class);
        assertEquals("老王", ((TextView) chat.findViewById(R.id.tv_chat_to_nickname)).getText().toString());
    }

    @Test
    public void deletingAFriendRemovesItFromBothAccounts() {
        MainActivity main = friendsSignedIn();
        ActivityController<FriendsListActivity> controller = Friends.openList(main);
        FriendsListActivity list = controller.get();
        ((RecyclerView) list.findViewById(R.id.rv_friends)).findViewHolderForAdapterPosition(2).itemView.performClick();
        PersonalMomentsActivity page = Screens.follow(list, PersonalMomentsActivity.class);
        page.findViewById(R.id.iv_more).performClick();
        ChatMoreActivity more = Screens.follow(page, ChatMoreActivity.class);
        more.findViewById(R.id.tv_release_friend).performClick();
        // Clicks the action button of the confirmation dialog that the release click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_action).performClick();
        Screens.await(() -> DatabaseManager.Companion.getInstance().getFriends().isEmpty());
        assertEquals("已成功将对方移出朋友列表", ShadowToast.getTextOfLatestToast());
        // Each account's server friend list is read through its own login, so both sides are
        // checked.
        assertEquals(Collections.emptyList(), Other.login(backend, OLGA_PHONE).synced("friendsList"));
        assertEquals(Collections.emptyList(), Other.login(backend, PHONE).synced("friendsList"));

        // The test relies on the list refreshing its rows from the now-empty database when it
        // comes back to the front.
        controller.pause().resume();
        assertEquals(Collections.singletonList("好友通知"), Friends.rows(list, R.id.rv_friends));
    }

    @Test
    public void theOthersDeletionReachesThisAccount() {
        MainActivity main = friendsSignedIn();
        ActivityController<FriendsListActivity> controller = Friends.openList(main);
        // Header, letter and friend: three rows before the deletion.
        assertEquals(3, Friends.rows(controller.get(), R.id.rv_friends).size());
        Other other = Other.login(backend, OLGA_PHONE);
        // Code 0 is the envelope's success; the same request at the end must answer 8 instead.
        assertEquals(0, other.post("/api/friend/deleteFriend", "senderName", olga, "receiverName", me));
        // The deletion comes from the other account only, so the wait proves it reached this
        // device unprompted.
        Screens.await(() -> DatabaseManager.Companion.getInstance().getFriends().isEmpty());
        controller.pause().resume();
        assertEquals(Collections.singletonList("好友通知"), Friends.rows(controller.get(), R.id.rv_friends));
        assertEquals(Collections.emptyList(), Other.login(backend, PHONE).synced("friendsList"));
        assertEquals(8, other.post("/api/friend/deleteFriend", "senderName", olga, "receiverName", me));
    }

    @Test
    public void theOthersAcceptanceReachesThisAccount() {
        MainActivity main = Session.signIn(PHONE, "secret123");
        // The request is sent as the signed-in user through a second HTTP login on the same phone,
        // not through the app's screens.
        assertEquals(0, Other.login(backend, PHONE).post("/api/friend/addFriend", "senderName", me, "receiverName", olga));
        Other other = Other.login(backend, OLGA_PHONE);
        // agree takes the accepting account as agreeName and the original requester as senderName.
        assertEquals(0, other.post("/api/friend/agree", "agreeName", olga, "senderName", me));
        Friends.awaitFriends(1);
        FriendsListActivity list = Friends.openList(main).get();
        // No remark here, so the nickname Olga is shown and sorted under O.
        assertEquals(Arrays.asList("好友通知", "O", "Olga Uni 1"), Friends.rows(list, R.id.rv_friends));
        assertEquals(Collections.singletonList(me), other.synced("friendsList"));
        assertTrue(Other.login(backend, PHONE).synced("friendsList").contains(olga));
        // Agreeing a second time must not succeed again; the test pins the answer at 8.
        assertEquals(8, other.post("/api/friend/agree", "agreeName", olga, "senderName", me));
    }
}
