/*
 * Runs voice-message rows: setupChildView draws the duration label, idle icon, unread dot and
 * download progress, and onViewUpdate adjusts progress for received clips as their download
 * advances. A bubble click first stops whatever VoicePlayer is playing and returns if that was
 * this message, so a second tap on a playing clip stops it. Otherwise the click plays a local file
 * or starts a download through asyncDownloadVoice, which refreshes the row with updateView when
 * done. startVoicePlayAnimation and stopVoicePlayAnimation share the voiceAnimation field, and the
 * playback completion listener calls the stop method.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.VoiceMsgViewHolder;
import com.allavik.allavik.widget.chat.voicerecorder.VoicePlayer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;

/**
 * Voice chat row. Playback goes through VoicePlayer, and the bubble icon animates while a
 * clip plays.
 */
public class VoiceMsgHolderPresenter extends FileMsgHolderPresenter {
    private static final String TAG = "VoiceMsgHolderPresenter";
    /**
     * Narrowed copy of the base holder, assigned only after super returns, so it is still null
     * while the superclass constructor runs.
     */
    VoiceMsgViewHolder holder;
    VoicePlayer player;
    /**
     * Set by startVoicePlayAnimation and null until then, which stopVoicePlayAnimation checks for.
     */
    AnimationDrawable voiceAnimation;

    public VoiceMsgHolderPresenter(Context context,
                                   BaseMsgViewHolder holder,
                                   String emAccount,
                                   int position,
                                   int msgType,
                                   EMMessage msg,
                                   EMMessage prevMessage) {
        super(context, holder, emAccount, position, msgType, msg, prevMessage);
        player = VoicePlayer.getInstance(this.context);
        this.holder = (VoiceMsgViewHolder) holder;
    }

    /**
     * The attachment download call runs on a worker thread, and updateView runs on the UI thread
     * afterwards whatever the outcome; playback is not started, so the user has to tap again.
     */
    private void asyncDownloadVoice(final EMMessage message) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // download the file
                EMClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                updateView(message);
            }
        }.execute();

    }

    private void playReceivedMsg() {
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        String localPath = voiceBody.getLocalUrl();
        File file = new File(localPath);
        // A missing or non-regular file only logs and returns: no read ack, no listened flag, no
        // playback.
        if (!file.exists() || !file.isFile()) {
            LogUtils.logTagged(TAG, "file not exist");
            return;
        }

        final EMMessage.ChatType chatType = message.getChatType();
        final String msgId = message.getMsgId();
        final String msgFrom = message.getFrom();

        // Read receipts go out only for one-to-one chats not yet acked; a HyphenateException is
        // printed and playback still proceeds.
        if (!message.isAcked() && chatType == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(msgFrom, msgId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

        }

        if (!message.isListened()) {
            // update isListened and make an acknowledgement
            EMClient.getInstance().chatManager().setVoiceMessageListened(message);
        }

        playVoice();
        startVoicePlayAnimation();
    }

    private void playVoice() {
        player.play(message, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVoicePlayAnimation();
            }

        });
    }

    @Override
    protected void onBubbleClicked() {
        super.onBubbleClicked();
        final String msgId = message.getMsgId();

        // Any playing clip is stopped, even one belonging to another row; the method only returns
        // early when the stopped clip is this message.
        if (player.isPlaying()) {
            player.stop();
            stopVoicePlayAnimation();
            if (msgId.equals(player.getCurrentPlayingId())) {
                return;
            }
        }

        // On this branch a missing local file triggers a download rather than playback.
        if (msgType == 7) {
            // 播放自己发的语音
            EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
            String localPath = voiceBody.getLocalUrl();
            File file = new File(localPath);
            if (!file.exists() || !file.isFile()) {
                asyncDownloadVoice(message);
                return;
            }
            playVoice();
            startVoicePlayAnimation();
        } else {
            String msgTip = context.getResources().getString(R.string.Is_download_voice_click_later);
            if (message.status() == EMMessage.Status.SUCCESS) {
                // With auto-download on, the download status isn't checked; playReceivedMsg's own
                // file check is the only guard.
                if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                    playReceivedMsg();
                } else {
                    final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
                    LogUtils.logWithTag(TAG, "Voice body download status: " + voiceBody.downloadStatus());
                    switch (voiceBody.downloadStatus()) {
                        case DOWNLOADING:
                            Toast.makeText(context, msgTip, Toast.LENGTH_SHORT).show();
                            break;
                        case FAILED:
                        // Failed or pending downloads refresh the row before retrying, and the
                        // retry's updateView refreshes it again afterwards.
                        case PENDING:
                            updateView(message);
                            asyncDownloadVoice(message);
                            break;
                        case SUCCESSED:
                            playReceivedMsg();
                            break;
                    }
                }
            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(context, msgTip, Toast.LENGTH_SHORT).show();
            } else if (message.status() == EMMessage.Status.FAIL) {
                Toast.makeText(context, msgTip, Toast.LENGTH_SHORT).show();
                asyncDownloadVoice(message);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback when this row leaves the window, whichever message the player holds.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onViewUpdate(EMMessage msg) {
        // The superclass update runs first for both directions; only received clips get the
        // progress bar changes below.
        super.onViewUpdate(msg);
        if (msg.direct() == EMMessage.Direct.SEND) {
            return;
        }
        // 接收
        final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) msg.getBody();
        if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setupChildView() {
        super.setupChildView();
        final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        int len = voiceBody.getLength();
        if (len > 0) {
            StringBuilder padding = new StringBuilder("");
            // The duration widens the bubble through padding of len/2 + 1 spaces, since the loop
            // bound is inclusive. For len 10 that is 6 spaces, placed before the 10" label when
            // msgType is 7 and after it otherwise.
            int paddingLen = len / 2;
            for (int i = 0; i <= paddingLen; ++i) {
                padding.append(" ");
            }
            if (msgType == 7) {
                holder.voiceLengthTV.setText(padding.toString() + voiceBody.getLength() + "\"");
            } else {
                holder.voiceLengthTV.setText(voiceBody.getLength() + "\"" + padding.toString());
            }
            holder.voiceLengthTV.setVisibility(View.VISIBLE);
        } else {
            // A length of zero or less hides the label but keeps its space.
            holder.voiceLengthTV.setVisibility(View.INVISIBLE);
        }

        // The idle icon matches the frame that stopVoicePlayAnimation restores.
        if (msgType == 8) {
            holder.voiceIV.setImageResource(R.drawable.allavik_chat_received_voice_message_playing_3);
        } else {
            holder.voiceIV.setImageResource(R.drawable.allavik_chat_send_voice_message_playing_3);
        }

        if (msgType == 8) {
            // The unread dot follows the listened flag, which playReceivedMsg sets.
            if (message.isListened()) {
                // hide the unread icon
                holder.readStatusIV.setVisibility(View.INVISIBLE);
            } else {
                holder.readStatusIV.setVisibility(View.VISIBLE);
            }
            // Here progress shows for a pending or running download only when auto-download is on;
            // onViewUpdate shows it for those states without checking the option.
            if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

        }

        // A row rebound while its clip plays restarts the animation, so the animation stays on the
        // row after rebinding.
        VoicePlayer player = VoicePlayer.getInstance(context);
        if (player.isPlaying() && message.getMsgId().equals(player.getCurrentPlayingId())) {
            startVoicePlayAnimation();
        }
    }

    /**
     * show voice playing animation
     */
    public void startVoicePlayAnimation() {
        if (msgType == 8) {
            holder.voiceIV.setImageResource(R.drawable.voice_from_icon);
        } else {
            holder.voiceIV.setImageResource(R.drawable.voice_to_icon);
        }

        // The cast needs the icon drawables set just above to be AnimationDrawables.
        voiceAnimation = (AnimationDrawable) holder.voiceIV.getDrawable();
        voiceAnimation.start();

        // Starting playback also clears the unread dot when msgType is 8.
        if (msgType == 8) {
            holder.readStatusIV.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * stop voice animation
     */
    public void stopVoicePlayAnimation() {
        // This can be reached before this row has started an animation, for example when a tap
        // stops another row's clip, so the field may be null.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        // Restores the static icon whether or not an animation ran.
        if (msgType == 8) {
            holder.voiceIV.setImageResource(R.drawable.allavik_chat_received_voice_message_playing_3);
        } else {
            holder.voiceIV.setImageResource(R.drawable.allavik_chat_send_voice_message_playing_3);
        }

    }
}
