package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps UiSettings: not the real library (Maps is a renderer and a Google service that
 * does not run here). The stand-in map draws no controls, so the setting is accepted and has no effect.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
