/*
 * Shows one chat image full screen from one of three sources: a local file, a downloaded message
 * attachment, or a default picture. initData reads the uri, local path and message id from the
 * intent. setupView also needs photoView and progressBar, which initToolbar binds. If the uri
 * names an existing file, the image comes from the shared image cache or a background load task.
 * Otherwise, with a message id, downloadMessage fetches the attachment behind a progress dialog;
 * its callbacks switch to the UI thread before touching views. Only a successful download sets
 * imageLoaded, which onBackPressed reports to the caller as RESULT_OK.
 */
package com.allavik.allavik.ui.chat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseLoadLocalBigImgTask;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;

import java.io.File;

@Deprecated
public class BigImageActivity extends BaseActivity {

    private EasePhotoView photoView;
    private ProgressBar progressBar;
    private Bitmap bitmap;
    private ProgressDialog progressDialog;
    /**
     * Where the downloaded image ends up, and the base for the temporary name; it must be set
     * whenever a message id is passed, because downloadMessage builds a File from it.
     */
    private String localPath;
    private Uri uri;
    /**
     * Becomes true only when a downloaded image decodes; images shown from the cache or from the
     * local-file task leave it false.
     */
    private boolean imageLoaded;
    private String messageId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing "uri" extra leaves this null, which sends setupView to the message-id path.
        uri = getIntent().getParcelableExtra("uri");
        localPath = getIntent().getExtras().getString("localUrl");
        messageId = getIntent().getExtras().getString("messageId");
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Full-screen mode lets the photo use the whole display.
        immersionBar.fullScreen(true);
        immersionBar.init();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        photoView = findViewById(R.id.iv_image);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller a freshly downloaded image is now on disk and in the cache;
        // otherwise the result stays at the activity default.
        if (imageLoaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void setupView() {
        super.setupView();
        // A uri whose file no longer exists is treated like no uri at all and falls through to the
        // download or default branch.
        if (uri != null && new File(uri.getPath()).exists()) {
            EMLog.d("BigImageActivity", "showbigimage file exists. directly show it");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The cache is keyed by file path, and downloads are stored under localPath, so a
            // later open hits here only when the uri path equals that localPath.
            bitmap = EaseImageCache.getInstance().get(uri.getPath());
            if (bitmap == null) {
                // On a cache miss the task gets the path, the view, the progress bar and a 640 by
                // 960 size.
                new EaseLoadLocalBigImgTask(this, uri.getPath(), photoView, progressBar, 640, 960).execute();

            } else {
                photoView.setImageBitmap(bitmap);
            }
        } else {
            if (messageId != null) {
                downloadMessage(messageId);
            } else {
                photoView.setImageResource(R.drawable.ease_default_image);
            }
        }

        photoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long presses unconsumed, so nothing happens here.
                return false;
            }
        });

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });
    }

    private void downloadMessage(String messageId) {
        EMLog.e("BigImageActivity", "download with messageId: " + messageId);
        String str1 = getResources().getString(R.string.Download_the_pictures);
        progressDialog = new ProgressDialog(this);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(str1);
        progressDialog.show();
        File file = new File(localPath);
        // The temporary file sits next to the target, e.g. localPath "/a/b/img.jpg" gives
        // "/a/b/temp_img.jpg".
        final String tmpFile = file.getParent() + "/" + "temp_" + file.getName();
        final EMCallBack callback = new EMCallBack() {

            @Override
            public void onError(int error, String msg) {
                EMLog.e("BigImageActivity", "offline file transfer error:" + msg);
                File file = new File(tmpFile);
                // Only a regular file at the temporary path is removed, so a failed download
                // leaves no partial file behind.
                if (file.exists() && file.isFile())
                    file.delete();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The callbacks can arrive after the user has left; this guard skips view
                        // and dialog work on a finishing or destroyed activity.
                        if (!BigImageActivity.this.isFinishing() && !BigImageActivity.this.isDestroyed()) {
                            photoView.setImageResource(R.drawable.ease_default_image);
                            progressDialog.dismiss();

                        }

                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                EMLog.d("BigImageActivity", "Progress: " + progress);
                final String str2 = getResources().getString(R.string.Download_the_pictures_new);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!BigImageActivity.this.isFinishing() && !BigImageActivity.this.isDestroyed()) {
                            // The text is the string resource followed by the percentage, e.g.
                            // progress 42 gives the prefix then "42%".
                            progressDialog.setMessage(str2 + progress + "%");

                        }

                    }
                });
            }

            @Override
            public void onSuccess() {

                EMLog.e("BigImageActivity", "onSuccess");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 重命名临时文件
                        new File(tmpFile).renameTo(new File(localPath));
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels;
                        // The decode is bounded by the screen's pixel size, e.g. 1080 by 1920,
                        // instead of the fixed 640 by 960 used for local files.
                        bitmap = ImageUtils.decodeScaleImage(localPath, screenWidth, screenHeight);
                        if (bitmap == null) {
                            photoView.setImageResource(R.drawable.ease_default_image);
                        } else {
                            photoView.setImageBitmap(bitmap);
                            // Caching under localPath lets a later open with a matching uri skip
                            // decoding.
                            EaseImageCache.getInstance().put(localPath, bitmap);
                            imageLoaded = true;

                        }
                        if (!BigImageActivity.this.isFinishing() && !BigImageActivity.this.isDestroyed()) {
                            if (progressDialog != null)
                                progressDialog.dismiss();

                        }

                    }
                });

            }

        };
        EMMessage msg = EMClient.getInstance().chatManager().getMessage(messageId);
        // A message gone from the local store (deleted, or never loaded) has nothing to download:
        // the default image shows, as after a failed download.
        if (msg == null) {
            photoView.setImageResource(R.drawable.ease_default_image);
            progressDialog.dismiss();
            return;
        }
        // The callback must be attached before the download starts so that progress, success and
        // error reach this activity.
        msg.setMessageStatusCallback(callback);
        EMClient.getInstance().chatManager().downloadAttachment(msg);
    }

}
