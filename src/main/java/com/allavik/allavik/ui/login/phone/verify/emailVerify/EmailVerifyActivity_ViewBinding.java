/*
 * Finds the email field and next button on the activity and routes clicks on the next button and
 * the edu link to onViewClicked through debouncing listeners. The constructor assigns the
 * activity's fields and keeps both clickable views so unbind can later detach their listeners.
 * unbind clears every reference before delegating to the base binding, and a second call throws
 * because the first one nulled target.
 */
package com.allavik.allavik.ui.login.phone.verify.emailVerify;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.HyperEditText;

public class EmailVerifyActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EmailVerifyActivity target;

    private View nextButtonView;
    private View eduLinkView;

    @UiThread
    public EmailVerifyActivity_ViewBinding(final EmailVerifyActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mEtEmailVerifyEmail = Utils.findRequiredViewAsType(source, R.id.et_email_verify_email, "field 'mEtEmailVerifyEmail'", HyperEditText.class);
        // One lookup serves both the field and the click listener, which is why the description
        // names both.
        View next = Utils.findRequiredView(source, R.id.bt_email_verify_next, "field 'mBtEmailVerifyNext' and method 'onViewClicked'");
        target.mBtEmailVerifyNext = Utils.castView(next, R.id.bt_email_verify_next, "field 'mBtEmailVerifyNext'", Button.class);

        nextButtonView = next;
        next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The edu link has no field on the activity, so only its click is bound.
        View edu = Utils.findRequiredView(source, R.id.tv_email_verify_edu, "method 'onViewClicked'");
        eduLinkView = edu;
        edu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        EmailVerifyActivity target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind reach the exception above.
        this.target = null;
        target.mEtEmailVerifyEmail = null;
        target.mBtEmailVerifyNext = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        eduLinkView.setOnClickListener(null);
        eduLinkView=null;

        super.unbind();
    }


}
