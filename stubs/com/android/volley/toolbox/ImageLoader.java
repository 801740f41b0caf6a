// Stand-in for the Volley fork the app calls (not served by any registry): fetches and decodes images through a queue, kept in an ImageCache.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoader {
    /** In-memory bitmaps by URL. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /** Implemented by screens whose adapters bind NetworkImageViews. */
    public interface ImageLoaderProvider {
        ImageLoader getImageLoaderInstance();
    }

    private final RequestQueue queue;
    private final ImageCache cache;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /**
     * Delivers the bitmap of the URL: at once when cached in memory, else on the main looper once
     * fetched and decoded (or the error when that fails).
     */
    public void get(final String url, final Response.Listener<Bitmap> listener,
            final Response.ErrorListener errorListener) {
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            listener.onResponse(cached);
            return;
        }
        queue.add(new Request<Bitmap>(url) {
            @Override
            protected Bitmap parseResponse(byte[] data) throws Exception {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    throw new VolleyError("Cannot decode image " + url);
                }
                return bitmap;
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                cache.putBitmap(url, bitmap);
                listener.onResponse(bitmap);
            }

            @Override
            protected void deliverError(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        });
    }
}
