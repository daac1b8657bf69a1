/*
 * Holds external storage path settings and turns file or content Uris into Files.
 */
package com.allavik.allavik.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.allavik.allavik.AllavikApplication;

import java.io.File;

/**
 * @Description: 存储路径相关设置
 */
public class StoragePaths {

    /**
     * The root is the external storage path plus a package-named folder, ending in a separator so
     * names can be appended directly.
     */
    private static final String DIR_ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + "com.allavik.allavik" + File.separator;
    private static final String DIR_IMAGE = DIR_ROOT + "image" + File.separator;
    private static final String DIR_IMAGE_TEMP = DIR_ROOT + "temp" + File.separator;


    public static String getImageCacheDir() {
        String dirPath = AllavikApplication.getInstance().getExternalCacheDir() + File.separator + "image";
        File dir = new File(dirPath);
        // mkdirs also creates missing parents; its result is ignored, and the path is returned
        // either way.
        dir.mkdirs();
        return dirPath;
    }

    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A file Uri maps straight to its path, a content Uri goes through
        // ImageFileUtils.uriToFile, and any other scheme gives null.
        switch (uri.getScheme()) {
            case "file":
                return new File(uri.getPath());
            case "content":
                return ImageFileUtils.uriToFile(uri, context);
            default:
                return null;
        }
    }

}
