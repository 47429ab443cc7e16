package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

/**
 * Base interface to enable back press handle on fragments
 */
public interface BackPressListenerFragment {
    /**
     * True means the press was handled. Both shown implementations always return true.
     */
    boolean onBackPressed();
}
