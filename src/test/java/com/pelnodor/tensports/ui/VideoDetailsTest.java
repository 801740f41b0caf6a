/*
 * Drives the VideoDetails screen under Robolectric, built either from a "hash" extra or from a
 * "videoitem" VideoListItem. Each test then reads the player's URL and the text views through the
 * static helpers. The cases cover a tap in the latest-videos list, finding a hash in AppData's
 * lists, downloading an unknown hash, the error view, back and up navigation, the share dialog's
 * buttons and the fullscreen toggle. The share and install helpers act on the shadow activity,
 * dialog and package manager, so the order of calls within a test matters.
 */
package com.pelnodor.tensports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelnodor.tensports.AppData;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.data.Show;
import com.pelnodor.tensports.data.Video;
import com.velsarix.utils.VideoListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Watch a video, share it, and the embedded player's fullscreen toggle. */
public class VideoDetailsTest extends TestSupport {

    /**
     * URL handed to the VideoView that sits as the first child of video_frame, or null while the
     * frame is still empty, which lets idleUntil poll it until a download has finished.
     */
    static String playing(Activity screen) {
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.video_frame);
        return frame.getChildCount() == 0 ? null : shadowOf((VideoView) frame.getChildAt(0)).getVideoURIString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Points the intent at VideoDetails and runs it through Robolectric's setup, so the activity
     * is created, started and resumed before any assertion.
     */
    static VideoDetails open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), VideoDetails.class);
        return Robolectric.buildActivity(VideoDetails.class, intent).setup().get();
    }

    /**
     * A bare "hash" extra with no video item, the form that makes the screen look the video up in
     * memory or on the server.
     */
    static VideoDetails byHash(String hash) {
        return open(new Intent().putExtra("hash", hash));
    }

    /**
     * A complete video item whose only variable part is the web URL that sharing passes on; its
     * title "Last over drama" is what the Twitter share puts before the link.
     */
    static Intent item(String urlWeb) {
        return new Intent().putExtra("videoitem", new VideoListItem("501", "Last over drama", "Cricket Tonight",
                "http://vod.example/video/h501.mp4", "05 Mar, 2016", "184", "d", urlWeb,
                null, null, null, null, null, null, null, null, true));
    }

    @Test
    public void tapInLatestVideosPlaysItWithItsDetailsAndBackReturns() throws Exception {
        // The list must hold its three latest videos before a row exists to tap; the first row is
        // the newest, h502.
        VideosList list = Robolectric.buildActivity(VideosList.class).setup().get();
        final RecyclerView grid = (RecyclerView) list.findViewById(R.id.gridView);
        idleUntil("the latest videos", () -> grid.getAdapter().getItemCount() == 3);
        LiveStreamTest.layout(grid).getChildAt(0).performClick();

        VideoDetails details = startNext(list, VideoDetails.class);
        // An empty log under this tag shows that no cast manager logged anything while the video
        // opened.
        assertTrue("no cast", ShadowLog.getLogsForTag("VideoCastManager").isEmpty());
        assertEquals("http://vod.example/video/h502.mp4", playing(details));
        assertEquals("Match Day Review - Derby goals", text(details, R.id.title_view));
        assertEquals("05 Mar, 2016", text(details, R.id.date_view));
        assertEquals("Duration:  04:25", text(details, R.id.duration_view));
        assertEquals("Every goal from the city derby.", text(details, R.id.details_view));

        // This screen came from the list, so back starts VideosList with CLEAR_TOP, which brings
        // back the existing list rather than stacking a new one, and finishes the details screen.
        details.onBackPressed();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(VideosList.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(details.isFinishing());
    }

    static Video video(String hash) {
        Video v = new Video();
        v.hash = hash;
        v.title = "T";
        v.showName = "S";
        v.urlVideo = "http://vod.example/video/" + hash + ".mp4";
        v.duration = "61";
        return v;
    }

    @Test
    public void hashInMemoryPlaysAtOnceFromLatestOrShowLists() throws Exception {
        // With the server down, a video can play right after setup only if it is found in memory:
        // h1 is in AppData.videoList, and h2 is only inside a show of the "football" category in
        // AppData.showTable.
        serverDown();
        AppData.videoList.add(video("h1"));
        Show show = new Show();
        show.videoList.add(video("h2"));
        AppData.showTable.put("football", new ArrayList<Show>(java.util.Arrays.asList(show)));

        VideoDetails first = byHash("h1");
        assertEquals("http://vod.example/video/h1.mp4", playing(first));
        assertEquals("S - T", text(first, R.id.title_view));
        assertEquals("http://vod.example/video/h2.mp4", playing(byHash("h2")));
    }

    @Test
    public void hashNotInMemoryIsDownloadedThenPlayed() throws Exception {
        // h1102 is in no in-memory list, so the player stays empty until the download answers, and
        // idleUntil polls playing() until it returns a URL.
        final VideoDetails details = byHash("h1102");
        idleUntil("the download", () -> playing(details) != null);
        assertEquals("http://vod.example/video/h1102.mp4", playing(details));
        assertEquals("Cricket Tonight - Cricket Tonight, part 2", text(details, R.id.title_view));
        assertEquals("Duration:  12:14", text(details, R.id.duration_view));
    }

    /**
     * The error state: errorView is visible, while both the player frame and the scrollable
     * details are gone.
     */
    static void assertErrorView(VideoDetails details) {
        assertEquals(View.VISIBLE, details.findViewById(R.id.errorView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.video_frame).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void unknownHashServerErrorAndOfflineShowErrorView() throws Exception {
        // An unknown hash gets an answer with no video, so the error view appears but no toast.
        final VideoDetails unknown = byHash("nope");
        idleUntil("the answer", () -> unknown.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        assertErrorView(unknown);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A failing server also ends in the error view and adds the server_error toast.
        serverDown();
        VideoDetails failed = byHash("h1102");
        idleUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertErrorView(failed);
        assertEquals(failed.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        // Offline, the error view is there right after setup, without waiting, and the toast count
        // stays at the single server error, so a missing connection shows no toast here.
        goOffline();
        assertErrorView(byHash("h1102"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backAndUpGoToTheParentScreenElseVideosList() {
        // The "parent" extra names the screen that Up returns to, and CLEAR_TOP brings back that
        // screen's existing instance.
        VideoDetails fromShow = open(item("u").putExtra("parent", ShowDetails.class));
        shadowOf(fromShow).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(fromShow).getNextStartedActivity();
        assertEquals(ShowDetails.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A screen opened by hash alone has no parent, so back falls back to VideosList.
        VideoDetails deepLinked = byHash("nope");
        deepLinked.onBackPressed();
        assertEquals(VideosList.class.getName(),
                shadowOf(deepLinked).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the share dialog from the menu, presses the given button and requires the dialog to
     * close. It returns the activity that button started, or null when it started none.
     */
    static Intent share(VideoDetails details, int button) {
        shadowOf(details).clickMenuItem(R.id.share);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void emailSharesTheLinkWithRefAndroidAndBrowserOpensIt() {
        // Email goes through a chooser wrapping an ACTION_SEND of type message/rfc822, and the
        // link gains "?ref=android" because it has no query yet.
        Intent chooser = share(open(item("http://web.example/video/h501")), R.id.btn_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("Watch this video on Ten Sports: http://web.example/video/h501?ref=android",
                email.getStringExtra(Intent.EXTRA_TEXT));

        // A link that already has a query gets "&ref=android" instead, giving
        // watch?v=h501&ref=android.
        email = share(open(item("http://web.example/watch?v=h501")), R.id.btn_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this video on Ten Sports: http://web.example/watch?v=h501&ref=android",
                email.getStringExtra(Intent.EXTRA_TEXT));

        // Open in browser views the web URL as it is, without the ref argument.
        Intent view = share(open(item("http://web.example/video/h501")), R.id.btn_open_in_browser);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://web.example/video/h501", view.getDataString());
    }

    /**
     * Registers an activity of the given package in the shadow package manager as a handler of
     * ACTION_SEND with type text/plain, so intent resolution finds that app installed.
     */
    static void install(String pkg, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /**
     * Message of the most recent AlertDialog, which after a refused share is the install prompt.
     */
    static String okDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void facebookAndTwitterNeedTheirAppElseAskToInstallIt() {
        // With no handler registered, neither button starts anything; each one replaces the share
        // dialog with a prompt to install the app.
        VideoDetails details = open(item("http://web.example/video/h501"));
        assertNull(share(details, R.id.btn_facebook));
        assertEquals("Please install facebook app to share.", okDialog());
        assertNull(share(details, R.id.btn_twitter));
        assertEquals("Please install twitter app to share.", okDialog());

        // Once handlers exist, each share targets that app's activity directly by component.
        // Facebook gets the bare link with ref, and Twitter gets the title, "\n\r" and the link.
        install("com.facebook.katana", "com.facebook.composer.ShareHandler");
        install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        Intent fb = share(details, R.id.btn_facebook);
        assertEquals("com.facebook.composer.ShareHandler", fb.getComponent().getClassName());
        assertEquals("http://web.example/video/h501?ref=android", fb.getStringExtra(Intent.EXTRA_TEXT));
        Intent tw = share(details, R.id.btn_twitter);
        assertEquals("com.twitter.android.composer.ComposerActivity", tw.getComponent().getClassName());
        assertEquals("Last over drama\n\rhttp://web.example/video/h501?ref=android", tw.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fullscreenToggleHidesAndShowsTheActionBar() {
        VideoDetails details = open(item("u"));
        ArrayList<View> toggle = new ArrayList<View>();
        // The fullscreen control is found by its content description inside the player frame.
        details.findViewById(R.id.video_frame).findViewsWithText(toggle, "Fullscreen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Clearing the log first makes the click's analytics event the first entry under the GAv4
        // tag.
        ShadowLog.clear();
        toggle.get(0).performClick();
        assertFalse(details.getSupportActionBar().isShowing());
        assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains("label=Go to fullscreen"));
        // A second click leaves fullscreen and shows the action bar again.
        toggle.get(0).performClick();
        assertTrue(details.getSupportActionBar().isShowing());
    }
}
