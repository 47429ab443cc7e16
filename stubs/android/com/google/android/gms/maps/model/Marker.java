package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Marker: not the real library (Maps is a renderer and a Google service that does
 * not run here). It keeps what it was added with, so tests can see what was drawn.
 */
public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
