/*
 * Shared steps for the friends tests. openList clicks from the main screen to the friend list and
 * hands off to follow, which checks the intent that was started and builds that activity under
 * Robolectric. rows measures and lays out a RecyclerView, then flattens each visible row through
 * the recursive collect into one string, which the tests compare. awaitFriends waits on the local
 * database, picture makes avatar bytes and touchLetter taps the side index.
 */
package com.allavik.allavik.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.friends.FriendsListActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.lib.database.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the friends screens: the ways in, and what a list shows. */
final class Friends {

    private Friends() {
    }

    /** Conversations tab → the friends button → the friend list (its controller, to bring it back to the front). */
    static ActivityController<FriendsListActivity> openList(MainActivity main) {
        main.findViewById(R.id.tv_tab_conversation).performClick();
        // Lets the tab switch settle before the friends button on that tab is clicked.
        Screens.idle(100);
        main.findViewById(R.id.tv_friends).performClick();
        return follow(main, FriendsListActivity.class);
    }

    /** As Screens.follow, keeping the controller. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once; null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup() takes the new activity through create, start and resume, and the controller is
        // returned so a test can pause and resume it later.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** A small PNG, as a profile picture. */
    static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Waits until the signed-in user's local database holds this many friends (the login sync ran). */
    static void awaitFriends(int count) {
        Screens.await(() -> DatabaseManager.Companion.getInstance().getFriends().size() == count);
    }

    /** The texts of a list's laid-out rows, top to bottom, one string per row. */
    static List<String> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Measures at the list's current size with exact specs and lays it out in place, so its
        // children reflect the adapter's current data and scroll position before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are absent; after a jump to
        // F, row 0 is the F letter row.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // A row's texts are joined with single spaces, so a nickname and a school become "Olga
            // Uni 1".
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE adds nothing, and neither does any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            // Empty texts are dropped so they add no blank words to the joined row.
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are visited depth first in index order, which fixes the order of words
                // within a row.
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A finger put down on the letter index at the letter's slot ("☆", "A".."Z", "#"), then lifted. */
    static void touchLetter(View sideBar, String letter) {
        // The 28 slots: a star, A to Z, then #.
        String letters = "\u2606ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        // Aims at the middle of the letter's slot: for "F" (index 6) on a 2800-pixel bar, y = 2800
        // × 6.5 / 28 = 650.
        float y = sideBar.getHeight() * (letters.indexOf(letter) + 0.5f) / letters.length();
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the horizontal centre, so the bar receives a complete tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y, 0);
        sideBar.dispatchTouchEvent(down);
        sideBar.dispatchTouchEvent(up);
        Screens.idle(100);
    }
}
