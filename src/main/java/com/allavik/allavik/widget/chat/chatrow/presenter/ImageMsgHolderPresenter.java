/*
 * Draws image messages: a thumbnail in the bubble, the download state of received thumbnails, and
 * a full-size viewer opened on tap. showImageView takes thumbnails from EaseImageCache, or decodes
 * them on an AsyncTask and caches the result. Sent rows get a thumbnail in setupChildView.
 * Received rows are drawn by handleReceivedMessage, which also registers a status callback that
 * redraws on progress, success or error. onViewUpdate branches on direction, the SDK's
 * auto-download-thumbnail option and the thumbnail download status, and decodes only when that
 * status is not pending, downloading or failed.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.ImageMsgViewHolder;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.util.DensityUtil;
import com.hyphenate.util.ImageUtils;

import java.io.File;

public class ImageMsgHolderPresenter extends FileMsgHolderPresenter {

    public ImageMsgHolderPresenter(Context context, BaseMsgViewHolder holder, String emAccount, int position, int msgType, EMMessage message, EMMessage preMessage) {
        super(context, holder, emAccount, position, msgType, message, preMessage);
        // A reused row's image view belongs to the presenter of its latest bind, so a thumbnail
        // decoded for an earlier bind is not shown there.
        ((ImageMsgViewHolder) holder).msgImgIV.setTag(this);
    }

    @Deprecated
    private void showImageView(final EMImageMessageBody imgBody, final ImageView imageView, final String thumbnailPath,
                               final String localFullSizePath) {
        // A cache hit is drawn immediately on the calling thread with no background work.
        Bitmap bitmap = EaseImageCache.getInstance().get(thumbnailPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The placeholder covers the view while the decode runs, and it stays if no file can
            // be decoded.
            imageView.setImageResource(R.drawable.iv_img_msg_holder);

            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    // Sources are tried in this order: the given thumbnail path, the body's own
                    // thumbnail path, then the full-size local file for sent messages only. Null
                    // means none of them exists.
                    File file = new File(thumbnailPath);
                    // 按160dp解码缩略图
                    int targetWidth = 160;
                    // 160 dp converted to pixels bounds both sides of the decode; at density 2
                    // that is 320 by 320.
                    int targetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, targetWidth,
                            context.getResources().getDisplayMetrics());
                    if (file.exists()) {
                        return ImageUtils.decodeScaleImage(thumbnailPath, targetHeight, targetHeight);
                    } else {
                        if (new File(imgBody.thumbnailLocalPath()).exists()) {
                            return ImageUtils.decodeScaleImage(imgBody.thumbnailLocalPath(), targetHeight, targetHeight);
                        } else {
                            if (message.direct() == EMMessage.Direct.SEND) {
                                if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                                    return ImageUtils.decodeScaleImage(localFullSizePath, targetHeight, targetHeight);
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        }
                    }
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    if (image != null) {
                        // 如果是接收到的图片，较长的一边固定为160dp
                        if (message.direct() == EMMessage.Direct.RECEIVE) {
                            // For example, at density 3 size is 480. A 240×120 (height×width)
                            // bitmap becomes 480×240, and so does a 960×480 one.
                            int size = DensityUtil.dip2px(AllavikApplication.getInstance(), 160);
                            float imageHeight = image.getHeight();
                            float imageWidth = image.getWidth();
                            float width;
                            float height;
                            if (imageHeight >= imageWidth) {
                                height = size;
                                width = height / imageHeight * imageWidth;
                            } else {
                                width = size;
                                height = imageHeight * (width / imageWidth);
                            }
                            image = ThumbnailUtils.extractThumbnail(image, (int) width, (int) height);
                        }
                        // Skips the draw when the view has since been bound to another presenter,
                        // but the bitmap is still cached below.
                        if (imageView.getTag() == ImageMsgHolderPresenter.this) {
                            imageView.setImageBitmap(image);
                        }
                        // Cached under the path that was passed in, so a later bind with the same
                        // path is a cache hit. Null results never reach this line, so a later bind
                        // decodes again.
                        EaseImageCache.getInstance().put(thumbnailPath, image);
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void handleReceivedMessage(final EMMessage message)
    {
        super.handleReceivedMessage(message);

        // Draws the current state once now. The callback below then redraws each time the SDK
        // reports progress, success or error, each time through updateView and so on the UI
        // thread.
        updateView(message);

        // 设置消息状态回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onError(int code, String error) {
                updateView(message);
            }

            @Override
            public void onProgress(int progress, String status) {
                updateView(message);
            }

            @Override
            public void onSuccess() {
                updateView(message);
            }
        });
    }

    @Override
    protected void onBubbleClicked(){
        super.onBubbleClicked();

        // 判断消息状态
        final EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        // With auto-download on, only a failed thumbnail is requested again here, and the viewer
        // still opens afterwards. With it off, a pending, downloading or failed thumbnail starts a
        // download and the tap ends there.
        if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
            // 自动下载
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                updateView(message);
                EMClient.getInstance().chatManager().downloadThumbnail(message);
            }
        } else {
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                    || imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING
                    || imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                EMClient.getInstance().chatManager().downloadThumbnail(message);
                updateView(message);
                return;
            }
        }


        // Call big image to view
        Intent intent = new Intent(context, EaseShowBigImageActivity.class);
        // An existing local file is passed as a file URI. Otherwise the viewer gets the message id
        // and the expected local path.
        File file = new File(imgBody.getLocalUrl());
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            intent.putExtra("uri", uri);
        } else {
            intent.putExtra("messageId", message.getMsgId());
            intent.putExtra("localUrl", imgBody.getLocalUrl());
        }
        // A read ack is sent only for unacknowledged received messages in one-to-one chats. A
        // failure is printed, and the viewer opens anyway.
        if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
                && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void onViewUpdate(final EMMessage message) {

        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        // Sent images with auto-download on reuse the file presenter's send-status mapping; with
        // it off, the thumbnail status chooses between the placeholder and a decode. The return
        // keeps the received branch below from running.
        if (message.direct() == EMMessage.Direct.SEND) {
            if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                super.onViewUpdate(message);
            } else {
                if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                        || imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING
                        || imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    // percentageTV is used without a null check on this path, so image rows must
                    // have one.
                    holder.percentageTV.setVisibility(View.INVISIBLE);
                    ((ImageMsgViewHolder)holder).msgImgIV.setImageResource(R.drawable.iv_img_msg_holder);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageTV.setVisibility(View.GONE);
                    ((ImageMsgViewHolder)holder).msgImgIV.setImageResource(R.drawable.iv_img_msg_holder);


                    // Prefers the body's thumbnail file, and falls back to a thumbnail path
                    // derived from the local full-size URL when that file is missing.
                    String localThumb = imgBody.thumbnailLocalPath();
                    if (!(new File(localThumb)).exists()){
                        localThumb = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
                    }
                    showImageView(imgBody, ((ImageMsgViewHolder)holder).msgImgIV, localThumb, imgBody.getLocalUrl());
                }
            }
            return;
        }
        // A received thumbnail still on its way shows the placeholder; the progress views are
        // hidden only when auto-download is off.
        if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                || imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
            if(EMClient.getInstance().getOptions().getAutodownloadThumbnail()){
                ((ImageMsgViewHolder)holder).msgImgIV.setImageResource(R.drawable.iv_img_msg_holder);
            }else{
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.percentageTV.setVisibility(View.INVISIBLE);
                ((ImageMsgViewHolder)holder).msgImgIV.setImageResource(R.drawable.iv_img_msg_holder);
            }

            return;
        }
        // On a failed download the image is left as is; the progress views show when auto-download
        // is on and are hidden otherwise.
        if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
            if(EMClient.getInstance().getOptions().getAutodownloadThumbnail()){
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percentageTV.setVisibility(View.VISIBLE);
            }else{
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.percentageTV.setVisibility(View.INVISIBLE);
            }

            return;
        } else {
            // Once the thumbnail is available, the progress views collapse with GONE and the
            // thumbnail is decoded the same way as for sent images.
            holder.progressBar.setVisibility(View.GONE);
            holder.percentageTV.setVisibility(View.GONE);
            ((ImageMsgViewHolder)holder).msgImgIV.setImageResource(R.drawable.iv_img_msg_holder);
            String localThumb = imgBody.thumbnailLocalPath();
            if (!(new File(localThumb)).exists()){
                localThumb = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
            }
            showImageView(imgBody, ((ImageMsgViewHolder)holder).msgImgIV, localThumb, imgBody.getLocalUrl());
        }
    }

    @Override
    public void setupChildView() {
        // Applies the send-status mapping first, for both directions.
        super.setupChildView();

        // Received rows get their image from handleReceivedMessage and onViewUpdate instead.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            return; //接收方消息，不用初始化发送方内容
        }

        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        String localFullSizePath = imgBody.getLocalUrl();
        // Sent thumbnails are looked up by the path derived from the local full-size file;
        // showImageView then falls back to the body's thumbnail path and to the full-size file
        // itself.
        String localThumbUrl = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());

        // 展示小图
        showImageView(imgBody, ((ImageMsgViewHolder)holder).msgImgIV, localThumbUrl, localFullSizePath);
    }

}
