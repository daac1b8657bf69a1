/*
 * Finds the three views of one saved-item row by id and stores them in the holder's fields,
 * failing if any is missing or of the wrong type. unbind nulls them once and throws
 * IllegalStateException on a second call.
 */
package com.allavik.allavik.ui.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allavik.allavik.R;

/**
 * No click listeners are attached here; the adapter sets them on every bind.
 */
public class MatchSaidAdapter$MatchSaidViewHolder_ViewBinding implements Unbinder {
  private MatchSaidAdapter.MatchSaidViewHolder target;

  @UiThread
  public MatchSaidAdapter$MatchSaidViewHolder_ViewBinding(MatchSaidAdapter.MatchSaidViewHolder target,
      View source) {
    this.target = target;

    target.mTvMsi = Utils.findRequiredViewAsType(source, R.id.tv_msi, "field 'mTvMsi'", TextView.class);
    target.mIvMsiClose = Utils.findRequiredViewAsType(source, R.id.iv_msi_close, "field 'mIvMsiClose'", ImageView.class);
    target.mRlMsiRoot = Utils.findRequiredViewAsType(source, R.id.rl_msi_root, "field 'mRlMsiRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchSaidAdapter.MatchSaidViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMsi = null;
    target.mIvMsiClose = null;
    target.mRlMsiRoot = null;
  }
}
