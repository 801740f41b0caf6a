// Stand-in for the Volley fork the app calls (not served by any registry): opens GET connections with HttpURLConnection.
package com.android.volley.toolbox;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HurlStack {
    /** Opens a GET connection (the JVM's proxy settings apply). */
    public HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("GET");
        return connection;
    }
}
