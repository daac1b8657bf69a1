/*
 * Plays voice chat messages through one shared MediaPlayer held by a process-wide singleton. play
 * loads the message's local audio file synchronously, then starts playback. When a clip finishes,
 * or is stopped, stop resets the player and notifies the caller's completion listener. mPlayingId
 * records which message is current, so callers can match it against their own items.
 */
package com.allavik.allavik.widget.chat.voicerecorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.IOException;

public class VoicePlayer {
    private static final String TAG = VoicePlayer.class.getSimpleName();

    /**
     * Created lazily by getInstance; later calls return the same object whatever context they
     * pass.
     */
    private static VoicePlayer sInstance;

    private MediaPlayer mMediaPlayer;
    private String mPlayingId;
    private AudioManager mAudioManager;
    private OnCompletionListener mOnCompletionListener;

    private VoicePlayer(Context context) {
        // The application context is used so the singleton does not hold on to the Activity that
        // first asked for it.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer = new MediaPlayer();
    }

    public static VoicePlayer getInstance(Context context) {
        // Double-checked: the synchronized block is entered only while no instance exists, and the
        // second test stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (VoicePlayer.class) {
                if (sInstance == null) {
                    sInstance = new VoicePlayer(context);
                }
            }
        }
        return sInstance;
    }

    public String getCurrentPlayingId() {
        return mPlayingId;
    }

    public MediaPlayer getPlayer() {
        return mMediaPlayer;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void play(final EMMessage message, OnCompletionListener onCompletionListener) {
        // Messages without a voice body are ignored, and the current playback is left untouched.
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }
        // stopping here notifies the previous clip's listener before the fields below switch to
        // the new message; without the reset in stop, setDataSource would fail on a player that
        // already holds a source.
        if (mMediaPlayer.isPlaying()) {
            stop();
        }
        mPlayingId = message.getMsgId();
        mOnCompletionListener = onCompletionListener;

        try {
            setSpeaker();
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
            mMediaPlayer.setDataSource(body.getLocalUrl());
            // Synchronous prepare. A missing or unreadable local file throws IOException, and then
            // nothing plays; the player is reset so that it takes the next clip's data source.
            mMediaPlayer.prepare();
            // On natural completion, stop notifies the caller first, and only then are the playing
            // id and the listener cleared, so the listener can still read getCurrentPlayingId.
            mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    mPlayingId = null;
                    mOnCompletionListener = null;
                }
            });
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.reset();
        }
    }

    /**
     * stop, then reset, returns the player to its idle state, ready for a new data source. The
     * listener is kept, so it is cleared only by the completion handler or replaced by the next
     * play.
     */
    public void stop() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    private void setSpeaker() {
    }


}
