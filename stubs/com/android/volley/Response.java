// Stand-in for the Volley fork the app calls (not served by any registry): the request callbacks.
package com.android.volley;

public class Response {
    /** Called on the main looper with the response once parsing succeeded. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Called on the main looper instead of the Listener when the request fails. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Called on the worker thread with the response before the Listener; throwing fails the request. */
    public interface ParseListener<T> {
        void onParse(T response) throws VolleyError;
    }
}
