/*
 * Checks friend requests from arrival to handling. A live request lights the dot on the main
 * screen and replaces the friend list's header row. Requests seeded with backdated times are split
 * by age on the invitation screen, and they can be accepted or deleted, with the result checked
 * locally and on the server. Each test seeds the server, signs in, waits until the local database
 * holds the invitations, then goes from the friend list's first row into InvitationsActivity.
 */
package com.allavik.allavik.friends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.ui.friends.FriendsListActivity;
import com.allavik.allavik.ui.friends.invitations.InvitationsActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend requests: arriving, the invitation screen, accepting and deleting them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitationsTest {

    private static final String PHONE = "13800000006";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** An account as sign-up leaves it: with a profile picture. */
    private String account(int i, String nickname) {
        // The phone is "1390000000" plus i, so a single-digit i gives the 11-digit numbers, such
        // as 13900000001, that the tests log in with.
        String id = backend.register("1390000000" + i, null, "secret123", nickname, 1, "2000-01-01", "Uni " + i);
        backend.setAvatar(id, Friends.picture());
        return id;
    }

    private static View dot(MainActivity main) {
        return main.findViewById(R.id.iv_new_friend_dot);
    }

    @Test
    public void aRequestReachesTheDotAndTheListHeader() {
        account(1, "Olga");
        String me = Session.newAccount(backend, PHONE, "Me");
        MainActivity main = Session.signIn(PHONE, "secret123");
        main.findViewById(R.id.tv_tab_conversation).performClick();
        Screens.idle(100);
        // The dot lives on the conversations tab, and it starts hidden before any request exists.
        assertEquals(View.INVISIBLE, dot(main).getVisibility());

        Other olga = Other.login(backend, "13900000001");
        // The request comes from the other account over HTTP while the app is already signed in,
        // so the dot must appear without a new login.
        assertEquals(0, olga.post("/api/friend/addFriend", "senderName", olga.imId, "receiverName", me));
        Screens.await(() -> dot(main).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot(main).getVisibility());

        FriendsListActivity list = Friends.openList(main).get();
        Screens.show(list, "friends-list-invitation");
        // The pending request takes row 0 in place of the header, showing the requester's nickname
        // and school.
        assertEquals("Olga Uni 1 请求添加你为好友", Friends.rows(list, R.id.rv_friends).get(0));
    }

    @Test
    public void invitationsAreReadSplitAcceptedAndDeleted() {
        String olga = account(1, "Olga");
        String petr = account(2, "Petr");
        String quinn = account(3, "Quinn");
        String me = Session.newAccount(backend, PHONE, "Me");
        // Backdated requests: Olga one day, Petr ten days and Quinn two hours, all seeded before
        // sign-in so the login sync delivers them.
        backend.invite(olga, me, System.currentTimeMillis() - DAY);
        backend.invite(petr, me, System.currentTimeMillis() - 10 * DAY);
        backend.invite(quinn, me, System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        MainActivity main = Session.signIn(PHONE, "secret123");
        Screens.await(() -> DatabaseManager.Companion.getInstance().getInvitations().size() == 3);
        ActivityController<FriendsListActivity> controller = Friends.openList(main);
        FriendsListActivity list = controller.get();
        // With three requests pending, row 0 shows their count instead of a single request.
        assertEquals("条好友请求 3", Friends.rows(list, R.id.rv_friends).get(0));

        ((RecyclerView) list.findViewById(R.id.rv_friends)).findViewHolderForAdapterPosition(0).itemView.performClick();
        InvitationsActivity invitations = Screens.follow(list, InvitationsActivity.class);
        Screens.show(invitations, "invitations");
        // Olga and Quinn are within a week and still show the add action; Petr, at ten days, sits
        // in the older section marked expired. Within a section the older request comes first.
        assertEquals(Arrays.asList("近一周", "Olga Uni 1 添加", "Quinn Uni 3 添加", "一周前", "Petr Uni 2 已过期"),
                Friends.rows(invitations, R.id.rv_invitations));
        // Opening the screen marks every invitation read.
        assertTrue(DatabaseManager.Companion.getInstance().getUnreadInvitations().isEmpty());

        RecyclerView rows = invitations.findViewById(R.id.rv_invitations);
        // Child 2 is Quinn's row. Tapping its status accepts the request, which gives one local
        // friend and puts me in Quinn's server friend list.
        rows.getChildAt(2).findViewById(R.id.tv_invitation_status).performClick();
        Screens.await(() -> DatabaseManager.Companion.getInstance().getFriends().size() == 1);
        assertEquals("Quinn Uni 3 已接受", Friends.rows(invitations, R.id.rv_invitations).get(2));
        assertEquals(Collections.singletonList(me), Other.login(backend, "13900000003").synced("friendsList"));

        // A long press on Olga's row (child 1) opens a popup, whose first item deletes the
        // request.
        rows.getChildAt(1).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        // The wait ends when the five rows drop to four.
        Screens.await(() -> Friends.rows(invitations, R.id.rv_invitations).size() == 4);
        assertEquals(Arrays.asList("近一周", "Quinn Uni 3 已接受", "一周前", "Petr Uni 2 已过期"),
                Friends.rows(invitations, R.id.rv_invitations));
        // On the server, Olga's request is gone, while Petr's and the accepted request from Quinn
        // remain, in that order.
        assertEquals(Arrays.asList(petr, quinn), Other.login(backend, PHONE).synced("addFriendList"));

        invitations.finish();
        // Once the invitation screen is closed and the list resumed, nothing is unread, so the
        // header row returns above Quinn's new section.
        controller.pause().resume();
        List<String> friendRows = Friends.rows(list, R.id.rv_friends);
        assertEquals(Arrays.asList("好友通知", "Q", "Quinn Uni 3"), friendRows);
    }

    @Test
    public void moreThanSevenWholeDaysIsOlderThanAWeek() {
        long now = System.currentTimeMillis();
        String me = Session.newAccount(backend, PHONE, "Me");
        // Ada is one hour in the future, Ben 8 days and 1 minute old, Cy 7 days and 23 hours old,
        // and Di 30 days old.
        backend.invite(account(1, "Ada"), me, now + 60 * 60 * 1000L);
        backend.invite(account(2, "Ben"), me, now - 8 * DAY - 60 * 1000L);
        backend.invite(account(3, "Cy"), me, now - 8 * DAY + 60 * 60 * 1000L);
        backend.invite(account(4, "Di"), me, now - 30 * DAY);
        MainActivity main = Session.signIn(PHONE, "secret123");
        Screens.await(() -> DatabaseManager.Companion.getInstance().getInvitations().size() == 4);
        FriendsListActivity list = Friends.openList(main).get();
        ((RecyclerView) list.findViewById(R.id.rv_friends)).findViewHolderForAdapterPosition(0).itemView.performClick();
        InvitationsActivity invitations = Screens.follow(list, InvitationsActivity.class);
        // Cy, under eight whole days old, stays recent, as does Ada with her future time; Ben,
        // just past eight days, joins Di as expired. Each section lists the older request first.
        assertEquals(Arrays.asList("近一周", "Cy Uni 3 添加", "Ada Uni 1 添加", "一周前", "Di Uni 4 已过期", "Ben Uni 2 已过期"),
                Friends.rows(invitations, R.id.rv_invitations));
    }
}
