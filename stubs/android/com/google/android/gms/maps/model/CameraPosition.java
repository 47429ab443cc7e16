package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps CameraPosition: not the real library (Maps is a renderer and a Google service
 * that does not run here); only what the app calls, written from its callers.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
