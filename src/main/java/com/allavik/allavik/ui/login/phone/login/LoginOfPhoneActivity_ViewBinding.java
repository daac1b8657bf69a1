/*
 * Attaches LoginOfPhoneActivity's phone field and next button from the inflated layout and routes
 * button clicks to onViewClicked. unbind reverses each step and then clears the base class's
 * bindings.
 */
package com.allavik.allavik.ui.login.phone.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.HyperEditText;

public class LoginOfPhoneActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginOfPhoneActivity target;

  private View viewBtLoginPhoneNext;

  @UiThread
  public LoginOfPhoneActivity_ViewBinding(final LoginOfPhoneActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", HyperEditText.class);
    // Throws if the layout lacks this id, naming both the field and the click method in the
    // message.
    view = Utils.findRequiredView(source, R.id.bt_login_phone_next, "field 'mBtLoginPhoneNext' and method 'onViewClicked'");
    target.mBtLoginPhoneNext = Utils.castView(view, R.id.bt_login_phone_next, "field 'mBtLoginPhoneNext'", Button.class);
    viewBtLoginPhoneNext = view;
    // The debouncing listener drops rapid repeat clicks, so one tap starts one registration check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginOfPhoneActivity target = this.target;
    // A null target means unbind already ran; calling it again throws rather than touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mBtLoginPhoneNext = null;

    viewBtLoginPhoneNext.setOnClickListener(null);
    viewBtLoginPhoneNext = null;

    super.unbind();
  }
}
