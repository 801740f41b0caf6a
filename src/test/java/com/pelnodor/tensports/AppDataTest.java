/*
 * Checks AppData's static state directly. Shows are added per category into showTable, and videos
 * go into a caller's list through AppData.addToVideoList. Image sizes and the live-quality choice
 * are read back through a Context. TestSupport empties the lists and showTable before each test,
 * so each test starts with no shows and no videos. The dimension test writes cached JSON into the
 * "Tensports" preferences and then reloads it, so the values it reads depend on that write being
 * committed first.
 */
package com.pelnodor.tensports;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnodor.tensports.data.BaseAdapterItem;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** AppData's process-wide lists, image dimensions and live quality preference. */
public class AppDataTest extends TestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Every show made here is in the "cricket" category, so all of them land in the same showTable
     * list.
     */
    private static Show show(int remoteId, int sortId, String name, String logo) {
        Show s = new Show();
        s.remoteID = remoteId;
        s.sortID = sortId;
        s.name = name;
        s.category = "cricket";
        s.urlLogo = logo;
        s.urlWallpaper = "w";
        return s;
    }

    /**
     * Joins the remote ids in list order with single spaces; trim drops the leading space, so "12
     * 11" reads as the list order and an empty list gives an empty string.
     */
    private static String ids(ArrayList<? extends BaseAdapterItem> list) {
        String out = "";
        for (BaseAdapterItem item : list) out += " " + item.getRemoteId();
        return out.trim();
    }

    /** Adds videos given as remote id, day pairs; day -1 means no date. */
    private static ArrayList<Video> addVideos(int... idDay) {
        ArrayList<Video> list = new ArrayList<Video>();
        for (int i = 0; i < idDay.length; i += 2) {
            Video v = new Video();
            v.remoteID = idDay[i];
            // Days become epoch milliseconds; the long literal keeps the product out of int range
            // trouble, since day 25 would already exceed it, while day -1 gives a video with no
            // date.
            v.date = idDay[i + 1] < 0 ? null : new Date(idDay[i + 1] * 86400000L);
            // Each video goes through addToVideoList, so the returned order is the one that
            // method's insertion produces, not the argument order.
            AppData.addToVideoList(v, list);
        }
        return list;
    }

    @Test
    public void addToShowListUpdatesTheSameRemoteIdInPlaceAndKeepsSortOrder() {
        // Gives the cricket category an empty list before any show is added.
        AppData.showTable.put("cricket", new ArrayList<Show>());
        Show first = show(11, 3, "Old", "l1");
        first.localcount = 2;
        AppData.addToShowList(first, ctx, 1);
        AppData.addToShowList(show(12, 1, "B", "l2"), ctx, 1);
        // Sorted by sortID ascending: show 12 (sortID 1) comes before show 11 (sortID 3), though
        // it was added second.
        assertEquals("12 11", ids(AppData.showTable.get("cricket")));

        Show again = show(11, 0, "New", "l9");
        again.remoteCount = 9;
        // Held before the re-add so assertSame can prove the existing object was updated rather
        // than replaced.
        Show kept = AppData.getShow("cricket", 11);
        AppData.addToShowList(again, ctx, 0);
        // The re-added show 11 now has sortID 0, so it moves ahead of 12.
        assertEquals("11 12", ids(AppData.showTable.get("cricket")));
        assertSame(kept, AppData.getShow("cricket", 11));
        // Name, logo and remoteCount take the new show's values, while localcount, which the new
        // show never set, keeps the old 2.
        assertEquals("New l9 9 2", kept.name + " " + kept.urlLogo + " " + kept.remoteCount + " " + kept.localcount);
        // An unknown remote id and an unknown category both give null.
        assertNull(AppData.getShow("cricket", 99));
        assertNull(AppData.getShow("wwe", 11));
    }

    @Test
    public void addToVideoListSortsNewestFirstThenHigherRemoteId() {
        // A null video is refused with false.
        assertFalse(AppData.addToVideoList(null, new ArrayList<Video>()));
        // Ids 1 to 4 have days 10, 12, 10 and 11. They come out as 2 (day 12), then 4 (day 11),
        // then the day-10 tie broken by higher id: 3 before 1.
        assertEquals("2 4 3 1", ids(addVideos(1, 10, 2, 12, 3, 10, 4, 11)));
        // With no dates at all, only the remote id orders them, highest first.
        assertEquals("8 6 5", ids(addVideos(5, -1, 8, -1, 6, -1)));
        // Undated video 2 falls after both dated ones, even though its id lies between theirs.
        assertEquals("1 3 2", ids(addVideos(1, 12, 2, -1, 3, 10)));
    }

    @Test
    public void imageDimensionsComeFromTheCachedJsonElseFromTheScreen() {
        // With nothing cached, a requested width of 0 gives 90, 91 gives 150 and 5000 gives 1200.
        assertEquals("90 150 1200", AppData.getImageWidth(0) + " " + AppData.getImageWidth(91) + " "
                + AppData.getImageWidth(5000));
        SharedPreferences prefs = ctx.getSharedPreferences("Tensports", Context.MODE_PRIVATE);
        // Written with single quotes for readability and turned into valid JSON by the replace
        // below.
        String cached = "{'JSON_DIM_THUMB_WIDTH':517,'JSON_DIM_THUMB_HEIGHT':388,'JSON_DIM_TAB_THUMB_WIDTH':340,"
                + "'JSON_DIM_TAB_THUMB_HEIGHT':255,'JSON_DIM_SHOW_WALLPAPER_WIDTH':1080,'JSON_DIM_SHOW_WALLPAPER_HEIGHT':675}";
        // commit writes synchronously, so loadSetAppGfxDims on the next line reads this value.
        prefs.edit().putString("APP_DIMENSIONS_JSON", cached.replace('\'', '"')).commit();
        AppData.loadSetAppGfxDims(ctx);
        // The plain getters return the cached 517 and 1080; the overloads taking true return 640,
        // 481 and 750, values not present in the JSON.
        assertEquals("517 640 481 1080 750", AppData.getdimThumbWidth(ctx) + " " + AppData.getdimThumbWidth(ctx, true)
                + " " + AppData.getdimThumbHeight(ctx, true) + " " + AppData.getdimShowWallpaperWidth(ctx)
                + " " + AppData.getdimShowWallpaperHeight(ctx, true));

        // A key missing: computed from the screen (320x470 px at density 1 here) and cached anew.
        prefs.edit().putString("APP_DIMENSIONS_JSON",
                cached.replace("'JSON_DIM_THUMB_HEIGHT':388,", "").replace('\'', '"')).commit();
        AppData.loadSetAppGfxDims(ctx);
        // Only the thumb height key was dropped, yet all four values differ from the JSON: 152x114
        // thumbs and a 320x200 wallpaper, 320 being the screen width.
        assertEquals("152 114 320 200", AppData.getdimThumbWidth(ctx) + " " + AppData.getdimThumbHeight(ctx)
                + " " + AppData.getdimShowWallpaperWidth(ctx) + " " + AppData.getdimShowWallpaperHeight(ctx));
        // The recomputed height is written back into the cached JSON.
        assertTrue(prefs.getString("APP_DIMENSIONS_JSON", "").contains("\"JSON_DIM_THUMB_HEIGHT\":114"));
    }

    @Test
    public void switchLiveQualityFlipsTheStoredChoice() {
        // Nothing is stored yet, so the default is not HD; each switch then flips the stored
        // value.
        assertFalse(AppData.isLiveQualityHD(ctx));
        AppData.switchLiveQuality(ctx);
        assertTrue(AppData.isLiveQualityHD(ctx));
        AppData.switchLiveQuality(ctx);
        assertFalse(AppData.isLiveQualityHD(ctx));
    }
}
