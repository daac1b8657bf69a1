/*
 * Opens the uCrop screen to crop an image to a square and returns where the result will be
 * written. It prepares a temp folder on external storage, names the output by the current time in
 * milliseconds, configures the crop screen and launches it from the given activity. The returned
 * Uri points to a real file only after that screen finishes.
 */
package com.allavik.allavik.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.allavik.allavik.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

public class ImageCropper {

    public static final Uri cropImage(Activity activity, Uri imageUri) {
        File imageCacheFile = new File(Environment.getExternalStorageDirectory().toString() + "/com.allavik.allavik/");
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdir();
        }
        // Each folder is made with mkdir, which does not create parents, so the package folder
        // must exist before temp is made inside it.
        imageCacheFile = new File(imageCacheFile, "/temp/");
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdir();
        }
        // At time 123 the name is crop_avatar_image123.jpg, so repeated crops never share a file
        // unless started in the same millisecond.
        Uri destinationUri = Uri.fromFile(new File(imageCacheFile, String.format("crop_avatar_image%s.jpg", System.currentTimeMillis())));
        UCrop uCrop = UCrop.of(imageUri, destinationUri);
        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);

        options.setHideBottomControls(true);
        options.setToolbarColor(ContextCompat.getColor(activity, R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
        options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.white));
        options.setToolbarTitle("");
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setMaxScaleMultiplier(10F);
        options.setShowCropFrame(true);
        options.setCircleDimmedLayer(true);
        options.setFreeStyleCropEnabled(false);

        uCrop.withOptions(options);

        // A fixed 1:1 ratio with freestyle cropping turned off keeps the frame square, and the
        // output is capped at 1080 by 1080.
        uCrop.withAspectRatio(1F, 1F);
        uCrop.withMaxResultSize(1080, 1080);
        uCrop.start(activity);

        return destinationUri;
    }
}
