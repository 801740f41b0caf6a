/*
 * Registers the device's push token with the backend over HTTP. register builds a one-entry form,
 * calls post, and retries once after a randomized pause if post throws IOException. post appends
 * version, platform and device id query parameters to the endpoint, sends the form body, treats
 * any status but 200 as an IOException, and returns the first line of the response.
 */
package com.pelnodor.tensports.GCM;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelnodor.tensports.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class GCMServerUtilities {
    private static final Random random = new Random();
    private static final int MAX_ATTEMPTS = 2;
    private static final int BACKOFF_MILLI_SECONDS = 2000;

    public static boolean register(Context context, String regId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", regId);

        // With two attempts, at most one pause happens: 2000 ms plus a random 0 to 999 ms, so the
        // second try starts 2000 to 2999 ms after the first fails.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                // A malformed URL raises IllegalArgumentException, which is not an IOException, so
                // it escapes register instead of being retried.
                post("http://push.example/mobile/push/register/android/", params, context);
                return true;
            } catch (IOException e) {
                // Retry on any error, doubling the delay each time.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag for the caller and reports failure instead of
                    // making the remaining attempt.
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2;
            }
        }
        return false;
    }


    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params   request parameters.
     * @throws IOException propagated from POST.
     */
    public static String post(String endpoint, Map<String, String> params, Context context)
            throws IOException {

        try {
            // The separator depends on whether the endpoint already has a query string; if the
            // package lookup then fails, the URL ends in that separator and carries none of the
            // three parameters.
            endpoint = endpoint
                    + (endpoint.indexOf('?') == -1 ? "?" : "&"); // with or without params?
            endpoint = endpoint + "v=" + context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
            endpoint = endpoint + "&platform=android";
            endpoint = endpoint + "&appid=" + Utils.getDeviceId(context);
        } catch (PackageManager.NameNotFoundException e) {
        }
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        // Pairs are joined as key=value with '&' between them, in the map's iteration order;
        // register's single entry gives "token=" followed by the id.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The declared length must equal the bytes written below, which is why the body is
            // turned into bytes before the connection opens.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException that
            // register treats as a retryable failure.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
            InputStream responseStream = conn.getInputStream();
            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            // Only the first line of the body is returned; it is null when the body is empty.
            String line = responseStreamReader.readLine();

            return line;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
