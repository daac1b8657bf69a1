/* Stand-in for the Hyphenate IM SDK's PathUtil: the SDK's local folders. They live under the app's files
 * dir (files/hyphenate/<account>/image, .../voice), set up by EMClient.init and again at each login. */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private volatile File userDir;

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Points the folders at the given account's (a shared folder when user is null). */
    public void initDirs(Context context, String user) {
        File root = new File(context.getFilesDir(), "hyphenate");
        userDir = user == null ? root : new File(root, user);
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    private File dir(String name) {
        if (userDir == null) {
            return null;
        }
        File dir = new File(userDir, name);
        dir.mkdirs();
        return dir;
    }
}
