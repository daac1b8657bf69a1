/*
 * Screen for writing a plain comment on one moment, which is identified by a long id in the launch
 * intent. afterViewsReady uses both the id and the view model, so initToolbar and initPresenter
 * must have run before it. When the moment arrives, showMoment builds a comment request that names
 * the moment author's account and the current user's account. The publish button then copies in
 * the typed text and hands everything to the view model. The activity closes when the view model
 * reports success.
 */
package com.allavik.allavik.ui.moment.simplecomment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.network.entity.RecordEntity;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.widget.WrapTextWatcher;
import com.allavik.lib.database.dao.Moment;

public class SimpleCommentActivity extends BaseActivity {

    @BindView(R.id.iv_tb_back)
    ImageView mIvTbBack;
    @BindView(R.id.tv_tb_title)
    TextView mTvTb;
    @BindView(R.id.tv_right_button)
    TextView mTvRightButton;
    @BindView(R.id.et_simple_content)
    EditText mEtSimpleContent;

    /**
     * This is -1 when the intent lacks the extra, and stays 0 when there is no intent at all.
     */
    private long momentId;
    private SimpleCommentViewModel viewModel;
    /**
     * Null until a load succeeds, and passed unchanged to publishComment, which rejects a null
     * moment with a toast.
     */
    private Moment moment;
    // Empty until the moment arrives, so a tap before that (or after its load failed) reaches the
    // view model's missing-moment check instead of failing here.
    private RecordEntity commentRequest = new RecordEntity();

    @Override
    protected int getLayoutId() {
        return R.layout.simple_comment_activity;
    }

    @Override
    protected void afterViewsReady() {
        // Needs viewModel from initPresenter and momentId from initToolbar to be set already.
        super.afterViewsReady();
        viewModel.loadMoment(momentId);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            momentId = intent.getLongExtra("extra_moment_id", -1L);
        }

        mTvTb.setText("评论");
        mTvRightButton.setVisibility(View.VISIBLE);
        mTvRightButton.setText("发表");

        // The button state is recomputed on every edit.
        mEtSimpleContent.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updatePublishButtonState();
            }
        });
        // Starts disabled: the field is empty until the user types.
        updatePublishButtonState();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(SimpleCommentViewModel.class);
        // This observer also receives the moment posted after a successful publish, which rebuilds
        // the request just before finish.
        viewModel.getMomentLiveData().observe(this, this::showMoment);
        viewModel.getMessage().observe(this, this::handlePublishResult);
        viewModel.getToast().observe(this, this::showToast);
    }

    private void showMoment(Moment moment) {
        this.moment = moment;
        initCommentRequest();

        mEtSimpleContent.requestFocus();
    }

    private void handlePublishResult(String message) {
        // Any other message is ignored here; failures reach the user through the toast observer
        // instead.
        if ("comment_publish_success".equals(message)) {
            finish();
        }
    }

    private void initCommentRequest() {
        // Each call makes a new object, so no content or fields from an earlier request carry
        // over.
        commentRequest = new RecordEntity();
        commentRequest.setMomentId(momentId);
        commentRequest.setTargetSequence(null);
        commentRequest.setTargetEMAccount(moment.getEmAccount());
        commentRequest.setReplyEMAccount(AllavikDomain.Companion.getInstance().getCurrentEMAccount());
    }

    private void updatePublishButtonState() {
        // Whitespace-only input such as "   " trims to "", which disables the button.
        mTvRightButton.setEnabled(!TextUtils.isEmpty(mEtSimpleContent.getText().toString().trim()));
    }

    @OnClick({R.id.tv_right_button})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_right_button) {
            // The untrimmed text is sent; the enabled state has already ensured it is not blank.
            commentRequest.setContent(mEtSimpleContent.getText().toString());
            // isFirstComment is always true from this screen.
            viewModel.publishComment(moment, true, commentRequest);
        }
    }

    /**
     * Launches the screen with the id stored under the same extra key that initToolbar reads back.
     */
    public static void start(Context context, long momentId) {
        Intent intent = new Intent(context, SimpleCommentActivity.class);
        intent.putExtra("extra_moment_id", momentId);
        context.startActivity(intent);
    }
}
