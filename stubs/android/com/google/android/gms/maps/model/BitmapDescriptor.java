package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps BitmapDescriptor: not the real library (Maps is a renderer and a Google service
 * that does not run here). It only names the drawable a marker would show.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
