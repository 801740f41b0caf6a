package com.pelnodor.tensports.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Show;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J16: the menus' cast button is tracked (the no-device tap and the fullscreen toggle: VideoDetailsTest). */
public class CastTest extends TestSupport {

    static Intent showDetails() {
        Show show = new Show();
        show.remoteID = 11;
        show.name = "Cricket Tonight";
        AppData.showTable.put("cricket", new ArrayList<Show>(Arrays.asList(show)));
        return new Intent().putExtra("show_id", 11).putExtra("show_category", "cricket");
    }

    static String tapCast(Activity screen) {
        assertTrue(shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.media_route_menu_item, 0));
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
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
}
