/*
 * Guards actions behind card verification. A checkVerify flag on the application instance turns
 * the check on, and a per-account preference remembers a verified result. When the flag is set and
 * the account is not stored as verified, checkUserVerify asks the server through AuthRepository.
 * The callback then updates the flag and the preference from the returned status and shows
 * UserNotVerifyDialogFragment with that response.
 */
package com.allavik.allavik.helper;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.http.response.CheckCardVerifyResp;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.repository.AuthRepository;
import com.allavik.allavik.repository.UserProfileRepository;
import com.allavik.allavik.widget.dialog.UserNotVerifyDialogFragment;

public class VerifyChecker {

    private static void showVerifyDialog(final AppCompatActivity activity, CheckCardVerifyResp resp) {
        // A reply that arrives after the activity saved its state or was destroyed shows nothing;
        // the next guarded tap asks again.
        if (activity.getSupportFragmentManager().isStateSaved() || activity.getSupportFragmentManager().isDestroyed()) {
            return;
        }
        DialogFragment fragment = UserNotVerifyDialogFragment.newInstance(resp);
        fragment.show(activity.getSupportFragmentManager(), UserNotVerifyDialogFragment.class.getSimpleName());
    }

    /**
     * Clearing checkVerify makes the next checkUserVerify return false without any request.
     */
    public static void resetVerifyState() {
        AllavikApplication.getInstance().checkVerify = false;
    }

    /**
     * Returns false while checkVerify is unset or this account is stored as verified. Otherwise it
     * starts the card check and returns checkVerify as read right after starting it; the dialog appears
     * later from the callback.
     */
    public static boolean checkUserVerify(final AppCompatActivity activity) {

        if (AllavikApplication.getInstance().checkVerify) {
            // The verified flag is stored under the current chat account name as its key, so each
            // account on the device keeps its own result.
            if (PreferenceUtils.getBoolean(AllavikApplication.getInstance(), AllavikDomain.Companion.getInstance().getCurrentEMAccount(), false)) {
                LogUtils.logWithTag("login", "not check student verify");
                return false;
            } else {
                AuthRepository authRepository = new AuthRepository();
                authRepository.checkCardVerify(new ApiObserver<CheckCardVerifyResp>() {
                    @Override
                    protected void onSuccess(CheckCardVerifyResp checkCardVerifyResp) {

                        // A success status stores this account as verified and refreshes the
                        // profile, so later calls skip the request. Whatever the status, the
                        // dialog is still shown with it.
                        if (checkCardVerifyResp.check_status.equals("success")) {
                            PreferenceUtils.putBoolean(AllavikApplication.getInstance(), AllavikDomain.Companion.getInstance().getCurrentEMAccount(), true);
                            new UserProfileRepository().refreshUserProfile();
                        } else if (checkCardVerifyResp.check_status.equals("failed")) {
                            // checkVerify is already true on this path unless resetVerifyState ran
                            // while the request was pending; this line turns it back on.
                            AllavikApplication.getInstance().checkVerify = true;
                        }

                        showVerifyDialog(activity, checkCardVerifyResp);

                    }

                    @Override
                    protected void onFailure(String msg) {
                        final CheckCardVerifyResp checkCardVerifyResp = new CheckCardVerifyResp();
                        // Only these error strings are mapped to a status: the first two to failed
                        // and the third to checking. Any other message leaves the status as the
                        // new response object set it.
                        if ("errorCode :24".equals(msg) || "errorCode :28".equals(msg)) {
                            checkCardVerifyResp.check_status = "failed";
                            AllavikApplication.getInstance().checkVerify = true;
                        } else if ("errorCode :29".equals(msg)) {
                            checkCardVerifyResp.check_status = "checking";
                        }

                        // If the status is still empty after mapping, no dialog is shown; only the
                        // log line below runs.
                        if (!TextUtils.isEmpty(checkCardVerifyResp.check_status)) {
                            if (checkCardVerifyResp.check_status.equals("success")) {
                                PreferenceUtils.putBoolean(AllavikApplication.getInstance(), AllavikDomain.Companion.getInstance().getCurrentEMAccount(), true);
                            } else if (checkCardVerifyResp.check_status.equals("failed")) {
                                AllavikApplication.getInstance().checkVerify = true;
                            }
                            showVerifyDialog(activity, checkCardVerifyResp);
                        }

                        LogUtils.logWithTag("login", "checkUserVerifyState onFailure" + msg);

                    }
                });
            }
        }
        return AllavikApplication.getInstance().checkVerify;
    }
}
