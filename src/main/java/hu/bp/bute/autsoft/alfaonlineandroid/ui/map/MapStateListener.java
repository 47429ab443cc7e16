package hu.bp.bute.autsoft.alfaonlineandroid.ui.map;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

/**
 * Reports a touch on the map and its release, and the camera starting to move (unsettled, once
 * per move) and coming to rest (settled). It registers itself on the fragment and the map when it
 * is made; a new instance replaces the listeners of the previous one.
 */
public abstract class MapStateListener {

    private boolean settled = true;

    public MapStateListener(GoogleMap map, TouchableMapFragment fragment, Activity activity) {
        fragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                onMapTouched();
            }

            @Override
            public void onRelease() {
                onMapReleased();
            }
        });

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (settled) {
                    settled = false;
                    onMapUnsettled();
                }
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (!settled) {
                    settled = true;
                    onMapSettled();
                }
            }
        });
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
