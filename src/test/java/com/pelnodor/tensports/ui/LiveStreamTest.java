/*
 * Checks LiveStream. The player's URL follows the stored quality flag, and the quality menu item
 * toggles that flag and relabels itself. The schedule list fills from the server, and a server
 * error or a missing connection shows its toast and leaves the list empty. layout gives the
 * RecyclerView a fixed size so its rows get views, and row reads a TextView from one laid-out
 * child.
 */
package com.pelnodor.tensports.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live channel plays the stream of the stored quality, switches it, and lists the schedule. */
public class LiveStreamTest extends TestSupport {

    /**
     * A RecyclerView creates child views only on measure and layout, so it gets an exact 1080 by
     * 4000 pixel box.
     */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * i counts laid-out children, not adapter positions; the two match only while the list sits at
     * its top.
     */
    static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void playsSdStreamSwitchesQualityAndListsSchedule() throws Exception {
        final LiveStream live = Robolectric.buildActivity(LiveStream.class).setup().get();
        assertEquals("http://live.example/tensports/sd.m3u8", VideoDetailsTest.playing(live));

        final RecyclerView list = (RecyclerView) live.findViewById(R.id.schedule_list);
        // The schedule arrives after setup, so the test waits for all five items before laying out
        // the list.
        idleUntil("the schedule", () -> list.getAdapter().getItemCount() == 5);
        layout(list);
        assertEquals("Cricket Tonight", row(list, 0, R.id.title));
        // Date and time appear in one string, joined by a slash.
        assertEquals("05 Mar, 2016/07:30 AM", row(list, 0, R.id.date));
        assertEquals("LIVE", row(list, 0, R.id.schedule_type));

        assertEquals("SD", shadowOf(live).getOptionsMenu().findItem(R.id.action_quality).getTitle());
        shadowOf(live).getOptionsMenu().performIdentifierAction(R.id.action_quality, 0);
        // Each tap flips the stored flag and reloads the player with the other stream, so two taps
        // lead back to SD.
        assertEquals(true, AppData.isLiveQualityHD(live));
        assertEquals("http://live.example/tensports/hd.m3u8", VideoDetailsTest.playing(live));
        assertEquals("HD", shadowOf(live).getOptionsMenu().findItem(R.id.action_quality).getTitle());

        shadowOf(live).getOptionsMenu().performIdentifierAction(R.id.action_quality, 0);
        assertEquals(false, AppData.isLiveQualityHD(live));
        assertEquals("http://live.example/tensports/sd.m3u8", VideoDetailsTest.playing(live));
    }

    @Test
    public void storedHdQualityPlaysHdFromTheStart() {
        // Storing HD before the activity exists shows that the screen reads the flag on creation.
        AppData.switchLiveQuality(RuntimeEnvironment.getApplication());
        LiveStream live = Robolectric.buildActivity(LiveStream.class).setup().get();
        assertEquals("http://live.example/tensports/hd.m3u8", VideoDetailsTest.playing(live));
        assertEquals("HD", shadowOf(live).getOptionsMenu().findItem(R.id.action_quality).getTitle());
    }

    @Test
    public void serverErrorOrOfflineShowsItsToastAndNoSchedule() throws Exception {
        serverDown();
        LiveStream failed = Robolectric.buildActivity(LiveStream.class).setup().get();
        // The server error arrives later, so the test waits for any toast before checking its
        // text.
        idleUntil("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(failed.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.schedule_list)).getAdapter().getItemCount());

        goOffline();
        LiveStream offline = Robolectric.buildActivity(LiveStream.class).setup().get();
        // Offline, the toast is already there after setup, so no wait is needed.
        assertEquals(offline.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.schedule_list)).getAdapter().getItemCount());
    }
}
