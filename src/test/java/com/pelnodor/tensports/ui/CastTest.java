/*
 * Checks that the cast menu item is logged as an analytics event on three screens, and that a
 * video player registers exactly one cast consumer with VideoCastManager while it is showing and
 * drops it on pause or destroy. tapCast fires the menu action and returns the newest GAv4 log
 * message. playerConsumers reads the manager's private consumer list by reflection and keeps only
 * the consumers whose enclosing class is one of the three player classes, so consumers registered
 * by other components don't change the counts. showDetails seeds AppData.showTable with one
 * cricket show, so ShowDetails can resolve its extras.
 */
package com.pelnodor.tensports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Show;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.velsarix.utils.ExoPlayerActionBarActivity;
import com.velsarix.utils.ExoPlayerActivity;
import com.velsarix.utils.ExoPlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The menus' cast button is tracked (the no-device tap and the fullscreen toggle:
 * VideoDetailsTest), and the players' cast consumers follow an item swapped in while resumed.
 */
public class CastTest extends TestSupport {

    /**
     * Puts show 11 under "cricket" and returns an intent whose show_id and show_category extras
     * point at it; the put replaces any earlier list for that category.
     */
    static Intent showDetails() {
        Show show = new Show();
        show.remoteID = 11;
        show.name = "Cricket Tonight";
        AppData.showTable.put("cricket", new ArrayList<Show>(Arrays.asList(show)));
        return new Intent().putExtra("show_id", 11).putExtra("show_category", "cricket");
    }

    static String tapCast(Activity screen) {
        // performIdentifierAction returns false when no item with that id is handled, so this
        // assertion also proves the cast item exists.
        assertTrue(shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.media_route_menu_item, 0));
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        // Throws an index error if no GAv4 hit has been logged yet.
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void castButtonOfLiveVideosAndShowMenusIsTracked() {
        assertTrue(tapCast(Robolectric.buildActivity(LiveStream.class).setup().get())
                .contains("hitType=event, category=UI, action=Cast, label=Live"));
        assertTrue(tapCast(Robolectric.buildActivity(VideosList.class).setup().get())
                .contains("hitType=event, category=UI, action=Cast, label=Videos"));
        assertTrue(tapCast(Robolectric.buildActivity(ShowDetails.class, showDetails()).setup().get())
                .contains("hitType=event, category=UI, action=Cast, label=Videos"));
    }

    /** The players' consumers registered in the cast manager now. */
    @SuppressWarnings("unchecked")
    public static List<VideoCastConsumer> playerConsumers() throws Exception {
        Field field = VideoCastManager.class.getDeclaredField("consumers");
        field.setAccessible(true);
        List<VideoCastConsumer> players = new ArrayList<VideoCastConsumer>();
        for (VideoCastConsumer c : (List<VideoCastConsumer>) field.get(VideoCastManager.getInstance())) {
            // The consumers are inner or anonymous classes, so the enclosing class identifies the
            // component that registered them.
            Class<?> owner = c.getClass().getEnclosingClass();
            if (owner == ExoPlayerFragment.class || owner == ExoPlayerActionBarActivity.class
                    || owner == ExoPlayerActivity.class) players.add(c);
        }
        return players;
    }

    @Test
    public void playerConsumerOfAnItemSwappedInWhileResumedReplacesTheOldOne() throws Exception {
        ActivityController<LiveStream> live = Robolectric.buildActivity(LiveStream.class).setup();
        // Switching quality loads a new item, the HD stream, while the activity is resumed; this
        // is the swap the test is about.
        shadowOf(live.get()).getOptionsMenu().performIdentifierAction(R.id.action_quality, 0);
        List<VideoCastConsumer> players = playerConsumers();
        assertEquals(1, players.size());
        // Cleared so that the first VideoCastManager entry after the callback comes from that
        // callback.
        ShadowLog.clear();
        // The HD path in the manager's log shows that the only consumer loads the swapped-in item
        // and not the SD one shown first.
        players.get(0).onApplicationConnected(null, "session", true);
        assertTrue(ShadowLog.getLogsForTag("VideoCastManager").get(0).msg.contains("tensports/hd.m3u8"));
        live.pause().stop().destroy();
        assertTrue(playerConsumers().isEmpty());

        final ActivityController<VideoDetails> details = Robolectric.buildActivity(VideoDetails.class,
                new Intent().putExtra("hash", "h1102")).setup();
        // The player starts only after the download finishes, so consumers are counted once
        // something is playing.
        idleUntil("the download", () -> VideoDetailsTest.playing(details.get()) != null);
        players = playerConsumers();
        assertEquals(1, players.size());
        // The player's top right corner: its logo, then its cast button (hidden until a device shows).
        ViewGroup corner = (ViewGroup) ((ViewGroup) details.get().findViewById(R.id.video_frame)).getChildAt(2);
        // Reporting an available device must make the consumer reveal the cast button, the
        // corner's second child.
        players.get(0).onCastAvailabilityChanged(true);
        assertEquals(View.VISIBLE, corner.getChildAt(1).getVisibility());
        // Pausing alone, without stop or destroy, must be enough to unregister the consumer.
        details.pause();
        assertTrue(playerConsumers().isEmpty());
    }
}
