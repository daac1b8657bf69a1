/* Stand-in for the Hyphenate IM SDK's EMImageMessageBody: an image attachment. The thumbnail is the image
 * file itself (callers decode it scaled down), so thumbnailLocalPath() is the local URL. */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {

    private final boolean sendOriginalImage;
    private volatile EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;

    EMImageMessageBody(String localUrl, boolean sendOriginalImage) {
        super(localUrl);
        this.sendOriginalImage = sendOriginalImage;
    }

    public String thumbnailLocalPath() {
        return getLocalUrl();
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }

    void setThumbnailDownloadStatus(EMDownloadStatus status) {
        thumbnailDownloadStatus = status;
    }

    @Override
    EMMessageBody copyForRecipient() {
        // The recipient downloads nothing: its copy points at the same local file, already there.
        return new EMImageMessageBody(getLocalUrl(), sendOriginalImage);
    }
}
