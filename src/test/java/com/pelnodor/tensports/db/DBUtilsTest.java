/*
 * Runs DBUtils.updateShows and updateVideos on in-memory lists, the way the app keeps them, and
 * reads the resulting SHOW and VIDEO rows back through the ContentResolver. Each Show here gets
 * its _id from its row's ID, since updateVideos takes that row id to tie videos to a show. The
 * last test calls DBHelper directly: updateCount, then purgeDB and createAppTables.
 */
package com.pelnodor.tensports.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.pelnodor.tensports.provider.ShowContract;
import com.pelnodor.tensports.provider.VideoContract;
import com.pelnodor.tensports.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DBUtils keeps the SHOW/VIDEO rows in step with the lists; DBHelper's table upkeep. */
public class DBUtilsTest extends TestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private static final Uri SHOW = ShowContract.Shows.CONTENT_URI, VIDEO = VideoContract.Videos.CONTENT_URI;

    /**
     * Only remoteID and category are set; everything else keeps its default.
     */
    private static ArrayList<Show> shows(int... remoteIds) {
        ArrayList<Show> list = new ArrayList<Show>();
        for (int id : remoteIds) {
            Show s = new Show();
            s.remoteID = id;
            s.category = "cricket";
            list.add(s);
        }
        return list;
    }

    private static ArrayList<Video> videos(int... remoteIds) {
        ArrayList<Video> list = new ArrayList<Video>();
        for (int id : remoteIds) {
            Video v = new Video();
            v.remoteID = id;
            v.showID = 11;
            // Parsed from the same text the EPISODE_DATE column is later expected to read back as.
            v.date = Utils.getDateObj("01 Mar, 2016");
            list.add(v);
        }
        return list;
    }

    /** The given columns of every row, joined with '|', in insertion order. */
    private List<String> rows(Uri uri, String cols) {
        // Sorted by ID ascending, which the tests read as insertion order.
        Cursor c = ctx.getContentResolver().query(uri, cols.split(","), null, null, "ID ASC");
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            String r = c.getString(0);
            for (int i = 1; i < c.getColumnCount(); i++) r += "|" + c.getString(i);
            out.add(r);
        }
        c.close();
        return out;
    }

    @Test
    public void updateShowsRemovesDeleteablesWithTheirVideosAndInsertsTheNewShows() {
        // Starting from an empty current list, both shows are inserted.
        DBUtils.updateShows(ctx, new ArrayList<Show>(), shows(11, 12));
        ArrayList<Show> current = shows(11, 12);
        List<String> rowIds = rows(SHOW, "ID");
        for (int i = 0; i < 2; i++) {
            Show s = current.get(i);
            // Row ids come back in the order 11 and 12 were inserted, so index i pairs each show
            // with its row.
            s._id = Integer.parseInt(rowIds.get(i));
            // Each show gets one video, 100 or 101, stored under its row id and also kept in its
            // videoList.
            DBUtils.updateVideos(ctx, s.videoList, videos(100 + i), s._id);
            s.videoList.addAll(videos(100 + i));
        }
        Show gone = current.get(0);

        // Show 11 is missing from the new answer, so it leaves the list and its video 100 leaves
        // the table. The rows asserted also show 12 a second time and 13 added.
        DBUtils.updateShows(ctx, current, shows(12, 13));
        assertEquals(1, current.size());
        assertEquals(12, current.get(0).remoteID);
        // The dropped show's own videoList is emptied as well.
        assertTrue(gone.videoList.isEmpty());
        assertEquals(Arrays.asList("12", "12", "13"), rows(SHOW, "REMOTE_ID"));
        assertEquals(Arrays.asList("101"), rows(VIDEO, "REMOTE_ID"));

        // An empty answer changes nothing.
        DBUtils.updateShows(ctx, current, new ArrayList<Show>());
        // An empty video answer likewise keeps the one video in the list and in the table.
        DBUtils.updateVideos(ctx, current.get(0).videoList, new ArrayList<Video>(), current.get(0)._id);
        assertEquals(1, current.get(0).videoList.size());
        assertEquals(3, rows(SHOW, "REMOTE_ID").size());
        assertEquals(Arrays.asList("101"), rows(VIDEO, "REMOTE_ID"));
    }

    @Test
    public void updateVideosReplacesOnlyThatShowsVideos() {
        ArrayList<Video> mine = videos(1);
        // A video for show row 6 that the calls for row 5 must not touch.
        DBUtils.updateVideos(ctx, new ArrayList<Video>(), videos(9), 6);
        DBUtils.updateVideos(ctx, mine, videos(1, 2), 5);
        // Second call for row 5: videos 1 and 2 go, 3 and 4 are stored and 9 stays, while mine
        // ends empty.
        DBUtils.updateVideos(ctx, mine, videos(3, 4), 5);
        assertTrue(mine.isEmpty());
        // SHOW_REMOTE_ID holds each video's showID, 11, and EPISODE_DATE holds the date in the
        // format it was parsed from.
        assertEquals(Arrays.asList("9|6|11|01 Mar, 2016", "3|5|11|01 Mar, 2016", "4|5|11|01 Mar, 2016"),
                rows(VIDEO, "REMOTE_ID,SHOW_ID,SHOW_REMOTE_ID,EPISODE_DATE"));
    }

    @Test
    public void dbHelperUpdatesCountAndPurgesAndRecreatesTables() {
        DBUtils.updateShows(ctx, new ArrayList<Show>(), shows(11, 12));
        Show s = shows(12).get(0);
        // ID of the second row, the one for remote id 12.
        s._id = Integer.parseInt(rows(SHOW, "ID").get(1));
        s.localcount = 7;
        DBHelper helper = DBHelper.getInstance(ctx);
        // Writes the show's localcount into COUNT for that row only; row 11 keeps 0.
        helper.updateCount(s);
        assertEquals(Arrays.asList("11|0", "12|7"), rows(SHOW, "REMOTE_ID,COUNT"));

        helper.purgeDB(null);
        // After the purge the tables are gone, so a query fails with SQLiteException.
        assertThrows(SQLiteException.class, () -> rows(VIDEO, "ID"));
        // Recreating the tables leaves them empty.
        helper.createAppTables(null);
        assertTrue(rows(SHOW, "ID").isEmpty());
        assertTrue(rows(VIDEO, "ID").isEmpty());
    }
}
