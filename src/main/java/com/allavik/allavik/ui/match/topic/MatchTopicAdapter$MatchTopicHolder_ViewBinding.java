/*
 * Binds the four views of a topic list row to MatchTopicHolder's fields and clears them again on
 * unbind.
 */
package com.allavik.allavik.ui.match.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allavik.allavik.R;

public class MatchTopicAdapter$MatchTopicHolder_ViewBinding implements Unbinder {
  private MatchTopicAdapter.MatchTopicHolder holder;

  @UiThread
  public MatchTopicAdapter$MatchTopicHolder_ViewBinding(MatchTopicAdapter.MatchTopicHolder holder,
                                                        View source) {
    this.holder = holder;

    // Each lookup throws if the row layout lacks the id or the view found has a different type.
    holder.mTvTopicIndex = Utils.findRequiredViewAsType(source, R.id.tv_topic_index, "field 'mTvTopicIndex'", TextView.class);
    holder.mIvTopicIndex = Utils.findRequiredViewAsType(source, R.id.iv_topic_index, "field 'mIvTopicIndex'", ImageView.class);
    holder.mTvTopicTitle = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'mTvTopicTitle'", TextView.class);
    holder.mTvTopicHot = Utils.findRequiredViewAsType(source, R.id.tv_topic_hot, "field 'mTvTopicHot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchTopicAdapter.MatchTopicHolder holder = this.holder;
    // Calling unbind twice throws. The holder reference is cleared first, so this check catches
    // the next call.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mTvTopicIndex = null;
    holder.mIvTopicIndex = null;
    holder.mTvTopicTitle = null;
    holder.mTvTopicHot = null;
  }
}
