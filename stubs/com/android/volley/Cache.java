// Stand-in for the Volley fork the app calls (not served by any registry): a response store keyed by URL.
package com.android.volley;

public interface Cache {
    /** Returns the stored body for the key, or null. */
    byte[] get(String key);

    void put(String key, byte[] data);
}
