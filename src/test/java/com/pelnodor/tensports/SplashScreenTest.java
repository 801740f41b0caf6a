/*
 * Starts SplashScreen from the package's launcher intent, which also proves it is the launcher
 * activity. The main looper's clock then advances in steps on either side of the 2.5 s handover.
 * The second test stops the activity before the delay ends and expects nothing to be started.
 */
package com.pelnodor.tensports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelnodor.tensports.ui.LiveStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher's splash hands over to LiveStream after 2.5 s, as no interstitial loads. */
public class SplashScreenTest extends TestSupport {

    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelnodor.tensports");
    }

    @Test
    public void launchShowsSplashThenOpensLiveStreamAndFinishes() throws Exception {
        Intent launcher = launcherIntent();
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();

        // At 2.4 s nothing has been started and the splash is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 100 ms more reaches 2.5 s: the splash finishes and has asked for LiveStream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        startNext(splash, LiveStream.class);
    }

    @Test
    public void splashLeftForTheBackgroundDoesNotOpenLiveStream() {
        ActivityController<SplashScreen> splash =
                Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup();
        // Once paused and stopped, the splash has still started nothing and is not finishing even
        // 3 s later.
        splash.pause().stop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        assertFalse(splash.get().isFinishing());
    }
}
