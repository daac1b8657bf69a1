/*
 * Connects the fields of MomentAdapter.MomentSinglePicViewHolder to the views of a single-picture
 * moment row, and releases them later. The constructor resolves each view id under source,
 * including the ColorFilterImageView that shows the picture, and stores it on the holder. unbind
 * reverses this by nulling each field. Calling it again afterwards throws.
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
import com.allavik.modulewidget.ColorFilterImageView;
import com.allavik.modulewidget.CommentListView;
import com.allavik.modulewidget.ExpandTextView;
import com.allavik.modulewidget.LikeListView;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * ButterKnife.bind locates this class from the MomentSinglePicViewHolder name, so renaming either
 * of them breaks the binding.
 */
public class MomentAdapter$MomentSinglePicViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private MomentAdapter.MomentSinglePicViewHolder target;

  /**
   * Stops with an exception at the first id that is missing from source or holds a view of the
   * wrong class. The quoted field text appears in that message.
   */
  @UiThread
  public MomentAdapter$MomentSinglePicViewHolder_ViewBinding(
      MomentAdapter.MomentSinglePicViewHolder target, View source) {
    this.target = target;

    target.mIvMspAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msp_avatar, "field 'mIvMspAvatar'", EaseImageView.class);
    target.mTvMspName = Utils.findRequiredViewAsType(source, R.id.tv_msp_name, "field 'mTvMspName'", TextView.class);
    target.mEtvMsp = Utils.findRequiredViewAsType(source, R.id.etv_msp, "field 'mEtvMsp'", ExpandTextView.class);
    // The picture view. MomentAdapter later resizes it through its layout params, once the bitmap
    // size is known.
    target.mCfivMsp = Utils.findRequiredViewAsType(source, R.id.cfiv_msp, "field 'mCfivMsp'", ColorFilterImageView.class);
    target.mTvMspTime = Utils.findRequiredViewAsType(source, R.id.tv_msp_time, "field 'mTvMspTime'", TextView.class);
    target.mTvRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'mTvRemove'", TextView.class);
    target.mIvMspLike = Utils.findRequiredViewAsType(source, R.id.iv_msp_like, "field 'mIvMspLike'", ImageView.class);
    target.mIvMspComments = Utils.findRequiredViewAsType(source, R.id.iv_msp_comments, "field 'mIvMspComments'", ImageView.class);
    target.mLikeListMsp = Utils.findRequiredViewAsType(source, R.id.like_list_msp, "field 'mLikeListMsp'", LikeListView.class);
    target.mCommentListMsp = Utils.findRequiredViewAsType(source, R.id.comment_list_msp, "field 'mCommentListMsp'", CommentListView.class);
    target.mLlLikesAndCommentsMsp = Utils.findRequiredViewAsType(source, R.id.ll_likes_and_comments_msp, "field 'mLlLikesAndCommentsMsp'", LinearLayout.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", ConstraintLayout.class);
    // Looked up by the divide_msp_like_comment id, although the field keeps the Mci name.
    target.mDivideMciLikeComment = Utils.findRequiredView(source, R.id.divide_msp_like_comment, "field 'mDivideMciLikeComment'");
    target.mLLCommentsMsp = Utils.findRequiredViewAsType(source, R.id.ll_comment_ll_msp, "field 'mLLCommentsMsp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentAdapter.MomentSinglePicViewHolder target = this.target;
    // Calling unbind on a binding that was already cleared throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated call fails at the check above.
    this.target = null;

    // Nulls the fields in the same order the constructor filled them.
    target.mIvMspAvatar = null;
    target.mTvMspName = null;
    target.mEtvMsp = null;
    target.mCfivMsp = null;
    target.mTvMspTime = null;
    target.mTvRemove = null;
    target.mIvMspLike = null;
    target.mIvMspComments = null;
    target.mLikeListMsp = null;
    target.mCommentListMsp = null;
    target.mLlLikesAndCommentsMsp = null;
    target.mItemLayout = null;
    target.mDivideMciLikeComment = null;
    target.mLLCommentsMsp = null;
  }
}
