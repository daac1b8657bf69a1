/*
 * Binds the toolbar back icon, the title, the right button and the content field into a
 * SimpleCommentActivity. Clicks on the right button are debounced and routed to onViewClicked.
 * unbind releases everything and is valid only once.
 */
package com.allavik.allavik.ui.moment.simplecomment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;

public class SimpleCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SimpleCommentActivity target;

    /**
     * Kept so unbind can still detach the listener after target.mTvRightButton has been nulled.
     */
    private View tvRightButtonView;

    @UiThread
    public SimpleCommentActivity_ViewBinding(final SimpleCommentActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.mIvTbBack = Utils.findRequiredViewAsType(source, R.id.iv_tb_back, "field 'mIvTbBack'", ImageView.class);
        target.mTvTb = Utils.findRequiredViewAsType(source, R.id.tv_tb_title, "field 'mTvTb'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right_button, "field 'mTvRightButton' and method 'onViewClicked'");
        target.mTvRightButton = Utils.castView(view, R.id.tv_right_button, "field 'mTvRightButton'", TextView.class);
        this.tvRightButtonView = view;
        // Debouncing stops a fast double tap from publishing the same comment twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mEtSimpleContent = Utils.findRequiredViewAsType(source, R.id.et_simple_content, "field 'mEtSimpleContent'", EditText.class);
    }

    @Override
    public void unbind() {
        SimpleCommentActivity target = this.target;
        // Throws on a second call, because the target has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTbBack = null;
        target.mTvTb = null;
        target.mTvRightButton = null;
        target.mEtSimpleContent = null;

        // The listener is removed through the saved view, since the target field was cleared
        // above.
        this.tvRightButtonView.setOnClickListener(null);
        this.tvRightButtonView = null;

        super.unbind();
    }
}
