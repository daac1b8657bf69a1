/*
 * Wires the moment-publish screen's views into fields of a MomentPublishActivity and sends clicks
 * on the back icon, the publish text and the authority row to its onViewClicked. The constructor
 * looks up each view by id in source and casts it to the field's type. Utils throws if an id is
 * absent or the view has the wrong type, so the layout must contain every one of these views. The
 * three clickable views are also kept here, so unbind can detach their listeners. unbind is valid
 * once after construction: it clears every field and listener, then calls super.unbind, and a
 * second call throws.
 */
package com.allavik.allavik.ui.moment.publish;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchPanelFrameLayout;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchRootRelativeLayout;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanel;
import com.allavik.modulewidget.EditTextWithScrollView;

public class MomentPublishActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind, which sets it to null; a null value marks the
     * bindings as already cleared.
     */
    private MomentPublishActivity target;

    /**
     * Kept only so unbind can remove the click listener after the matching target field has been
     * nulled.
     */
    private View ivMpaBackView;
    private View tvMpaPublishView;
    private View clMomentAuthorityView;

    @UiThread
    public MomentPublishActivity_ViewBinding(final MomentPublishActivity target, View source) {
        // super runs first, so the base class binds its own views before this class binds the
        // screen-specific ones.
        super(target, source);
        this.target = target;

        View view;
        // The description string appears only in the exception message, naming both the field and
        // the handler that needed this view.
        view = Utils.findRequiredView(source, R.id.iv_mpa_back, "field 'mIvMpaBack' and method 'onViewClicked'");
        target.mIvMpaBack = Utils.castView(view, R.id.iv_mpa_back, "field 'mIvMpaBack'", ImageView.class);
        this.ivMpaBackView = view;
        // A debouncing listener ignores further clicks on any debounced view until the main thread
        // runs its reset, so a fast double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All three listeners call the same onViewClicked, so the activity must tell them
                // apart by the clicked view's id.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mpa_publish, "field 'mTvMpaPublish' and method 'onViewClicked'");
        target.mTvMpaPublish = Utils.castView(view, R.id.tv_mpa_publish, "field 'mTvMpaPublish'", TextView.class);
        this.tvMpaPublishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views with no click handler use findRequiredViewAsType, which does the lookup and the
        // cast in one step, and no reference to them is kept here.
        target.mRlMpaTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_mpa_title_bar, "field 'mRlMpaTitleBar'", RelativeLayout.class);
        target.mEtMpa = Utils.findRequiredViewAsType(source, R.id.et_mpa, "field 'mEtMpa'", EditTextWithScrollView.class);
        target.mRvPictures = Utils.findRequiredViewAsType(source, R.id.rv_pictures, "field 'mRvPictures'", RecyclerView.class);
        target.mIvLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'mIvLocation'", ImageView.class);
        target.mClMomentLocation = Utils.findRequiredViewAsType(source, R.id.cl_moment_location, "field 'mClMomentLocation'", ConstraintLayout.class);
        target.mIvAuthority = Utils.findRequiredViewAsType(source, R.id.iv_authority, "field 'mIvAuthority'", ImageView.class);
        target.mTvAuthority = Utils.findRequiredViewAsType(source, R.id.tv_authority, "field 'mTvAuthority'", TextView.class);
        target.mIvAngleRightAuthority = Utils.findRequiredViewAsType(source, R.id.iv_angle_right_authority, "field 'mIvAngleRightAuthority'", ImageView.class);
        // The authority row is the third clickable view, and is handled the same way as the back
        // icon and the publish text.
        view = Utils.findRequiredView(source, R.id.cl_moment_authority, "field 'mClMomentAuthority' and method 'onViewClicked'");
        target.mClMomentAuthority = Utils.castView(view, R.id.cl_moment_authority, "field 'mClMomentAuthority'", ConstraintLayout.class);
        this.clMomentAuthorityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mLlMpaOptions = Utils.findRequiredViewAsType(source, R.id.ll_mpa_options, "field 'mLlMpaOptions'", LinearLayout.class);
        target.mScrollViewMpa = Utils.findRequiredViewAsType(source, R.id.scrollView_mpa, "field 'mScrollViewMpa'", NestedScrollView.class);
        target.mTvDragToDelete = Utils.findRequiredViewAsType(source, R.id.tv_drag_to_delete, "field 'mTvDragToDelete'", TextView.class);
        target.mIvExpressionPanelSwitch = Utils.findRequiredViewAsType(source, R.id.iv_expression_panel_switch, "field 'mIvExpressionPanelSwitch'", ImageView.class);
        target.mFlExpressionSwitchContainer = Utils.findRequiredViewAsType(source, R.id.fl_expression_switch_container, "field 'mFlExpressionSwitchContainer'", FrameLayout.class);
        target.mPanelExpression = Utils.findRequiredViewAsType(source, R.id.panel_expression, "field 'mPanelExpression'", ExpressionPanel.class);
        target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelRoot'", KPSwitchPanelFrameLayout.class);
        target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root_moment_publish, "field 'mRlRoot'", KPSwitchRootRelativeLayout.class);
        target.mTvMaHowCanSee = Utils.findRequiredViewAsType(source, R.id.tv_ma_how_can_see, "field 'mTvMaHowCanSee'", TextView.class);
    }

    @Override
    public void unbind() {
        MomentPublishActivity target = this.target;
        // Prevents a double unbind from touching fields that have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the work is done, so a re-entrant or later call hits the
        // guard above.
        this.target = null;

        target.mIvMpaBack = null;
        target.mTvMpaPublish = null;
        target.mRlMpaTitleBar = null;
        target.mEtMpa = null;
        target.mRvPictures = null;
        target.mIvLocation = null;
        target.mClMomentLocation = null;
        target.mIvAuthority = null;
        target.mTvAuthority = null;
        target.mIvAngleRightAuthority = null;
        target.mClMomentAuthority = null;
        target.mLlMpaOptions = null;
        target.mScrollViewMpa = null;
        target.mTvDragToDelete = null;
        target.mIvExpressionPanelSwitch = null;
        target.mFlExpressionSwitchContainer = null;
        target.mPanelExpression = null;
        target.mPanelRoot = null;
        target.mRlRoot = null;
        target.mTvMaHowCanSee = null;

        // Listeners are removed through the saved references because the target's fields are
        // already null at this point.
        this.ivMpaBackView.setOnClickListener(null);
        this.ivMpaBackView = null;
        this.tvMpaPublishView.setOnClickListener(null);
        this.tvMpaPublishView = null;
        this.clMomentAuthorityView.setOnClickListener(null);
        this.clMomentAuthorityView = null;

        // The base class clears its own bindings last, after everything this class set has been
        // released.
        super.unbind();
    }
}
