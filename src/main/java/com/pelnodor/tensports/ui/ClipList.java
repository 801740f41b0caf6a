/*
 * Sets up the shared video list screen for clips. It names the list type and the drawer entry,
 * requests the list sized to the device's thumbnails, and stores the results in the shared AppData
 * clip list. Clips belong to no show, so getShow returns null and getShowID returns the fixed
 * value -2.
 */
package com.pelnodor.tensports.ui;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;

import java.util.ArrayList;
import java.util.Locale;

public class ClipList extends VideosList {

    @Override
    protected String getType() {
        return "clips";
    }

    @Override
    protected void drawerCaller() {
        prepareDrawerLayout("Clips");
    }

    @Override
    protected Show getShow() {
        return null;
    }

    @Override
    protected int getShowID() {
        return -2;
    }

    /**
     * Locale.US keeps the numbers as ASCII digits whatever the device locale is. For example, a
     * 320 by 180 thumbnail gives the query bw=320&bh=180.
     */
    @Override
    protected String prepareUrl() {
        return String.format(Locale.US, "%s?bw=%d&bh=%d",
                "http://videos.example/android/video/list/",
                AppData.getdimThumbWidth(this, true),
                AppData.getdimThumbHeight(this, true));
    }

    @Override
    protected ArrayList<Video> videoList() {
        return AppData.clipList;
    }

    @Override
    protected String dfp_Video_Id() {
        return "YOUR_DFP_AD_UNIT_ID";
    }

}
