/*
 * Binds the activity's list and more-button fields to views found by id in the given source view,
 * and clears them again on unbind. The constructor throws if either id is missing or has the wrong
 * view type. unbind clears the stored target first, so a second call throws IllegalStateException.
 * Both steps also delegate to the base activity's binding.
 */
package com.allavik.allavik.ui.moment.personal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.HeaderPullRefreshRecyclerView;

public class PersonalMomentsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PersonalMomentsActivity activity;

    @UiThread
    public PersonalMomentsActivity_ViewBinding(PersonalMomentsActivity target, View source) {
        super(target, source);

        this.activity = target;

        target.mPRPersonalMoments = Utils.findRequiredViewAsType(source, R.id.pr_personal_moments, "field 'mPRPersonalMoments'", HeaderPullRefreshRecyclerView.class);
        target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    }

    @Override
    public void unbind() {
        PersonalMomentsActivity target = this.activity;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.mPRPersonalMoments = null;
            target.mIvMore = null;
            super.unbind();
        }
    }
}
