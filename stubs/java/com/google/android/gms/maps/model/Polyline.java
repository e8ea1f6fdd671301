package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play services' Polyline: a line on the map stand-in; remove() takes it off the map. */
public final class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> onMap;

    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        points = new ArrayList<>(options.points);
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
