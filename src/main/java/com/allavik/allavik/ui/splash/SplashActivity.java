/*
 * Shows a splash screen for at least two seconds, then opens either the guide screen or the main
 * screen and finishes itself. On the first onStart the flow checks, in order, network, the
 * first-launch flag and saved credentials. Each guide branch posts a delayed handler message, with
 * the delay being whatever remains of the two seconds. With saved credentials the view model logs
 * in instead, and the login result observed in initPresenter posts the main or guide message.
 * onDestroy drops any message still pending.
 */
package com.allavik.allavik.ui.splash;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.allavik.data.UserPrefs;
import com.allavik.allavik.R;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.NetworkUtils;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 闪屏页
 * 分为以下逻辑:
 * 1.首次启动
 * 2.自动登录
 */
public class SplashActivity extends BaseActivity {

    /**
     * Minimum time in milliseconds the splash stays visible, counted from startTime.
     */
    private final long SHOW_TIME_MIN = 2000L;
    /**
     * Handler message codes: only MSG_GOTO_MAIN opens the main screen, every other listed code
     * opens the guide screen.
     */
    private final int MSG_GOTO_GUIDE_DIRECT = 0;
    private final int MSG_GOTO_MAIN = 1;
    private final int MSG_GOTO_GUIDE = 2;
    private final int MSG_GOTO_GUIDE_AUTO_LOGIN_FAILED = 3;
    private final int MSG_GOTO_GUIDE_NO_NETWORK = 4;

    private SplashViewModel viewModel;

    private long startTime;

    /**
     * Navigation runs here rather than directly, so every branch can be delayed by the same
     * minimum-display rule.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GOTO_GUIDE_DIRECT:
                    openGuide();
                    break;
                case MSG_GOTO_MAIN:
                    openMain();
                    break;
                case MSG_GOTO_GUIDE:
                    openGuide();
                    break;
                case MSG_GOTO_GUIDE_AUTO_LOGIN_FAILED:
                    openGuide();
                    break;
                case MSG_GOTO_GUIDE_NO_NETWORK:
                    openGuide();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /** 触发start的时候即启动闪屏页流程 */
    private void startSplashFlow() {
        // Runs on the first onStart only, so a return from the background does not start a second
        // navigation; the 2s minimum is measured from that start.
        startTime = System.currentTimeMillis();
        // Check Network
        if (!NetworkUtils.isNetworkConnected()) {
            LogUtils.logTagged("SplashActivity", "Network Disconnected");
            // Goto Guide after SHOW_TIME_MIN
            handler.sendEmptyMessageDelayed(MSG_GOTO_GUIDE_NO_NETWORK, calcSplashDelay());
            return;
        }

        // Check First Launch
        if (isFirstLaunch()) {
            LogUtils.logTagged("SplashActivity", "First Launch");
            // The flag is stored before the delay, so a launch destroyed before the guide opens
            // still counts as launched next time.
            UserPrefs.getInstance().setAppLaunched(true);
            // Goto Guide after SHOW_TIME_MIN
            handler.sendEmptyMessageDelayed(MSG_GOTO_GUIDE_DIRECT, calcSplashDelay());
            return;
        }

        // Check Auto Login
        if (hasSavedCredentials()) {
            LogUtils.logTagged("SplashActivity", "AutoLogin");
            // 自动登录
            String account = UserPrefs.getInstance().getAllavikAccount();
            String psw = UserPrefs.getInstance().getPassword();
            // Nothing is posted here; navigation waits for the loginResult value handled by
            // onLoginResult.
            viewModel.login(account, psw);
            return;
        }

        // 未发现历史登录记录,跳转到引导页
        handler.sendEmptyMessageDelayed(MSG_GOTO_GUIDE, calcSplashDelay());
    }

    private void openGuide() {
        GuideActivity.start(this);
        finish();
    }

    private void openMain() {
        MobclickAgent.onEvent(this, "Login");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    protected void initImmersionBar() {
        final ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fullScreen(true);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
    }

    @Override
    protected void setupView() {

    }

    @Override
    protected void initToolbar() {
        initImmersionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Remaining display time, for example 500 ms elapsed gives 1500 ms, while 2000 ms or more
     * gives 0 so the message is delivered at once.
     */
    private long calcSplashDelay() {
        long cost = System.currentTimeMillis() - startTime;
        LogUtils.logTagged("SplashActivity", "Splash Cost : " + cost);
        return (cost > SHOW_TIME_MIN) ? 0 : SHOW_TIME_MIN - cost;
    }

    private boolean hasSavedCredentials() {
        String account = UserPrefs.getInstance().getAllavikAccount();
        String psw = UserPrefs.getInstance().getPassword();
        String emAccount = UserPrefs.getInstance().getEmAccount();
        // Returns true if any one of the three stored values is non-empty, so a stored account
        // with an empty password still leads to a login attempt.
        return !"".equalsIgnoreCase(account) || !"".equalsIgnoreCase(psw) || !"".equalsIgnoreCase(emAccount);
    }

    /** 检测是否首次启动 */
    private boolean isFirstLaunch() {
        // Negates the stored launched flag, which startSplashFlow sets to true on the first-launch
        // branch.
        return !UserPrefs.getInstance().isAppLaunched(false);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // startSplashFlow calls login on this field, so it needs to be set before the first
        // onStart runs the flow.
        viewModel = ViewModelProviders.of(this).get(SplashViewModel.class);
        viewModel.getToast().observe(this, this::showToast);
        // Observing with this activity as lifecycle owner delivers results only while it is at
        // least started.
        viewModel.getLoginResult().observe(this, this::onLoginResult);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startTime stays 0 until startSplashFlow sets it.
        if (startTime == 0) {
            startSplashFlow();
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay ended opens no screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Any result other than 0 counts as a failure. The delay still counts from startTime, so a
     * login taking 3000 ms navigates at once and one taking 500 ms waits 1500 ms more.
     */
    private void onLoginResult(Integer result) {
        if (result != 0) {
            ToastUtils.show(this, "登录失败,请检查你的网络连接");
            handler.sendEmptyMessageDelayed(MSG_GOTO_GUIDE, calcSplashDelay());
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_GOTO_MAIN, calcSplashDelay());
    }
}
