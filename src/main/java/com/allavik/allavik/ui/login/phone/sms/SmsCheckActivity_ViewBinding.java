/*
 * Binds SmsCheckActivity's annotated fields to views in the given root view and routes clicks on
 * the Next button and the resend label to onViewClicked. The constructor looks up each view by id
 * and keeps the two clickable ones, so unbind can detach their listeners. unbind clears every
 * field it set, then calls the parent's unbind. A second call throws.
 */
package com.allavik.allavik.ui.login.phone.sms;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.HyperEditText;

public class SmsCheckActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Becomes null after unbind and serves as the flag that bindings were already cleared.
   */
  private SmsCheckActivity target;

  private View nextView;
  private View retryView;

  @UiThread
  public SmsCheckActivity_ViewBinding(SmsCheckActivity target, View source) {
    super(target, source);
    this.target = target;

    // The lookup throws if the layout has no view with this id or the view has another type.
    target.mTvLoginSmsDes = Utils.findRequiredViewAsType(source, R.id.tv_login_sms_des, "field 'mTvLoginSmsDes'", TextView.class);
    target.mEtLoginSms = Utils.findRequiredViewAsType(source, R.id.et_login_sms, "field 'mEtLoginSms'", HyperEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_login_sms_next, "field 'mBtLoginSmsNext' and method 'onViewClicked'");
    target.mBtLoginSmsNext = Utils.castView(view, R.id.bt_login_sms_next, "field 'mBtLoginSmsNext'", Button.class);
    nextView = view;
    // The debouncing listener drops taps that arrive before the last click has been handled, so a
    // quick double tap on Next or resend gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_sms_retry, "field 'mTvLoginSmsRetry' and method 'onViewClicked'");
    target.mTvLoginSmsRetry = Utils.castView(view, R.id.tv_login_sms_retry, "field 'mTvLoginSmsRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is kept because the field is nulled on the next line while the target's views
    // are still being cleared.
    SmsCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoginSmsDes = null;
    target.mEtLoginSms = null;
    target.mBtLoginSmsNext = null;
    target.mTvLoginSmsRetry = null;

    // Removing the listeners drops their reference to the activity.
    nextView.setOnClickListener(null);
    nextView = null;
    retryView.setOnClickListener(null);
    retryView = null;

    super.unbind();
  }
}
