// Stand-in for the Cast companion library (not served here): a cast device that is never connected.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

import java.util.ArrayList;
import java.util.List;

public class VideoCastManager implements MiniController.OnMiniControllerChangedListener {

    private static final String TAG = "VideoCastManager";

    private static VideoCastManager instance;

    private final List<VideoCastConsumer> consumers = new ArrayList<VideoCastConsumer>();
    private final List<MiniController> miniControllers = new ArrayList<MiniController>();

    /** Each call (one per Application.onCreate) makes a fresh manager. */
    public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration) {
        instance = new VideoCastManager();
        return instance;
    }

    /** Null until initialize has run. */
    public static synchronized VideoCastManager getInstance() {
        return instance;
    }

    /** The stand-in services are always there. */
    public static boolean checkGooglePlayServices(Activity activity) {
        return true;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isRemoteStreamLive() {
        return false;
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.add(consumer);
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    public void addMiniController(MiniController controller) {
        miniControllers.add(controller);
    }

    public void removeMiniController(MiniController controller) {
        miniControllers.remove(controller);
    }

    /** No cast session runs, so no one counts the visible screens. */
    public void incrementUiCounter() {
    }

    public void decrementUiCounter() {
    }

    /** There is no earlier session to rejoin. */
    public void reconnectSessionIfPossible(int timeoutSeconds) {
    }

    /** The menu's item for id, left as the menu has it (null if the menu has none). */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }

    /** No device is ever found, so the button is left as it is. */
    public void addMediaRouterButton(View button) {
    }

    /** Nothing to control: no device is connected. */
    public void startVideoCastControllerActivity(Context context, Bundle mediaWrapper, int position, boolean shouldStart) {
        Log.w(TAG, "not connected, nothing cast: " + mediaWrapper.getString("contentId") + " at " + position);
    }

    /** Volume keys go to a connected device only, so they are never taken here. */
    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement) {
        return isConnected();
    }
}
