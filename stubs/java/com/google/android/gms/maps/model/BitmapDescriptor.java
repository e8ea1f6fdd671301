package com.google.android.gms.maps.model;

/** Stand-in for Google Play services' BitmapDescriptor: the image of a marker (here, its drawable resource). */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
