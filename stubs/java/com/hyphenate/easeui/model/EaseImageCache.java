/* Stand-in for EaseUI's EaseImageCache: an in-memory LRU cache of decoded bitmaps by file path, using an
 * eighth of the VM's memory. */
package com.hyphenate.easeui.model;

import android.graphics.Bitmap;
import android.util.LruCache;

public class EaseImageCache {

    private static final EaseImageCache INSTANCE = new EaseImageCache();

    private final LruCache<String, Bitmap> cache;

    private EaseImageCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public static EaseImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
