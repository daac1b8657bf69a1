/*
 * Connects the fields of MomentAdapter.MomentMultiPicViewHolder to the views of a picture-grid
 * moment row, and releases them again. The constructor resolves every view under source by id,
 * including the NineGridImageView, and writes it into the holder. unbind nulls the same fields. It
 * works only after the constructor has run and only on its first call.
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
import com.allavik.modulewidget.NineGridView.NineGridImageView;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * Found by name through ButterKnife.bind on a MomentMultiPicViewHolder, so it must keep this exact
 * name.
 */
public class MomentAdapter$MomentMultiPicViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are gone.
   */
  private MomentAdapter.MomentMultiPicViewHolder target;

  /**
   * Any missing id throws at once. The lookups that pass a class also throw on a type mismatch, so
   * the grid layout must supply all of these ids with matching view types.
   */
  @UiThread
  public MomentAdapter$MomentMultiPicViewHolder_ViewBinding(
      MomentAdapter.MomentMultiPicViewHolder target, View source) {
    this.target = target;

    target.mIvMpiAvatar = Utils.findRequiredViewAsType(source, R.id.iv_mpi_avatar, "field 'mIvMpiAvatar'", EaseImageView.class);
    target.mTvMpiName = Utils.findRequiredViewAsType(source, R.id.tv_mpi_name, "field 'mTvMpiName'", TextView.class);
    target.mEtvMpi = Utils.findRequiredViewAsType(source, R.id.etv_mpi, "field 'mEtvMpi'", ExpandTextView.class);
    target.mNgivMpi = Utils.findRequiredViewAsType(source, R.id.ngiv_mpi, "field 'mNgivMpi'", NineGridImageView.class);
    target.mTvMpiTime = Utils.findRequiredViewAsType(source, R.id.tv_mpi_time, "field 'mTvMpiTime'", TextView.class);
    // Uses the shared tv_remove id, the same id that the single-picture holder uses.
    target.mTvRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'mTvRemove'", TextView.class);
    target.mIvMpiLike = Utils.findRequiredViewAsType(source, R.id.iv_mpi_like, "field 'mIvMpiLike'", ImageView.class);
    target.mIvMpiComments = Utils.findRequiredViewAsType(source, R.id.iv_mpi_comments, "field 'mIvMpiComments'", ImageView.class);
    target.mLikeListMpi = Utils.findRequiredViewAsType(source, R.id.like_list_mpi, "field 'mLikeListMpi'", LikeListView.class);
    target.mCommentListMpi = Utils.findRequiredViewAsType(source, R.id.comment_list_mpi, "field 'mCommentListMpi'", CommentListView.class);
    target.mLlLikesAndCommentsMpi = Utils.findRequiredViewAsType(source, R.id.ll_likes_and_comments_mpi, "field 'mLlLikesAndCommentsMpi'", LinearLayout.class);
    // item_layout is the same id in all three row types.
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", ConstraintLayout.class);
    // The field keeps the Mci name, but it is looked up by this row's own divide_mpi_like_comment
    // id.
    target.mDivideMciLikeComment = Utils.findRequiredView(source, R.id.divide_mpi_like_comment, "field 'mDivideMciLikeComment'");
    target.mLLCommentsMpi = Utils.findRequiredViewAsType(source, R.id.ll_comment_ll_mpi, "field 'mLLCommentsMpi'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentAdapter.MomentMultiPicViewHolder target = this.target;
    // Guards against a double unbind by throwing instead of returning.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, which leaves the holder without view references.
    target.mIvMpiAvatar = null;
    target.mTvMpiName = null;
    target.mEtvMpi = null;
    target.mNgivMpi = null;
    target.mTvMpiTime = null;
    target.mTvRemove = null;
    target.mIvMpiLike = null;
    target.mIvMpiComments = null;
    target.mLikeListMpi = null;
    target.mCommentListMpi = null;
    target.mLlLikesAndCommentsMpi = null;
    target.mItemLayout = null;
    target.mDivideMciLikeComment = null;
    target.mLLCommentsMpi = null;
  }
}
