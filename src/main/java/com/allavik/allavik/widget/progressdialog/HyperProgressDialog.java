/*
 * Shows a cancelable progress dialog whose content plays an in animation on each show and an out
 * animation before it really closes. cancel() and dismissWithAnimation() both record in
 * mCloseFromCancel which way the dialog is closing, then start the out animation. When that
 * animation ends, its listener hides the content and posts the real Dialog cancel or dismiss. The
 * title can be set before or after the layout exists, because onCreate applies the stored text
 * again. onCreate must have run before any animated close, since that is where the animated
 * content view is found.
 */
package com.allavik.allavik.widget.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.allavik.allavik.R;

public class HyperProgressDialog extends Dialog {

    /**
     * Set by dismissWithAnimation(boolean) and read when the out animation ends; a second close
     * request while one is still animating overwrites the first.
     */
    private boolean mCloseFromCancel;
    /**
     * The window's content frame, found in onCreate; both the in and out animations run on it.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;

    private String mTitleText;
    private TextView mTitleTextView;

    public Context context;


    /**
     * Creates a HyperProgressDialog
     *
     * @param context calling context
     */
    public HyperProgressDialog(Context context) {
        super(context, R.style.hyper_progress_dialog);
        this.context = context;
        // Cancelable lets the back key reach cancel(), which is overridden to animate; touches
        // outside the dialog never close it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // The casts throw ClassCastException unless the loader returns AnimationSet instances for
        // these resources.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.hyper_progress_dialog_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.hyper_progress_dialog_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content stays hidden until the window goes away; onStart makes it visible
                // again on the next show.
                mDialogView.setVisibility(View.INVISIBLE);
                // Posting defers the real close until this animation callback has returned, so the
                // window is removed outside the callback.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // The outer super calls go straight to Dialog; calling this class's
                            // cancel() here would start the out animation again instead of
                            // closing.
                            HyperProgressDialog.super.cancel();
                        } else {
                            HyperProgressDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // dialog overlay fade out
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // Alpha falls linearly from 1 to 0; at interpolatedTime 0.25 the window alpha is
                // 0.75.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    /**
     * The default cancel action.
     */
    @Override
    public void cancel() {
        // Back-key cancels and direct cancel() calls both land here, so the close waits for the
        // out animation and is then reported as a cancel.
        dismissWithAnimation(true);
    }

    /**
     * Dismisses the dialog after playing the out animation.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * Set the title text to be displayed.
     *
     * @param title the title text.
     * @return The HyperProgressDialog for chaining methods
     */
    public HyperProgressDialog setTitleText(String title) {
        // The text is kept even while the view does not exist, so a title set before show is
        // applied in onCreate; a null title leaves the current text unchanged.
        mTitleText = title;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    /**
     * @return the title used.
     */
    public String getTitleText() {
        return mTitleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hyper_progress_dialog);
        // The content frame, not the whole decor view, is what gets animated and hidden.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = findViewById(R.id.title_text);
        // Pushes any title stored before the layout existed into the new TextView.
        setTitleText(mTitleText);
    }

    @Override
    protected void onStart() {
        // A previous out animation left the content invisible; a new show makes it visible again.
        mDialogView.setVisibility(View.VISIBLE);
        // Plays on every show, not only the first, because onStart runs each time the dialog is
        // shown.
        mDialogView.startAnimation(mModalInAnim);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // Recorded before the animation starts because the end listener reads it to choose between
        // cancel and dismiss.
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }
}
