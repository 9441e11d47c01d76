package com.jalrera.travelizepremiumplusbeta.retrofitapi;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for one endpoint. Every caller passes the full endpoint URL (ending
 * in '/') as the base URL, and each APIService method posts to "." relative to it, i.e. to that
 * same URL.
 *
 * The server the app talks to is set in one place: the Java system property "travelize.server"
 * (for example "http://127.0.0.1:8080"). When it is set, resolveUrl replaces the scheme, host and
 * port of every URL with it and keeps the path and query. When it is not set, URLs are used as
 * written.
 */
public class ApiUtils {

    public static final String SERVER_PROPERTY = "travelize.server";

    private static OkHttpClient okHttpClient = null;

    // Callbacks reach the screens on the main thread, as Retrofit does by itself on Android
    // (it finds the main thread only when the VM is Dalvik).
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private ApiUtils() {
    }

    /*
     * used to point a URL at the configured server
     * return type : String
     * [the URL unchanged when the "travelize.server" property is not set]
     * */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty() || url == null) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }

        String trimmedUrl = url.trim();
        int schemeEnd = trimmedUrl.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        // The authority (host and port) ends at the first '/', '?' or '#' after the scheme.
        int authorityStart = schemeEnd + 3;
        int authorityEnd = trimmedUrl.length();
        for (int i = authorityStart; i < trimmedUrl.length(); i++) {
            char c = trimmedUrl.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        String rest = trimmedUrl.substring(authorityEnd);
        if (rest.isEmpty() || rest.charAt(0) != '/') {
            rest = "/" + rest;
        }
        return server + rest;
    }

    /*
     * used to get the Retrofit service for one endpoint
     * return type : APIService
     * [baseUrl is the full endpoint URL ending in '/']
     * */
    public static APIService getAPIService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(resolveUrl(baseUrl))
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(APIService.class);
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
