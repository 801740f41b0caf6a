/*
 * Checks cloud messaging registration against the content server's push endpoint, whose
 * registration rows hold token, device id and version name. The application's start registers on
 * its own, so each test first waits until that run has stored an id in the "SplashScreen"
 * preferences. nextStart then calls AppData.registerForCloudMessaging with the AsyncTask executor
 * swapped for tasks::add, so background work is only queued. Each test decides when, and on which
 * thread, a queued task runs. A server outage set before running a task is what that task meets.
 */
package com.pelnodor.tensports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelnodor.tensports.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Push registration at start; the stored id is kept for its app version only. */
public class PushRegistrationTest extends TestSupport {

    private Application app;
    private SharedPreferences prefs;
    private final List<Runnable> tasks = new ArrayList<Runnable>();

    @Before
    public void waitForTheStartsRegistration() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        // idleUntil runs the main looper until the id appears, failing after 20 s.
        idleUntil("the start's registration", () -> prefs.contains("registration_id"));
    }

    /** Runs registerForCloudMessaging as the next start would, keeping its background tasks. */
    private void nextStart() {
        // From here on, every AsyncTask executed is added to tasks instead of run.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        AppData.registerForCloudMessaging(app);
    }

    /**
     * Returns the first registration row with that token, or null if the server never got it.
     */
    private static String[] registered(String token) {
        for (String[] r : server.registrations()) {
            if (r[0].equals(token)) return r;
        }
        return null;
    }

    @Test
    public void startRegistersWithThePushServerOncePerVersion() {
        String token = prefs.getString("registration_id", "");
        assertArrayEquals(new String[] {token, Utils.getDeviceId(app), "1.0"}, registered(token));
        // appVersion stores the version code, 1 here, beside the id.
        assertEquals(1, prefs.getInt("appVersion", 0));

        nextStart();
        // Same version and a stored id, so nothing is queued.
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void anIdStoredByAnotherVersionIsRegisteredAgain() {
        String old = prefs.getString("registration_id", "");
        // Marks the stored id as written by version 0, so it no longer matches the running
        // version.
        prefs.edit().putInt("appVersion", 0).commit();
        nextStart();
        assertEquals(1, tasks.size());
        tasks.get(0).run();

        String token = prefs.getString("registration_id", "");
        assertNotEquals(old, token);
        assertEquals(token, registered(token)[0]);
        assertEquals(1, prefs.getInt("appVersion", 0));
    }

    @Test
    public void aRefusedPostIsRetriedAfterABackoff() throws Exception {
        prefs.edit().clear().commit();
        nextStart();
        serverDown();
        // Runs on its own thread so the test can restore the server while the task is still
        // retrying.
        Thread registration = new Thread(tasks.get(0));
        long start = System.currentTimeMillis();
        registration.start();
        Thread.sleep(1200);
        pointProxyAt(server.getPort());
        registration.join(10000);

        // The server came back after 1.2 s, so at least 2 s elapsed shows the retry waited before
        // posting again.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        String token = prefs.getString("registration_id", "");
        assertEquals(token, registered(token)[0]);
    }

    @Test
    public void aStartWithThePushServerDownStoresNoIdAndTheNextStartRegisters() throws Exception {
        prefs.edit().clear().commit();
        serverDown();
        nextStart();
        tasks.get(0).run();
        // The failed task leaves no id, so the next start must register.
        assertFalse(prefs.contains("registration_id"));

        pointProxyAt(server.getPort());
        nextStart();
        assertEquals(2, tasks.size());
        tasks.get(1).run();
        String token = prefs.getString("registration_id", "");
        int sent = 0;
        for (String[] r : server.registrations()) {
            if (r[0].equals(token)) sent++;
        }
        // The token reached the server exactly once.
        assertEquals(1, sent);
    }
}
