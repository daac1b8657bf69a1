/*
 * Robolectric tests run DatabaseManager against a real store and cover profiles and settings,
 * peers and friends, invitations, moments and their comments, recent phrases, separation between
 * accounts, and timestamp checks. Every test starts from setUp's login as the account me; the
 * helpers addFriend and momentIds build friend rows and compare moment orderings. Ten-digit
 * timestamps are taken as seconds and read back in milliseconds, so 1500000000 becomes
 * 1500000000000. Thirteen-digit values are kept as they are.
 */
package com.allavik.lib.database;

import com.allavik.allavik.domain.model.User;
import com.allavik.lib.database.dao.Comment;
import com.allavik.lib.database.dao.Invitation;
import com.allavik.lib.database.dao.Moment;
import com.allavik.lib.database.dao.Peer;
import com.allavik.lib.database.dao.Said;
import com.allavik.lib.database.dao.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs DatabaseManager on a real ObjectBox store (x86_64 native) in the app's files dir, which
 * Robolectric makes fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * The shared DatabaseManager instance; every query in these tests runs against whichever
     * account it last logged in.
     */
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        db = DatabaseManager.Companion.getInstance();
        // The app's onCreate has already opened this test's store; one store per directory.
        // (BoxStore.isDatabaseOpen would start ObjectBox's file checker, which runs finalizers
        // while holding its lock and deadlocks with an earlier test's store being finalized.)
        db.login("me", "me@example.com", "13800000000");
    }

    /**
     * Makes em a friend with nickname, avatar em.png and confidence 80. The success time
     * 1500000000 is in seconds, so the peer reads it back as 1500000000000.
     */
    private void addFriend(String em, String nickname) {
        db.updateFriend(em, em + "@example.com", em + ".png", nickname, null, null, 1, null, null,
                1500000000L, true, 80, "hi", "hello");
    }

    /**
     * Keeps the order the query returned, so the assertions check the exact newest-first order and
     * not only which moments were found.
     */
    private static List<Long> momentIds(List<Moment> moments) {
        List<Long> ids = new ArrayList<>();
        for (Moment m : moments) {
            ids.add(m.getMomentId());
        }
        return ids;
    }

    @Test
    public void loginStoresUserProfileAndSettings() {
        // A fresh login starts with the default nickname UnKnown; the default birthday 2000-01-01
        // and the sound-on setting are checked after the second login.
        assertEquals("UnKnown", db.getCurrentProfile().getNickname());
        db.updateUserProfile("me", "Alice", "alice.png", 2, null, "MIT", null, "sig");
        UserSettings set = new UserSettings();
        set.setNotifyVibrate(false);
        set.setMatchStatus(3);
        db.updateSettings(set);

        // A second login for the same account reuses the stored user and reads it back.
        db.login("me", "", "");
        assertEquals("Alice", db.getProfile("me").getNickname());
        assertEquals("alice.png", db.getAvatarUrl("me"));
        assertEquals("Alice", db.getDisplayName("me"));
        assertEquals(2, db.getCurrentProfile().getGender());
        assertEquals("2000-01-01", db.getCurrentProfile().getBirthday());
        // Only the settings set explicitly change (vibrate off, match status 3), while sound play
        // keeps its default of true.
        assertFalse(db.getCurrentSettings().getNotifyVibrate());
        assertTrue(db.getCurrentSettings().getNotifySoundPlay());
        assertEquals(3, db.getCurrentSettings().getMatchStatus());
        // Relation type 0 is the logged-in account itself; in the next test a friend reads 2, and
        // an unfriended peer reads 1.
        assertEquals(0, db.getRelationType("me"));
        // The signed-in user starts from this cache, gender included.
        User user = User.Companion.setup("Token t", "me", "me", "", "");
        assertEquals("Alice", user.getProfile().getNickname());
        assertEquals(2, user.getProfile().getGender());
    }

    @Test
    public void peersAreFriendedRemarkedAndUnfriended() {
        addFriend("bob", "Bob");
        assertEquals(2, db.getRelationType("bob"));
        assertEquals("Bob", db.getDisplayName("bob"));
        assertEquals("bob.png", db.getAvatarUrl("bob"));
        Peer bob = db.queryPeer("bob");
        assertEquals(Long.valueOf(1500000000000L), bob.getSuccessTimestamp());
        assertEquals(Integer.valueOf(80), bob.getConfidence());
        assertEquals(1, db.getFriends().size());

        // updatePeer with true keeps the friendship and sets a remark, which then wins over the
        // nickname as the display name. With false, the peer stays as a type 1 row and leaves the
        // friend list.
        db.updatePeer("bob", true, "Bobby");
        assertEquals("Bobby", db.getDisplayName("bob"));

        db.updatePeer("bob", false, null);
        assertEquals(1, db.getRelationType("bob"));
        assertEquals(0, db.getFriends().size());
        // A stranger gets a peer row with the default profile.
        assertEquals("UnKnown", db.getNickname("stranger"));
        assertEquals(0, db.getRelationStatus("stranger"));
    }

    @Test
    public void invitationsAreAddedReadAcceptedAndRemoved() {
        // A second add for the same account updates the one row instead of adding another, so the
        // count stays 1. The later reads show the name from the second add, but the timestamp from
        // the first (1500000000 seconds, stored as 1500000000000 ms).
        db.addInvitation("carol", 1500000000L, "Carol", "c.png", 1, "PKU", false);
        assertEquals(1, db.getUnreadInvitations().size());
        db.addInvitation("carol", 1500000001L, "Carol2", "c2.png", 1, "PKU", false);
        assertEquals(1, db.getInvitations().size());

        // Marking all as read empties the unread list without removing any rows; after
        // updateInvitation with true, the row reports both notified and allowed.
        db.markInvitationsRead();
        assertEquals(0, db.getUnreadInvitations().size());
        db.updateInvitation("carol", true);
        Invitation inv = db.queryInvitation("carol");
        assertEquals("Carol2", inv.getName());
        assertEquals(1500000000000L, inv.getTimestamp());
        assertTrue(inv.getNotified());
        assertTrue(inv.getAllowed());

        db.removeInvitation("carol");
        assertNull(db.queryInvitation("carol"));
        assertEquals(0, db.getInvitations().size());

        // A received invitation takes the given allowed flag, whether new or already stored.
        db.saveInvitation("dave", 1500000002L, "Dave", "d.png", 1, "PKU", true, false);
        assertTrue(db.queryInvitation("dave").getAllowed());
        db.saveInvitation("dave", 1500000003L, "Dave", "d.png", 1, "PKU", false, false);
        assertFalse(db.queryInvitation("dave").getAllowed());
        db.saveInvitation("dave", 1500000004L, "Dave", "d.png", 1, "PKU", true, false);
        assertTrue(db.queryInvitation("dave").getAllowed());
    }

    @Test
    public void momentsAreSavedQueriedNewestFirstAndPaged() {
        // Saved newest first, as a feed arrives from the server.
        db.saveMoment(104, "bob", 1500000004L, "four", "p4.png");
        db.saveMoment(103, "me", 1500000003L, "three");
        db.saveMoment(102, "bob", 1500000002L, "two", "p2a.png", "p2b.png");
        db.saveMoment(101, "bob", 1500000001L, "one", "p1.png");
        // Flag 0 makes moment 103 private: it leaves the public feed and getLatestMoment, but
        // stays on its owner's own page.
        db.setMomentFlag(103, 0);

        // Paging takes an offset and a limit: (0, 2) returns the first two public moments, and (2,
        // 2) starts at the third, which is the last one, 101.
        assertEquals(Arrays.asList(104L, 102L, 101L), momentIds(db.queryPublicMoments(0, 10)));
        assertEquals(Arrays.asList(104L, 102L), momentIds(db.queryPublicMoments(0, 2)));
        assertEquals(Arrays.asList(101L), momentIds(db.queryPublicMoments(2, 2)));
        assertEquals(Arrays.asList(104L, 102L, 101L), momentIds(db.queryUserMoments("bob", 0, 10)));
        // a user's page keeps their private moments (only their owner ever has them)
        assertEquals(Arrays.asList(103L), momentIds(db.queryUserMoments("me", 0, 10)));
        assertEquals(104L, db.getLatestMoment("bob").getMomentId());
        assertNull(db.getLatestMoment("me"));

        // Saving again with null content keeps the text; pictures are replaced.
        db.saveMoment(102, "bob", 1500000002L, null, "new.png");
        Moment two = db.queryMoment(102);
        assertEquals("two", two.getContent());
        // Only one picture was given, so picture1 keeps p2b.png; the timestamp 1500000002 seconds
        // is stored as 1500000002000.
        assertEquals("new.png", two.getPicture0());
        assertEquals("p2b.png", two.getPicture1());
        assertEquals(1500000002000L, two.getTimestamp());

        // Removing moment 104 deletes its row and leaves 102 and 101 in the public feed.
        db.removeMoment(104);
        assertNull(db.queryMoment(104));
        assertEquals(2, db.queryPublicMoments(0, 10).size());
    }

    @Test
    public void commentsAttachToTheirMomentAndAreSoftDeleted() {
        db.saveMoment(7, "bob", 1500000000L, "m", "p.png");
        // A like given with null text is stored with the content Like. Both timestamp forms are
        // accepted: seconds for comment 70 and milliseconds for comment 71.
        db.saveComment(7, 70, true, "like", "bob", "me", 1500000000L, null, false);
        db.saveComment(7, 71, false, "1", "bob", "me", 1500000000000L, "nice", false);
        // Nothing is stored for a moment that is not in the db.
        db.saveComment(8, 80, false, "1", "bob", "me", 1500000000L, "lost", false);
        assertNull(db.queryComment(80));

        Comment like = db.queryComment(70);
        assertEquals("Like", like.getContent());
        assertEquals("bob", like.getTargetEMAccount());
        assertEquals("me", like.getReplyEMAccount());
        assertTrue(like.isFirstComment());
        assertEquals(2, db.queryMoment(7).comments.size());

        // deleteComment only marks the row removed and keeps it queryable, while removing the
        // moment deletes both of its comments outright.
        db.deleteComment(70);
        assertTrue(db.queryComment(70).isRemoved());
        assertFalse(db.queryComment(71).isRemoved());

        db.removeMoment(7);
        assertNull(db.queryComment(70));
        assertNull(db.queryComment(71));
    }

    @Test
    public void recentSaidsAreNewestFirstAndAtMostTen() throws InterruptedException {
        // The 2 ms sleeps give each phrase its own save time, which fixes the newest-first order.
        // After said0 is said again, the ten kept are said0, then said11 down to said3, so said1
        // and said2 drop out.
        for (int i = 0; i < 12; i++) {
            db.saveSaid("said" + i);
            Thread.sleep(2);
        }
        // Saying an old phrase again makes it the most recent; trimmed text matches.
        db.saveSaid(" said0 ");
        List<Said> recent = db.getRecentSaids();
        assertEquals(10, recent.size());
        assertEquals("said0", recent.get(0).getContent());
        assertEquals("said11", recent.get(1).getContent());
        assertEquals("said3", recent.get(9).getContent());

        // The trailing space is trimmed before matching, so this removes said11, and said10 moves
        // up to second place.
        db.removeSaid("said11 ");
        assertEquals("said10", db.getRecentSaids().get(1).getContent());

        // Text given with spaces is stored trimmed, so saying it again and removing it find that one row.
        Thread.sleep(2);
        db.saveSaid(" spaced ");
        db.saveSaid("spaced");
        assertEquals("spaced", db.getRecentSaids().get(0).getContent());
        assertEquals("said0", db.getRecentSaids().get(1).getContent());
        db.removeSaid("spaced");
        assertEquals("said0", db.getRecentSaids().get(0).getContent());
    }

    @Test
    public void queriesOnlySeeTheLoggedInAccountsRows() {
        addFriend("bob", "Bob");
        db.saveMoment(1, "bob", 1500000000L, "m");
        db.addInvitation("carol", 1500000000L, "Carol", "c.png", 1, "PKU", false);

        // Logging in as another account hides the friend, the moment and the invitation, and bob
        // reads only as a type 1 peer. Logging back in as me shows them all again, so rows are
        // kept per account, not cleared on login.
        db.login("other", "o@example.com", "");
        assertEquals(0, db.getFriends().size());
        assertEquals(0, db.queryPublicMoments(0, 10).size());
        assertEquals(0, db.getInvitations().size());
        assertEquals(1, db.getRelationType("bob"));

        db.login("me", "", "");
        assertEquals(1, db.getFriends().size());
        assertNotNull(db.queryMoment(1));
        assertEquals(1, db.getInvitations().size());
    }

    @Test
    public void timestampsMustHaveTenOrThirteenDigits() {
        // Thirteen digits are taken as milliseconds and kept. Nine or fourteen digits throw
        // IllegalArgumentException before anything is stored, which the query in each catch
        // confirms.
        db.addInvitation("a", 1500000000123L, "A", "", 0, "", false);
        assertEquals(1500000000123L, db.queryInvitation("a").getTimestamp());
        try {
            db.addInvitation("b", 150000000L, "B", "", 0, "", false);
            fail("nine digits must throw");
        } catch (IllegalArgumentException expected) {
            assertNull(db.queryInvitation("b"));
        }
        try {
            db.saveMoment(2, "me", 15000000000000L, "x");
            fail("fourteen digits must throw");
        } catch (IllegalArgumentException expected) {
            assertNull(db.queryMoment(2));
        }
    }

    /**
     * getFriendRemark on an account that is not a friend must throw IllegalAccessException.
     */
    @Test(expected = IllegalAccessException.class)
    public void friendRemarkOfANonFriendThrows() throws Exception {
        db.getFriendRemark("stranger");
    }
}
