/*
 * parseRoutes walks routes, legs and steps, and decode appends each step's points to the current
 * route's list after its two summary entries. Callers must skip the first two maps of a route to
 * reach the points, which cover every leg in order.
 */
package com.synovia.jamsostek.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions reply: one list per route, holding {"distance": text} and {"duration": text} of its first
 * leg, then every point of the steps' encoded polylines as {"lat", "lng"}. No routes (status not OK): empty list.
 */
public class RouteParser {
    public List<List<HashMap<String, String>>> parseRoutes(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // A missing status, routes, legs, distance, duration, steps or polyline key throws
        // JSONException.
        if (!json.getString("status").equals("OK")) return routes;
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
            // Only the first leg's distance and duration texts are kept, even when a route has
            // several legs.
            path.add(entry("distance", legs.getJSONObject(0).getJSONObject("distance").getString("text")));
            path.add(entry("duration", legs.getJSONObject(0).getJSONObject("duration").getString("text")));
            for (int j = 0; j < legs.length(); j++) {
                JSONArray steps = legs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    decode(steps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
                }
            }
            routes.add(path);
        }
        return routes;
    }

    private static HashMap<String, String> entry(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** Google's encoded polyline: per point, zig-zag varints of the lat and lng deltas in 1e-5 degrees. */
    private static void decode(String encoded, List<HashMap<String, String>> path) {
        // lat and lng are running integer sums across all points of one encoded string, because
        // each point stores only its difference from the previous one.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int n = 0; n < 2; n++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character carries 5 bits after 63 is subtracted. Bit 0x20 means another
                    // chunk follows, and the chunks fill result from the low bits upward.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Odd values are negative. "A" (65) gives b 2, result 2, value 1, meaning
                // +0.00001°; "@" (64) gives result 1, so the value is ~0 = -1.
                value[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }
}
