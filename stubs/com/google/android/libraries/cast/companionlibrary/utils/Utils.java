// Stand-in for the Cast companion library (not served here): a MediaInfo as a Bundle.
package com.google.android.libraries.cast.companionlibrary.utils;

import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

public final class Utils {

    private Utils() {
    }

    /**
     * Keys: "contentId", "contentType", "streamType" (int), and from the metadata "mediaType" (int),
     * each string under its own key (e.g. MediaMetadata.KEY_TITLE) and "images" (list of URLs).
     */
    public static Bundle mediaInfoToBundle(MediaInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", info.getContentId());
        bundle.putString("contentType", info.getContentType());
        bundle.putInt("streamType", info.getStreamType());
        MediaMetadata metadata = info.getMetadata();
        if (metadata != null) {
            bundle.putInt("mediaType", metadata.getMediaType());
            for (String key : metadata.keySet()) {
                bundle.putString(key, metadata.getString(key));
            }
            ArrayList<String> images = new ArrayList<String>();
            for (WebImage image : metadata.getImages()) {
                images.add(image.getUrl().toString());
            }
            bundle.putStringArrayList("images", images);
        }
        return bundle;
    }
}
