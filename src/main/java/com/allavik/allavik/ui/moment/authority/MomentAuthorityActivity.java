/*
 * Lets the user pick between two visibility options for a moment and sends the choice back to the
 * launching activity. start opens this screen for a result with request code 17 and passes the
 * current value in the "authority" extra. initData reads that value, and each row tap updates the
 * field and both check images through updateSelection. The next button returns the field as
 * RESULT_OK under the same extra key. The toolbar's back arrow finishes without setting a result,
 * so the caller gets RESULT_CANCELED.
 */
package com.allavik.allavik.ui.moment.authority;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class MomentAuthorityActivity extends BaseActivity {

    @BindView(R.id.tv_ma_next)
    TextView mTvMaNext;
    @BindView(R.id.tool_bar_ma)
    Toolbar mToolBarMa;
    @BindView(R.id.iv_mauth_all)
    ImageView mIvMauthAll;
    @BindView(R.id.iv_mauth_self)
    ImageView mIvMauthSelf;

    /**
     * Holds 1 for the all option and 0 for the self option, as set by the click handler.
     */
    private int authority;

    public static void start(Activity activity, int authority) {
        Intent intent = new Intent(activity, MomentAuthorityActivity.class);
        intent.putExtra("authority", authority);
        activity.startActivityForResult(intent, 17);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_authority_activity;
    }

    // Marks the option matching the current authority as selected
    private void updateSelection() {
        // Any value other than 1, including an unexpected extra, selects the self option, so
        // exactly one of the two images ends up selected.
        if (authority == 1) {
            mIvMauthAll.setSelected(true);
            mIvMauthSelf.setSelected(false);
        } else {
            mIvMauthAll.setSelected(false);
            mIvMauthSelf.setSelected(true);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 1, the all option.
            authority = intent.getIntExtra("authority", 1);
            updateSelection();
        }
    }

    @OnClick({R.id.rl_auth_all, R.id.rl_auth_self, R.id.tv_ma_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_auth_all:
                // Tapping either row enables the next button before the choice is recorded.
                mTvMaNext.setEnabled(true);
                authority = 1;
                updateSelection();
                break;
            case R.id.rl_auth_self:
                mTvMaNext.setEnabled(true);
                authority = 0;
                updateSelection();
                break;
            case R.id.tv_ma_next:
                // The caller reads this choice in onActivityResult, using request code 17 and the
                // "authority" key.
                Intent intent = new Intent();
                intent.putExtra("authority", authority);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        mToolBarMa.setNavigationOnClickListener(view -> finish());
        // The status bar settings are collected on the builder and take effect only when init runs
        // last.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.colorFFFFFF);
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }

}
