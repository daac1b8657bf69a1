/*
 * Connects the fields of MomentAdapter.MomentContentViewHolder to the views of a text-only moment
 * row, and later releases them. The constructor looks up each view by id under the given source
 * view and stores it straight into the holder. unbind then clears those fields. The calls must
 * come in that order, and unbind may run only once.
 */
package com.allavik.allavik.ui.moment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.modulewidget.CommentListView;
import com.allavik.modulewidget.ExpandTextView;
import com.allavik.modulewidget.LikeListView;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * ButterKnife.bind finds this class by its name when it is called on a MomentContentViewHolder, so
 * the class name must match the holder's name.
 */
public class MomentAdapter$MomentContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which is how a second unbind is detected.
   */
  private MomentAdapter.MomentContentViewHolder target;

  /**
   * Each findRequiredView call throws when source has no view with that id, and the AsType variant
   * also throws when the view has another type. The quoted field text names the field in that
   * error, so the row layout must contain every id below.
   */
  @UiThread
  public MomentAdapter$MomentContentViewHolder_ViewBinding(
      MomentAdapter.MomentContentViewHolder target, View source) {
    this.target = target;

    target.mIvMciAvatar = Utils.findRequiredViewAsType(source, R.id.iv_mci_avatar, "field 'mIvMciAvatar'", EaseImageView.class);
    target.mTvMciName = Utils.findRequiredViewAsType(source, R.id.tv_mci_name, "field 'mTvMciName'", TextView.class);
    target.mEtvMci = Utils.findRequiredViewAsType(source, R.id.etv_mci, "field 'mEtvMci'", ExpandTextView.class);
    target.mTvMciTime = Utils.findRequiredViewAsType(source, R.id.tv_mci_time, "field 'mTvMciTime'", TextView.class);
    target.mTvMciRemove = Utils.findRequiredViewAsType(source, R.id.tv_mci_remove, "field 'mTvMciRemove'", TextView.class);
    target.mIvMciComments = Utils.findRequiredViewAsType(source, R.id.iv_mci_comments, "field 'mIvMciComments'", ImageView.class);
    target.mIvMciLike = Utils.findRequiredViewAsType(source, R.id.iv_mci_like, "field 'mIvMciLike'", ImageView.class);
    target.mLikeListMci = Utils.findRequiredViewAsType(source, R.id.like_list_mci, "field 'mLikeListMci'", LikeListView.class);
    target.mCommentListMci = Utils.findRequiredViewAsType(source, R.id.comment_list_mci, "field 'mCommentListMci'", CommentListView.class);
    target.mLlLikesAndComments = Utils.findRequiredViewAsType(source, R.id.ll_likes_and_comments, "field 'mLlLikesAndComments'", LinearLayout.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", ConstraintLayout.class);
    // Looked up without a cast because the holder declares this field as a plain View.
    target.mDivideMciLikeComment = Utils.findRequiredView(source, R.id.divide_mci_like_comment, "field 'mDivideMciLikeComment'");
    target.mLlCommentMci = Utils.findRequiredViewAsType(source, R.id.ll_comment_ll_mci, "field 'mLlCommentMci'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentAdapter.MomentContentViewHolder target = this.target;
    // A second call finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first marks this binding as spent before any field is touched.
    this.target = null;

    // After this the holder's view fields are null, so the holder must not use them again.
    target.mIvMciAvatar = null;
    target.mTvMciName = null;
    target.mEtvMci = null;
    target.mTvMciTime = null;
    target.mTvMciRemove = null;
    target.mIvMciComments = null;
    target.mIvMciLike = null;
    target.mLikeListMci = null;
    target.mCommentListMci = null;
    target.mLlLikesAndComments = null;
    target.mItemLayout = null;
    target.mDivideMciLikeComment = null;
    target.mLlCommentMci = null;
  }
}
