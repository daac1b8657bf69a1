/* Stand-in for EaseUI's VoiceRecorder: records a voice message with MediaRecorder (AMR narrow band) into
 * PathUtil's voice folder, named <account><time>.amr. While recording it sends its handler a message with
 * what = 1 and arg1 = the volume level 0..10 every 100 ms. stopRecoding() returns the length in seconds, 0
 * when under a second (the file is deleted), or 401 (the SDK's FILE_INVALID) when nothing was written, as
 * happens without the record-audio permission. */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";
    private static final int MSG_VOLUME = 1;
    private static final int FILE_INVALID = 401;

    private final Handler handler;
    private volatile MediaRecorder recorder;
    private volatile boolean recording;
    private long startTime;
    private File file;
    private String fileName;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts a new recording and returns its file path. */
    public String startRecording(Context context) throws IOException {
        discardRecording();
        String user = EMClient.getInstance().getCurrentUser();
        fileName = (user != null ? user : "") + System.currentTimeMillis() + ".amr";
        file = new File(PathUtil.getInstance().getVoicePath(), fileName);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        final MediaRecorder current = recorder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording && current == recorder) {
                    try {
                        int level = current.getMaxAmplitude() * 10 / 0x7FFF;
                        Message message = handler.obtainMessage(MSG_VOLUME, Math.max(0, Math.min(10, level)), 0);
                        handler.sendMessage(message);
                        Thread.sleep(100);
                    } catch (Exception e) {
                        EMLog.e(TAG, "volume: " + e);
                        return;
                    }
                }
            }
        }, "VoiceRecorder-volume").start();
        EMLog.d(TAG, "recording to " + file);
        return file.getAbsolutePath();
    }

    public void discardRecording() {
        if (recorder != null) {
            release();
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
        }
    }

    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        release();
        if (file == null || !file.isFile() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            return FILE_INVALID;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds <= 0) {
            file.delete();
        }
        return seconds;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFileName() {
        return fileName;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    private void release() {
        recording = false;
        MediaRecorder old = recorder;
        recorder = null;
        try {
            old.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file check tells the caller.
        }
        old.release();
    }
}
