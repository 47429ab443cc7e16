/*
 * Callback a settings fragment uses to ask its host to show another settings screen, passing
 * search info and an address, or null for either.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.AddressSearchInfo;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.SettingsActivity;

public interface FragmentChangeListener {
    void onFragmentChange(SettingsActivity.SettingsFragments fragment, AddressSearchInfo searchInfo, CustomerAddress address);
}
