// Stand-in for the media framework (not served here): only the player's full-screen callback.
package com.google.android.libraries.mediaframework.layeredvideo;

public class PlaybackControlLayer {

    public interface FullscreenCallback {

        void onGoToFullscreen(String shareUrl);

        void onReturnFromFullscreen(String shareUrl);
    }
}
