/* Stand-in for Luban (top.zibin.luban), the image compressor: Luban.with(context).load(path)...launch() compresses
 * each loaded image on a background thread and reports on the main thread (onStart, then onSuccess or onError).
 * A file of at most ignoreBy KB (default 100) is passed back unchanged; a larger one is decoded with BitmapFactory,
 * subsampled by a power of two until its longer side is at most 1280 px, and written as a JPEG of quality 60 to a
 * new file in the target directory (the app's cache directory if none is set). */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();
        private int mIgnoreSizeKb = 100;
        private String mTargetDir;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(String path) {
            mPaths.add(path);
            return this;
        }

        public Builder ignoreBy(int size) {
            mIgnoreSizeKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            final OnCompressListener listener = mListener;
            final File targetDir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
            final long ignoreBytes = mIgnoreSizeKb * 1024L;
            for (final String path : mPaths) {
                AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                    // If the listener is null, this line throws on the worker thread and no
                    // callback runs, whereas Luban's handler just skips the callbacks.
                    mainHandler.post(listener::onStart);
                    try {
                        final File result = compress(new File(path), targetDir, ignoreBytes);
                        mainHandler.post(() -> listener.onSuccess(result));
                    } catch (final IOException | RuntimeException e) {
                        mainHandler.post(() -> listener.onError(e));
                    }
                });
            }
        }

        private static File compress(File source, File targetDir, long ignoreBytes) throws IOException {
            if (source.length() <= ignoreBytes) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            int longerSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Luban works out its sample size from the aspect ratio and the longer side, not from
            // this 1280 px cap.
            while ((longerSide + sampleSize - 1) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // EXIF orientation is not applied, so a rotated JPEG comes out unrotated, whereas
            // Luban rotates it.
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + source);
            }
            targetDir.mkdirs();
            File target = new File(targetDir,
                    System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        /* Reads through a buffered stream of its own: under Robolectric on Java 9+, BitmapFactory.decodeFile fails on
         * closing its FileInputStream unless java.io is opened to the test JVM. */
        private static Bitmap decode(File source, BitmapFactory.Options options) throws IOException {
            InputStream in = new BufferedInputStream(new FileInputStream(source));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
    }
}
