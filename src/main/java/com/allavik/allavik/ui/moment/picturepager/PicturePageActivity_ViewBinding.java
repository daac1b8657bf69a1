/*
 * Binds the activity's view fields to views in the inflated layout and sends clicks on four of
 * them to onViewClicked. The constructor looks up each view by id. Each required lookup throws if
 * the view is absent or of the wrong type. The four clickable views are kept in fields so that
 * unbind can remove their listeners and clear the activity's fields, and unbind may run only once.
 */
package com.allavik.allavik.ui.moment.picturepager;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;

public class PicturePageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PicturePageActivity target;

  private View likeView;

  private View commentView;

  private View detailView;

  private View moreView;

  @UiThread
  public PicturePageActivity_ViewBinding(final PicturePageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mVpPp = Utils.findRequiredViewAsType(source, R.id.vp_pp, "field 'mVpPp'", ViewPager.class);
    target.mTvPpMomentContent = Utils.findRequiredViewAsType(source, R.id.tv_pp_moment_content, "field 'mTvPpMomentContent'", TextView.class);
    // The message names both the field and the method, because a failed lookup breaks the field
    // and the click handler alike.
    view = Utils.findRequiredView(source, R.id.fl_pp_like, "field 'mFlPpLike' and method 'onViewClicked'");
    target.mFlPpLike = Utils.castView(view, R.id.fl_pp_like, "field 'mFlPpLike'", FrameLayout.class);
    likeView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has reset, so a
    // quick double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_pp_comment, "field 'mFlPpComment' and method 'onViewClicked'");
    target.mFlPpComment = Utils.castView(view, R.id.fl_pp_comment, "field 'mFlPpComment'", FrameLayout.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pp_detail, "field 'mTvPpDetail' and method 'onViewClicked'");
    target.mTvPpDetail = Utils.castView(view, R.id.tv_pp_detail, "field 'mTvPpDetail'", TextView.class);
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mClPpMomentLikesAndComments = Utils.findRequiredViewAsType(source, R.id.cl_pp_moment_likes_and_comments, "field 'mClPpMomentLikesAndComments'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onViewClicked'");
    target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The lock view gets no listener, so it is not kept for unbind.
    target.mIvLock = Utils.findRequiredViewAsType(source, R.id.iv_pp_lock, "field 'mIvLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    PicturePageActivity target = this.target;
    // target is nulled just below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpPp = null;
    target.mTvPpMomentContent = null;
    target.mFlPpLike = null;
    target.mFlPpComment = null;
    target.mTvPpDetail = null;
    target.mClPpMomentLikesAndComments = null;
    target.mIvMore = null;
    target.mIvLock = null;

    // Removing the listeners drops the views' references to the activity.
    likeView.setOnClickListener(null);
    likeView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    moreView.setOnClickListener(null);
    moreView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
