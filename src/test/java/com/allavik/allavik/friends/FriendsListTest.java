/*
 * Checks how the friend list groups friends into sections, how its letter index scrolls and what
 * opening a friend starts. friends() registers the accounts, creates the signed-in user and links
 * every account on the server before signIn, and records nickname to id in ids so that a clicked
 * row can be matched to the id in the intent. sections() regroups the flat strings from
 * Friends.rows into letter sections. Where several names share a section, the tests compare sets,
 * so only membership is asserted.
 */
package com.allavik.allavik.friends;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.ui.friends.FriendsListActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The friend list: sections by the first letter of the pinyin, the letter index, opening a friend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsListTest {

    private static final String PHONE = "13800000006";

    private Backend backend;
    private String me;
    /**
     * Keyed by nickname in insertion order; a repeated nickname would overwrite the earlier id.
     */
    private final Map<String, String> ids = new LinkedHashMap<>();

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Accounts with these nicknames, each matched with and befriended by the signed-in user (created last). */
    private void friends(String... nicknames) {
        for (int i = 0; i < nicknames.length; i++) {
            // The phone follows the index: i = 0 gives 13900000000 and i = 16 gives 13900000016;
            // the school "Uni i" appears after the nickname in the rows.
            ids.put(nicknames[i], backend.register(String.format("1390000%04d", i), null, "secret123", nicknames[i],
                    1, "2000-01-01", "Uni " + i));
        }
        // The signed-in account is created after all the friends, so every link in the loop has
        // both ends.
        me = Session.newAccount(backend, PHONE, "Me");
        for (String id : ids.values()) {
            backend.makeMatch(me, id, 0.8, "hi", "hello");
            backend.makeFriends(me, id);
        }
    }

    /** Rows grouped under their letter rows: letter → the names shown under it, in order. */
    private static Map<String, List<String>> sections(List<String> rows) {
        Map<String, List<String>> sections = new LinkedHashMap<>();
        List<String> current = null;
        // Skips row 0, the header. A row without a space is a letter and starts a new section; any
        // other row is cut before " Uni", so "安娜 Uni 1" gives "安娜". The first row after the header
        // must be a letter, or current is still null.
        for (String row : rows.subList(1, rows.size())) {
            if (!row.contains(" ")) {
                current = new ArrayList<>();
                sections.put(row, current);
            } else {
                current.add(row.substring(0, row.indexOf(" Uni")));
            }
        }
        return sections;
    }

    @Test
    public void listGroupsFriendsAndTheIndexJumps() {
        friends("Alice", "安娜", "bob", "Carol", "陈晨", "David", "Eve", "方芳", "Grace", "黄华", "Ivy", "李雷",
                "Mia", "Nina", "王伟", "张伟", "123");
        MainActivity main = Session.signIn(PHONE, "secret123");
        // Waits until all 17 friends from the login sync are in the local database.
        Friends.awaitFriends(17);
        FriendsListActivity list = Friends.openList(main).get();
        Screens.show(list, "friends-list");
        List<String> rows = Friends.rows(list, R.id.rv_friends);
        assertEquals(Arrays.asList("好友通知", "A"), rows.subList(0, 2));
        // Alice and 安娜 (pinyin an) both fall under A; their order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Alice Uni 0", "安娜 Uni 1")), new HashSet<>(rows.subList(2, 4)));

        // Touching F scrolls the list so the F letter row is the first laid-out row; F holds only
        // 方芳 (fang), and G follows it.
        Friends.touchLetter(list.findViewById(R.id.letter_side_bar), "F");
        rows = Friends.rows(list, R.id.rv_friends);
        assertEquals(Arrays.asList("F", "方芳 Uni 7", "G", "Grace Uni 8"), rows.subList(0, 4));
        // The star slot scrolls back to the top, where the header row is.
        Friends.touchLetter(list.findViewById(R.id.letter_side_bar), "\u2606");
        assertEquals("好友通知", Friends.rows(list, R.id.rv_friends).get(0));

        RecyclerView recycler = list.findViewById(R.id.rv_friends);
        // Child 2 is the first friend row. The text before its first space is the nickname, which
        // looks up the id the intent must carry.
        recycler.getChildAt(2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonalMomentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ids.get(Friends.rows(list, R.id.rv_friends).get(2).split(" ")[0]), next.getStringExtra("extra_intent_em_id"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void sectionsFollowPinyinThenLatinThenOthers() {
        friends("zoe", "李雷", "Bob", "安娜", "_x", "7eleven", "Émile", "bea", "Zed");
        // The remark is set on the server before sign-in so it arrives with the sync; Zed then
        // sorts by the remark's pinyin under A, not under Z.
        Other.login(backend, PHONE).post("/api/friend/setFriendName", "username1", me, "username2", ids.get("Zed"),
                "modifyName", "阿明");
        MainActivity main = Session.signIn(PHONE, "secret123");
        Friends.awaitFriends(9);
        // A remark stored empty counts as none: the nickname is shown and sorted.
        DatabaseManager.Companion.getInstance().updatePeer(ids.get("bea"), true, "");
        FriendsListActivity list = Friends.openList(main).get();
        Map<String, List<String>> sections = sections(Friends.rows(list, R.id.rv_friends));
        // Letters A to Z come first and # comes last. Case is ignored (Bob and bea share B). An
        // underscore, a leading digit and an accented Latin letter all land under #.
        assertEquals(Arrays.asList("A", "B", "L", "Z", "#"), new ArrayList<>(sections.keySet()));
        assertEquals(new HashSet<>(Arrays.asList("安娜", "阿明")), new HashSet<>(sections.get("A")));
        assertEquals(new HashSet<>(Arrays.asList("Bob", "bea")), new HashSet<>(sections.get("B")));
        assertEquals(Arrays.asList("李雷"), sections.get("L"));
        assertEquals(Arrays.asList("zoe"), sections.get("Z"));
        assertEquals(new HashSet<>(Arrays.asList("_x", "7eleven", "Émile")), new HashSet<>(sections.get("#")));
    }
}
