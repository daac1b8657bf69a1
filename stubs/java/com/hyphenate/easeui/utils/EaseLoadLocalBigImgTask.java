/* Stand-in for EaseUI's EaseLoadLocalBigImgTask: decodes a local image scaled to about width x height off
 * the main thread while the progress bar shows, then puts it in the photo view and EaseImageCache (or shows
 * R.drawable.ease_default_image when it cannot be decoded). */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.util.ImageUtils;

public class EaseLoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {

    private final String path;
    private final EasePhotoView photoView;
    private final ProgressBar progressBar;
    private final int width;
    private final int height;

    public EaseLoadLocalBigImgTask(Context context, String path, EasePhotoView photoView, ProgressBar progressBar,
                                   int width, int height) {
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        if (bitmap != null) {
            EaseImageCache.getInstance().put(path, bitmap);
            photoView.setImageBitmap(bitmap);
        } else {
            photoView.setImageResource(R.drawable.ease_default_image);
        }
    }
}
