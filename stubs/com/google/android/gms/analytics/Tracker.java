// Stand-in for Google Play services analytics (not served here): send() writes each hit to the log (tag "GAv4").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public static final String LOG_TAG = "GAv4";

    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /** Logs e.g. "hit tid=UA-1 screen=Videos adid=true {hitType=event, category=UI, ...}". */
    public void send(Map<String, String> params) {
        Log.i(LOG_TAG, "hit tid=" + trackingId + " screen=" + screenName
                + " adid=" + advertisingIdCollection + " " + params);
    }
}
