/*
 * Represents one video record and adapts it to BaseAdapterItem. populateObject reads the JSON
 * fields, resolves the thumbnail through Utils.buildMediaURL, parses the date and picks showID
 * from the listing kind passed as query. The getters then format duration and date through Utils
 * for display.
 */
package com.pelnodor.tensports.data;

import com.pelnodor.tensports.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements BaseAdapterItem {

    public int _id = 0;
    public int remoteID = 0;
    public String title = null;
    public String urlVideo = null;
    public String duration = null;
    public String urlThumb = null;
    public String description = null;
    public Date date = null;
    public int showID = 0;
    public String showName = null;
    public String hash = null;
    public String absoluteURL = null;

    public String getDate() {
        return Utils.getDateString(date);
    }

    /**
     * Checks the thumbnail URL as resolved by buildMediaURL, not the raw record value.
     */
    public boolean hasThumbnail() {
        return !Utils.isStringEmpty(urlThumb);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowId() {
        return showID;
    }

    public String getShowName() {
        return showName;
    }

    public String getBitmapUrl() {
        return urlThumb;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getLocalVideoCount() {
        return 0;
    }

    @Override
    public int getRemoteVideoCount() {
        return 0;
    }

    @Override
    public String getVideoDuration() {
        // duration is stored as the raw string and parsed only here, so a non-numeric value throws
        // NumberFormatException at display time, not when loading.
        return Utils.durationFormat(Integer.parseInt(duration));
    }

    @Override
    public String getVideoDate() {
        return getDate();
    }

    @Override
    public String getWallpaperBitmapUrl() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public int getRemoteId() {
        return remoteID;
    }

    public void populateObject(JSONObject e, String query) throws JSONException, UnsupportedEncodingException {

        duration = e.getString("duration");
        urlVideo = e.getString("url");

        // thumb_url is optional; when it is absent, urlThumb keeps its current value (null on a
        // new object), and that value is still passed to buildMediaURL below.
        if (e.has("thumb_url"))
            urlThumb = e.getString("thumb_url");
        title = e.getString("title");
        description = e.getString("details");
        hash = e.getString("hash");
        absoluteURL = e.getString("url_web");

        urlThumb = Utils.buildMediaURL(urlThumb);

        date = Utils.getDateObj(e.getString("date"));

        // Library listings have no show of their own and use fixed ids
        if (query.equals("videos")) {
            showID = -1;

        } else if (query.equals("clips")) {
            showID = -2;
        } else {
            showID = Integer.parseInt(e.getString("show_id"));
        }

        // show_name is read for every listing, including the ones with fixed ids.
        showName = e.getString("show_name");

        // An empty id leaves remoteID at its current value, which is 0 on a new object.
        if (!Utils.isStringEmpty(e.getString("id")))
            remoteID = Integer.parseInt(e.getString("id"));
    }

}
