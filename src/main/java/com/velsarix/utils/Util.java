/*
 * Starts playback of a video in ExoPlayerActivity and reports screen views to Google Analytics
 * through one tracker that is created lazily and then shared by all later calls.
 */
package com.velsarix.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.UnsupportedEncodingException;

public class Util {

    /**
     * Null until the first getTracker call, then reused for the rest of the process.
     */
    private static Tracker tracker;

    public static void playUrl(Context context, VideoListItem video, boolean isLive) throws UnsupportedEncodingException {
        Intent intent = new Intent(context, ExoPlayerActivity.class);
        // VideoListItem is Parcelable, so the whole item travels inside the intent under the key
        // videoitem.
        intent.putExtra("videoitem", video);
        intent.putExtra("live", isLive);
        context.startActivity(intent);

    }

    public static Tracker getTracker(Context context) {
        if (tracker == null) {
            // The tracking ID comes from a string resource read through the first Context passed
            // in; later contexts are not used to build another tracker.
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getResources().getString(R.string.google_analytics_id));
        }
        return tracker;
    }

    public static void trackScreen(Context context, String screenName) {
        Log.i("GANTracker", "trackScreen: " + screenName);
        Tracker t = Util.getTracker(context);
        t.setScreenName(screenName);
        // The screen name set just above stays on the shared tracker and applies to this hit.
        t.send(new HitBuilders.AppViewBuilder().build());

    }
}
