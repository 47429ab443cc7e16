/*
 * Wraps its child views and reports touch gestures to one optional listener: a press-down calls
 * onTouch, a lift or cancel calls onRelease, and the event then continues through normal dispatch.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Egyedi ViewGroup, ami jelzi a listenernek az érintés kezdetét és végét.
 */
public class TouchableWrapper extends FrameLayout {


    public interface OnTouchListener {
        void onTouch();
        void onRelease();
    }

    private OnTouchListener onTouchListener;

    public void setTouchListener(OnTouchListener onTouchListener){
        this.onTouchListener = onTouchListener;
    }

    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(onTouchListener != null)
                    onTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(onTouchListener != null)
                    onTouchListener.onRelease();
                break;
        }
        // Dispatch always continues after the callbacks, so children still get every event and the
        // wrapper never consumes touches itself.
        return super.dispatchTouchEvent(event);
    }
}
