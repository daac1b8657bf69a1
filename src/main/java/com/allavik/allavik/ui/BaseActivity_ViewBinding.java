/*
 * Assigns the optional toolbar and back-image views of a BaseActivity from a source view and
 * clears them again on unbind. ButterKnife.bind(this) in BaseActivity.onCreate relies on it.
 */
package com.allavik.allavik.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allavik.allavik.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // An optional lookup gives null when the layout lacks the id, which matches the @Nullable
    // fields.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvTbBack = Utils.findOptionalViewAsType(source, R.id.iv_tb_back, "field 'mIvTbBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvTbBack = null;
  }
}
