// Stand-in for the Volley fork the app calls (not served by any registry): one in-memory LRU bitmap cache for the process.
package com.android.volley.toolbox.plus;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {
    private static BitmapCache instance;

    // An eighth of the heap, counted in kilobytes.
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };

    /** The same cache for every caller; the FragmentManager is not needed to hold it. */
    public static synchronized BitmapCache getInstance(FragmentManager fragmentManager) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clearCache() {
        cache.evictAll();
    }
}
