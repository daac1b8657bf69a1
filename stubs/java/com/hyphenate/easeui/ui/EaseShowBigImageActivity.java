/* Stand-in for EaseUI's EaseShowBigImageActivity: shows an image message's picture full screen. Extras:
 * "uri" (a file Uri, shown directly, from EaseImageCache or decoded by EaseLoadLocalBigImgTask), or
 * "messageId" + "localUrl" (the message's attachment is downloaded through EMChatManager, with a progress
 * dialog, then decoded to the screen size and cached). With neither, or when the download fails,
 * R.drawable.ease_default_image shows. A tap on the picture closes the screen; after a download it returns
 * RESULT_OK. Its views are built in code (no layout resource). */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseLoadLocalBigImgTask;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;
import com.hyphenate.util.ImageUtils;

import java.io.File;

public class EaseShowBigImageActivity extends Activity {

    private EasePhotoView photoView;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private boolean downloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        photoView = new EasePhotoView(this);
        root.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed();
            }
        });

        Uri uri = getIntent().getParcelableExtra("uri");
        String messageId = getIntent().getStringExtra("messageId");
        String localUrl = getIntent().getStringExtra("localUrl");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (uri != null && uri.getPath() != null && new File(uri.getPath()).exists()) {
            Bitmap bitmap = EaseImageCache.getInstance().get(uri.getPath());
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            } else {
                new EaseLoadLocalBigImgTask(this, uri.getPath(), photoView, progressBar, metrics.widthPixels,
                        metrics.heightPixels).execute();
            }
        } else if (messageId != null) {
            download(messageId, localUrl, metrics.widthPixels, metrics.heightPixels);
        } else {
            photoView.setImageResource(R.drawable.ease_default_image);
        }
    }

    private void download(String messageId, final String localUrl, final int width, final int height) {
        final EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
        if (message == null) {
            photoView.setImageResource(R.drawable.ease_default_image);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.Download_the_pictures));
        progressDialog.show();
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        Bitmap bitmap = ImageUtils.decodeScaleImage(localUrl, width, height);
                        if (bitmap != null) {
                            EaseImageCache.getInstance().put(localUrl, bitmap);
                            photoView.setImageBitmap(bitmap);
                            downloaded = true;
                        } else {
                            photoView.setImageResource(R.drawable.ease_default_image);
                        }
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        photoView.setImageResource(R.drawable.ease_default_image);
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            progressDialog.setMessage(getString(R.string.Download_the_pictures_new) + progress + "%");
                        }
                    }
                });
            }
        });
        EMClient.getInstance().chatManager().downloadAttachment(message);
    }

    @Override
    public void onBackPressed() {
        if (downloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
