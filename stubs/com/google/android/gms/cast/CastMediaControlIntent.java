// Stand-in for Google Cast (not served here): the default receiver's id; no receiver is ever reached.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "DEFAULT_MEDIA_RECEIVER";

    private CastMediaControlIntent() {
    }
}
