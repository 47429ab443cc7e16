package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps MarkerOptions: not the real library (Maps is a renderer and a Google service that
 * does not run here); only what the app calls, written from its callers.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
