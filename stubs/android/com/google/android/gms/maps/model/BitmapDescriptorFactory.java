package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps BitmapDescriptorFactory: not the real library (Maps is a renderer and a Google
 * service that does not run here); only what the app calls, written from its callers.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
