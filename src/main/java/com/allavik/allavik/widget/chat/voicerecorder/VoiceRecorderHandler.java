/*
 * Android Handler that branches on two message codes, start-record and recording; other codes fall
 * through the switch. RecordHelper is the callback contract for a recording's start, progress and
 * finish.
 */
package com.allavik.allavik.widget.chat.voicerecorder;

import android.os.Handler;
import android.os.Message;

import java.io.File;

public class VoiceRecorderHandler extends Handler {

    private static final int MSG_WHAT_START_RECORD = 1;
    private static final int MSG_WHAT_RECORDING = 2;

    private RecordHelper mRecordHelper;

    private void startRecord() {
        // Forwards to the helper, which must be set before this runs.
        mRecordHelper.onRecordStart();
    }

    private void stopRecord() {

    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case  MSG_WHAT_START_RECORD:

                break;

            case MSG_WHAT_RECORDING:

                break;
        }
    }

    public interface RecordHelper {
        void onRecordStart();

        void onRecording();

        /**
         * Receives the finished recording's file and its length.
         */
        void onRecordFinish(File recordFile, int length);
    }
}
