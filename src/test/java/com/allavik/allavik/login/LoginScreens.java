/*
 * Shared steps for the sign-in tests, all run on the test thread against live Robolectric
 * activities. Most helpers act and then call Screens.idle(0), so the next check sees what the
 * action did. The picture helpers take the place of the gallery, crop and camera screens. Each
 * finds the activity's most recent start-for-result request, writes or hands back a generated PNG,
 * and delivers the result the real screen would send, returning the request code so callers can
 * check which part of the app asked. The login helpers chain guide, phone entry and password login
 * for tests that only need a signed-in session.
 */
package com.allavik.allavik.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.ui.login.phone.login.LoginOfPhoneActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.server.Backend;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.splash.SplashActivity;
import com.allavik.data.UserPrefs;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the sign-in tests: the guide reached from the app's start, typing, clicking, pictures. */
final class LoginScreens {

    /**
     * A holder of static helpers only; never instantiated.
     */
    private LoginScreens() {
    }

    /** Starts the app without saved credentials (not the first launch) and follows it to the guide. */
    static GuideActivity guide() {
        // Marks the app as already launched and saves an account with no credentials, so the
        // splash screen goes on to the guide.
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setAppLaunched(true);
        prefs.saveAccount("", "", "", "");
        // setup() runs the splash screen through create, start and resume, which is where it
        // decides on the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Screens.awaitStart(splash, GuideActivity.class);
    }

    /**
     * setText replaces the whole field, so calling this again on the same id overwrites earlier
     * input rather than appending to it.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails here with a clear assertion when the id is not on this screen, instead of with a
        // NullPointerException from performClick.
        assertNotNull(view);
        view.performClick();
        Screens.idle(0);
    }

    static String toast() {
        // The text of the most recent toast Robolectric recorded; callers compare it right after
        // an action or poll it through awaitToast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action and waits for the toast it shows; returns that toast's text. */
    static String toastOf(Runnable action) {
        // The count is taken before the action runs, so a toast shown earlier does not satisfy the
        // wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        Screens.await(() -> ShadowToast.shownToastCount() > shown);
        // Repeats the condition so that a wait that ran out reports a failed assertion rather than
        // returning an older toast.
        assertTrue("a toast shows", ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** The text of the one-button dialog (HyperDialogSingle) showing last, or null when none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a dialog closed by the test does not report its
        // old text.
        View content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.hyper_dialog_content);
        return content == null ? null : ((TextView) content).getText().toString();
    }

    /** Waits until a toast with this text shows. */
    static void awaitToast(String text) {
        Screens.await(() -> text.equals(toast()));
        // Asserts after waiting so that, on a timeout, the failure shows both the expected text
        // and the toast actually shown.
        assertEquals(text, toast());
    }

    /** A small PNG in the app's cache, as a file Uri (what the gallery would hand back). */
    static Uri picture(String name) {
        // 32 pixels a side is enough for screens that only need a readable image.
        return picture(name, 32);
    }

    /** A PNG of size × size noisy pixels (about 3 bytes each), as a file Uri. */
    static Uri picture(String name, int size) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        // Seeded with the size, so equal sizes always give the same pixels and the same file
        // bytes.
        Random random = new Random(size);
        // Both loops start at 1, so row 0 and column 0 keep the base colour; for size 32 that
        // leaves 31 × 31 = 961 random pixels.
        for (int y = 1; y < size; y++) {
            for (int x = 1; x < size; x++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Wrapped unchecked so that callers need no throws clause; any write failure fails the
            // test.
            throw new RuntimeException(e);
        }
        // A file Uri, so the crop and camera helpers can turn it back into a path with getPath.
        return Uri.fromFile(file);
    }

    static void grantPictures() {
        // Granted on the application shadow, so permission checks for camera and storage pass for
        // every activity in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the picker (Matisse) the activity opened with the given picture; returns the request code. */
    static int pick(Activity activity, Uri picture) {
        // Lets pending work run first so that the picker start is already recorded before it is
        // looked for.
        Screens.idle(0);
        ShadowActivity.IntentForResult request = nextForResult(activity);
        assertNotNull("a picker was opened", request);
        // Only a start aimed at MatisseActivity is accepted here; any other pending start for a
        // result fails this check.
        assertEquals(MatisseActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<Uri> selection = new ArrayList<>();
        selection.add(picture);
        // The selection is returned as a one-item list under Matisse's result key, the form the
        // picker itself uses.
        Intent data = new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, selection);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        Screens.idle(0);
        // The code is returned as recorded; when a fragment made the request, the support library
        // packs extra bits above the low 16, which callers mask off.
        return request.requestCode;
    }

    /** Answers the crop screen (uCrop) the activity opened: the picture is copied to the output it asked for. */
    static int crop(Activity activity, Uri picture) {
        Screens.idle(0);
        ShadowActivity.IntentForResult request = nextForResult(activity);
        assertNotNull("the crop screen was opened", request);
        // The crop screen's own output Uri is reused, so the caller finds the picture where it
        // asked for it.
        Uri output = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            File target = new File(output.getPath());
            // The output folder may not exist yet under Robolectric, so it is created before
            // copying.
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING lets the same output be cropped again in a later step without an
            // error.
            Files.copy(new File(picture.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Screens.idle(0);
        return request.requestCode;
    }

    /** Clicks the item with this text in the popup list (a PopupMenu) showing last. */
    static void choosePopupItem(Activity activity, String text) {
        Screens.idle(0);
        // The window manager lists every window the activity added; the last one is taken as the
        // popup shown most recently.
        ShadowWindowManagerImpl manager = Shadow.extract(activity.getWindowManager());
        List<View> views = manager.getViews();
        ListView list = findList(views.get(views.size() - 1));
        assertNotNull("a popup list shows", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so an adapter of plain strings matches by
            // its text.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Passes the item's child view, position and id, as a real tap on the list would.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                Screens.idle(0);
                return;
            }
        }
        // Reached only when no adapter item matches the text.
        throw new AssertionError("no popup item " + text);
    }

    private static ListView findList(View view) {
        // Depth-first from the given view; the first ListView in that order is returned, otherwise
        // null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Guide → phone entry → password login with this password → the main screen. */
    static MainActivity phoneLogin(String phone, String password) {
        // Waits for the main screen started after a successful login and returns it.
        return Screens.awaitStart(passwordSent(phone, password), MainActivity.class);
    }

    /** Guide → phone entry → password login with this password sent; returns the password screen. */
    static PwdLoginActivity passwordSent(String phone, String password) {
        GuideActivity guide = guide();
        click(guide, R.id.bt_login_phone);
        LoginOfPhoneActivity entry = Screens.follow(guide, LoginOfPhoneActivity.class);
        type(entry, R.id.et_phone, phone);
        click(entry, R.id.bt_login_phone_next);
        PwdLoginActivity login = Screens.awaitStart(entry, PwdLoginActivity.class);
        type(login, R.id.et_pwd_check_pwd, password);
        click(login, R.id.bt_pwd_check_next);
        // Returns right after the click, without waiting for the outcome, so callers can check a
        // refusal toast or a later start themselves.
        return login;
    }

    /** Waits for the SMS the screen sent and types it in. */
    static void enterSmsCode(Backend backend, SmsCheckActivity sms, String phone) {
        // The code arrives after the screen's request reaches the backend, so it is polled before
        // being read again for typing.
        Screens.await(() -> backend.lastCode(phone) != null);
        type(sms, R.id.et_login_sms, backend.lastCode(phone));
        click(sms, R.id.bt_login_sms_next);
    }

    /** The support dialog fragment showing under this tag, once it shows. */
    static DialogFragment awaitDialog(FragmentActivity activity, String tag) {
        Screens.await(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // Waits until the fragment is present, is a DialogFragment, and its dialog is on
            // screen; being added alone is not enough.
            return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing();
        });
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Looked up again after the wait, since the wait's lambda returns only a boolean.
        assertNotNull(tag + " shows", dialog);
        return dialog;
    }

    /** Clicks the first visible view under root that shows this text. */
    static void clickText(View root, String text) {
        // Only an exact match on the whole text counts.
        View view = findText(root, text);
        assertNotNull("a view shows " + text, view);
        (view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent()).performClick();
        Screens.idle(0);
    }

    private static View findText(View view, String text) {
        // Depth-first; the first TextView whose whole text equals the target wins, and its
        // children are never searched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the camera the activity opened: a picture is written where it asked; returns the request code. */
    static int takePhoto(Activity activity) {
        Screens.idle(0);
        ShadowActivity.IntentForResult request = nextForResult(activity);
        assertNotNull("the camera was opened", request);
        // Only a camera capture request is accepted; any other pending start for a result fails
        // here.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes through the content resolver, so the output Uri the camera was given is followed
        // whatever its scheme.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(new File(picture("photo.png").getPath()).toPath(), out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The camera reports a picture only through the output it was given, so the result carries
        // no data Intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Screens.idle(0);
        return request.requestCode;
    }

    /** Closes the camera or picker the activity opened without a picture; returns the request code. */
    static int cancelPicture(Activity activity) {
        Screens.idle(0);
        ShadowActivity.IntentForResult request = nextForResult(activity);
        assertNotNull("a camera or picker was opened", request);
        // A cancel carries no data; the caller then checks that the screen kept its earlier
        // picture or state.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Screens.idle(0);
        return request.requestCode;
    }

    /** The activity started for a result last; it is also taken off the started list (Robolectric keeps both). */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // Takes the newest pending start for a result off the for-result list, or null when there
        // is none.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request != null) {
            // The same start sits on the plain started list too; taking it off there keeps later
            // peekNextStartedActivity checks from seeing it.
            assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
        }
        return request;
    }
}
