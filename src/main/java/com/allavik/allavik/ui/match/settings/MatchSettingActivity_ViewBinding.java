/*
 * Binds MatchSettingActivity's views and the click handler on its gender row, and undoes both in
 * unbind.
 */
package com.allavik.allavik.ui.match.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;

public class MatchSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MatchSettingActivity target;

  private View intentGenderView;

  @UiThread
  public MatchSettingActivity_ViewBinding(final MatchSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so a
    // layout mismatch fails at bind time rather than later.
    target.mTvIntentGender = Utils.findRequiredViewAsType(source, R.id.tv_intent_gender, "field 'mTvIntentGender'", TextView.class);
    target.mScAutoMatch = Utils.findRequiredViewAsType(source, R.id.sc_auto_match, "field 'mScAutoMatch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.fl_intent_gender, "method 'onViewClicked'");
    intentGenderView = view;
    // DebouncingOnClickListener ignores clicks that come right after a handled one, so a quick
    // double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MatchSettingActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIntentGender = null;
    target.mScAutoMatch = null;

    intentGenderView.setOnClickListener(null);
    intentGenderView = null;

    super.unbind();
  }
}
