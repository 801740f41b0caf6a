// Stand-in for the Volley fork the app calls (not served by any registry): fetches a request's body.
package com.android.volley;

public interface Network {
    /** Fetches the body of the request's URL; I/O failures and non-2xx statuses throw. */
    byte[] performRequest(Request<?> request) throws VolleyError;
}
