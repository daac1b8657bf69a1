/*
 * Shows the result of a user verification check in a dialog whose image, text, button and
 * cancelability depend on a status string: "checking", "failed" or "success". newInstance stores
 * the response's check_status in the arguments. onCreateView reads it, inflates the layout, wires
 * the buttons and calls initView to apply the status. updateData later switches a dialog whose
 * view already exists to a new status.
 */
package com.allavik.allavik.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.http.response.CheckCardVerifyResp;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;

/**
 * 用户验证dialog
 */
public class UserNotVerifyDialogFragment extends DialogFragment {
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Current status string; read from the arguments in onCreateView and replaced by updateData.
     */
    private String mType;

    private ImageView mIv;
    private TextView mTvContent;
    private TextView mTvSub;
    private Button mBtn;

    /**
     * Static and shared by every instance: show() sets it; this class's dismiss() and a cancel by
     * back or an outside touch clear it.
     */
    public static boolean isShow;

    private void initView() {
        // mType must be non-null here, since switching on a null String throws
        // NullPointerException; any unlisted value leaves the views as inflated.
        switch (mType) {
            case "checking":
                mIv.setImageDrawable(getResources().getDrawable(R.drawable.student_verify_checking_ic));
                mTvContent.setText(getString(R.string.student_verify_check_checking_content));
                mBtn.setText(getString(R.string.start_experience));
                // While checking, the main button is disabled and the secondary text is the only
                // way out.
                mBtn.setEnabled(false);
                mTvSub.setVisibility(View.VISIBLE);
                break;
            case "failed":
                mIv.setImageDrawable(getResources().getDrawable(R.drawable.student_verify_fail_ic));
                mTvContent.setText(getString(R.string.student_verify_check_fail_content));
                mBtn.setText(getString(R.string.reverify));
                mBtn.setEnabled(true);
                mTvSub.setVisibility(View.GONE);
                break;
            case "success":
                mIv.setImageDrawable(getResources().getDrawable(R.drawable.student_verify_success_ic));
                mTvContent.setText(getString(R.string.student_verify_check_success_content));
                mBtn.setText(getString(R.string.start_experience));
                mBtn.setEnabled(true);
                mTvSub.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public static UserNotVerifyDialogFragment newInstance(CheckCardVerifyResp response) {
        Bundle bundle = new Bundle();
        // Only check_status is kept from the response, so the fragment depends on nothing but its
        // arguments.
        bundle.putString(EXTRA_TYPE, response.check_status);
        UserNotVerifyDialogFragment fragment = new UserNotVerifyDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void dismiss() {
        isShow = false;
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isShow = false;
        super.onCancel(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made transparent before the view is built, so only the inflated
        // layout draws.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mType = getArguments().getString(EXTRA_TYPE);
        // Only the failed status can be closed by back or an outside touch. Checking and success
        // can only be left through mTvSub or, for success, the main button.
        if ("failed".equals(mType)) {
            setCancelable(true);
        } else {
            setCancelable(false);
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_not_verify_dialog, null);
        mIv = view.findViewById(R.id.iv_user_verify);
        mTvContent = view.findViewById(R.id.tv_user_verify_content);
        mBtn = view.findViewById(R.id.btn_user_verify);
        mTvSub = view.findViewById(R.id.tv_user_verify_sub);

        // The action follows mType at click time, so a status set by updateData applies. Failed
        // opens the SMS check screen with the current user's phone, success dismisses, and
        // anything else does nothing.
        mBtn.setOnClickListener(v -> {
            switch (mType) {
                case "failed":
                    SmsCheckActivity.startWithType(
                            getContext(),
                            AllavikDomain.Companion.getInstance().getCurrentUser().getPhone(),
                            20);
                    break;
                case "success":
                    dismiss();
                    break;
                default:
                    break;
            }
        });

        // The dialog is dismissed first, then the application-wide checkVerify flag is set.
        mTvSub.setOnClickListener(v -> {
            dismiss();
            AllavikApplication.getInstance().checkVerify = true;
        });

        initView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The flag is raised before super.show(), so it is already true while the fragment
        // transaction is pending.
        isShow = true;
        super.show(manager, tag);
    }

    /**
     * Uses the views from onCreateView, so it must run only after the view exists. It reapplies
     * the cancelable rule and redraws for the new status; for example, checking to success enables
     * the main button and hides the secondary text.
     */
    public void updateData(CheckCardVerifyResp response) {
        mType = response.check_status;
        if ("failed".equals(mType)) {
            setCancelable(true);
        } else {
            setCancelable(false);
        }
        initView();
    }
}
