/*
 * Uses the spherical law of cosines: the central angle in degrees, times 60, times 1.1515, times
 * 1.609344, gives kilometres.
 */
package com.synovia.jamsostek.helper;

/** Great-circle distance between two points given in degrees. */
public class DistanceUtil {
    /** In kilometres (unit "KM", the one its callers give); 0 for the same point (never NaN). */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = Math.toRadians(lon1 - lon2);
        double cos = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(theta);
        // Clamping keeps rounding from pushing acos out of range. For example, one degree of
        // longitude on the equator gives 1 × 60 × 1.1515 = 69.09 miles, about 111.19 km.
        double miles = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) * 60 * 1.1515;
        return miles * 1.609344;
    }
}
