package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play services' PolylineOptions. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    /**
     * Width and color are dropped here; the real class keeps them.
     */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
