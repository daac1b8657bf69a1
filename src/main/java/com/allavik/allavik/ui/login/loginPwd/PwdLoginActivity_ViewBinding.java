/*
 * Connects PwdLoginActivity's annotated fields and click handler to the inflated layout, and
 * undoes this on unbind. The constructor looks up the password field and next button, keeps the
 * views that get listeners, and routes clicks on both the button and the forgot-password text to
 * onViewClicked. unbind nulls the fields, removes the listeners and then lets the base class clear
 * its own bindings.
 */
package com.allavik.allavik.ui.login.loginPwd;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.HyperEditText;

public class PwdLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PwdLoginActivity target;

  private View viewBtPwdCheckNext;

  private View viewTvPwdCheckForgetPassword;

  @UiThread
  public PwdLoginActivity_ViewBinding(final PwdLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtPwdCheckPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_check_pwd, "field 'mEtPwdCheckPwd'", HyperEditText.class);
    // findRequiredView throws if the id is absent from the layout, naming the field and method in
    // the message.
    view = Utils.findRequiredView(source, R.id.bt_pwd_check_next, "field 'mBtPwdCheckNext' and method 'onViewClicked'");
    target.mBtPwdCheckNext = Utils.castView(view, R.id.bt_pwd_check_next, "field 'mBtPwdCheckNext'", Button.class);
    viewBtPwdCheckNext = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
    // submits one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pwd_check_forget_password, "method 'onViewClicked'");
    viewTvPwdCheckForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PwdLoginActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPwdCheckPwd = null;
    target.mBtPwdCheckNext = null;

    viewBtPwdCheckNext.setOnClickListener(null);
    viewBtPwdCheckNext = null;
    viewTvPwdCheckForgetPassword.setOnClickListener(null);
    viewTvPwdCheckForgetPassword = null;

    super.unbind();
  }
}
