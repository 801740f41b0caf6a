// Stand-in for the Volley fork the app calls (not served by any registry): a GET whose UTF-8 body goes to onParse (worker), then onResponse (main looper).
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SnrStringRequest extends Request<String> {
    private final Response.Listener<String> listener;
    private final Response.ErrorListener errorListener;
    private final Response.ParseListener<String> parseListener;

    public SnrStringRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Response.ParseListener<String> parseListener) {
        super(url);
        this.listener = listener;
        this.errorListener = errorListener;
        this.parseListener = parseListener;
    }

    @Override
    protected String parseResponse(byte[] data) throws Exception {
        String body = new String(data, "UTF-8");
        parseListener.onParse(body);
        return body;
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }
}
