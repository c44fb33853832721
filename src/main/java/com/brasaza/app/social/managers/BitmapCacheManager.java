package com.brasaza.app.social.managers;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCacheManager {
    private static LruCache<String, Bitmap> picCache;

    static {
        init();
    }

    private static void init() {
        if (picCache == null) {
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // The budget is one eighth of the max heap, in KB. For example, a 256 MB heap gives
            // 262144 KB and a 32768 KB cache.
            int cacheSize = maxMemory / 8;

            picCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {

                    // 计算内存中的Size
                    // The size is the bitmap's in-memory byte count in KB, matching the KB budget. An
                    // image under 1 KB counts as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    public static void put(String category, String key, Bitmap bitmap) {
        init();

        // Category and key are joined with no separator, so "ab"+"c" and "a"+"bc" map to one
        // entry.
        picCache.put(category + key, bitmap);
    }

    public static Bitmap get(String category, String key) {
        init();

        return picCache.get(category + key);
    }
}
