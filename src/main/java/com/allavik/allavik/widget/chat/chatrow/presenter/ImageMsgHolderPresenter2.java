/*
 * Shows image-message thumbnails in a chat row, choosing between the default image, progress views
 * and a decoded thumbnail. The choice depends on the message direction, the client's thumbnail
 * auto-download option and the thumbnail download status. onViewUpdate and setupChildView both end
 * in showImageView, which serves a bitmap from EaseImageCache or decodes one from disk on an
 * AsyncTask and caches it. The image view's tag, set to the presenter in the constructor, is the
 * shared state that lets a finished decode tell whether the row still belongs to it.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.ImageMsgViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.util.ImageUtils;

import java.io.File;

public class ImageMsgHolderPresenter2 extends FileMsgHolderPresenter {
    public ImageMsgHolderPresenter2(Context context, BaseMsgViewHolder holder,
                                    String emAccount, int position, int msgType,
                                    EMMessage msg, EMMessage prevMessage) {
        super(context, holder, emAccount, position, msgType, msg, prevMessage);
        // A reused row's image view belongs to the presenter of its latest bind, so a thumbnail
        // decoded for an earlier bind is not shown there.
        ((ImageMsgViewHolder) holder).msgImgIV.setTag(this);
    }

    /**
     * Keys the cache by thumbnailUrl even when the bitmap was decoded from another file, so a
     * later call with the same thumbnailUrl reuses that bitmap without touching disk.
     */
    @Deprecated
    private void showImageView(final EMImageMessageBody imgBody, final ImageView iv,
                               final String thumbnailUrl, final String localFullSizePath) {
        Bitmap bitmap = EaseImageCache.getInstance().get(thumbnailUrl);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);
        } else {
            // The default image goes up first so the view doesn't keep the previous bitmap while
            // the decode runs.
            iv.setImageResource(R.drawable.ease_default_image);
            new AsyncTask<Object, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... args) {
                    // Tries up to three files in order: thumbnailUrl, then the body's
                    // thumbnailLocalPath, then the full-size file; the first one that exists is
                    // decoded, and null comes back if none do.
                    File file = new File(thumbnailUrl);
                    // Target edge of 160 dp converted to pixels and truncated by the cast; at
                    // density 1.5 that is 240, so decoding is asked for 240 by 240.
                    int size =
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                                    context.getResources().getDisplayMetrics());
                    if (file.exists()) {
                        return ImageUtils.decodeScaleImage(thumbnailUrl, size, size);
                    } else {
                        if (new File(imgBody.thumbnailLocalPath()).exists()) {
                            return ImageUtils.decodeScaleImage(imgBody.thumbnailLocalPath(), size,
                                    size);
                        } else {
                            // Only messages this user sent fall back to the full-size local file,
                            // and only when its path is non-null and the file is present.
                            if (message.direct() == EMMessage.Direct.SEND) {
                                if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                                    return ImageUtils.decodeScaleImage(localFullSizePath, size, size);
                                }
                            }
                        }
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    // Only successful decodes are shown and cached, and shown only while the view
                    // is still bound to this presenter. A null result keeps the default image, and
                    // the next bind tries disk again.
                    if (image != null) {
                        if (iv.getTag() == ImageMsgHolderPresenter2.this) {
                            iv.setImageBitmap(image);
                        }
                        // Cached even when the tag no longer matches, so the row's next bind finds
                        // the bitmap without decoding again.
                        EaseImageCache.getInstance().put(thumbnailUrl, image);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onViewUpdate(EMMessage msg) {
        EMImageMessageBody imgbody = (EMImageMessageBody) msg.getBody();
        // For sent messages with auto-download on, FileMsgHolderPresenter's update handles the
        // row; otherwise the thumbnail download status decides.
        if (msg.direct() == EMMessage.Direct.SEND) {
            if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                super.onViewUpdate(msg);
            } else {
                // While the thumbnail is pending, downloading or failed, the progress views are
                // made INVISIBLE, keeping their space, and only the default image shows; nothing
                // is decoded.
                if (imgbody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                        || imgbody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING
                        || imgbody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.percentageTV.setVisibility(View.INVISIBLE);
                    ((ImageMsgViewHolder) holder).msgImgIV.setImageResource(R.drawable.ease_default_image);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageTV.setVisibility(View.GONE);
                    ((ImageMsgViewHolder) holder).msgImgIV.setImageResource(R.drawable.ease_default_image);
                    // When the body's thumbnail file is absent, the path is derived from the local
                    // full-size URL instead.
                    String thumbPath = imgbody.thumbnailLocalPath();
                    if (!new File(thumbPath).exists()) {
                        thumbPath = EaseImageUtils.getThumbnailImagePath(imgbody.getLocalUrl());
                    }
                    showImageView(imgbody, ((ImageMsgViewHolder) holder).msgImgIV, thumbPath, imgbody.getLocalUrl());
                }
            }
            // Keeps sent messages out of the received-message branches below.
            return;
        }

        // Received messages never call the superclass update here; visibility is set directly from
        // the thumbnail status.
        if (imgbody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                || imgbody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
            if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                ((ImageMsgViewHolder) holder).msgImgIV.setImageResource(R.drawable.ease_default_image);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.percentageTV.setVisibility(View.INVISIBLE);
                ((ImageMsgViewHolder) holder).msgImgIV.setImageResource(R.drawable.ease_default_image);
            }
        } else if (imgbody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
            // On a failed thumbnail the image view is left as it is; with auto-download on the
            // progress views are shown, otherwise they are hidden.
            if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentageTV.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.percentageTV.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any other status counts as downloaded: the progress views are removed from layout
            // with GONE and the thumbnail is loaded.
            holder.progressBar.setVisibility(View.GONE);
            holder.percentageTV.setVisibility(View.GONE);
            ((ImageMsgViewHolder) holder).msgImgIV.setImageResource(R.drawable.ease_default_image);
            String thumbPath = imgbody.thumbnailLocalPath();
            if (!new File(thumbPath).exists()) {
                thumbPath = EaseImageUtils.getThumbnailImagePath(imgbody.getLocalUrl());
            }
            showImageView(imgbody, ((ImageMsgViewHolder) holder).msgImgIV, thumbPath, imgbody.getLocalUrl());
        }
    }

    @Override
    public void setupChildView() {
        // setup send image view
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // Received rows get their image only from onViewUpdate.
            return;
        }
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        String url = imgBody.getLocalUrl();

        // Unlike onViewUpdate, this path is always derived from the local URL, and the body's
        // thumbnailLocalPath is only tried inside showImageView.
        String thumbnailUrl = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
        showImageView(imgBody, ((ImageMsgViewHolder) holder).msgImgIV, thumbnailUrl, url);
    }
}
