/*
 * Downloads the body of a URL as one string, opening the connection through Firebase Performance
 * instrumentation. Lines are read and joined without their line breaks. IO failures reach the
 * caller after logging, and the stream and connection are released in every case.
 */
package com.jalrera.travelizepremiumplusbeta.services;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {

    /**
     * Returns "" when a non-IO exception is caught, because data keeps its initial value.
     */
    @SuppressLint("LongLogTag")
    public String readUrl(String mapsApiDirectionsUrl) throws IOException{
        String data="";
        InputStream iStream=null;
        HttpURLConnection urlConnection=null;

        try {
            URL url = new URL(mapsApiDirectionsUrl);
            urlConnection=(HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();
            iStream=urlConnection.getInputStream();

            BufferedReader br=new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb=new StringBuffer();
            String eachLine="";

            // readLine strips line terminators, so "a\nb" is returned as "ab", which is harmless
            // for JSON bodies.
            while ((eachLine=br.readLine())!=null)
            {
                sb.append(eachLine);
            }

            data=sb.toString();
            br.close();


        }catch (Exception e){
            Log.d("Exception while reading url",e.toString());
            // Only IOException is rethrown, which matches the method's throws clause; any other
            // exception is logged and swallowed.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        }

        finally {
            // The finally block runs on both success and failure, so the stream is closed and the
            // connection released even when an exception is rethrown.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return data;
    }

}
