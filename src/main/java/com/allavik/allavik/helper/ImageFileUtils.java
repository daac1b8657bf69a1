/*
 * Saves a bitmap as a JPEG in the external Download folder and asks the media scanner to index it.
 * It also resolves a Uri to a File through EaseCompat.
 */
package com.allavik.allavik.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.hyphenate.easeui.model.EaseCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {
    /**
     * save imageFile to gallery
     *
     * @param context  application context
     * @param bmp  image content bitmap
     *
     * @return whether saves success
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bmp) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator + "Download";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds, for example 123.jpg, so each call
        // writes a new file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality is 60; result records whether compress succeeded and becomes the return
            // value.
            boolean result = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 最后通知图库更新
            Uri localUri = Uri.fromFile(file);
            // The scan broadcast is sent even when compress returned false.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,localUri);
            context.sendBroadcast(localIntent);
            if (result) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        //Get the path
        String path = EaseCompat.getPath(context, uri);
        return new File(path);
    }
}
