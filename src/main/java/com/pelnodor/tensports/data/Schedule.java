/*
 * Holds one broadcast schedule entry read from JSON and exposes it through BaseAdapterItem, with
 * the video-related members returning null or 0. populateObject parses the date and time strings
 * into separate Date objects, and getDate joins them back into one display string.
 */
package com.pelnodor.tensports.data;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Schedule implements BaseAdapterItem {

    /**
     * populateObject never assigns this, so getRemoteId and getShowId return 0 unless it is set
     * directly.
     */
    public int remoteID = 0;
    public String showName = null;
    public Date date = null;
    public Date time = null;
    public String type = null;

    public String getDate() {
        String result = "";
        // Returns an empty string when either part failed to parse, since the parse helpers yield
        // null on bad input.
        if (date == null || time == null)
            return result;
        // Shows the 24-hour feed time on a 12-hour clock, so "15:30" is shown as "03:30 PM",
        // placed after the date and a slash.
        result = String.format(Locale.US, "%s/%s", new SimpleDateFormat("dd MMM, yyyy", Locale.US).format(date), new SimpleDateFormat("hh:mm a", Locale.US).format(time));
        return result;
    }


    public String getShowName() {
        return showName;
    }

    public String getTitle() {
        return showName;
    }

    public void setTitle(String title) {
        showName = title;
    }

    // Always return null
    public String getBitmapUrl() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    // Always return null
    @Override
    public String getDescription() {
        return null;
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
        return null;
    }

    @Override
    public String getVideoDate() {
        return null;
    }

    @Override
    public String getWallpaperBitmapUrl() {
        return null;
    }

    public int getShowId() {
        return remoteID;
    }

    @Override
    public int getRemoteId() {
        return remoteID;
    }

    /**
     * Every key is required, and a missing one throws JSONException; unparsable date or time text
     * only leaves that field null. The query argument is not read.
     */
    public void populateObject(JSONObject e, String query) throws JSONException, UnsupportedEncodingException {

        type = e.getString("show_type");
        date = getScheduleDateObj(e.getString("show_date"));
        time = getScheduleTimeObj(e.getString("show_time"));
        showName = e.getString("show_name");

    }

    public Date getScheduleDateObj(String string) {
        Date date = null;
        try {
            // Locale.US makes the month abbreviation in the day-month-year pattern match English
            // names whatever the device locale.
            date = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(string);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

     /**
      * The time has no AM/PM marker, so it is read on the 24-hour clock: "12:00" is noon and
      * "15:30" mid-afternoon; returns null on bad input.
      */
     public Date getScheduleTimeObj(String string) {
        Date date = null;
        try {
            date = new SimpleDateFormat("HH:mm", Locale.US).parse(string);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
     }


}
