/*
 * Base fragment for immersive screens. onCreateView inflates the layout once, reuses it on later
 * view creations and binds it with ButterKnife. onViewCreated then finds the status-bar and
 * toolbar views, pads for the status bar, and calls initView and then initData. The host activity
 * and context come from onAttach; the progress dialog is built on that context, and back presses
 * go to BackPressHelper.
 */
package com.allavik.allavik.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.widget.progressdialog.HyperProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;

public abstract class BaseImmersionFragment extends SimpleImmersionFragment implements BackPressListener {

    protected Activity activity;
    protected Context context;
    private HyperProgressDialog progressDialog;
    /**
     * Kept after the view is destroyed, so a fragment returning from the back stack reuses the
     * same view tree instead of inflating it again.
     */
    protected View rootView;
    /**
     * Found by id in onViewCreated; stays null when the layout has no status_bar view.
     */
    protected View statusBarView;
    protected Toolbar toolbar;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setStatusBarPadding() {
        // A dedicated status_bar view takes precedence; otherwise the toolbar is adjusted, and it
        // may itself be null.
        if (statusBarView != null)
            ImmersionBar.setTitleBar(this, statusBarView);
        else
            ImmersionBar.setTitleBar(this, new View[]{toolbar});
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            // Uses the context stored in onAttach, so it must be called while the fragment is
            // attached.
            progressDialog = new HyperProgressDialog(context);
            progressDialog.setCancelable(true);
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    public void setProgressVisible(Boolean visible) {
        if (visible) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(getContext(), msg);
    }


    /**
     * 初始化沉浸式
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        // Gives a white status bar with dark icons.
        mImmersionBar.statusBarColor(R.color.colorFFFFFF);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.init();
    }

    /**
     * 设置根布局资源id
     */
    protected abstract int getLayoutId();

    /**
     * 是否使用沉浸式，默认true
     */
    protected boolean useImmersion() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException.
        this.activity = (Activity) context;
    }

    /**
     * fragment回退键回调
     */
    @Override
    public boolean onBackPressed() {
        return BackPressHelper.Companion.handleFragmentChildrenBack(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs even when useImmersion returns false, unlike the call in onViewCreated.
        setStatusBarPadding();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the saved-state bundle, which is null on first creation, rather than
        // getArguments().
        initArgs(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates. Later calls reuse the cached view and detach it from its old
        // parent, because a view that already has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Binding runs on every view creation, so the bound fields also point into a reused root.
        ButterKnife.bind(this, rootView);
        afterViewBound();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lookups must run before setStatusBarPadding, which reads these fields.
        statusBarView = view.findViewById(R.id.status_bar);
        toolbar = view.findViewById(R.id.toolbar);
        if (useImmersion()) {
            setStatusBarPadding();
        }
        // initView runs before initData, and both run after the padding step.
        initView();
        initData();
    }

    protected void afterViewBound() {
        // do nothing
    }

    protected void initArgs(Bundle bundle) {
        // do nothing
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // do nothing
    }

    /**
     * 初始化view
     */
    protected void initView() {
        // do nothing
    }

}
