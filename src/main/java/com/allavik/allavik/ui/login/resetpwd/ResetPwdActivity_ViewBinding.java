/*
 * Binds ResetPwdActivity's annotated view fields to the inflated layout and wires the right
 * toolbar button to onViewClicked through a debouncing click listener. The constructor fails at
 * once if a required view is missing or has the wrong type. unbind reverses every assignment and
 * may be called only once.
 */
package com.allavik.allavik.ui.login.resetpwd;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.HyperEditText;

public class ResetPwdActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResetPwdActivity target;

  /**
   * Kept separately so unbind can detach the click listener after the target's own field has been
   * nulled.
   */
  private View rightButtonView;

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_right_button, "field 'mTvRightButton' and method 'onViewClicked'");
    target.mTvRightButton = Utils.castView(view, R.id.tv_right_button, "field 'mTvRightButton'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvResetPwdDesc = Utils.findRequiredViewAsType(source, R.id.tv_reset_pwd_desc, "field 'mTvResetPwdDesc'", TextView.class);
    target.mEtResetPwdPwd = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd_pwd, "field 'mEtResetPwdPwd'", HyperEditText.class);
    target.mEtResetPwdPwdTwo = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd_pwd_two, "field 'mEtResetPwdPwdTwo'", HyperEditText.class);
    target.mTvResetPwdAccount = Utils.findRequiredViewAsType(source, R.id.tv_reset_pwd_account, "field 'mTvResetPwdAccount'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetPwdActivity target = this.target;
    // A second unbind finds target already null and throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRightButton = null;
    target.mTvResetPwdDesc = null;
    target.mEtResetPwdPwd = null;
    target.mEtResetPwdPwdTwo = null;
    target.mTvResetPwdAccount = null;

    rightButtonView.setOnClickListener(null);
    rightButtonView = null;

    // Parent bindings are released last, after this class's own fields and listener.
    super.unbind();
  }
}
