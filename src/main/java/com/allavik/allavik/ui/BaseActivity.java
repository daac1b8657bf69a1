/*
 * Base for the app's AppCompat screens. onCreate runs a fixed sequence of overridable hooks around
 * layout inflation and ButterKnife binding, and ActivityStack tracks the activity from creation
 * until onDestroy. While resumed it is subscribed to EventBus, and a login on another device
 * clears stored user data and sends the user to GuideActivity. It also owns at most one progress
 * dialog and the immersive status-bar setup.
 */
package com.allavik.allavik.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allavik.baselibrary.event.EMConnectedEvent;
import com.allavik.baselibrary.event.MessageEvent;
import com.allavik.baselibrary.event.LoginOtherDeviceEvent;
import com.allavik.allavik.R;
import com.allavik.allavik.helper.ActivityStack;
import com.allavik.allavik.helper.KeyboardUtils;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.data.UserPrefs;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.widget.HyperDialogSingle;
import com.allavik.allavik.widget.progressdialog.HyperProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Optional binding: a layout without this id leaves the field null.
     */
    @BindView(R.id.toolbar)
    @Nullable
    protected Toolbar mToolbar;
    @BindView(R.id.iv_tb_back)
    @Nullable
    protected ImageView mIvTbBack;
    /**
     * Looked up in initToolbar only when mToolbar exists; while it stays null, setTitle changes
     * only the activity title.
     */
    protected TextView titleView;
    /**
     * Null means no dialog is currently held, either because none was shown or because the last
     * one was dismissed.
     */
    private HyperProgressDialog progressDialog;

    /**
     * 关闭Progress框
     */
    private void dismissProgressDialog() {
        // Nulling the field lets the next showProgressDialog build a fresh dialog; when there is
        // no dialog, nothing happens.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 加载数据过程中显示Progrss提示
     */
    private void showProgressDialog() {
        // Show requests are ignored while a dialog exists, so calls do not stack: two shows
        // followed by one hide leave no dialog.
        if (progressDialog == null) {
            progressDialog = new HyperProgressDialog(this);
            progressDialog.setCancelable(true);
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    protected void hideInput(EditText view) {
        KeyboardUtils.hideKeyboard(view, this);
    }

    /**
     * 处理功能Id对应的操作
     *
     * @param itemId 功能Id
     */
    protected void handleAction(int itemId) {
        // Only the five listed ids do anything. 17 closes the screen directly, and the others go
        // to empty hooks that subclasses fill in.
        switch (itemId) {
            case 0:
                onActionDefault();
                break;
            case 4:
                onActionSettings();
                break;
            case 9:
                onActionLogout();
                break;
            case 16:
                onActionCustom();
                break;
            case 17:
                finish();
                break;
            default:
                break;
        }
    }

    protected void setTitleBar() {
        // Adjusts the toolbar for the status-bar height through ImmersionBar.
        ImmersionBar.setTitleBar(this, new View[]{mToolbar});
    }

    /**
     * 沉浸式状态栏
     */
    protected void initImmersionBar() {
        // Sets dark status-bar icons on the primary colour; keyboardEnable lets ImmersionBar
        // handle the soft keyboard resizing the content.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.colorPrimary);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.init();
    }

    protected void initToolbar() {
        // For layouts without a toolbar nothing here runs, including the title-view lookup.
        if (mToolbar != null) {
            ImmersionBar.setTitleBar(this, new View[]{mToolbar});
            // Both the navigation icon and the optional back image just finish the activity.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            titleView = findViewById(R.id.tv_tb_title);
            if (mIvTbBack != null) {
                mIvTbBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the title-bar adjustment for the new configuration.
        this.setTitleBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes before any window or view creation.
        preCreate();
        super.onCreate(savedInstanceState);
        // Binding must come after setContentView, because ButterKnife looks the views up in the
        // inflated layout; every later hook can use the bound fields.
        setContentView(getLayoutId());
        //注册 ButterKnife
        ButterKnife.bind(this);
        initData();
        // initToolbar comes before setupView, so titleView already exists when a subclass sets a
        // title there.
        initToolbar();
        setupView();
        ActivityStack.getInstance().addActivity(this);
        initPresenter();
        setTitleBar();
        // Runs last, after presenter creation and the title-bar adjustment.
        afterViewsReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity; removal from
        // ActivityStack mirrors the add in onCreate.
        dismissProgressDialog();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EMConnectedEvent event) {
        // A subclass can return false from shouldHandleEvents to ignore all three event types.
        if (!shouldHandleEvents()) {
            return;
        }
        LogUtils.logMessage("onEMConnected");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The subscription lasts only from onResume to onPause, so only the foreground screen
        // reacts, and events posted while paused are not delivered later.
        EventBus.getDefault().unregister(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null or empty title hides the title view rather than showing blank text.
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else
                titleView.setVisibility(View.GONE);
        }
    }

    protected abstract int getLayoutId();

    /**
     * 在initData之前
     */
    protected void preCreate() {
        // do nothing
    }

    /**
     * 初始化数据，在ButterKnife绑定之后调用
     */
    protected void initData() {
        //do nothing
    }

    /**
     * 控件相关，在initData之后调用
     */
    protected void setupView() {
        // When useImmersion returns false, the status bar keeps its default styling.
        if(useImmersion()){
            initImmersionBar();
        }
    }

    /**
     * 初始化结束，打开界面
     */
    protected void afterViewsReady() {
        // do nothing
    }

    protected void onActionCustom() {
        // do nothing
    }

    protected void onActionDefault() {
        // do nothing
    }

    protected void onActionSettings() {
        // do nothing
    }

    protected void onActionLogout() {
        // do nothing
    }

    public void setProgressVisible(Boolean visible) {
        // visible is unboxed here, so passing null throws NullPointerException.
        if (visible) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    protected void initPresenter() {
        // do nothing
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (!shouldHandleEvents()) {
            return;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOtherDeviceEvent event) {
        if (!shouldHandleEvents()) {
            return;
        }
        LogUtils.logMessage("onUserLoginOtherDevice");

        // Stored user data is wiped before the dialog appears, so the session ends even if the
        // user never confirms; the launched flag is set again after the clear.
        UserPrefs.getInstance().clear();
        UserPrefs.getInstance().setAppLaunched(true);

        final HyperDialogSingle dialog = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER, "您的Lumora账号已在其他设备上登录,如果这不是您的操作,请及时修改密码.", "确定");
        // Because the dialog cannot be cancelled, the confirm button is the only way to close it.
        dialog.setCancelable(false);
        // 一个自定义的回调接口实现
        dialog.setClickListener(new HyperDialogSingle.ClickListenerInterface() {
            @Override
            public void onConfirmClicked() {
                // 跳转至引导页面
                ActivityStack.getInstance().finishAll();
                // Every tracked activity, this one included, is finished, and the guide screen is
                // started with FLAG_ACTIVITY_NEW_TASK.
                Intent go2Guide = new Intent(BaseActivity.this, GuideActivity.class);
                ActivityStack.getInstance().finishAll();
                go2Guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(go2Guide);
                dialog.dismiss();
            }
        });
        // The dialog is skipped while the activity is finishing, since adding a window for a
        // finishing activity can fail.
        if (!dialog.isShowing() && !BaseActivity.this.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * 显示Toast对话框
     *
     * @param msg
     */
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * 是否处理事件
     *
     * @return
     */
    protected boolean shouldHandleEvents() {
        // Returns true by default; override it to opt out of every EventBus handler in this class.
        return true;
    }

    protected boolean useImmersion(){
        // When this returns false, setupView skips initImmersionBar.
        return true;
    }
}
