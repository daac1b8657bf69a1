/*
 * Sets up the shared ground for each test and provides helpers that act the way a person would on
 * the screens. startBackend runs before each test: it resets FileProvider's cached roots, grants
 * permissions, starts a Backend, creates Ann and Ben, gives Ann an avatar, and matches them as
 * friends. stopBackend shuts the backend down again. ANN and BEN are phone numbers used to sign
 * in, while the fields ann and ben hold the ids returned at account creation, which requests use
 * as usernames. The UI helpers find views by exact visible text, poll with Screens.await and then
 * assert. The media helpers make PNG bytes, write them where a picker or camera would, and read
 * served URLs back.
 */
package com.allavik.allavik.moment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.server.Backend;
import com.allavik.server.MomentsSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the moments tests: a fresh backend with Ann (the one who signs in, with an avatar) and Ben, her matched
 * friend; and the helpers for what a person does on the screens (finding texts, rows, dialog items, touching).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
abstract class MomentsCase {

    /**
     * Sign-in phones; both accounts share the password "secret123", which Other.signIn also uses.
     */
    static final String ANN = "13800000001";
    static final String BEN = "13800000002";

    Backend backend;
    String ann;
    String ben;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        // FileProvider keeps each authority's roots for the process; every test has its own app folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so only reflection reaches it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Granted up front so camera and storage paths find the permissions already held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend = Backend.start();
        // Ann is created through the app-side Session helper, while Ben is registered straight on
        // the backend with his college.
        ann = Session.newAccount(backend, ANN, "Ann");
        ben = backend.register(BEN, null, "secret123", "Ben", 1, "1999-05-05", "Harbour College");
        // png needs native graphics, which the class-level GraphicsMode NATIVE provides.
        MomentsSeed.avatar(backend, ann, png(Color.GRAY));
        // Matched friends, so each person's feed receives the other's public moments.
        MomentsSeed.matchedFriends(backend, ann, ben);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Ann signs in from the app's start, opens the Moments tab and waits until it shows {@code text}. */
    static MainActivity openFeed(String text) {
        MainActivity main = Session.signIn(ANN, "secret123");
        // the profile sync started at sign-in has come back (names in the rows are read from it)
        Screens.await(() -> !"UnKnown".equals(DatabaseManager.Companion.getInstance().getCurrentProfile().getNickname()));
        main.findViewById(R.id.tv_tab_moment).performClick();
        // Lets the tab switch run its queued work before polling for the text.
        Screens.idle(100);
        waitFor(main, text);
        return main;
    }

    /** Taps the view and waits until the screen it opens shows {@code text}. */
    static <T extends Activity> T tap(Activity from, View view, Class<T> screen, String text) {
        view.performClick();
        T next = Screens.follow(from, screen);
        waitFor(next, text);
        return next;
    }

    /**
     * If the wait ends without the text, the second check fails with every text on the screen
     * listed.
     */
    static void waitFor(Activity activity, String text) {
        Screens.await(() -> Screens.texts(activity).contains(text));
        if (!Screens.texts(activity).contains(text)) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + Screens.texts(activity));
        }
    }

    /** The visible text view showing exactly this text. */
    static TextView text(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\"", view);
        return view;
    }

    /**
     * Depth-first in child order, returning the first exact match. A view that is not VISIBLE
     * hides its whole subtree, so text in a hidden row is never found.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (item_layout) that shows this text, then its view with the given id. */
    static View inRow(Activity activity, String text, int id) {
        View view = text(activity, text);
        // Walks up from the text to its enclosing row, so the text must lie inside an item_layout;
        // then the id is searched only within that row.
        while (view.getId() != R.id.item_layout) {
            view = (View) view.getParent();
        }
        View found = view.findViewById(id);
        assertNotNull(found);
        return found;
    }

    /** The next activity the app started for a result (plain starts, which have no request code, are passed over). */
    static Intent startedForResult(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.requestCode < 0);
        assertNotNull("nothing started for a result", next);
        return next.intent;
    }

    /** Taps the item with this title in the dialog shown last (a bottom menu or a picture-source list). */
    static void choose(String title) {
        Screens.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View item = find(dialog.getWindow().getDecorView(), title);
        assertNotNull("no \"" + title + "\" in the dialog", item);
        // The title's own text view may have no listener, so the walk climbs to the nearest
        // ancestor that handles clicks.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Screens.idle(100);
    }

    /** The visible texts of the dialog shown last. */
    static List<String> dialogTexts() {
        Screens.idle(100);
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible, non-empty texts are kept, and a view that is not VISIBLE stops descent
        // into its children.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** A finger drags straight down on the view by {@code distance} pixels and lets go. */
    static void dragDown(View view, int distance) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The press starts 50 px from the top. Twenty moves follow at 10 ms steps, each 1/20 of
        // the distance, e.g. distance 400 gives 20 px per step and releases at y=450 after 300 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 50 + distance * i / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, 50 + distance, 0));
        // Half a second of idle lets any refresh started by the release run.
        Screens.idle(500);
    }

    /** Swipes the list up until it can go no further (a page loaded meanwhile makes room for more swipes). */
    static void scrollToEnd(RecyclerView list) {
        // At most five swipes, each far past any list height. The idle after each swipe lets a
        // page load extend the list, so canScrollVertically may turn true again.
        for (int i = 0; i < 5 && list.canScrollVertically(1); i++) {
            list.smoothScrollBy(0, 100000);
            Screens.idle(1000);
        }
    }

    /** A small PNG picture of one colour (needs native graphics). */
    static byte[] png(int color) {
        // 60 by 40 pixels; PNG is lossless, so the quality argument has no effect on the bytes.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A picture file in the app's cache folder, as the picker hands them over. */
    static File picture(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(color));
        }
        return file;
    }

    /** The camera's part: takes a picture into the place the app's capture request names. */
    static void shoot(Activity activity, Intent camera, int color) throws IOException {
        // Writes into the Uri the app put in the capture intent's EXTRA_OUTPUT, through the
        // content resolver, as a camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png(color));
        }
    }

    static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
