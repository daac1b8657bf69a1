/*
 * Base for screens that can be closed with a swipe gesture, built on the swipebacklayout
 * SwipeBackActivity. onCreate sets the layout and always applies the immersive status bar. It then
 * calls initListeners, initViews and setupView, and adds the activity to ActivityStack. It listens
 * on EventBus from onStart to onStop and, like BaseActivity, handles a login on another device by
 * clearing stored user data and opening GuideActivity.
 */
package com.allavik.allavik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.allavik.baselibrary.event.EMConnectedEvent;
import com.allavik.baselibrary.event.MessageEvent;
import com.allavik.baselibrary.event.LoginOtherDeviceEvent;
import com.allavik.data.UserPrefs;
import com.allavik.allavik.R;
import com.allavik.allavik.helper.ActivityStack;
import com.allavik.allavik.helper.KeyboardUtils;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.widget.HyperDialogSingle;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SwipeBackActivity extends me.imid.swipebacklayout.lib.app.SwipeBackActivity {

    protected abstract int getLayoutId();

    /**
     * 隐藏键盘
     *
     * @param view
     */
    protected void hideInput(EditText view) {
        KeyboardUtils.hideKeyboard(view, this);
    }

    protected void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        // fitsSystemWindows keeps the content below the status bar and fills that area with the
        // primary colour.
        mImmersionBar.fitsSystemWindows(true, R.color.colorPrimary);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.colorPrimary);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Immersion is applied right after setContentView and before the listener and view hooks,
        // whatever useImmersion returns.
        initImmersionBar();
        // initListeners runs before initViews, so listener setup there cannot rely on anything
        // prepared in initViews.
        initListeners();
        initViews();
        setupView();
        ActivityStack.getInstance().addActivity(this);
    }

    protected void initViews() {
        // do nothing
    }

    protected void initListeners() {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EMConnectedEvent event) {
        // Every handler here returns early when useImmersion is false, so that flag also turns
        // event handling off.
        if (!useImmersion()) {
            return;
        }
        LogUtils.logMessage("onEMConnected");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscription lasts from onStart to onStop, so a visible but paused screen still
        // receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (!useImmersion()) {
            return;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOtherDeviceEvent event) {
        if (!useImmersion()) {
            return;
        }
        LogUtils.logMessage("onUserLoginOtherDevice");

        // User data is cleared before the dialog shows, so the session ends even without
        // confirmation.
        UserPrefs.getInstance().clear();
        UserPrefs.getInstance().setAppLaunched(true);

        final HyperDialogSingle dialog = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER,"您的Lumora账号已在其他设备上登录,如果这不是您的操作,请及时修改密码.", "确定");
        dialog.setCancelable(false);
        // 一个自定义的回调接口实现
        dialog.setClickListener(new HyperDialogSingle.ClickListenerInterface() {
            @Override
            public void onConfirmClicked() {
                // 跳转至引导页面
                ActivityStack.getInstance().finishAll();
                Intent go2Guide = new Intent(SwipeBackActivity.this, GuideActivity.class);
                ActivityStack.getInstance().finishAll();
                go2Guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(go2Guide);
                dialog.dismiss();
            }
        });
        // The dialog is not shown on a finishing activity, where adding the window can fail.
        if (!dialog.isShowing() && !SwipeBackActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    protected boolean useImmersion(){return true;}

    /**
     * Empty hook; it is the last step before ActivityStack registration in onCreate.
     */
    protected void setupView() {
    }
}
