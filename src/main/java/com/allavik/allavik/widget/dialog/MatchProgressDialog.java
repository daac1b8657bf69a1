/*
 * Full-screen matching dialog that plays a GIF while a match runs and changes its prompt when the
 * result comes in. Callers drive it through startMatch, noMatchFound, contentInvalid and
 * finishMatch. Each of these sets mMatchStatus, the GIF's play state, the prompt text and the
 * retry link's visibility together. The cancel icon, the retry link and the back key are not acted
 * on here. They are forwarded to a MatchCallback, which decides whether to finish or restart the
 * match.
 */
package com.allavik.allavik.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavik.allavik.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MatchProgressDialog extends AppCompatDialog implements View.OnClickListener{

    /**
     * May be null, in which case cancel and retry clicks do nothing.
     */
    private MatchCallback mMatchCallback;

    private TextView mTvMatchPrompt;
    private TextView mTvRetryMatch;
    private ImageView mIvCancelMatch;
    private LinearLayout mLlMatchPrompt;

    private GifImageView mGifImageView;
    private GifDrawable mGifDrawable;

    /**
     * Holds a MatchStatus value; startMatch and finishMatch reset it to MATCH_PROGRESS, the two
     * result methods change it only while showing.
     */
    private int mMatchStatus = MatchStatus.MATCH_PROGRESS;

    public MatchProgressDialog(@NonNull Context context) {
        this(context, R.style.MatchProgressDialogTheme);
    }

    public MatchProgressDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.MatchProgressDialogTheme);
        initView();
    }

    protected MatchProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView(){
        try {
            // If loading the GIF resource throws, the error is only printed and mGifDrawable stays
            // null.
            mGifDrawable = new GifDrawable(getContext().getResources(), R.drawable.match_progress);
            // After ten loops the GIF stops on its own; startMatch calls start() again.
            mGifDrawable.setLoopCount(10);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Views are found in the constructor, so every state method can use them whether or not
        // the dialog has been shown yet.
        setContentView(R.layout.layout_match_progress_dialog);
        mIvCancelMatch = findViewById(R.id.iv_cancel_match);
        mGifImageView = findViewById(R.id.gif_image_view);
        mTvMatchPrompt = findViewById(R.id.tv_match_prompt);
        mLlMatchPrompt = findViewById(R.id.ll_match_prompt);
        mTvRetryMatch = findViewById(R.id.tv_retry_match);

        mTvRetryMatch.setOnClickListener(this);
        mIvCancelMatch.setOnClickListener(this);

        mGifImageView.setImageDrawable(mGifDrawable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is reported to the callback once, on key release, and the event still goes to
        // super, so the dialog's own back handling runs too.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mMatchCallback != null) {
                    mMatchCallback.onCancelClicked();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        // The window layout is changed only after super.show(); with no window the dialog keeps
        // its default size.
        super.show();
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Shows the dialog if needed and resets it to the in-progress state: the GIF is restarted, the
     * progress prompt is set, and the retry link is hidden but keeps its space.
     */
    public void startMatch(){
        if (!isShowing()) show();
        mMatchStatus = MatchStatus.MATCH_PROGRESS;
        mGifDrawable.start();
        mTvMatchPrompt.setText(MatchPrompt.MATCH_PROGRESS);
        mTvRetryMatch.setVisibility(View.INVISIBLE);
    }

    public void finishMatch(){
        // Dismisses and resets the views to the in-progress state with the GIF stopped, so the
        // next startMatch opens from the same screen.
        if (isShowing()) dismiss();
        mMatchStatus = MatchStatus.MATCH_PROGRESS;
        mGifDrawable.stop();
        mTvMatchPrompt.setText(MatchPrompt.MATCH_PROGRESS);
        mTvRetryMatch.setVisibility(View.INVISIBLE);
    }

    public void noMatchFound(){
        // Does nothing unless the dialog is showing, so a result that arrives after finishMatch or
        // a dismissal neither reopens the dialog nor changes its state.
        if (!isShowing()) return;
        mMatchStatus = MatchStatus.NO_MATCH_FOUND;
        mGifDrawable.stop();
        mTvMatchPrompt.setText(MatchPrompt.NO_MATCH_FOUND);
        mTvRetryMatch.setVisibility(View.VISIBLE);
    }

    public void contentInvalid(){
        if (!isShowing()) return;
        mMatchStatus = MatchStatus.MATCH_CONTENT_INVALID;
        mGifDrawable.stop();
        mTvMatchPrompt.setText(MatchPrompt.MATCH_CONTENT_INVALID);
        mTvRetryMatch.setVisibility(View.VISIBLE);
    }

    public MatchCallback getMatchCallback() {
        return mMatchCallback;
    }

    public void setMatchCallback(MatchCallback matchCallback) {
        mMatchCallback = matchCallback;
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog; that is left to the callback, for example through
        // finishMatch.
        switch (v.getId()){
            case R.id.iv_cancel_match:
                if (mMatchCallback != null) mMatchCallback.onCancelClicked();
                break;
            case R.id.tv_retry_match:
                if (mMatchCallback != null) mMatchCallback.onRetryClicked();
                break;
            default:
                break;
        }
    }

    public interface MatchCallback{
        void onCancelClicked();
        void onRetryClicked();
    }

    /**
     * Values stored in mMatchStatus; each has a prompt of the same name in MatchPrompt.
     */
    private static class MatchStatus{
        public static final int MATCH_PROGRESS = 0;
        public static final int NO_MATCH_FOUND = 1;
        public static final int MATCH_CONTENT_INVALID = 2;
    }

    private static class MatchPrompt{
        public static final String MATCH_PROGRESS = "Dreamua正在为你匹配聊得来的TA～";
        public static final String NO_MATCH_FOUND = "相遇不易，请再试试吧！";
        public static final String MATCH_CONTENT_INVALID = "根据相关法律法规和政策，你的想法不允许进行匹配。";
    }
}
