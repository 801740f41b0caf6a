/*
 * Tests ShowList: one tab per category in AppData.showCategoryList, each a RecyclerView page of
 * shows whose new-video count shows as a "+n" suffix. It also covers image loading, a recreated
 * screen, the database fallback when the server is down, and pull to refresh online and offline.
 * ShowDetailsTest and MatchCenterTest share the static helpers. fromDrawer reaches a screen as the
 * drawer does, page finds a tab's list, and rows waits for a list, lays it out and reads its rows.
 * imageLoaded waits for a downloaded bitmap, and pull calls the refresh listener directly.
 */
package com.pelnodor.tensports.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shows by category, from the server and then from the database. */
public class ShowListTest extends TestSupport {

    /** Opens a screen as a tap on its drawer row does (from About, which is light). */
    static <T extends Activity> ActivityController<T> fromDrawer(int position, Class<T> screen) {
        // About is the starting screen; the drawer tap must finish it and start exactly the
        // requested class.
        About about = Robolectric.buildActivity(About.class).setup().get();
        shadowOf((ListView) about.findViewById(R.id.listview_drawer)).performItemClick(position);
        assertTrue(about.isFinishing());
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the new screen from the started intent, so it gets every extra the drawer set.
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Waits until every tab has its shows (and so is done writing them). */
    static void allTabs(ShowList shows) throws Exception {
        // One page per category, in list order.
        for (int tab = 0; tab < AppData.showCategoryList.size(); tab++) {
            rows(page(shows, tab));
        }
    }

    static RecyclerView page(ShowList shows, int tab) {
        ViewPager pager = (ViewPager) shows.findViewById(R.id.pager);
        // Relies on the pager's child order matching tab order, with the requested page attached.
        return (RecyclerView) pager.getChildAt(tab).findViewById(R.id.gridView);
    }

    /** The rows' texts once the list has them: title, plus "+n" for a new-videos mark. */
    static List<String> rows(final RecyclerView list) throws Exception {
        // Waits for at least one item; the adapter may still add more items after this.
        idleUntil("the list", () -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            TextView mark = (TextView) list.getChildAt(i).findViewById(R.id.new_count);
            // A row with no title view is the header; the mark is added only while its view is
            // visible.
            rows.add(title == null ? "header" : title.getText() + (mark != null
                    && mark.getVisibility() == View.VISIBLE ? " +" + mark.getText() : ""));
        }
        return rows;
    }

    /** Waits until the row's image is one downloaded (decoded from bytes), not a placeholder. */
    static void imageLoaded(View row) throws Exception {
        final ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // A placeholder fails this check: either it is not a BitmapDrawable or its bitmap's
        // description does not end in " bytes", as one decoded from bytes does.
        idleUntil("a downloaded image", () -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap())
                .getDescription().endsWith(" bytes"));
    }

    /** A pull on the list, as SwipeRefreshLayout reports it to its listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener field is private, so reflection reads it; calling onRefresh directly stands
        // in for the swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first, as the gesture does, so callers can wait for it to go back to false.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void drawerShowsOpensATabPerCategoryWithShowsMarkedByNewVideos() throws Exception {
        ActivityController<ShowList> controller = fromDrawer(2, ShowList.class);
        ShowList shows = controller.get();
        TabLayout tabs = (TabLayout) shows.findViewById(R.id.sliding_tabs);
        assertEquals(AppData.showCategoryList.size(), tabs.getTabCount());
        // Tab 1 is football; tab 0, the cricket page read below.
        assertEquals("football", tabs.getTabAt(1).getText().toString());

        RecyclerView cricket = page(shows, 0);
        assertEquals(asList("Boundary Line +2", "Cricket Tonight +3", "The Spin Room +2"), rows(cricket));
        assertEquals(asList("Match Day Review +3", "Penalty Box +2"), rows(page(shows, 1)));
        imageLoaded(cricket.getChildAt(1));

        // A tap opens the show (ShowDetailsTest); back on the list, the show has lost its mark.
        cricket.getChildAt(1).performClick();
        startNext(shows, ShowDetails.class);
        // The full pause-to-resume cycle is how the screen comes back from ShowDetails, and it
        // redraws the list then.
        controller.pause().stop().restart().start().resume();
        // Cricket Tonight lost its mark after being opened; the other shows keep theirs.
        assertEquals(asList("Boundary Line +2", "Cricket Tonight", "The Spin Room +2"), rows(cricket));
    }

    @Test
    public void aRecreatedScreenStillShowsEachTabsShows() throws Exception {
        ActivityController<ShowList> controller = fromDrawer(2, ShowList.class);
        allTabs(controller.get());
        // recreate destroys and rebuilds the activity, so the new pages must fill again without
        // the earlier views.
        controller.recreate();
        assertEquals(asList("Match Day Review +3", "Penalty Box +2"), rows(page(controller.get(), 1)));
    }

    @Test
    public void nextStartShowsTheShowsFromTheDatabaseFirst() throws Exception {
        allTabs(fromDrawer(2, ShowList.class).get());
        AppData.showTable.clear();
        serverDown();

        ShowList shows = Robolectric.buildActivity(ShowList.class).setup().get();
        // Tab 3's shows come from the database before the server error arrives.
        assertEquals(asList("Racquet Hour +2", "Pit Lane +3"), rows(page(shows, 3)));
        idleUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(shows.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshDownloadsAgainOrSaysNotConnected() throws Exception {
        ShowList shows = fromDrawer(2, ShowList.class).get();
        rows(page(shows, 0));
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(shows, 0).getParent();

        pull(swipe);
        idleUntil("the answer", () -> !swipe.isRefreshing());
        // A successful refresh shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        goOffline();
        pull(swipe);
        // Offline, refreshing stops at once and only the toast appears.
        assertFalse(swipe.isRefreshing());
        assertEquals(shows.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
    }
}
