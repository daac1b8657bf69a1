/*
 * Connects a MomentDetailActivity to its inflated layout. The constructor looks up each view by
 * id, stores it in a field of the activity, and sends taps on the back, publish-comment, like and
 * more views to the activity's single onViewClicked(View) handler. unbind undoes this: it nulls
 * each activity field, removes the four click listeners, and then hands over to the base binding.
 * The four views that carry listeners are also held here, so unbind can still detach them after
 * the activity's fields are cleared. unbind may run only once per binding; a second call throws.
 */
package com.allavik.allavik.ui.moment.detail;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchPanelFrameLayout;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchRootLinearLayout;
import com.allavik.allavik.widget.ListViewForScrollView;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanel;
import com.allavik.modulewidget.MultiImageView;
import com.allavik.modulewidget.NoScrollGridView;
import com.hyphenate.easeui.widget.EaseImageView;

public class MomentDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Stays set until unbind, where a null value marks the binding as cleared.
   */
  private MomentDetailActivity target;

  /**
   * These four views are held only so unbind can remove their click listeners.
   */
  private View backView;
  private View publishCommentView;
  private View likeView;
  private View moreView;

  @UiThread
  public MomentDetailActivity_ViewBinding(final MomentDetailActivity target, View source) {
    // The base binding runs first and fills the fields that the base activity declares, before
    // this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if source has no view with this id; the
    // description text is used only in that exception's message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    // castView checks that the view found is an ImageView and throws with the field description if
    // it is not.
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops a repeat click that comes in before it re-enables itself.
    // doClick passes the tapped view on, so onViewClicked can tell the four sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // For views without click handling, findRequiredViewAsType does the lookup and the type check
    // in one step.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mStatusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'mStatusBar'", LinearLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", EaseImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mMultiImageView = Utils.findRequiredViewAsType(source, R.id.multi_image_view, "field 'mMultiImageView'", MultiImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mGroupLikes = Utils.findRequiredViewAsType(source, R.id.group_likes, "field 'mGroupLikes'", Group.class);
    target.mIvLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'mIvLike'", ImageView.class);
    target.mGvMomentDetailLikes = Utils.findRequiredViewAsType(source, R.id.gv_moment_detail_likes, "field 'mGvMomentDetailLikes'", NoScrollGridView.class);
    // The cut-off line is stored as a plain View, so no cast is needed.
    target.mCutOffLine = Utils.findRequiredView(source, R.id.cut_off_line, "field 'mCutOffLine'");
    target.mGroupComments = Utils.findRequiredViewAsType(source, R.id.group_comments, "field 'mGroupComments'", Group.class);
    target.mIvComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
    target.mLvMomentDetailComments = Utils.findRequiredViewAsType(source, R.id.lv_moment_detail_comments, "field 'mLvMomentDetailComments'", ListViewForScrollView.class);
    target.mClLikesAndComments = Utils.findRequiredViewAsType(source, R.id.cl_likes_and_comments, "field 'mClLikesAndComments'", ConstraintLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_moment_detail, "field 'mEditText'", EditText.class);
    target.mIvExpressionPanelSwitch = Utils.findRequiredViewAsType(source, R.id.iv_expression_panel_switch, "field 'mIvExpressionPanelSwitch'", ImageView.class);
    // The publish button follows the same path as back: lookup, cast, keep the view for unbind,
    // then a debounced click to the shared handler.
    view = Utils.findRequiredView(source, R.id.bt_publish_comment, "field 'mBtPublishComment' and method 'onViewClicked'");
    target.mBtPublishComment = Utils.castView(view, R.id.bt_publish_comment, "field 'mBtPublishComment'", Button.class);
    publishCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mClPrimaryMenu = Utils.findRequiredViewAsType(source, R.id.cl_primary_menu, "field 'mClPrimaryMenu'", ConstraintLayout.class);
    target.mPanelExpression = Utils.findRequiredViewAsType(source, R.id.panel_expression, "field 'mPanelExpression'", ExpressionPanel.class);
    target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root_moment_detail, "field 'mPanelRoot'", KPSwitchPanelFrameLayout.class);
    target.mLlMomentDetailRoot = Utils.findRequiredViewAsType(source, R.id.ll_moment_detail_root, "field 'mLlMomentDetailRoot'", KPSwitchRootLinearLayout.class);
    // The like icon is one of the four click sources and goes to onViewClicked like the others.
    view = Utils.findRequiredView(source, R.id.iv_moment_detail_like, "field 'mIvMomentDetailLike' and method 'onViewClicked'");
    target.mIvMomentDetailLike = Utils.castView(view, R.id.iv_moment_detail_like, "field 'mIvMomentDetailLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvMomentDetailComments = Utils.findRequiredViewAsType(source, R.id.iv_moment_detail_comments, "field 'mIvMomentDetailComments'", ImageView.class);
    // The more icon is the last click source; the two fields after it are bound without listeners.
    view = Utils.findRequiredView(source, R.id.iv_moment_detail_more, "field 'mIvMomentDetailMore' and method 'onViewClicked'");
    target.mIvMomentDetailMore = Utils.castView(view, R.id.iv_moment_detail_more, "field 'mIvMomentDetailMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLLMomentDetailSelf = Utils.findRequiredViewAsType(source, R.id.ll_moment_detail_self, "field 'mLLMomentDetailSelf'", LinearLayout.class);
    target.mTvMomentDetailSelfContent = Utils.findRequiredViewAsType(source, R.id.tv_moment_detail_self_content, "field 'mTvMomentDetailSelfContent'", TextView.class);
  }

  @Override
  public void unbind() {
    MomentDetailActivity target = this.target;
    // The null check makes a second unbind fail loudly instead of clearing fields on an activity
    // that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as unbound even when the statements below
    // run.
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity no longer points at the
    // views.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mStatusBar = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvContent = null;
    target.mMultiImageView = null;
    target.mTvTime = null;
    target.mGroupLikes = null;
    target.mIvLike = null;
    target.mGvMomentDetailLikes = null;
    target.mCutOffLine = null;
    target.mGroupComments = null;
    target.mIvComment = null;
    target.mLvMomentDetailComments = null;
    target.mClLikesAndComments = null;
    target.mScrollView = null;
    target.mEditText = null;
    target.mIvExpressionPanelSwitch = null;
    target.mBtPublishComment = null;
    target.mClPrimaryMenu = null;
    target.mPanelExpression = null;
    target.mPanelRoot = null;
    target.mLlMomentDetailRoot = null;
    target.mIvMomentDetailLike = null;
    target.mIvMomentDetailComments = null;
    target.mIvMomentDetailMore = null;
    target.mLLMomentDetailSelf = null;
    target.mTvMomentDetailSelfContent = null;

    // Removing the listeners stops later taps from reaching the activity, since each listener
    // refers to target.
    backView.setOnClickListener(null);
    backView = null;
    publishCommentView.setOnClickListener(null);
    publishCommentView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    moreView.setOnClickListener(null);
    moreView = null;

    // The base class is cleared last, the reverse of the order the constructor uses.
    super.unbind();
  }
}
