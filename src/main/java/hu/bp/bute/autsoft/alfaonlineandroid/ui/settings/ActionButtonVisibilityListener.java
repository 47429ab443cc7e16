/*
 * Lets a settings fragment tell its host whether the action button should be shown.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

public interface ActionButtonVisibilityListener {
    void onActionButtonVisibilityChanged(boolean isVisible);
}
