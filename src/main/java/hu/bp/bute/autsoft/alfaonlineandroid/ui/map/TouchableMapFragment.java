package hu.bp.bute.autsoft.alfaonlineandroid.ui.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose view sits in a TouchableWrapper, so the start and end of a touch on the map
 * can be reported (see MapStateListener).
 */
public class TouchableMapFragment extends SupportMapFragment {

    private TouchableWrapper touchableWrapper;
    private TouchableWrapper.OnTouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        touchableWrapper = new TouchableWrapper(inflater.getContext());
        touchableWrapper.addView(mapView);
        touchableWrapper.setTouchListener(touchListener);

        return touchableWrapper;
    }

    /**
     * Kept and applied again whenever the view is made, so it may be set before the view exists.
     */
    public void setTouchListener(TouchableWrapper.OnTouchListener touchListener) {
        this.touchListener = touchListener;

        if (touchableWrapper != null) {
            touchableWrapper.setTouchListener(touchListener);
        }
    }
}
