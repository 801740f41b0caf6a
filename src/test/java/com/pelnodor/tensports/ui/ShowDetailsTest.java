/*
 * Covers ShowDetails: opening a show by a tap in ShowList, the header and its videos (part 2
 * before part 1), playing a video, up and back navigation, an unknown show id, and videos read
 * from the database while the server is down. upIntent swaps the ActivityClient controller for a
 * proxy that records the intent passed to navigateUpTo, so the test can read where up leads, then
 * restores the default in a finally block. openBoundaryLine follows the real path from the drawer
 * to the show list and starts ShowDetails with the intent ShowList produced.
 */
package com.pelnodor.tensports.ui;

import static com.pelnodor.tensports.ui.ShowListTest.allTabs;
import static com.pelnodor.tensports.ui.ShowListTest.fromDrawer;
import static com.pelnodor.tensports.ui.ShowListTest.imageLoaded;
import static com.pelnodor.tensports.ui.ShowListTest.page;
import static com.pelnodor.tensports.ui.ShowListTest.rows;
import static com.pelnodor.tensports.ui.VideosListTest.playing;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** A show's page, its videos, and the way back. */
public class ShowDetailsTest extends TestSupport {

    /** The intent Android is asked to navigate up to while {@code action} runs. */
    private static Intent upIntent(Runnable action) {
        // A one-element array lets the lambda store the intent; it stays null if navigateUpTo is
        // never called.
        final Intent[] up = new Intent[1];
        ActivityClient.setActivityClientController(
                (IActivityClientController) Proxy.newProxyInstance(
                        IActivityClientController.class.getClassLoader(),
                        new Class<?>[] {IActivityClientController.class}, (proxy, method, args) -> {
                            // Any other controller call during the action fails the test.
                            assertEquals("navigateUpTo", method.getName());
                            // The second argument of navigateUpTo is the up intent; returning true
                            // reports that navigation succeeded.
                            up[0] = (Intent) args[1];
                            return true;
                        }));
        try {
            action.run();
        } finally {
            ActivityClient.setActivityClientController(null); // back to the host's own
        }
        return up[0];
    }

    /** Opens "Boundary Line" (first cricket show) by a tap on it in ShowList. */
    private static ActivityController<ShowDetails> openBoundaryLine() throws Exception {
        ShowList shows = fromDrawer(2, ShowList.class).get();
        RecyclerView cricket = page(shows, 0);
        // Waits for and lays out the cricket list, so child 0 exists to be clicked.
        rows(cricket);
        cricket.getChildAt(0).performClick();
        return Robolectric.buildActivity(ShowDetails.class,
                shadowOf(shows).getNextStartedActivity()).setup();
    }

    private static RecyclerView videos(ShowDetails details) {
        return (RecyclerView) details.findViewById(R.id.videosGridView);
    }

    @Test
    public void tapOnAShowOpensItsWallpaperAndVideosAndPlaysATappedOne() throws Exception {
        ShowDetails details = openBoundaryLine().get();
        RecyclerView list = videos(details);
        // The first row is the header, with the wallpaper whose download imageLoaded waits for;
        // the videos follow.
        assertEquals(asList("header", "Boundary Line, part 2", "Boundary Line, part 1"), rows(list));
        imageLoaded(list.getChildAt(0));

        // Child 2 is part 1, whose file is the expected URL.
        list.getChildAt(2).performClick();
        VideoDetails video = startNext(details, VideoDetails.class);
        assertEquals("http://vod.example/video/h1201.mp4", playing(video));

        assertEquals(ShowList.class.getName(), upIntent(() -> shadowOf(details)
                .clickMenuItem(android.R.id.home)).getComponent().getClassName());
        // Back also navigates up to ShowList rather than only finishing.
        assertEquals(ShowList.class.getName(),
                upIntent(details::onBackPressed).getComponent().getClassName());
    }

    @Test
    public void aTapPlaysFromItsOwnListWhenAnotherShowIsOpenToo() throws Exception {
        ShowDetails first = openBoundaryLine().get();
        rows(videos(first));
        Intent other = new Intent().putExtra("show_id", 11).putExtra("show_category", "cricket");
        // A second ShowDetails, for show 11, is created while the first stays open; the first
        // one's tap must still play from its own list.
        Robolectric.buildActivity(ShowDetails.class, other).setup();
        videos(first).getChildAt(2).performClick();
        assertEquals("http://vod.example/video/h1201.mp4", playing(startNext(first, VideoDetails.class)));
    }

    @Test
    public void backFromAVideoReturnsToTheSameShowDetails() throws Exception {
        ActivityController<ShowDetails> details = openBoundaryLine();
        RecyclerView list = videos(details.get());
        rows(list);
        list.getChildAt(1).performClick();
        VideoDetails video = startNext(details.get(), VideoDetails.class);

        video.onBackPressed();
        assertTrue(video.isFinishing());
        Intent back = shadowOf(video).getNextStartedActivity();
        assertEquals(ShowDetails.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // singleTop: Android hands the intent to the ShowDetails below instead of a new one
        // (which would find no show_id extra).
        ActivityInfo info = video.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        details.newIntent(back);
        assertFalse(details.get().isFinishing());
        // After newIntent the screen still carries show 12, the Boundary Line id in this data, and
        // stays open.
        assertEquals(12, details.get().getIntent().getIntExtra("show_id", 0));
    }

    @Test
    public void unknownShowClosesTheScreen() {
        Intent intent = new Intent().putExtra("show_id", 99).putExtra("show_category", "cricket");
        ShowDetails details = Robolectric.buildActivity(ShowDetails.class, intent).setup().get();
        // Show 99 is not in the cricket list, so the screen finishes itself.
        assertTrue(details.isFinishing());
    }

    @Test
    public void aLaterStartShowsTheVideosFromTheDatabase() throws Exception {
        // The first run downloads every tab and writes the shows to the database.
        allTabs(fromDrawer(2, ShowList.class).get());
        // Only shows read back from the database know their row id, which keys their videos.
        AppData.showTable.clear();
        serverDown();
        fromDrawer(2, ShowList.class);
        // With the show table empty and the server down, ShowList refills the table from the
        // database; the wait ends after four error toasts.
        idleUntil("the errors", () -> ShadowToast.shownToastCount() == 4);
        serverBackUp();
        // Opening the show with the server up downloads its videos and stores them under the
        // show's row id.
        rows(videos(openBoundaryLine().get()));

        AppData.showTable.clear();
        serverDown();
        // Table empty and server down again, so these videos can only come from the database.
        ShowDetails details = openBoundaryLine().get();
        assertEquals(asList("header", "Boundary Line, part 2", "Boundary Line, part 1"),
                rows(videos(details)));
    }
}
