package hu.bp.bute.autsoft.alfaonlineandroid.ui.base;

import hu.taldarix.autrestlib.lib.base.RestFragment;

/**
 * Base of the app's fragments. The dialog and progress calls go to the host BaseActivity and are
 * skipped while the fragment is detached.
 */
public abstract class BaseFragment extends RestFragment {

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void showProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressDialog();
        }
    }

    protected void removeProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().removeProgressDialog();
        }
    }

    protected void showToolbarProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().showToolbarProgress();
        }
    }

    protected void removeToolbarProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().removeToolbarProgress();
        }
    }

    protected void showDialog(String title, String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showDialog(title, message);
        }
    }
}
