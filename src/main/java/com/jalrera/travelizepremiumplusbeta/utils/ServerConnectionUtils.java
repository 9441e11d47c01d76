/*
 * Sends a blocking HTTP POST of URL-encoded form fields and returns the response body as one
 * string. performPostCall resolves the address through ApiUtils.resolveUrl, writes the body built
 * by getPostDataString, and reads the reply only on a 2xx status. Every failure, whether a bad
 * URL, an I/O error or a non-2xx status, collapses to "". Because the call blocks for up to the
 * timeouts, it has to run off the main thread.
 */
package com.jalrera.travelizepremiumplusbeta.utils;

import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST used from background threads (AsyncTask doInBackground).
 */
public class ServerConnectionUtils {

    /**
     * Applied separately to connecting and to reading, so a single call can wait about 60 s in
     * each phase.
     */
    private static final int TIME_OUT_MILLIS = 60000;

    /*
     * used to post the given fields as an application/x-www-form-urlencoded form
     * return type : String
     * [the response body; "" on a non-2xx status or on any error]
     * */
    public static String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            // trim removes whitespace around the resolved address. A malformed URL throws, is
            // caught below, and gives "".
            URL url = new URL(ApiUtils.resolveUrl(requestURL).trim());
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(TIME_OUT_MILLIS);
            connection.setConnectTimeout(TIME_OUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The body has to be written and the stream closed before getResponseCode, which sends
            // the request and waits for the status line.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            outputStream.close();

            int responseCode = connection.getResponseCode();
            // Example: a 201 status is read into the response, while a 302 or 500 status returns
            // "" without reading the body.
            if (responseCode >= 200 && responseCode < 300) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                // readLine drops line breaks, so a multi-line body comes back joined with no
                // newlines.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            } else {
                // Callers cannot tell an error status from an empty successful body, because both
                // give "".
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response.toString();
    }

    /**
     * Joins key=value pairs with "&", URL-encoding each key and value in UTF-8. A null map gives
     * an empty body, and a null value becomes an empty string. Example: {name: "A B"} gives
     * "name=A+B". The pair order follows HashMap iteration, not insertion order.
     */
    private static String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        if (params == null) {
            return "";
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
