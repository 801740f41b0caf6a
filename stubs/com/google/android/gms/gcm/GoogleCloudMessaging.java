// Stand-in for Google Cloud Messaging (not served here): register() hands out a made-up token, getMessageType() reads the intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** The type of a data message, which carries no "message_type" extra. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Stands in for the push service: the token is "senderIds:package:random", e.g.
     * "1234:com.example.app:0f8c...". A new random part on every call.
     */
    public String register(String... senderIds) throws IOException {
        return TextUtils.join(",", senderIds) + ":" + context.getPackageName() + ":"
                + UUID.randomUUID().toString().replace("-", "");
    }

    /** The intent's "message_type" extra; a data message has none and is MESSAGE_TYPE_MESSAGE. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
