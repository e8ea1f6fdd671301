package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' Marker: a marker on the map stand-in, made from its MarkerOptions.
 * getIconResource() (not in the real API) tells which drawable it shows.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Does nothing here, while the real Marker opens its info window.
     */
    public void showInfoWindow() {
    }

    public int getIconResource() {
        return icon == null ? 0 : icon.resourceId;
    }
}
