/*
 * Finds MomentFragment's four bound views in the given layout and stores them into its fields. The
 * publish icon and the set-cover prompt get debounced click listeners that call onViewClicked.
 * unbind clears all of this once.
 */
package com.allavik.allavik.ui.moment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.HeaderPullRefreshRecyclerView;

public class MomentFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind call sees this and throws.
     */
    private MomentFragment target;
    private View publishMomentView;
    /**
     * Kept so unbind can remove the click listener from these two views.
     */
    private View coverPromptView;

    @UiThread
    public MomentFragment_ViewBinding(final MomentFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or has another view type.
        target.mPrMoment = Utils.findRequiredViewAsType(source, R.id.pr_moment, "field 'mPrMoment'", HeaderPullRefreshRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_publish_moment, "field 'mIvPublishMoment' and method 'onViewClicked'");
        target.mIvPublishMoment = Utils.castView(view, R.id.iv_publish_moment, "field 'mIvPublishMoment'", ImageView.class);
        publishMomentView = view;
        // The debounced listener drops clicks that come too close after the previous one before
        // forwarding to onViewClicked.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.tv_moment_set_moment_cover_prompt, "field 'mTvMomentSetMomentCoverPrompt' and method 'onViewClicked'");
        target.mTvMomentSetMomentCoverPrompt = Utils.castView(view, R.id.tv_moment_set_moment_cover_prompt, "field 'mTvMomentSetMomentCoverPrompt'", TextView.class);
        coverPromptView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                });
    }

    @Override
    @CallSuper
    public void unbind() {
        MomentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any further unbind call throws.
        this.target = null;

        target.mPrMoment = null;
        target.mIvPublishMoment = null;
        target.mToolBar = null;
        target.mTvMomentSetMomentCoverPrompt = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the fragment.
        publishMomentView.setOnClickListener(null);
        publishMomentView = null;
        coverPromptView.setOnClickListener(null);
        coverPromptView = null;
    }
}
