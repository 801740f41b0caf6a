/*
 * Opens Match Center from the drawer and checks that its row is marked and that its grid lists the
 * clips held in AppData.clipList, each with showID -2. It then plays a clip and checks that back
 * finishes the player and sends a CLEAR_TOP intent to Match Center. It reuses helpers from
 * ShowListTest and VideosListTest.
 */
package com.pelnodor.tensports.ui;

import static com.pelnodor.tensports.ui.ShowListTest.fromDrawer;
import static com.pelnodor.tensports.ui.ShowListTest.rows;
import static com.pelnodor.tensports.ui.VideosListTest.grid;
import static com.pelnodor.tensports.ui.VideosListTest.playing;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Video;

import org.junit.Test;

/** The match center's clips. */
public class MatchCenterTest extends TestSupport {

    @Test
    public void drawerMatchCenterListsTheClipsAndBackFromAClipReturnsToIt() throws Exception {
        MatchCenter center = fromDrawer(1, MatchCenter.class).get();
        ListView drawer = (ListView) center.findViewById(R.id.listview_drawer);
        TextView marked = (TextView) drawer.getAdapter().getView(1, null, drawer)
                .findViewById(R.id.drawer_title);
        assertEquals("Match Center", marked.getText().toString());
        assertEquals(center.getResources().getColor(R.color.blue), marked.getCurrentTextColor());

        RecyclerView grid = grid(center);
        assertEquals(asList("Toss", "Net session", "Captain's press conference"), rows(grid));
        for (Video clip : AppData.clipList) {
            // Every loaded clip carries showID -2 rather than the id of a show.
            assertEquals(-2, clip.showID);
        }

        grid.getChildAt(0).performClick();
        VideoDetails clip = startNext(center, VideoDetails.class);
        assertEquals("http://vod.example/video/h603.mp4", playing(clip));
        clip.onBackPressed();
        assertTrue(clip.isFinishing());
        Intent back = shadowOf(clip).getNextStartedActivity();
        assertEquals(MatchCenter.class.getName(), back.getComponent().getClassName());
        // With CLEAR_TOP, Android removes the activities above Match Center instead of stacking a
        // new one on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
