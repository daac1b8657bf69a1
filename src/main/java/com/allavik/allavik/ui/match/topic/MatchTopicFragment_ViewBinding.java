/*
 * Binds the fragment's RecyclerView field and clears it again on unbind.
 */
package com.allavik.allavik.ui.match.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allavik.allavik.R;

public class MatchTopicFragment_ViewBinding implements Unbinder {
  private MatchTopicFragment target;

  @UiThread
  public MatchTopicFragment_ViewBinding(MatchTopicFragment target, View source) {
    this.target = target;

    // Throws if the layout has no such id or the view is not a RecyclerView.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_match_topic, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchTopicFragment target = this.target;
    // A second call to unbind throws, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
