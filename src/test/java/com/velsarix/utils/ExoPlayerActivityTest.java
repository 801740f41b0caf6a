/*
 * Tests ExoPlayerActivity, the full-screen player that Util.playUrl starts from any activity with
 * a VideoListItem in the "videoitem" extra. The player holds one VideoView in video_frame. A new
 * intent for the same URL keeps that view playing, while another URL replaces it with a new view.
 * A castable item that arrives after one without cast also gets a cast listener once the player
 * resumes.
 */
package com.velsarix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.ui.CastTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Util.playUrl opens the full-screen player; a new intent switches only to another URL. */
public class ExoPlayerActivityTest extends TestSupport {

    /**
     * An item for the given player URL, with the cast flag that these tests vary passed last.
     */
    static VideoListItem item(String url, boolean cast) {
        return new VideoListItem("7", "Title", "Show", url, "05 Mar, 2016", "60", "d",
                "http://web.example/video/h7", null, null, null, null, null, null, null, null, cast);
    }

    /**
     * The player's current VideoView, the first child of video_frame.
     */
    static VideoView video(Activity player) {
        return (VideoView) ((ViewGroup) player.findViewById(R.id.video_frame)).getChildAt(0);
    }

    @Test
    public void playUrlPlaysFullScreenAndNewIntentSwitchesOnlyToAnotherUrl() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Util.playUrl(host, item("http://vod.example/video/h7.mp4", true), false);
        // The intent playUrl started is reused below as the base for each new intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // A second play reaches onNewIntent only when the player is single-top.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                host.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);

        // Running that intent through setup must start playback of the given URL on its own.
        ActivityController<ExoPlayerActivity> player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        VideoView playing = video(player.get());
        assertEquals("http://vod.example/video/h7.mp4", shadowOf(playing).getVideoURIString());
        assertTrue(playing.isPlaying());

        // A URL that differs only in the case of its scheme counts as the same video, so the same
        // VideoView keeps playing.
        player.newIntent(new Intent(intent).putExtra("videoitem", item("HTTP://vod.example/video/h7.mp4", true)));
        assertSame(playing, video(player.get()));
        assertTrue(playing.isPlaying());

        // A different URL swaps in a new VideoView that plays the new address.
        player.newIntent(new Intent(intent).putExtra("videoitem", item("http://vod.example/video/h8.mp4", true)));
        assertNotSame(playing, video(player.get()));
        assertEquals("http://vod.example/video/h8.mp4", shadowOf(video(player.get())).getVideoURIString());
        assertTrue(video(player.get()).isPlaying());
    }

    @Test
    public void aCastableItemAfterOneWithoutCastPlaysAndListensForCast() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("videoitem", item("http://vod.example/video/h7.mp4", false));
        ActivityController<ExoPlayerActivity> player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        // The new intent arrives while the player is paused, as Android delivers onNewIntent, and
        // the cast flag turns from false to true before resume.
        player.pause().newIntent(new Intent(intent).putExtra("videoitem", item("http://vod.example/video/h8.mp4", true))).resume();
        assertEquals("http://vod.example/video/h8.mp4", shadowOf(video(player.get())).getVideoURIString());
        // After resume, exactly one player consumer is registered in the list that CastTest reads.
        assertEquals(1, CastTest.playerConsumers().size());
    }
}
