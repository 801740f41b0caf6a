/*
 * Feeds JSON arrays to JSONHelper.buildList for Show, Video and Schedule and checks the fields
 * that each element's populateObject sets, including how the category argument changes them.
 * Relative logo and thumbnail paths gain a media host prefix, durations in seconds are shown as
 * hh:mm:ss, and schedule dates gain a time with AM or PM. Input that isn't an array, or that lacks
 * a required key, throws JSONException.
 */
package com.pelnodor.tensports.utils;

import static org.junit.Assert.*;

import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Schedule;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;

import org.json.JSONException;
import org.junit.Test;

import java.util.ArrayList;

/** buildList over the server's answers: one object per array element, through populateObject. */
public class JSONHelperTest extends TestSupport {

    /**
     * An unclosed video object, so tests can add keys or the closing brace after it; it is written
     * with single quotes, which json() turns into double quotes.
     */
    private static final String VIDEO = "{'id':'7','title':'T','details':'D','hash':'h7','url':'http://v/7.mp4',"
            + "'url_web':'http://web.example/video/h7','duration':'3725','date':'01 Mar, 2016','show_id':'11','show_name':'S'";

    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void arraysBecomeShowsVideosAndScheduleItems() throws Exception {
        // The id " 11 " is trimmed to 11, and the third argument becomes each show's category.
        ArrayList<Show> shows = JSONHelper.buildList(Show.class, json("[{'id':' 11 ','sort_number':'2','name':'N',"
                + "'about':'A','logo':'shows/11.png','wallpaper':'http://cdn/w.png','videos_count':3},"
                + "{'id':'12','sort_number':'1','name':'M','about':'B','logo':'l','wallpaper':'w','videos_count':0}]"),
                "cricket");
        Show s = shows.get(0);
        // The relative logo path shows/11.png gains the media host prefix, while the absolute
        // wallpaper URL is kept as it is.
        assertEquals("11 2 N A cricket 3 http://media-host.example/media/shows/11.png http://cdn/w.png",
                s.remoteID + " " + s.sortID + " " + s.name + " " + s.about + " " + s.category + " "
                + s.getRemoteVideoCount() + " " + s.urlLogo + " " + s.urlWallpaper);
        assertEquals("12 1", shows.get(1).remoteID + " " + shows.get(1).sortID);

        // The second video has no thumb_url and an empty id.
        String two = json("[" + VIDEO + ",'thumb_url':'thumbs/7.png'}," + VIDEO.replace("'7'", "''") + "}]");
        ArrayList<Video> videos = JSONHelper.buildList(Video.class, two, "showDetails");
        Video v = videos.get(0);
        // Duration "3725" seconds reads 01:02:05, since 3725 = 3600 + 2*60 + 5, and under the
        // "showDetails" category showID is 11, taken from show_id.
        assertEquals("7 11 h7 T D S 01:02:05 01 Mar, 2016 http://v/7.mp4 http://web.example/video/h7",
                v.remoteID + " " + v.showID + " " + v.hash + " " + v.title + " " + v.description + " " + v.showName
                + " " + v.getVideoDuration() + " " + v.getVideoDate() + " " + v.urlVideo + " " + v.absoluteURL);
        assertEquals("http://media-host.example/media/thumbs/7.png", v.urlThumb);
        // An empty id becomes 0, and a missing thumb_url leaves urlThumb empty.
        assertEquals("0 ", videos.get(1).remoteID + " " + videos.get(1).urlThumb);
        // Other categories override show_id: "videos" sets -1 and "clips" sets -2.
        assertEquals(-1, JSONHelper.buildList(Video.class, two, "videos").get(0).showID);
        assertEquals(-2, JSONHelper.buildList(Video.class, two, "clips").get(1).showID);

        Schedule item = JSONHelper.buildList(Schedule.class, json("[{'show_type':'live',"
                + "'show_date':'05-Mar-2016','show_time':'07:30','show_name':'Match'}]"), "schedule").get(0);
        // show_date 05-Mar-2016 and show_time 07:30 become "05 Mar, 2016/07:30 AM".
        assertEquals("live Match 05 Mar, 2016/07:30 AM", item.type + " " + item.getTitle() + " " + item.getDate());
        // Calling populateObject again on an existing item overwrites its date, and 12:00 counts
        // as PM.
        item.populateObject(new org.json.JSONObject(json("{'show_type':'live','show_date':'05-Mar-2016',"
                + "'show_time':'12:00','show_name':'Noon'}")), "schedule");
        assertEquals("05 Mar, 2016/12:00 PM", item.getDate());
        // An empty array gives an empty list rather than an error.
        assertTrue(JSONHelper.buildList(Video.class, "[]", "videos").isEmpty());
    }

    @Test
    public void nonArrayOrMissingRequiredKeyThrows() {
        // An error object in place of an array throws, and so does a video whose "hash" key is
        // renamed.
        assertThrows(JSONException.class, () -> JSONHelper.buildList(Video.class, json("{'error':1}"), "videos"));
        assertThrows(JSONException.class, () -> JSONHelper.buildList(Video.class,
                json("[" + VIDEO.replace("'hash'", "'h'") + "}]"), "videos"));
    }
}
