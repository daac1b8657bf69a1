/*
 * Static helpers the Robolectric tests share. They provide a loopback HTTP backend that refuses
 * every call, ways to run the main looper by virtual time or until a condition holds, and a way to
 * follow the activity a screen started. They also read or save what a screen shows. The waiting
 * helpers drive the main looper themselves, so results that background threads post to it get
 * delivered. show builds on texts, which walks the view tree depth first.
 */
package com.allavik.allavik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives screens the way a user reaches them, and shows what each screen shows. */
public final class Screens {

    private Screens() {
    }

    /**
     * A backend on 127.0.0.1 that answers every call with a plain false, counting the calls in asked; the app
     * calls it while the setting allavik.url.base_api names its address.
     */
    public static HttpServer answeringFalse(AtomicInteger asked) throws IOException {
        // Port 0 lets the system pick a free port on the loopback address; the actual port is read
        // back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"data\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count goes up only after the response is written and the exchange closed, so a
            // caller waiting on the count knows that call has been answered.
            asked.incrementAndGet();
        });
        server.start();
        // The property keeps pointing at this server until the caller sets it back; the server
        // keeps running until the caller stops it.
        System.setProperty("allavik.url.base_api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** Lets the main looper run what is due within the given time (Rx results, delayed messages). */
    public static void idle(long millis) {
        // Advances the looper's own clock, not real time: a message posted with a 1500 ms delay
        // runs at once on idle(2000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (up to 20 s) for background work such as HTTP calls, running the main looper meanwhile. */
    public static void await(java.util.function.BooleanSupplier done) {
        // On timeout the loop just ends without failing; the caller's next assertion reports the
        // missing result.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Real sleeps give background threads time, since idle() alone runs only what is
                // already due on the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One more pass delivers whatever the last finished background step posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits (up to 20 s) until {@code from} starts another activity, letting background work finish and the main
     * looper's clock run on meanwhile (so delayed messages such as the splash minimum come due), then starts it.
     */
    public static <T extends Activity> T awaitStart(Activity from, Class<T> expected) {
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 100 ms but sleeps only 10 ms, so virtual time
            // outruns real time: a 2000 ms delay comes due after 20 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Also reached on timeout, where follow then fails with an AssertionError reporting a null
        // intent.
        return follow(from, expected);
    }

    /** Starts the activity that {@code from} started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the recorded queue, so each started
        // activity can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        // setup runs create, start, post-create and resume and makes the activity visible, as a
        // launch would.
        return controller.setup().get();
    }

    /** The texts a person sees on the screen: visible text views with text, and hints of empty fields. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children, even those that are
        // visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // Only an empty EditText falls back to its hint; an empty plain TextView adds nothing.
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                text = textView.getHint();
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves target/screenshots/NAME.png (needs native graphics) and prints the screen's texts. */
    public static void show(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects zero sizes, so a decor that has not been laid out still gives a 1
        // by 1 image.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
