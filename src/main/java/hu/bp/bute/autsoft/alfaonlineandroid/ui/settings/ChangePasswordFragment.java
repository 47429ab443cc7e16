/*
 * Lets the customer change the password. A tap on the button runs a chain of local checks, and
 * only when all of them pass does it send the new password to the server behind a progress dialog.
 * A successful response saves the new password in Preferences, returns to the customer screen and
 * shows a confirmation dialog.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ChangePasswordRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ChangePasswordRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.SettingsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

public class ChangePasswordFragment extends SettingsBaseFragment implements View.OnClickListener {

    public static final String TAG = "ChangePasswordFragment";

    private EditText currentPassword;
    private EditText newPassword;
    private EditText newPasswordConfirm;
    private Button changeButton;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password,
                container, false);

        setupViews(rootView);

        return rootView;
    }

    private void setupViews(View rootView) {
        currentPassword = rootView.findViewById(R.id.password_old);
        newPassword = rootView.findViewById(R.id.password_new);
        newPasswordConfirm = rootView.findViewById(R.id.re_password_new);

        changeButton = rootView.findViewById(R.id.change_password);
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_password) {
            // Checks run in this order and stop at the first failure, so only one field shows an
            // error at a time: empty current password, empty new password, empty confirmation,
            // wrong current password, then a confirmation that differs from the new password.
            if (currentPassword.length() == 0) {
                currentPassword.setError(getString(R.string.settings_missing_password));
            } else if (newPassword.length() == 0) {
                newPassword.setError(getString(R.string.settings_missing_new_password));
            } else if (newPasswordConfirm.length() == 0) {
                newPasswordConfirm.setError(getString(R.string.settings_confirm_missing));
            } else if (!currentPassword.getText().toString().equals(Preferences.getPassword())) {
                currentPassword.setError(getString(R.string.settings_password_mismatch));
            } else if (!newPassword.getText().toString().equals(newPasswordConfirm.getText().toString())) {
                newPasswordConfirm.setError(getString(R.string.settings_password_confirmation_mismatch));
            } else
                {
                showProgressDialog();

                ChangePasswordRequestObject obj = new ChangePasswordRequestObject();
                obj.setFirstLogin(false);
                // Only the new password is sent, with the first-login flag off.
                obj.setNewPassword(newPassword.getText().toString());
                getRestWorker().changePassword(obj);
            }
        }
    }

    @RestCallback
    private void onChangePasswordResponse(ChangePasswordRequest request) {
        // The dialog is closed before the error check, so it also goes away on failure.
        removeProgressDialog();
        // The new password is read again from the field here, so the field must still hold the
        // value that was sent; the stored password only changes after the server accepts it.
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {

            // store the new password in the preferences
            Preferences.setPassword(newPassword.getText().toString());

            getFragmentChangeListener().onFragmentChange(SettingsActivity.SettingsFragments.CUSTOMER, null, null);

            // The confirmation is shown after the switch to the customer screen has been
            // requested.
            showDialog(getString(R.string.settings_change_password), getString(R.string.settings_password_changed));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This screen hides the action button.
        getActionButtonVisibilityListener().onActionButtonVisibilityChanged(false);
    }
}
