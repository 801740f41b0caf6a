// Stand-in for the Volley fork the app calls (not served by any registry): the error every failure reaches the ErrorListener as.
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
