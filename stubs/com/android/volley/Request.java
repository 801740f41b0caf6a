// Stand-in for the Volley fork the app calls (not served by any registry): a GET of a URL, parsed to T.
package com.android.volley;

public abstract class Request<T> {
    private final String url;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Runs on the worker thread with the fetched body; any exception fails the request. */
    protected abstract T parseResponse(byte[] data) throws Exception;

    /** Runs on the main looper with the parsed result. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main looper when fetching or parsing failed. */
    protected abstract void deliverError(VolleyError error);
}
