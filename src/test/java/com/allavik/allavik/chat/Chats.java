/*
 * Base class for the Robolectric chat tests. Before each test it starts a Backend, and after each
 * test it stops it. start() makes the two accounts and signs "me" in. The static helpers then send
 * messages as other accounts through EMStandIn, wait until the app's message listeners have
 * handled them, and move between activities in the order Android's lifecycle uses. Each accounts()
 * call overwrites the static fields peer and me, so a test must call start() or accounts() before
 * it uses greeting, fromPeer, delivered or asPeer.
 */
package com.allavik.allavik.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.server.Backend;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandIn;
import com.hyphenate.easeui.MessageDraftCache;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/** Base of the chat tests: a backend per test, "me" signed in from the app's start, the peer acting through
 * the IM stand-in, and the steps the tests share. */
abstract class Chats {

    /**
     * Static so that the static helpers can read them; they are set once per test by accounts().
     */
    static String peer;
    static String me;
    Backend backend;

    @Before
    public void startBackend() {
        // Runs before every test, and stopBackend runs after it, including when the test fails, so
        // no test sees another test's accounts.
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** ext attributes from key, value pairs. */
    static Map<String, Object> ext(Object... pairs) {
        // Arguments alternate key and value, so ext("a", 1, "b", 2) gives {a=1, b=2}. An odd count
        // throws ArrayIndexOutOfBoundsException, a key that is not a String throws
        // ClassCastException, and a repeated key keeps its last value.
        Map<String, Object> ext = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            ext.put((String) pairs[i], pairs[i + 1]);
        }
        return ext;
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size to the file as a PNG and returns the same
     * file so that callers can use it inline; the stream is closed even if compress throws.
     */
    static File png(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Two backend accounts (Ann the peer, Bob me); Bob signs in and reaches MainActivity. */
    MainActivity start() {
        // accounts() has to run first, because signIn() waits for the value of me.
        accounts();
        return signIn();
    }

    void accounts() {
        new MessageDraftCache(); // drafts live in a static map: start as a fresh process does, with none
        // peer is created first and me second, which is why the registration below has to restore
        // peer in the IM client.
        peer = Session.newAccount(backend, "13900000001", "Ann");
        me = Session.newAccount(backend, "13900000002", "Bob");
        // The password equals the account id, which is what signInIm relies on when it logs the
        // client in as peer.
        EMStandIn.registerAccount(peer, peer); // the second newAccount started a fresh IM stand-in
    }

    static MainActivity signIn() {
        MainActivity main = Session.signIn("13900000002", "secret123");
        // Waits until the IM client reports me as its current user, then idles the main looper so
        // the screens that the sign-in opened can lay out.
        Screens.await(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        Screens.idle(500);
        return main;
    }

    /** The backend's "match" greeting from an account to me (what MessageListener stores the peer from). */
    static void greeting(String from, String nickname, String text) {
        Map<String, Object> ext = ext("action", "match", "em_id", from, "nickname", nickname, "avatar", "",
                "email", nickname + "@uni.edu", "university", "Allavik University", "birthday", "2000-02-02",
                "gender", 1, "match_confidence", 87, "match_content", text, "self_content", "我也喜欢大海");
        // Wrapping the send in delivered means that greeting returns only after the app has stored
        // the match and its message.
        delivered(() -> EMStandIn.sendText(from, me, text, ext));
    }

    /** A text from the peer, once the app's listeners have handled it. */
    static void fromPeer(String text) {
        delivered(() -> EMStandIn.sendText(peer, me, text, null));
    }

    /** Runs what sends to me and waits until the app's message listeners have handled it: a listener added
     * after theirs hears it after them on the stand-in's one dispatcher thread. */
    static void delivered(Runnable send) {
        // Atomic because the flag is set on the dispatcher thread and polled on the test thread.
        AtomicBoolean heard = new AtomicBoolean();
        // It ends the wait on both plain and command messages, so sendCmd deliveries such as a
        // friend invitation also finish; the other callbacks are left empty.
        EMMessageListener last = new EMMessageListener() {
            public void onMessageReceived(List<EMMessage> messages) {
                heard.set(true);
            }

            public void onCmdMessageReceived(List<EMMessage> messages) {
                heard.set(true);
            }

            public void onMessageRead(List<EMMessage> messages) {
            }

            public void onMessageDelivered(List<EMMessage> messages) {
            }

            public void onMessageRecalled(List<EMMessage> messages) {
            }

            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        // Registered before the send so that the message cannot arrive before the listener exists.
        EMClient.getInstance().chatManager().addMessageListener(last);
        send.run();
        Screens.await(heard::get);
        // Each call adds its own listener, so removing it here keeps listeners from piling up
        // across deliveries.
        EMClient.getInstance().chatManager().removeMessageListener(last);
        // The app's listeners may have posted work to the main looper, and this lets that work run
        // before the test asserts.
        settle();
    }

    /** Lets the stand-in's dispatcher thread and the main looper run what they have (about 300 ms). */
    static void settle() {
        // Alternates a real sleep, which lets the dispatcher thread run, with a looper idle, so
        // work passed back and forth between the two threads over several hops gets through.
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; after that the remaining sleeps throw immediately,
                // so the loop only idles.
                Thread.currentThread().interrupt();
            }
            Screens.idle(50);
        }
    }

    static RecyclerView.ViewHolder holder(ChatActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.rv_message_list);
        // A RecyclerView binds holders only for laid-out positions, so it scrolls there and idles
        // first; findViewHolderForAdapterPosition can still return null if the position does not
        // exist.
        list.scrollToPosition(position);
        Screens.idle(200);
        return list.findViewHolderForAdapterPosition(position);
    }

    static BaseMsgViewHolder row(ChatActivity chat, int position) {
        // Throws ClassCastException if the row at that position is not a BaseMsgViewHolder.
        return (BaseMsgViewHolder) holder(chat, position);
    }

    static int rows(ChatActivity chat) {
        // Counts adapter items, not visible children, so rows that are scrolled off screen are
        // included.
        return ((RecyclerView) chat.findViewById(R.id.rv_message_list)).getAdapter().getItemCount();
    }

    static ListView conversations(MainActivity main) {
        // Clicks the tab every time so the list is shown and laid out before its children are
        // read.
        main.findViewById(R.id.tv_tab_conversation).performClick();
        Screens.idle(300);
        return main.findViewById(R.id.lv_conversations);
    }

    /** Taps the row of the conversation list and goes into the chat. */
    static ActivityController<ChatActivity> openChat(MainActivity main, int position) {
        ListView list = conversations(main);
        // getChildAt takes an index among the visible children, so it matches the adapter position
        // only while the list is at its top.
        list.performItemClick(list.getChildAt(position), position, position);
        return enter(main, ChatActivity.class);
    }

    /** Starts the activity that {@code from} started last, as Android would: {@code from} pauses first. */
    static <T extends Activity> ActivityController<T> enter(Activity from, Class<T> expected) {
        // Takes the intent off the shadow's queue, so each started activity can be entered once
        // and a second call sees the next intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The old activity pauses before the new one is created, and setup() takes the new one
        // through create, start and resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        Screens.idle(500);
        return controller;
    }

    /** Leaves the screen (back) to the one below it, which resumes. */
    static void leave(ActivityController<?> top, Activity below) {
        // This is the back order: the top activity pauses, the one below resumes, and only then is
        // the top one stopped and destroyed.
        top.pause();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        top.stop().destroy();
        Screens.idle(500);
    }

    /** Clicks the item with this text in the popup menu shown last. */
    static void menu(String text) {
        // Returns the latest popup for the whole application; if no popup was shown,
        // getContentView throws NullPointerException.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), text);
        Screens.idle(300);
    }

    /** Clicks the first visible view showing this text under root (or its nearest clickable parent). */
    static boolean click(View root, String text) {
        // A hidden subtree is skipped as a whole, because the search only descends through visible
        // views.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The whole text must match exactly, not just a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // It climbs to the nearest ancestor that has a click listener. If none has one,
            // performClick on the topmost view returns false and the search goes on with the next
            // siblings.
            while (!root.hasOnClickListeners() && root.getParent() instanceof View) {
                root = (View) root.getParent();
            }
            return root.performClick();
        }
        // Searches depth-first in child order and stops at the first click that succeeds.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void touch(View view, int action, float y) {
        // Down time and event time are both 0 and x is fixed at 10, so only the action and y vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** The user leaves the app: AllavikApplication counts as many pauses as resumes (its counters are static, so
     * they also hold activities of earlier tests in this JVM). */
    static void background() {
        try {
            Field paused = AllavikApplication.class.getDeclaredField("pausedCount");
            Field resumed = AllavikApplication.class.getDeclaredField("resumedCount");
            paused.setAccessible(true);
            resumed.setAccessible(true);
            // The fields are static, so the receiver is null. The resumed count is read at this
            // moment, so a later resume lifts it above the paused count again.
            paused.setInt(null, resumed.getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The peer's own client: signs the stand-in in as the peer, runs what it does, and signs me back in. */
    static void asPeer(Runnable action) {
        // Logs me out of the IM client, so messages sent to me during the action wait for my next
        // login.
        signInIm(peer);
        action.run();
        // Lets the peer's sends leave before the client switches back to me.
        settle();
        // delivered waits for at least one message, so the action must send something to me, or
        // the wait does not end.
        delivered(() -> signInIm(me)); // what was sent to me while I was away arrives at my login
    }

    private static void signInIm(String account) {
        EMClient.getInstance().logout(false, null);
        // Waits for the logout to finish so that the next login does not overlap it.
        Screens.await(() -> EMClient.getInstance().getCurrentUser() == null);
        EMClient.getInstance().login(account, account, null);
        Screens.await(() -> account.equals(EMClient.getInstance().getCurrentUser()));
    }
}
