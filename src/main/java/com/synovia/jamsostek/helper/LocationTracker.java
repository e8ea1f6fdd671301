/*
 * Registers itself with each enabled provider in turn, seeds the position from each provider's
 * last known fix, then keeps latitude and longitude current from whichever provider reports last.
 * isTracking tells whether any registration succeeded, and stopTracking unregisters from all
 * providers at once.
 */
package com.synovia.jamsostek.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device position through Android's LocationManager, from every enabled provider (GPS, network).
 * Built on a thread with a looper (the UI thread); the position is read from any thread and stays 0,0 until the
 * first fix.
 */
public class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private boolean tracking = false;
    /**
     * Volatile so that a thread other than the one receiving callbacks sees each new value.
     */
    private volatile double latitude = 0;
    private volatile double longitude = 0;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Asks for updates at most every 1000 ms with no minimum distance. This form
                    // delivers callbacks on the calling thread's looper.
                    locationManager.requestLocationUpdates(provider, 1000, 0, this);
                    tracking = true;
                    Location last = locationManager.getLastKnownLocation(provider);
                    // Seeding makes a position available before the first update arrives. With
                    // both providers enabled, the network fix, checked second, overwrites the GPS
                    // one.
                    if (last != null) onLocationChanged(last);
                }
            } catch (SecurityException e) {
                // Thrown when location permission is missing. That provider is skipped, and if
                // every provider fails, isTracking stays false.
                e.printStackTrace();
            }
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopTracking() {
        locationManager.removeUpdates(this);
        tracking = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
