/*
 * Describes one show, filled from a JSON record by populateObject, which also resolves its logo
 * and wallpaper through Utils.buildMediaURL. It keeps two counts: remoteCount, taken from the
 * record's videos_count, and localcount, set by callers through setLocalCount.
 */
package com.pelnodor.tensports.data;

import com.pelnodor.tensports.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Show implements BaseAdapterItem {

    public int _id = 0;
    public String name = null;
    public String category = null;
    public int sortID = 0;
    public int remoteID = 0;
    public String about = null;
    public boolean isActivated = false;
    public String urlLogo = null;
    public String urlWallpaper = null;
    /**
     * Starts empty for each instance; populateObject does not fill it.
     */
    public ArrayList<Video> videoList = new ArrayList<Video>();
    public String toDeletelist = null;
    public int localcount = 0;
    public int remoteCount = 0;

    public void setLocalCount(int length) {
        localcount = length;
    }

    public int getLocalVideoCount() {
        return localcount;
    }

    public void setCount(int count) {
        remoteCount = count;
    }

    public int getRemoteVideoCount() {
        return remoteCount;
    }

    @Override
    public String getVideoDuration() {
        return null;
    }

    @Override
    public String getVideoDate() {
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void setTitle(String title) {
        this.name = title;
    }

    @Override
    public String getBitmapUrl() {
        return urlLogo;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getWallpaperBitmapUrl() {
        return urlWallpaper;
    }

    @Override
    public String getDescription() {
        return about;
    }

    public int getShowId() {
        // Returns the constant -1 for every show, not remoteID.
        return -1;
    }

    public String getShowName() {
        return name;
    }

    public void populateObject(JSONObject obj, String catName) throws JSONException, UnsupportedEncodingException {
        urlLogo = obj.getString("logo");
        urlWallpaper = obj.getString("wallpaper");
        // sort_number and id arrive as strings and are trimmed before parsing, so " 12 " gives 12;
        // non-numeric text throws NumberFormatException rather than JSONException.
        sortID = Integer.parseInt(obj.getString("sort_number").trim());
        remoteID = Integer.parseInt(obj.getString("id").trim());
        name = obj.getString("name");
        about = obj.getString("about");
        remoteCount = obj.getInt("videos_count");
        // The category comes from the caller's argument, not from the record.
        category = catName;
        // The URL fields are rewritten only after every key has been read, so a missing key leaves
        // them holding the raw values from the record.
        urlLogo = Utils.buildMediaURL(urlLogo);
        urlWallpaper = Utils.buildMediaURL(urlWallpaper);
    }

    @Override
    public int getRemoteId() {
        return remoteID;
    }


}
