/* Stand-in for EaseUI's EaseChatRowVoicePlayer: the one voice-message player of the process (MediaPlayer).
 * The app's recorder asks it whether it is playing and stops it; play() is the player's own way in. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.EMLog;

import java.io.IOException;

public class EaseChatRowVoicePlayer {

    private static final String TAG = "EaseChatRowVoicePlayer";
    private static EaseChatRowVoicePlayer instance;

    private MediaPlayer mediaPlayer;
    private String playingId;

    private EaseChatRowVoicePlayer() {
    }

    /**
     * The context argument is ignored in this stub and no MediaPlayer exists until play() runs,
     * unlike EaseUI's player, which keeps the application context and its AudioManager and builds
     * its MediaPlayer when the instance is first created.
     */
    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayer();
        }
        return instance;
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public synchronized String getCurrentPlayingId() {
        return playingId;
    }

    /** Plays the voice message's file, stopping whatever was playing. */
    public synchronized void play(EMMessage message, final MediaPlayer.OnCompletionListener listener) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            player.prepare();
            player.start();
            mediaPlayer = player;
            playingId = message.getMsgId();
        } catch (IOException | RuntimeException e) {
            EMLog.e(TAG, "cannot play " + message.getMsgId() + ": " + e);
            player.release();
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // already stopped
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingId = null;
    }
}
