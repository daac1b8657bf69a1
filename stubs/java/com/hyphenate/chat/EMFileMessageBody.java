/* Stand-in for the Hyphenate IM SDK's EMFileMessageBody: a message attachment. In the stand-in an attachment
 * is a local file: the body's local URL is the file itself, on the sender's and on the recipient's side,
 * so "downloading" it (EMChatManager.downloadAttachment) only checks that the file is there. */
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private final String localUrl;
    private volatile EMDownloadStatus downloadStatus = EMDownloadStatus.SUCCESSED;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
