package com.jalrera.travelizepremiumplusbeta.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses a Google Directions API reply. parse returns one list of points per route, in the order
 * of "routes"; each point is a map with the keys "lat" and "lng" holding decimal strings. The
 * points are the decoded "polyline.points" of every step of every leg, in order.
 *
 * While parsing it also fills, for each route index, the route's length in metres (the sum of
 * its legs' "distance.value") and its "summary" text.
 */
public class DirectionsJSONParser {

    /** Route length in metres, keyed by route index. */
    public HashMap<Integer, Long> distance = new HashMap<>();

    /** Route summary text (for example the main road's name), keyed by route index. */
    public HashMap<Integer, String> routeSummary = new HashMap<>();

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        distance.clear();
        routeSummary.clear();

        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONObject jRoute = jRoutes.getJSONObject(i);
            JSONArray jLegs = jRoute.getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            long routeMetres = 0;

            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject jLeg = jLegs.getJSONObject(j);
                JSONObject jDistance = jLeg.optJSONObject("distance");
                if (jDistance != null) {
                    routeMetres += jDistance.optLong("value", 0);
                }

                JSONArray jSteps = jLeg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] latLng : decodePoly(polyline)) {
                        HashMap<String, String> point = new HashMap<>();
                        point.put("lat", Double.toString(latLng[0]));
                        point.put("lng", Double.toString(latLng[1]));
                        path.add(point);
                    }
                }
            }

            routes.add(path);
            distance.put(i, routeMetres);
            routeSummary.put(i, jRoute.optString("summary", ""));
        }
        return routes;
    }

    /**
     * Decodes a string in Google's encoded polyline format into {latitude, longitude} pairs.
     * Each value is a zig-zag encoded delta from the previous point, in 1e-5 degrees, written as
     * 5-bit chunks offset by 63 with 0x20 marking that another chunk follows.
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
