/*
 * Base for the settings screens. While attached, it keeps the host SettingsActivity as both its
 * fragment-change listener and its action-button listener. It also gives every subclass an
 * app-specific REST worker.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

import android.app.Activity;

import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.SettingsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

public class SettingsBaseFragment extends BaseFragment {
    private FragmentChangeListener fragmentChangeListener;
    private ActionButtonVisibilityListener actionButtonVisibilityListener;

    public FragmentChangeListener getFragmentChangeListener() {
        return fragmentChangeListener;
    }

    public ActionButtonVisibilityListener getActionButtonVisibilityListener() {
        return actionButtonVisibilityListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means these fragments can only be attached to a SettingsActivity; both getters
        // return null before onAttach and after onDetach.
        fragmentChangeListener = (SettingsActivity) activity;
        actionButtonVisibilityListener = (SettingsActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentChangeListener = null;
        actionButtonVisibilityListener = null;
    }

    /**
     * The base returns null; NewAddressFragment returns its TAG.
     */
    public String getFragmentTag() {
        return null;
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        // The cast relies on constructRestWorker having built an AppRESTWorker.
        return (AppRESTWorker) super.getRestWorker();
    }
}
