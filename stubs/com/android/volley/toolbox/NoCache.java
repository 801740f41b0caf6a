// Stand-in for the Volley fork the app calls (not served by any registry): a cache that keeps nothing.
package com.android.volley.toolbox;

import com.android.volley.Cache;

public class NoCache implements Cache {
    @Override
    public byte[] get(String key) {
        return null;
    }

    @Override
    public void put(String key, byte[] data) {
    }
}
