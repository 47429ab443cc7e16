package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps OnMapReadyCallback: not the real library (Maps is a renderer and a Google service
 * that does not run here); only what the app calls, written from its callers.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
