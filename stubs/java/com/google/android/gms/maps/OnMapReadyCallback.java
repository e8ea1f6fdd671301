package com.google.android.gms.maps;

/** Stand-in for Google Play services' OnMapReadyCallback (the Play services app the real one needs is on no machine here). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
