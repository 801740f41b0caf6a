/*
 * Common read interface over Video, Show and Schedule, so list code can handle them alike. getType
 * tells them apart by returning 1, 2 and 0 respectively, and populateObject fills an item from one
 * JSON record.
 */
package com.pelnodor.tensports.data;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseAdapterItem {
    int getRemoteId();

    String getBitmapUrl();

    String getTitle();

    void setTitle(String value);

    int getType();

    String getDescription();

    int getLocalVideoCount();

    int getRemoteVideoCount();

    String getVideoDuration();

    String getVideoDate();

    String getWallpaperBitmapUrl();

    int getShowId();

    String getShowName();

    void populateObject(JSONObject object, String type) throws JSONException, UnsupportedEncodingException;
}
