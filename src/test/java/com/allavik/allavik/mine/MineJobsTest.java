/*
 * Drives the Mine tab end to end under Robolectric: each test signs in from the app's start, moves
 * through the screens by clicking rows, and checks what is shown, what the local profile holds and
 * what the backend stores. A fresh Backend with one account is started before every test and
 * stopped after it, so no test depends on another's data. openMine is always the entry point; open
 * then follows each started activity, and returnTo resumes the screen below so its
 * refresh-on-resume code runs. Native graphics mode lets shownColor read real pixels from drawn
 * avatars.
 */
package com.allavik.allavik.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.WebViewActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.mine.AvatarActivity;
import com.allavik.allavik.ui.mine.ModifyNicknameActivity;
import com.allavik.allavik.ui.mine.setting.SettingActivity;
import com.allavik.allavik.ui.mine.share.ShareActivity;
import com.allavik.allavik.ui.mine.userprofile.ModifySignatureActivity;
import com.allavik.allavik.ui.mine.userprofile.UserProfileActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.widget.moment.MomentHeader;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.server.Backend;
import com.orhanobut.logger.LogAdapter;
import com.sun.net.httpserver.HttpServer;
import com.orhanobut.logger.Logger;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.ui.MatisseActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's jobs, each from the app's start as a signed-in user, against the backend and share stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees only the account created
     * below.
     */
    private Backend backend;
    /**
     * The id returned for the seeded account; the signature test sends it as both usernames when
     * querying that user's moments.
     */
    private String imId;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Every test except profileShowsTheSignedInUser signs in as this phone number, and several
        // assert that the nickname set here is shown or unchanged.
        imId = Session.newAccount(backend, "13800000008", "Mia");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in from the app's start and opens the Mine tab. */
    static MainActivity openMine(String account, String password) {
        MainActivity main = Session.signIn(account, password);
        // The profile sync after sign-in writes the backend's profile to the database last.
        Screens.await(() -> !DatabaseManager.Companion.getInstance().getCurrentProfile().getNickname().equals("UnKnown"));
        // The tab is opened only after the sync has finished, so its views bind the synced profile
        // rather than the default one.
        main.findViewById(R.id.tv_tab_mine).performClick();
        Screens.idle(100);
        return main;
    }

    /** Clicks a row and follows the activity it starts. */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> expected) {
        // The click only queues the start; after the idle, Screens.follow picks up the started
        // activity of the expected class.
        from.findViewById(rowId).performClick();
        Screens.idle(100);
        return Screens.follow(from, expected);
    }

    /** Closes the top screen and resumes the one below it, as Back does. */
    static void returnTo(Activity top, Activity below) {
        // Robolectric does not resume the activity below when the top one finishes, so it is
        // paused and resumed by hand; the assertions that follow rely on the screen's resume-time
        // refresh.
        top.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(below);
        instrumentation.callActivityOnResume(below);
        Screens.idle(100);
    }

    /** Posts a form to the backend stand-in as the app would; returns the HTTP status and body. */
    static String post(Backend backend, String path, String authorization, String form) throws IOException {
        // The path is appended directly to baseUrl, so callers pass it without a leading slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null authorization sends the request with no Authorization header.
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For a non-200 status only the number comes back (for example "401"), so a caller's
        // contains check on a field of the body fails.
        int status = connection.getResponseCode();
        if (status != 200) {
            return String.valueOf(status);
        }
        // On 200 the result is "200 " followed by the body, which callers search for JSON
        // fragments such as "\"nickname\":\"米娅\"".
        try (InputStream in = connection.getInputStream()) {
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The token the app currently holds, so the direct requests in the tests act as the signed-in
     * user.
     */
    static String auth() {
        return AllavikDomain.Companion.getInstance().getCurrentAuthentication();
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsPages() {
        MainActivity main = openMine("13800000008", "secret123");
        Screens.show(main, "mine-tab");
        // The nickname comes from setUp; the school text is expected from the seeded account.
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.contains("Mia") && texts.contains("Allavik University"));

        open(main, R.id.rl_user_detail_container, UserProfileActivity.class);
        open(main, R.id.rl_share_container, ShareActivity.class);
        // These two rows open WebViewActivity directly rather than through open, so the help
        // page's target can be read from its "where" extra.
        main.findViewById(R.id.rl_help_feedback_container).performClick();
        assertEquals("https://www.lumora.example/help/", Screens.follow(main, WebViewActivity.class).getIntent().getStringExtra("where"));
        main.findViewById(R.id.rl_about_us_container).performClick();
        assertNotNull(Screens.follow(main, WebViewActivity.class));
        open(main, R.id.rl_setting_container, SettingActivity.class);
    }

    @Test
    public void pagesBehindTheGateStayClosedToAnUnverifiedUserButSettingsOpen() {
        // With the student card reviewed as not passed, the rows behind the check stay closed.
        backend.reviewCard("13800000008", false);
        MainActivity main = openMine("13800000008", "secret123");
        // As after a sign-in with the password (MainActivity.start(context, true)): actions check the student card.
        AllavikApplication.getInstance().checkVerify = true;
        // The gate answers with a dialog fragment found by its tag instead of starting an
        // activity.
        main.findViewById(R.id.rl_user_detail_container).performClick();
        Screens.await(() -> main.getSupportFragmentManager().findFragmentByTag("UserNotVerifyDialogFragment") != null);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("UserNotVerifyDialogFragment"));
        main.findViewById(R.id.rl_share_container).performClick();
        // Nothing was queued to start, so the share row was also refused.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Settings open even for the unverified user.
        open(main, R.id.rl_setting_container, SettingActivity.class);
    }

    @Test
    public void profileShowsTheSignedInUser() {
        // A second account with its own gender, birthday and school, so every profile field shown
        // can be matched against what was registered.
        backend.register(null, "ann@pku.edu.cn", "secret123", "Ann", 1, "2001-02-03", "Peking University");
        MainActivity main = openMine("ann@pku.edu.cn", "secret123");
        UserProfileActivity profile = open(main, R.id.rl_user_detail_container, UserProfileActivity.class);
        Screens.show(profile, "mine-profile");
        List<String> texts = Screens.texts(profile);
        // The shown gender label must match the value 1 registered above.
        assertTrue(texts.toString(), texts.containsAll(List.of("Ann", "ann@pku.edu.cn", "女", "2001-02-03",
                "Peking University")));
    }
    @Test
    public void avatarIsReplacedFromThePickerWithACropAndSavedToTheDevice() throws IOException {
        MainActivity main = openMine("13800000008", "secret123");
        UserProfileActivity profile = open(main, R.id.rl_user_detail_container, UserProfileActivity.class);
        AvatarActivity avatar = open(profile, R.id.rl_avatar_container, AvatarActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // With all three permissions granted up front, picking from the gallery goes straight to
        // the picker without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        avatar.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_gallery).performClick();
        Screens.idle(100);
        // The first activity started for a result must be the picker.
        ShadowActivity.IntentForResult picker = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker opens once for the three permissions.
        for (ShadowActivity.IntentForResult other; (other = shadowOf(avatar).getNextStartedActivityForResult()) != null; ) {
            // Any other queued start must not be a second picker.
            assertFalse(other.intent.toString(), MatisseActivity.class.getName().equals(other.intent.getComponent().getClassName()));
        }
        // The picked picture is written in a colour other than BLUE, so the final avatar can be
        // traced to the cropped image and not to the picked one.
        File picked = picture(new File(app.getCacheDir(), "picked.png"), 0xFF000000);
        shadowOf(avatar).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(picked)))));

        // After the picker returns, the screen starts the cropper with the picked file as input
        // and an output location of its own.
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes the BLUE picture to the cropper's output path itself, standing in for
        // what the cropper would have saved, and keeps its bytes for comparison.
        byte[] cropped = Files.readAllBytes(picture(new File(output.getPath()), BLUE).toPath());
        // Read before the crop result is delivered, so the wait below can tell when the avatar URL
        // has changed.
        String seeded = DatabaseManager.Companion.getInstance().getCurrentProfile().getAvatar();
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The upload is done once the user profile holds a new URL served by the backend.
        Screens.await(() -> {
            String shown = AllavikDomain.Companion.getInstance().getCurrentUserProfile().getAvatar();
            return shown.startsWith(backend.baseUrl()) && !shown.equals(seeded);
        });
        String url = AllavikDomain.Companion.getInstance().getCurrentUserProfile().getAvatar();
        // Downloading the new avatar must give back exactly the bytes written for the crop.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
        // The same colour must show on the avatar screen, then on the profile and the Mine tab
        // once each is resumed.
        assertEquals(BLUE, shownColor(avatar.findViewById(R.id.iv_avatar), BLUE));
        returnTo(avatar, profile);
        assertEquals(BLUE, shownColor(profile.findViewById(R.id.iv_avatar), BLUE));
        returnTo(profile, main);
        assertEquals(BLUE, shownColor(main.findViewById(R.id.iv_avatar), BLUE));
        Screens.show(main, "mine-tab-new-avatar");

        // The avatar screen is opened again from the tab so saving starts from a fresh screen.
        avatar = open(open(main, R.id.rl_user_detail_container, UserProfileActivity.class), R.id.rl_avatar_container,
                AvatarActivity.class);
        // Saving asks for storage access (not granted this time) and saves once it is given.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        avatar.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_photo).performClick();
        Screens.idle(100);
        // Saving asked for exactly the write permission and nothing else.
        ShadowActivity.PermissionsRequest request = shadowOf(avatar).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission result itself, so the callback is invoked
        // directly with GRANTED after the grant.
        avatar.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must hold the uploaded bytes, which shows that saving downloads the
        // avatar from its URL.
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "com.allavik.allavik/image/UserAvatar.jpg");
        assertArrayEquals(cropped, Files.readAllBytes(saved.toPath()));

        // With the backend out of reach, saving says it failed.
        backend.stop();
        // Permission is already granted here, so the click goes straight to the download, which
        // now fails.
        avatar.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_photo).performClick();
        Screens.await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameIsSavedToTheBackendAndShownInTheProfile() throws IOException {
        MainActivity main = openMine("13800000008", "secret123");
        UserProfileActivity profile = open(main, R.id.rl_user_detail_container, UserProfileActivity.class);
        ModifyNicknameActivity nickname = open(profile, R.id.rl_nickname_container, ModifyNicknameActivity.class);
        HyperTitleBar bar = nickname.findViewById(R.id.hyper_title_bar);
        // The save button stays disabled until the nickname field holds text.
        assertFalse(bar.nextTV.isClickable());
        ((TextView) nickname.findViewById(R.id.edit_nickname)).setText("米娅");
        assertTrue(bar.nextTV.isClickable());
        // a name the backend answers false for is shown as failed and kept nowhere
        HttpServer refusing = Screens.answeringFalse(new AtomicInteger());
        // The first save goes to the server from answeringFalse, which refuses the change.
        bar.nextTV.performClick();
        Screens.await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        refusing.stop(0);
        // The base URL property is pointed back at the backend so the second save reaches it.
        System.setProperty("allavik.url.base_api", backend.baseUrl());
        // After the refusal the user profile still holds the nickname from setUp.
        assertEquals("Mia", AllavikDomain.Companion.getInstance().getCurrentUserProfile().getNickname());
        bar.nextTV.performClick();
        Screens.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's own profile answer must carry the new nickname.
        assertTrue(post(backend, "api/user_control/query_request_user_profile", auth(), "").contains("\"nickname\":\"米娅\""));
        // The profile and then the Mine tab must show the new name after being resumed.
        returnTo(nickname, profile);
        assertTrue(Screens.texts(profile).contains("米娅"));
        returnTo(profile, main);
        assertTrue(Screens.texts(main).contains("米娅"));
    }

    /** Types text at the cursor one character (code point) at a time, as a keyboard does. */
    static void type(EditText edit, String text) {
        // Going by code points inserts an emoji as one two-char piece, so input filters see it
        // whole, and each insert lands at the current cursor.
        text.codePoints().forEach(c -> edit.getText().insert(edit.getSelectionStart(), new String(Character.toChars(c))));
    }

    @Test
    public void nicknameLengthWeighsChineseCharactersAndEmojiMore() {
        ModifyNicknameActivity screen = open(open(openMine("13800000008", "secret123"), R.id.rl_user_detail_container,
                UserProfileActivity.class), R.id.rl_nickname_container, ModifyNicknameActivity.class);
        EditText edit = screen.findViewById(R.id.edit_nickname);
        edit.setText("");
        // Forty letters stop at 32, so the cap is 32 when every letter counts as one.
        type(edit, "a".repeat(40));
        assertEquals(32, edit.length());
        edit.setText("");
        // Twenty of 中 stop at 16, so each takes the room of two letters.
        type(edit, "中".repeat(20));
        assertEquals("中".repeat(16), edit.getText().toString());
        edit.setText("");
        // A space is added after the emoji, and only 22 of the 40 x's then fit, so "ab中😀 " takes
        // the room of 32 − 22 = 10 letters.
        type(edit, "ab中😀" + "x".repeat(40));
        assertEquals("ab中😀 " + "x".repeat(22), edit.getText().toString());
        // A name ending in an emoji (its space deleted), then a letter typed at the start.
        edit.setText("");
        type(edit, "😀");
        // "😀 " is chars 0–1 for the emoji and char 2 for the added space, so this removes just the
        // space.
        edit.getText().delete(2, 3);
        edit.setSelection(0);
        // A letter typed before a trailing emoji must not bring back the removed space or drop the
        // emoji.
        type(edit, "a");
        assertEquals("a😀", edit.getText().toString());
    }

    @Test
    public void signatureIsSavedAndShownOnTheProfileAndTheMomentsPage() throws IOException {
        MainActivity main = openMine("13800000008", "secret123");
        UserProfileActivity profile = open(main, R.id.rl_user_detail_container, UserProfileActivity.class);
        ModifySignatureActivity signature = open(profile, R.id.rl_signature_container, ModifySignatureActivity.class);
        ((TextView) signature.findViewById(R.id.edit_text)).setText("Hello from Mia");
        signature.findViewById(R.id.tv_next).performClick();
        Screens.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's moment answer for the user's own page must carry the new signature.
        assertTrue(post(backend, "api/moment/viewMoment", auth(), "username1=" + imId + "&username2=" + imId)
                .contains("\"signature\":\"Hello from Mia\""));
        returnTo(signature, profile);
        assertTrue(Screens.texts(profile).contains("Hello from Mia"));

        // The moment tab's header avatar opens the user's personal moments page, which must show
        // the signature too.
        main.findViewById(R.id.tv_tab_moment).performClick();
        Screens.idle(500);
        find(main.getWindow().getDecorView(), MomentHeader.class).findViewById(R.id.iv_avatar).performClick();
        PersonalMomentsActivity moments = Screens.follow(main, PersonalMomentsActivity.class);
        Screens.idle(500);
        Screens.show(moments, "mine-personal-moments");
        assertTrue(Screens.texts(moments).contains("Hello from Mia"));
    }

    @Test
    public void shareGoesToEachPlatformThroughTheShareStandIn() {
        // Synchronized because messages may be logged from other threads while the wait below
        // reads them.
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        // Every message from Logger is collected regardless of priority or tag.
        Logger.addLogAdapter(new LogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }

            @Override
            public void log(int priority, String tag, String message) {
                logged.add(message);
            }
        });
        MainActivity main = openMine("13800000008", "secret123");
        ShareActivity share = open(main, R.id.rl_share_container, ShareActivity.class);
        Screens.show(share, "mine-share");
        // The four share rows are clicked in turn, and each one's completion message is collected
        // below.
        for (int row : new int[]{R.id.rl_wechat_container, R.id.rl_friends_circle_container, R.id.rl_qq_container,
                R.id.rl_weibo_container}) {
            share.findViewById(row).performClick();
        }
        List<String> done = new ArrayList<>();
        Screens.await(() -> {
            done.clear();
            // A copy is iterated so messages logged meanwhile don't disturb the loop.
            for (String message : new ArrayList<>(logged)) {
                if (message.contains("onComplete : 9")) {
                    // The platform name is the text between "Platform : " (11 characters, hence
                    // the offset) and "onComplete".
                    done.add(message.substring(message.indexOf("Platform : ") + 11, message.indexOf("onComplete")));
                }
            }
            return done.size() == 4;
        });
        // This clears every Logger adapter, the collecting one included, so later tests don't keep
        // appending to the list.
        Logger.clearLogAdapters();
        Collections.sort(done);
        // Sorted, because the completions can arrive in any order.
        assertEquals(List.of("QQ", "SinaWeibo", "Wechat", "WechatMoments"), done);
    }

    /** The first view of a class under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and in child order, so the first match found wins, and root itself is
        // checked before its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under root is of that type, including a non-group root of another
        // type.
        return null;
    }

    /**
     * The crop colour the avatar tests write and expect to see drawn.
     */
    private static final int BLUE = 0xFF3F7FBF;

    /** The colour at the centre of a view once its image has loaded and faded in (waits up to 10 s for it). */
    static int shownColor(View view, int expected) {
        // The bitmap is sized to the view, so the view must already be laid out;
        // Bitmap.createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Each try idles first so image loading and the fade-in can advance before the view is
        // drawn again.
        Screens.await(() -> {
            Screens.idle(400);
            view.draw(new Canvas(bitmap));
            return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) == expected;
        });
        // The pixel is read again, so the caller's assertion reports the colour last drawn.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Writes a square test picture (a PNG) of one colour. */
    static File picture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file decodes to exactly one
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
