/*
 * Exercises static helpers of Utils against the Robolectric application context: duration and date
 * formatting, building URL arguments, matching shows by remoteID, choosing an ad banner from
 * screen width and density, resetting shared preferences and the connectivity check. The ad choice
 * is cached in AppData, so adAt clears it before each width and restoreScreen clears it after
 * every test.
 */
package com.pelnodor.tensports.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Show;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Formatting, URL arguments, list matching, ad-size, preference and network rules of Utils. */
public class UtilsTest extends TestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Clears the ad size cached by the tests and calls Utils.getDeviceScreenWidth on the
     * application context again, after tests have set fixed widths.
     */
    @After
    public void restoreScreen() {
        AppData.adSize = null;
        AppData.adSizeName = null;
        Utils.getDeviceScreenWidth(ctx);
    }

    /**
     * A Show with only remoteID set, the one field the list helpers compare.
     */
    private static Show show(int remoteId) {
        Show s = new Show();
        s.remoteID = remoteId;
        return s;
    }

    @Test
    public void durationsAndDates() {
        // Hours appear only from an hour up: 125 s is 02:05, 3725 s is 01:02:05 and 3600 s is
        // 01:00:00.
        assertEquals("01:02:05 02:05 01:00:00", Utils.durationFormat(3725) + " " + Utils.durationFormat(125)
                + " " + Utils.durationFormat(3600));
        // A date in the "05 Mar 14" form parses to the year 2014, while an ISO date gives null.
        assertEquals("05 Mar, 2014", Utils.getDateString(Utils.getDateObj("05 Mar 14")));
        assertNull(Utils.getDateObj("2014-03-05"));
    }

    @Test
    public void urlArgumentsAreJoinedAndEncoded() {
        // The first argument opens with ? and later ones join with &. Values are form-encoded, so
        // a space becomes +, & becomes %26 and = becomes %3D, and an empty value adds nothing.
        assertEquals("http://a/list/?cat=wwe", Utils.addArg("http://a/list/", "cat", "wwe"));
        assertEquals("http://a/?n=40&q=a+b%26c%3D", Utils.addArg("http://a/?n=40", "q", "a b&c="));
        assertEquals("http://a/", Utils.addArg("http://a/", "q", ""));
        // makeUrl appends the version, platform and device id after any existing arguments.
        assertEquals("http://a/?n=1&v=1.0&platform=android&appid=" + Utils.getDeviceId(ctx),
                Utils.makeUrl("http://a/?n=1", ctx));
    }

    @Test
    public void listsMatchByRemoteId() {
        ArrayList<Show> list = new ArrayList<Show>(Arrays.asList(show(11), show(12), show(13)));
        ArrayList<Show> ref = new ArrayList<Show>(Arrays.asList(show(12), show(14)));
        // Deleteables are the items of list whose remoteID is missing from ref, here 11 and 13; 14
        // is only in ref and is ignored.
        assertEquals(Arrays.asList(list.get(0), list.get(2)), Utils.getDeleteables(list, ref));
        assertTrue(Utils.getDeleteables(null, ref).isEmpty());
        // Positions are found by remoteID, not by identity, so a new Show with id 13 is found at
        // index 2.
        assertEquals(2, Utils.getObjectPos(list, show(13)));
        assertEquals(-1, Utils.getObjectPos(list, show(14)));

        // selectUpdated keeps the old value when the two match ignoring case, and takes the new
        // one otherwise or when the old one is null.
        assertEquals("a Abc b", Utils.selectUpdated(null, "a") + " " + Utils.selectUpdated("Abc", "aBC") + " "
                + Utils.selectUpdated("a", "b"));
    }

    /**
     * Clears the cached choice, sets a width in pixels and returns the chosen name with the banner
     * width in dp.
     */
    private String adAt(int width) {
        AppData.adSize = null;
        AppData.adSizeName = null;
        AppData.setdeviceScreenWidth(width);
        return Utils.getAdSizeName(ctx) + " " + Utils.getadSize(ctx).getWidth();
    }

    @Test
    public void adSizeIsTheLargestBannerThatFitsAndIsKept() {
        // At density 2 the width in dp is half the pixels. 935 px is 467.5 dp, too narrow for the
        // 468 banner, so 320 is chosen; 936 px fits 468 and 1456 px fits 728.
        AppData.setdensity(2);
        assertEquals("small 320", adAt(935));
        assertEquals("medium 468", adAt(936));
        assertEquals("large 728", adAt(1456));
        // Without clearing the cache, a narrower screen still gets the large banner chosen before.
        AppData.setdeviceScreenWidth(320);
        assertEquals("large 728", Utils.getAdSizeName(ctx) + " " + Utils.getadSize(ctx).getWidth());
    }

    @Test
    public void clrSharedPrefsResetsSharingAndDimensionsOnly() {
        SharedPreferences prefs = ctx.getSharedPreferences("Tensports", Context.MODE_PRIVATE);
        // hd is set beforehand so the test can show that clrSharedPrefs leaves it alone.
        prefs.edit().putString("APP_DIMENSIONS_JSON", "{}").putBoolean("hd", true).commit();
        AppData.toggleShareDemographicsPref(ctx);
        assertFalse(AppData.getShareDemographicsPref(ctx));
        // Clearing turns demographics sharing back on and empties the stored dimensions JSON.
        Utils.clrSharedPrefs(ctx);
        assertTrue(AppData.getShareDemographicsPref(ctx));
        assertEquals("", prefs.getString("APP_DIMENSIONS_JSON", null));
        assertTrue(AppData.isLiveQualityHD(ctx));
    }

    @Test
    public void connectedUntilEveryNetworkIsDown() {
        assertTrue(Utils.isConnectedToInternet(ctx));
        goOffline();
        assertFalse(Utils.isConnectedToInternet(ctx));
    }
}
