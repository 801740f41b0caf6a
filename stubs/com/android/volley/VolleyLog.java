// Stand-in for the Volley fork the app calls (not served by any registry): holds the log tag.
package com.android.volley;

public class VolleyLog {
    public static String TAG = "Volley";

    public static void setTag(String tag) {
        TAG = tag;
    }
}
