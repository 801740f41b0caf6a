// Stand-in for the Volley fork the app calls (not served by any registry): an ImageView that shows the image of a URL.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {
    private String currentUrl;
    private int defaultImageId;
    private int errorImageId;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
    }

    /**
     * Shows the default image until the bitmap arrives, the error image if the URL is empty or
     * the fetch fails. A late answer for a URL this view no longer shows is dropped.
     */
    public void setImageUrl(final String url, ImageLoader imageLoader) {
        currentUrl = url;
        if (url == null || url.length() == 0) {
            showResource(errorImageId);
            return;
        }
        showResource(defaultImageId);
        imageLoader.get(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(currentUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (url.equals(currentUrl)) {
                    showResource(errorImageId);
                }
            }
        });
    }

    private void showResource(int resId) {
        if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageDrawable(null);
        }
    }
}
