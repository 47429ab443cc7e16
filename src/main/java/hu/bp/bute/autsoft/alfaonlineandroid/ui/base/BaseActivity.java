package hu.bp.bute.autsoft.alfaonlineandroid.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.google.gson.Gson;

import hu.taldarix.autrestlib.lib.base.RestActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LogoutRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.LogoutRequest;

/**
 * Base of the app's screens: error and info dialogs, a blocking progress dialog, a small progress
 * indicator in the toolbar, and logout. Subclasses supply the REST worker and engine.
 */
public abstract class BaseActivity extends RestActivity {

    private ProgressDialog progressDialog;

    /**
     * Called for every REST error, possibly after finish(), so a finishing activity shows nothing.
     */
    public void showErrorDialog(String title, String message) {
        showDialog(title, message);
    }

    public void showDialog(String title, String message) {
        if (isFinishing()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows one indeterminate dialog; calling it again while it is shown does nothing.
     */
    public void showProgressDialog() {
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void removeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Show and remove are not paired by the callers, so these only switch the visibility of the
     * toolbar's progress view, if the layout has one.
     */
    public void showToolbarProgress() {
        setToolbarProgressVisibility(View.VISIBLE);
    }

    public void removeToolbarProgress() {
        setToolbarProgressVisibility(View.GONE);
    }

    private void setToolbarProgressVisibility(int visibility) {
        View progress = findViewById(R.id.toolbar_progress);
        if (progress != null) {
            progress.setVisibility(visibility);
        }
    }

    /**
     * Tells the server and clears the session; the caller opens the login screen. The request
     * reads the auth token and customer when it is built on the worker thread, so those are
     * cleared only after that. The login flag and the stored password go at once, so the login
     * screen neither skips ahead nor logs in again by itself.
     */
    public void logout() {
        LogoutRequestObject obj = new LogoutRequestObject();
        obj.setPushToken(Preferences.getPushToken());
        obj.setDeviceId(Preferences.getDeviceId());

        restExecute(new LogoutRequest(obj) {
            @Override
            protected void onPreExecute(Gson gson) {
                try {
                    super.onPreExecute(gson);
                } finally {
                    Preferences.logoutCustomer();
                }
            }
        });

        Preferences.removeLoggedIn(getApplicationContext());
        Preferences.setPassword("");
    }
}
