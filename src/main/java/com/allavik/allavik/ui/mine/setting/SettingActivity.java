/*
 * Drives a settings screen whose rows open the password-change and notification screens or start
 * logout through a bottom sheet. initListeners binds the views and builds both dialogs, setupView
 * routes the row and back clicks to onClick, and the sheet's buttons land there too. Logout has
 * two stages: the server logout must report true before the chat client is logged out, and only a
 * successful chat logout clears stored user prefs and hands off to GuideActivity. The progress
 * dialog appears when the server request is subscribed and is dismissed on each way the chain can
 * end.
 */
package com.allavik.allavik.ui.mine.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.allavik.data.UserPrefs;
import com.allavik.allavik.R;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.mine.MsgNotifySettingsActivity;
import com.allavik.allavik.ui.mine.setting.modifypwd.ModifyPasswordActivity;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.allavik.allavik.widget.progressdialog.HyperProgressDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {

    private HyperTitleBar titleBar;
    private RelativeLayout resetPasswordContainer;
    private RelativeLayout msgNotifyContainer;
    private RelativeLayout logoutContainer;

    private HyperProgressDialog progressDialog;

    /**
     * Bottom sheet that confirms logout; both of its buttons report to onClick.
     */
    private Dialog logoutDialog;

    /**
     * Inflates the sheet layout with no parent and routes both buttons to onClick. It then docks
     * the window at the bottom at full width and content height, with the bottom-dialog animation
     * style. The window settings come after setContentView, and if the dialog has no window it
     * keeps its default placement.
     */
    private void initLogoutDialog() {
        logoutDialog = new Dialog(this, R.style.BottomDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.layout_bottom_dialog_logout,
                null);
        rootView.findViewById(R.id.hyperion_dialog_logout_logout_bt)
                .setOnClickListener(this);
        rootView.findViewById(R.id.hyperion_dialog_logout_cancel_bt)
                .setOnClickListener(this);

        logoutDialog.setContentView(rootView);
        Window dialogWindow = logoutDialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    /**
     * Sends the current authentication to the server logout and handles the result on the main
     * thread. A request failure or a false result shows a toast and leaves the user logged in on
     * this screen; only true goes on to the chat client logout.
     */
    private void logout() {
        ApiClient.getInstance().logout(AllavikDomain.Companion.getInstance().getCurrentAuthentication())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorCallbackObserver<Boolean>() {

                    @Override
                    protected void onFailure(String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        logoutDialog.dismiss();
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Boolean b) {
                        if (!b) {
                            progressDialog.dismiss();
                            Toast.makeText(SettingActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The server logout succeeded, so the chat session is closed next. Local
                        // prefs are cleared only after this step also succeeds.
                        EMClient.getInstance().logout(true, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                progressDialog.dismiss();
                                UserPrefs.getInstance().clear();
                                GuideActivity.startClearTask(SettingActivity.this);
                            }

                            @Override
                            public void onError(int i, String s) {
                                // A chat logout error hides the progress dialog and says so. Prefs
                                // stay and the user remains on this screen. The chat client calls
                                // back on its own thread, so the toast goes to the main thread.
                                progressDialog.dismiss();
                                runOnUiThread(() -> Toast.makeText(SettingActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }
                });
    }

    @Override
    protected void initListeners() {
        // setupView dereferences the fields bound here, so it depends on this method having run
        // first.
        titleBar=findViewById(R.id.hyperion_title_bar);
        resetPasswordContainer = findViewById(R.id.rl_reset_password_container);
        msgNotifyContainer = findViewById(R.id.rl_msg_notify_container);
        logoutContainer = findViewById(R.id.rl_logout_container);

        progressDialog = new HyperProgressDialog(this);
        initLogoutDialog();
    }

    @Override
    public void onClick(View v) {
        // Each case is a view with this activity as its listener: the back icon and rows wired in
        // setupView, and the two sheet buttons wired in initLogoutDialog. Any other id falls
        // through.
        switch (v.getId()) {
            case R.id.title_bar_iv_back:
                finish();
                break;
            case R.id.rl_reset_password_container:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.rl_msg_notify_container:
                startActivity(new Intent(this, MsgNotifySettingsActivity.class));
                break;
            case R.id.rl_logout_container:
                // The sheet is normally built in initListeners; this check builds it if that has
                // not happened.
                if (logoutDialog == null) {
                    initLogoutDialog();
                }
                logoutDialog.show();
                break;
            case R.id.hyperion_dialog_logout_logout_bt:
                logout();
                break;
            case R.id.hyperion_dialog_logout_cancel_bt:
                logoutDialog.dismiss();
                break;
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        //标题栏初始化
        titleBar.backIV.setOnClickListener(this);
        resetPasswordContainer.setOnClickListener(this);
        msgNotifyContainer.setOnClickListener(this);
        logoutContainer.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
