/*
 * Connects MomentAuthorityActivity's annotated fields and its click handler to views in the given
 * layout source, and unbind undoes that connection. The constructor finds each view by id, stores
 * it in the target's field and attaches listeners that pass clicks to onViewClicked. The three
 * clickable views are also kept here so that unbind can detach their listeners. The constructor
 * must run before unbind, and unbind may run only once.
 */
package com.allavik.allavik.ui.moment.authority;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;

public class MomentAuthorityActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private MomentAuthorityActivity target;

  private View viewRlAuthAll;

  private View viewTvMaNext;

  private View viewRlAuthSelf;

  @UiThread
  public MomentAuthorityActivity_ViewBinding(final MomentAuthorityActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field and the method in the exception that findRequiredView
    // throws when the id is not found in source.
    view = Utils.findRequiredView(source, R.id.tv_ma_next, "field 'mTvMaNext' and method 'onViewClicked'");
    target.mTvMaNext = Utils.castView(view, R.id.tv_ma_next, "field 'mTvMaNext'", TextView.class);
    viewTvMaNext = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These views take no clicks, so only the target field is set and no view reference is kept.
    target.mToolBarMa = Utils.findRequiredViewAsType(source, R.id.tool_bar_ma, "field 'mToolBarMa'", Toolbar.class);
    target.mIvMauthAll = Utils.findRequiredViewAsType(source, R.id.iv_mauth_all, "field 'mIvMauthAll'", ImageView.class);
    target.mIvMauthSelf = Utils.findRequiredViewAsType(source, R.id.iv_mauth_self, "field 'mIvMauthSelf'", ImageView.class);
    // The row has no field of its own; the view is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_auth_all, "method 'onViewClicked'");
    viewRlAuthAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auth_self, "method 'onViewClicked'");
    viewRlAuthSelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MomentAuthorityActivity target = this.target;
    // A second call throws here instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMaNext = null;
    target.mToolBarMa = null;
    target.mIvMauthAll = null;
    target.mIvMauthSelf = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    viewTvMaNext.setOnClickListener(null);
    viewTvMaNext = null;
    viewRlAuthAll.setOnClickListener(null);
    viewRlAuthAll = null;
    viewRlAuthSelf.setOnClickListener(null);
    viewRlAuthSelf = null;

    // The base class then releases its own bindings.
    super.unbind();
  }
}
