/*
 * Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance
 * Monitoring). The real library is not served by any registry reachable here. The app wraps its
 * direct HttpURLConnection calls (the Google Geocoding/Directions web calls and a few others) with
 * instrument(url.openConnection()) and casts the result to HttpURLConnection.
 *
 * No monitoring is done. Instead, the app's server setting is applied here so that these calls
 * reach the configured server: ApiUtils.resolveUrl(String) gives the URL with scheme, host and
 * port replaced when the setting is set. When it differs from the connection's URL, a fresh,
 * unconnected connection opened on the resolved URL is returned; otherwise the given connection
 * itself is handed back.
 */
package com.google.firebase.perf.network;

import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /**
     * Hands back a connection for the given one (a URLConnection from URL.openConnection()).
     */
    public static Object instrument(Object connection) throws IOException {
        if (!(connection instanceof URLConnection)) {
            return connection;
        }
        String original = ((URLConnection) connection).getURL().toString();
        String resolved = ApiUtils.resolveUrl(original);
        if (resolved.equals(original)) {
            return connection;
        }
        return new URL(resolved).openConnection();
    }
}
