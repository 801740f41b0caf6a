/*
 * Exercises the navigation drawer shared by the screens. It checks six rows with the current
 * screen's row in blue, and a tap that finishes this screen and starts the chosen one. It checks
 * two back presses within a time window that exit and clear AppData, and the Reset row with its
 * confirm dialog, background wipe and restart dialog. row builds a drawer row straight from the
 * adapter, so title checks don't depend on the ListView being laid out; tap passes the position as
 * both position and id. Two tests send AsyncTask work to a list, so the wipe runs only when the
 * test runs it, or never.
 */
package com.pelnodor.tensports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.SplashScreen;
import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.pelnodor.tensports.db.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drawer navigation and back-to-exit; reset from the drawer. */
public class DrawerTest extends TestSupport {

    /**
     * Application context for colors, the database and the cache directory, so these don't depend
     * on any one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asks the adapter for a new view each call (no recycled view), so the row reflects the
     * adapter's current state.
     */
    private static View row(Drawer screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listview_drawer);
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(Drawer screen, int position) {
        ((ListView) screen.findViewById(R.id.listview_drawer)).performItemClick(row(screen, position), position, position);
    }

    private static TextView title(Drawer screen, int position) {
        return (TextView) row(screen, position).findViewById(R.id.drawer_title);
    }

    /**
     * The last dialog shown by any screen; later assertions compare it by title or identity.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawerListsTheScreensMarksThisOneAndATapOpensAnother() {
        VideosList videos = Robolectric.buildActivity(VideosList.class).setup().get();
        String[] titles = {"Live", "Match Center", "Shows", "Videos", "About", "Reset"};
        assertEquals(6, ((ListView) videos.findViewById(R.id.listview_drawer)).getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], title(videos, i).getText().toString());
            // Only position 3, Videos, is blue, because the drawer marks the screen that hosts it.
            assertEquals(ContextCompat.getColor(app, i == 3 ? R.color.blue : R.color.drawer_text),
                    title(videos, i).getCurrentTextColor());
        }

        tap(videos, 4);
        assertTrue(videos.isFinishing());
        About about = startNext(videos, About.class);
        // The newly started About marks its own row, position 4, instead of Videos.
        assertEquals(ContextCompat.getColor(app, R.color.blue), title(about, 4).getCurrentTextColor());
    }

    @Test
    public void tapOnTheCurrentEntryOpensNothing() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // Position 4 is About itself, so the tap must neither start another screen nor finish this
        // one.
        tap(about, 4);
        assertNull(shadowOf(about).getNextStartedActivity());
        assertFalse(about.isFinishing());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinOneAndAHalfSeconds() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // One video in AppData lets the exit check below prove that exiting empties the list.
        AppData.videoList.add(new Video());
        about.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 1600 ms is longer than the 1.5 s window, so the next press counts as a first press again
        // and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        about.onBackPressed();
        assertFalse(about.isFinishing());

        // Only 1400 ms after the previous press, inside the window, so this third press exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        about.onBackPressed();
        assertTrue(about.isFinishing());
        assertTrue(AppData.videoList.isEmpty());
        // Exiting also resets the current category position to 0.
        assertEquals(0, AppData.getcurrentCatPos());
    }

    @Test
    public void resetWipesShowsVideosListsImageCacheAndSettingsThenRestarts() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        db.execSQL("INSERT INTO SHOW(NAME) VALUES('Cricket Tonight')");
        db.execSQL("INSERT INTO VIDEO(TITLE) VALUES('Cricket Tonight, part 1')");
        File cached = new File(AppData.getDiskCacheDir(app, "images"), "logo");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        AppData.videoList.add(new Video());
        AppData.clipList.add(new Video());
        AppData.showTable.put("cricket", new ArrayList<Show>());
        // Stores the opt-out, so the test can check that reset brings back the default of true.
        AppData.toggleShareDemographicsPref(app);

        tap(about, 5);
        assertEquals("Reset", shadowOf(latestDialog()).getTitle().toString());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wipe runs off the main thread, and the dialog titled Restart appears only after it
        // ends.
        idleUntil("the restart dialog", () -> "Restart".equals(shadowOf(latestDialog()).getTitle().toString()));

        db = DBHelper.getInstance(app).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "SHOW"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "VIDEO"));
        assertTrue(AppData.videoList.isEmpty() && AppData.clipList.isEmpty() && AppData.showTable.isEmpty());
        assertFalse(cached.exists());
        assertTrue(AppData.getShareDemographicsPref(app));
        // The screen stays open until the restart dialog is confirmed.
        assertFalse(about.isFinishing());

        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the restart posted by the click, which finishes About and starts
        // SplashScreen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
        startNext(about, SplashScreen.class);
    }

    @Test
    public void aWipeThatEndsAfterTheScreenIsGoneShowsNoRestartDialog() {
        ActivityController<About> about = Robolectric.buildActivity(About.class).setup();
        List<Runnable> wipes = new ArrayList<Runnable>();
        // Queued wipes don't run until the test calls them, so the screen can be destroyed first.
        ShadowPausedAsyncTask.overrideExecutor(wipes::add);
        tap(about.get(), 5);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        about.pause().stop().destroy();
        // The wipe ends after the screen was destroyed; its result must not open a dialog on that
        // screen.
        wipes.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("Restart", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void cancellingTheResetKeepsEverything() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        AppData.videoList.add(new Video());
        List<Runnable> wipes = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(wipes::add);

        tap(about, 5);
        AlertDialog confirm = latestDialog();
        // The negative button must dismiss the dialog without queuing a wipe.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(confirm.isShowing());
        // The same dialog is still the latest, so cancelling opened no other dialog.
        assertSame(confirm, latestDialog());
        assertTrue(wipes.isEmpty());
        assertEquals(1, AppData.videoList.size());
        assertFalse(about.isFinishing());
    }
}
