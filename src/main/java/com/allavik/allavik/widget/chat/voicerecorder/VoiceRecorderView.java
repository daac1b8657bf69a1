/*
 * Shows a recording overlay and turns press-to-speak touch events into voice recordings. On
 * ACTION_DOWN it stops any playback and starts the recorder with a one-minute CountDownTimer.
 * Moving the finger above the button switches to a release-to-cancel hint. On ACTION_UP it either
 * discards the audio or stops it and reports the file path and length through
 * VoiceRecorderCallback. mHandler is handed to the recorder and also fed by the timer; it carries
 * volume levels and remaining seconds back to this view, which swaps the mic image and prompt
 * text. The isCountDown and isFingerUp flags decide which of those updates may change the UI.
 */
package com.allavik.allavik.widget.chat.voicerecorder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.LogUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;

/**
 * 显示语音录制界面，处理用户touch events
 *
 */
public class VoiceRecorderView extends RelativeLayout {


    /**
     * Message codes for mHandler; volume and count-down messages carry their value in arg1, and
     * the time-up message is only logged.
     */
    public static final int MSG_WHAT_RECORD_VOLUME = 1;
    public static final int MSG_WHAT_RECORD_COUNT_DOWN = 2;
    public static final int MSG_WHAT_RECORD_TIME_UP = 3;
    public static final int MSG_WHAT_RECORD_COMPLETE = 4;
    /**
     * Seconds left at or below which the prompt switches to the countdown text.
     */
    private static final int COUNT_DOWN_TIME = 10;
    /**
     * Recording limit in milliseconds, used as the CountDownTimer total: 60000 ms, one minute.
     */
    private static final long MAXIMUM_RECORD_LONG = 1 * 60000;
    /**
     * Created anew on every ACTION_DOWN; startRecording, stopRecoding and discardRecording call
     * start or cancel on it, so a press must have happened first.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * True once the last ten seconds begin; the cancel hints then leave the countdown prompt text
     * alone.
     */
    private boolean isCountDown = false;
    /**
     * True while the finger is above the button; volume updates are skipped so the withdraw icon
     * stays visible.
     */
    private boolean isFingerUp = false;
    protected Context mContext;
    /**
     * Eleven frames indexed by volume level 0 to 10; the handler rejects levels outside that
     * range.
     */
    protected Drawable[] micImages;
    protected com.hyphenate.easeui.model.VoiceRecorder mVoiceRecorder;
    protected ImageView mMicIV;
    protected TextView mPromptTV;

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the recorder to mHandler; mHandler is a field
     * initializer, so it already exists when the constructor body calls this.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.allavik_widget_voice_recorder, this);

        mMicIV = findViewById(R.id.iv_record_mic);
        mPromptTV = findViewById(R.id.tv_record_prompt);

        mVoiceRecorder = new com.hyphenate.easeui.model.VoiceRecorder(mHandler);

        micImages = new Drawable[]{
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),};
    }

    /**
     * Acts only while recording: it drops the audio, stops the timer and hides the overlay. Any
     * exception is swallowed, so callers get no sign of failure.
     */
    public void discardRecording() {
        try {
            if (mVoiceRecorder.isRecording()) {
                mVoiceRecorder.discardRecording();
                mCountDownTimer.cancel();
                setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public String getVoiceFileName() {
        return mVoiceRecorder.getVoiceFileName();
    }

    public String getVoiceFilePath() {
        return mVoiceRecorder.getVoiceFilePath();
    }

    public boolean isRecording() {
        return mVoiceRecorder.isRecording();
    }

    /**
     * Returns true for down, move and up so the button keeps receiving the gesture; any other
     * action, such as a cancel, discards the recording and returns false.
     */
    public boolean onPressToSpeakBtnTouch(final View mPressToSpeakBtn, MotionEvent event, final VoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    VoicePlayer voicePlayer = VoicePlayer.getInstance(mContext);
                    // Built before startRecording because that method starts it; it ticks about
                    // once a second for 60000 ms.
                    mCountDownTimer = new CountDownTimer(MAXIMUM_RECORD_LONG, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            LogUtils.logWithTag("VoiceRecord", millisUntilFinished + "");
                            // Integer division: with 9980 ms left this gives 9, and the prompt
                            // then reads the remaining seconds.
                            final int seconds = (int) (millisUntilFinished / 1000);
                            if (seconds <= COUNT_DOWN_TIME) {
                                isCountDown = true;
                                LogUtils.logWithTag("VoiceRecord", seconds + "");
                                final android.os.Message message = mHandler.obtainMessage();
                                // Drops any count-down message not yet handled, so only the latest
                                // second reaches the prompt.
                                mHandler.removeMessages(MSG_WHAT_RECORD_COUNT_DOWN);
                                message.what = MSG_WHAT_RECORD_COUNT_DOWN;
                                message.arg1 = seconds;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Clears pending count-down and volume messages so no stale update
                            // lands after the overlay is hidden.
                            mHandler.removeMessages(MSG_WHAT_RECORD_COUNT_DOWN);
                            mHandler.removeMessages(MSG_WHAT_RECORD_VOLUME);
                            mHandler.sendEmptyMessage(MSG_WHAT_RECORD_TIME_UP);
                            //只允许最长1分钟的录音，结束直接发送
                            int length = stopRecoding();
                            // 401 (nothing was recorded) shows the permission message, as on release.
                            if (length == 401) {
                                Toast.makeText(mContext, R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                            } else {
                                // Unlike ACTION_UP, there is no null check here, so a recording
                                // that reaches the limit needs a non-null callback; any other
                                // length, even zero, is passed on.
                                recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                            }
                            isCountDown = false;
                            mPressToSpeakBtn.setPressed(false);
                        }
                    };
                    // Playback is stopped before recording starts.
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop();
                    }
                    mPressToSpeakBtn.setPressed(true);
                    // Resets the flag left by an earlier countdown so the normal hints work again.
                    isCountDown = false;
                    startRecording();
                } catch (Exception e) {
                    // If setup throws, the button is released and no countdown state is kept.
                    mPressToSpeakBtn.setPressed(false);
                    isCountDown = false;
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A negative Y means the finger has moved above the top edge of the touched view.
                if (event.getY() < 0) {
                    isFingerUp = true;
                    showReleaseToCancelHint();
                } else {
                    isFingerUp = false;
                    showMoveUpToCancelHint();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // Releases the button and ends countdown mode before deciding between discarding
                // and sending.
                mPressToSpeakBtn.setPressed(false);
                isCountDown = false;
                // Same rule as ACTION_MOVE: lifting above the view discards, lifting inside it
                // sends.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        int length = stopRecoding();
                        // The value 401 shows the permission message (checked first: it is positive too).
                        // A positive length is sent. Any other value shows the too-short message.
                        if (length == 401) {
                            Toast.makeText(mContext, R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                        } else if (length > 0) {
                            if (recorderCallback != null) {
                                recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                            }
                        } else {
                            Toast.makeText(mContext, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Stopping or sending failed, so the user gets a send-failure toast
                        // instead of a callback.
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.send_failure_please, Toast.LENGTH_SHORT).show();
                    }
                }

                return true;
            default:
                // Other actions abort the gesture, so the recording is dropped.
                discardRecording();
                isCountDown = false;
                return false;
        }
    }

    /**
     * Restores the default prompt; the mic image is left for the next volume message to replace,
     * because isFingerUp is now false.
     */
    public void showMoveUpToCancelHint() {
        if (isCountDown) {
            //处于倒计时状态不修改提示
            return;
        }
        mPromptTV.setText(mContext.getString(R.string.move_up_to_cancel));
        mPromptTV.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showReleaseToCancelHint() {
        // The withdraw icon is set even during the countdown; only the prompt text is kept.
        mMicIV.setImageResource(R.drawable.record_withdraw);
        if (isCountDown) {
            //处于倒计时状态不修改提示
            return;
        }
        mPromptTV.setText(mContext.getString(R.string.release_to_cancel));
        mPromptTV.setBackgroundResource(R.drawable.ease_recording_text_hint_bg);
    }

    /**
     * Without external storage it shows a toast and returns before the timer or recorder starts,
     * leaving the overlay hidden.
     */
    public void startRecording() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(mContext, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            setVisibility(View.VISIBLE);
            mPromptTV.setText(mContext.getString(R.string.move_up_to_cancel));
            mPromptTV.setBackgroundColor(Color.TRANSPARENT);
            // The timer starts before the recorder; if the recorder throws, the recording is
            // discarded, the overlay is hidden and a failure toast is shown.
            mCountDownTimer.start();
            mVoiceRecorder.startRecording(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            if (mVoiceRecorder != null)
                mVoiceRecorder.discardRecording();
            setVisibility(View.INVISIBLE);
            Toast.makeText(mContext, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Hides the overlay and cancels the timer before asking the recorder for the length; callers
     * treat 401 and values of zero or less as special cases.
     */
    public int stopRecoding() {
        setVisibility(View.INVISIBLE);
        mCountDownTimer.cancel();
        return mVoiceRecorder.stopRecoding();
    }

    /**
     * r must be a valid index into micImages, 0 to 10; the handler checks this before calling.
     */
    public void updateVoiceVolume(int r) {
        if (isFingerUp) {
            return;
        }
        mMicIV.setImageDrawable(micImages[r]);
    }

    /**
     * Created on the thread that builds the view, so timer and recorder messages are handled there
     * and may update the views.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            LogUtils.logWithTag("VoiceRecord", "isFingerUp :" + isFingerUp);
            switch (msg.what) {
                case MSG_WHAT_RECORD_VOLUME: {
                    int volume = msg.arg1;
                    LogUtils.logWithTag("VoiceRecord", "MSG_WHAT_RECORD_VOLUME : " + volume);
                    // Levels outside 0 to 10 are ignored rather than indexing past the frame
                    // array.
                    if (volume >= 0 && volume <= micImages.length - 1) {
                        updateVoiceVolume(volume);
                    }
                    break;
                }
                case MSG_WHAT_RECORD_COUNT_DOWN:
                    int seconds = msg.arg1;
                    LogUtils.logWithTag("VoiceRecord", "MSG_WHAT_RECORD_COUNT_DOWN : " + seconds);
                    // Overwrites whatever hint is showing; the cancel hints leave this text in
                    // place while isCountDown is true.
                    mPromptTV.setText("还可以说" + seconds + "秒");
                    break;
                case MSG_WHAT_RECORD_TIME_UP:
                    LogUtils.logWithTag("VoiceRecord", "MSG_WHAT_RECORD_TIME_UP");
                    break;

            }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    /**
     * Receives the recorded file path and the length value returned by stopRecoding.
     */
    public interface VoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
