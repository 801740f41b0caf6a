/*
 * Tests VideosList, the grid of latest videos. Opened through fromDrawer(3, ...), it lists them
 * newest first, and a tap opens VideoDetails with VideosList as its parent. Later starts show the
 * stored videos even with the server down, and MatchCenter's clips stay in their own list. Row
 * text, image loading and pull-to-refresh go through ShowListTest's static helpers.
 */
package com.pelnodor.tensports.ui;

import static com.pelnodor.tensports.ui.ShowListTest.fromDrawer;
import static com.pelnodor.tensports.ui.ShowListTest.imageLoaded;
import static com.pelnodor.tensports.ui.ShowListTest.pull;
import static com.pelnodor.tensports.ui.ShowListTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The latest videos, from the server and then from the database. */
public class VideosListTest extends TestSupport {

    /**
     * The RecyclerView with id gridView, which MatchCenter also uses, so the same helper reads
     * both screens.
     */
    static RecyclerView grid(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.gridView);
    }

    /** The URL the player of a VideoDetails screen was given. */
    static String playing(VideoDetails video) {
        ViewGroup frame = (ViewGroup) video.findViewById(R.id.video_frame);
        // Unlike VideoDetailsTest.playing, this assumes the player is already in the frame and
        // does not handle an empty one.
        return shadowOf((VideoView) frame.getChildAt(0)).getVideoURIString();
    }

    @Test
    public void drawerVideosListsTheLatestNewestFirstAndATapOpensTheVideo() throws Exception {
        VideosList videos = fromDrawer(3, VideosList.class).get();
        RecyclerView grid = grid(videos);
        // Three rows in date order, newest first: the same titles whose first row VideoDetailsTest
        // opens.
        assertEquals(asList("Derby goals", "Last over drama", "Title bout"), rows(grid));
        imageLoaded(grid.getChildAt(0));

        // The started intent carries VideosList.class as "parent", the extra VideoDetails uses for
        // back and up.
        grid.getChildAt(0).performClick();
        assertEquals(VideosList.class,
                shadowOf(videos).peekNextStartedActivity().getSerializableExtra("parent"));
        VideoDetails video = startNext(videos, VideoDetails.class);
        assertEquals("http://vod.example/video/h502.mp4", playing(video));
    }

    @Test
    public void nextStartShowsTheVideosFromTheDatabaseApartFromTheClips() throws Exception {
        // The first two starts load the latest videos and the clips. The in-memory lists are then
        // cleared and the server is taken down, so the rows that follow can only come from what
        // was stored.
        rows(grid(fromDrawer(3, VideosList.class).get()));
        List<String> clips = rows(grid(fromDrawer(1, MatchCenter.class).get()));
        AppData.videoList.clear();
        AppData.clipList.clear();
        serverDown();

        VideosList videos = Robolectric.buildActivity(VideosList.class).setup().get();
        // Stored rows appear right after setup, before the failed refresh shows the server_error
        // toast.
        assertEquals(asList("Derby goals", "Last over drama", "Title bout"), rows(grid(videos)));
        idleUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(videos.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // The clips come back on MatchCenter unchanged and are not mixed into the latest videos.
        assertEquals(clips, rows(grid(Robolectric.buildActivity(MatchCenter.class).setup().get())));
    }

    @Test
    public void pullToRefreshDownloadsAgainAndOfflinePullOrTapSaysNotConnected() throws Exception {
        VideosList videos = fromDrawer(3, VideosList.class).get();
        rows(grid(videos));
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) videos.findViewById(R.id.swipe_container);
        // An online pull downloads again and ends without a toast.
        pull(swipe);
        idleUntil("the answer", () -> !swipe.isRefreshing());
        assertNull(ShadowToast.getTextOfLatestToast());

        goOffline();
        // Offline, the pull doesn't start refreshing and shows not_connected instead.
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals(videos.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        // Reset so the next toast check can only see what the tap shows.
        ShadowToast.reset();
        // An offline tap opens nothing and gives the same not_connected toast.
        grid(videos).getChildAt(0).performClick();
        assertNull(shadowOf(videos).getNextStartedActivity());
        assertEquals(videos.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
    }
}
