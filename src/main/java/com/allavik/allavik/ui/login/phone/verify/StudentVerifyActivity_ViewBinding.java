/*
 * Routes clicks on the two option rows of StudentVerifyActivity to onViewClicked. It binds only
 * click listeners and no fields. The constructor keeps each row so unbind can remove its listener,
 * and a second unbind throws.
 */
package com.allavik.allavik.ui.login.phone.verify;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;

public class StudentVerifyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StudentVerifyActivity target;

  private View typeOneView;
  private View typeEmailView;

  @UiThread
  public StudentVerifyActivity_ViewBinding(StudentVerifyActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // The lookup throws if the layout lacks this id, so both rows must exist in the layout.
    view = Utils.findRequiredView(source, R.id.rl_student_verify_type_one, "method 'onViewClicked'");
    typeOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_student_verify_type_email, "method 'onViewClicked'");
    typeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    StudentVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so this or any later call is marked as already cleared.
    this.target = null;

    // Removing the listeners drops their reference to the activity.
    typeOneView.setOnClickListener(null);
    typeOneView = null;
    typeEmailView.setOnClickListener(null);
    typeEmailView = null;

    super.unbind();
  }
}
