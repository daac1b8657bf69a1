/* Stand-in for EaseUI's EaseImageUtils: where the thumbnail of an image file is kept: PathUtil's image
 * folder, "th" + the image's file name. */
package com.hyphenate.easeui.utils;

import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseImageUtils {

    public static String getThumbnailImagePath(String localUrl) {
        return new File(PathUtil.getInstance().getImagePath(), "th" + new File(localUrl).getName()).getAbsolutePath();
    }
}
