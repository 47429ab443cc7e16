/*
 * Shows the customer's personal and contact data, the notification switches and the app version,
 * and links to the address list and the password screen. Contact data comes from the customer
 * stored in Preferences. The notification settings are fetched from the server on resume unless
 * they are already held, including when they were restored from saved state. Each switch change
 * sends the complete set of settings at once; if the server reports an error, the last changed
 * flag is flipped back and the switches are redrawn. Saving contact data sends the email and phone
 * and, on success, updates the stored customer.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerSettings;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCustomerSettingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.SetCustomerSettingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.UpdateCustomerInfoRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCustomerSettingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.SetCustomerSettingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.UpdateCustomerInfoRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.SettingsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

public class CustomerFragment extends SettingsBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "CustomerFragment";
    /**
     * Bundle key under which the loaded settings survive recreation, so they need not be fetched
     * again.
     */
    public static final String EXTRA_CUSTOMER_SETTINGS = "EXTRA_CUSTOMER_SETTINGS";

    private TextView name;
    private TextView fob;
    private TextView kundnummer;
    private TextView personnummer;
    private EditText email;
    private EditText phone;
    private Button saveButton;

    private Switch startedSwitch;
    private Switch finishedSwitch;
    private Switch canceledSwitch;
    private Switch noshowSwitch;
    private Switch delayedSwitch;

    private Button changePasswordButton;

    private View savedAddressLayout;

    private TextView version;
    
    /**
     * Read from Preferences in onCreateView and written back after a successful contact update.
     */
    private Customer currentCustomer;

    /**
     * Null until the server's settings arrive or are restored; while it is null, switch changes
     * are not sent anywhere.
     */
    private CustomerSettings customerSettings;

    // Az utoljára átállított kapcsoló id-ja, View.NO_ID ha még nem volt ilyen
    private int changedSwitchId = View.NO_ID;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    public static CustomerFragment newInstance() {
        return new CustomerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the settings here makes setupViews apply them and makes onResume skip the
        // fetch.
        if (savedInstanceState != null) {
            customerSettings = (CustomerSettings) savedInstanceState.getSerializable(EXTRA_CUSTOMER_SETTINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer,
                container, false);

        setupViews(rootView);
        
        // Loaded after the views exist and before fillCustomerData, which reads it.
        currentCustomer = Preferences.getCurrentCustomer();
        
        fillCustomerData();

        return rootView;
    }

    private void setupViews(View rootView) {
        name = rootView.findViewById(R.id.personal_name);
        fob = rootView.findViewById(R.id.personal_fob);
        kundnummer = rootView.findViewById(R.id.personal_kundnummer);
        personnummer = rootView.findViewById(R.id.personal_personnummer);

        email = rootView.findViewById(R.id.contact_email);
        phone = rootView.findViewById(R.id.contact_phone);
        saveButton = rootView.findViewById(R.id.contact_save);
        saveButton.setOnClickListener(this);

        startedSwitch = rootView.findViewById(R.id.notif_started_switch);
        finishedSwitch = rootView.findViewById(R.id.notif_finished_switch);
        canceledSwitch = rootView.findViewById(R.id.notif_canceled_switch);
        noshowSwitch = rootView.findViewById(R.id.notif_noshow_switch);
        delayedSwitch = rootView.findViewById(R.id.notif_delayed_switch);
        // The switches are set from known settings before listeners are attached, so this
        // setChecked does not fire requests.
        if (customerSettings != null) setupSwitches();
        addSwitchListeners();

        savedAddressLayout = rootView.findViewById(R.id.saved_addresses_layout);
        savedAddressLayout.setOnClickListener(this);

        changePasswordButton = rootView.findViewById(R.id.change_password);
        changePasswordButton.setOnClickListener(this);

        version = rootView.findViewById(R.id.version);
        // The version line is the localized label followed by the version name and code; for
        // example, versionName 1.4 and versionCode 14 append " 1.4 - 14" to the label.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version.setText(getString(R.string.version) + " " + pInfo.versionName + " - " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version text keeps its layout default.
            e.printStackTrace();
        }
    }

    private void addSwitchListeners() {
        startedSwitch.setOnCheckedChangeListener(this);
        finishedSwitch.setOnCheckedChangeListener(this);
        canceledSwitch.setOnCheckedChangeListener(this);
        noshowSwitch.setOnCheckedChangeListener(this);
        delayedSwitch.setOnCheckedChangeListener(this);
    }


    /**
     * Used around programmatic setChecked calls, so redrawing the switches does not count as a
     * user change and does not send a request.
     */
    private void removeSwitchListeners() {
        startedSwitch.setOnCheckedChangeListener(null);
        finishedSwitch.setOnCheckedChangeListener(null);
        canceledSwitch.setOnCheckedChangeListener(null);
        noshowSwitch.setOnCheckedChangeListener(null);
        delayedSwitch.setOnCheckedChangeListener(null);
    }

    private void fillCustomerData() {
        name.setText(currentCustomer.getFirstname() + " " + currentCustomer.getLastname());
        // The home address is optional; without it, the field keeps whatever it showed before.
        if(currentCustomer.getHomeAddress() != null) {
            fob.setText(currentCustomer.getHomeAddress().getName());
        }
        kundnummer.setText(currentCustomer.getUsername());
        personnummer.setText(currentCustomer.getPopulationRegistryNumber());
        email.setText(currentCustomer.getEmail());
        phone.setText(currentCustomer.getTelephone());
    }

    private void setupSwitches() {
        // Each switch maps to one flag of customerSettings, which must be non-null here.
        startedSwitch.setChecked(customerSettings.isNotifStarted());
        finishedSwitch.setChecked(customerSettings.isNotifFinished());
        canceledSwitch.setChecked(customerSettings.isNotifCancelled());
        noshowSwitch.setChecked(customerSettings.isNotifNoShowed());
        delayedSwitch.setChecked(customerSettings.isNotifDelayed());
    }

    @Override
    public void onClick(View v) {
        // The three ids are checked separately; navigation is only requested when a
        // fragment-change listener is set.
        if (v.getId() == R.id.contact_save) {
            saveContactInfo();
        }

        if (v.getId() == R.id.saved_addresses_layout) {
            if (getFragmentChangeListener() != null)
                getFragmentChangeListener().onFragmentChange(SettingsActivity.SettingsFragments.ADDRESS_LIST, null, null);
        }

        if (v.getId() == R.id.change_password) {
            if (getFragmentChangeListener() != null)
                getFragmentChangeListener().onFragmentChange(SettingsActivity.SettingsFragments.CHANGE_PASSWORD, null, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id is stored before the null check, so it names the last toggled switch even when
        // nothing was sent.
        changedSwitchId = buttonView.getId();
        // Without loaded settings, a toggle only changes the switch on screen; no request is made
        // and the value is not kept.
        if (customerSettings != null) {
            switch (changedSwitchId) {
                case R.id.notif_started_switch:
                    customerSettings.setNotifStarted(isChecked);
                    break;
                case R.id.notif_finished_switch:
                    customerSettings.setNotifFinished(isChecked);
                    break;
                case R.id.notif_canceled_switch:
                    customerSettings.setNotifCancelled(isChecked);
                    break;
                case R.id.notif_noshow_switch:
                    customerSettings.setNotifNoShowed(isChecked);
                    break;
                case R.id.notif_delayed_switch:
                    customerSettings.setNotifDelayed(isChecked);
                    break;
                default:
                    break;
            }

            // All five flags are sent, not only the changed one, so the server receives the full
            // current settings.
            SetCustomerSettingsRequestObject obj = new SetCustomerSettingsRequestObject();
            obj.setNotifStarted(customerSettings.isNotifStarted());
            obj.setNotifFinished(customerSettings.isNotifFinished());
            obj.setNotifCancelled(customerSettings.isNotifCancelled());
            obj.setNotifNoShowed(customerSettings.isNotifNoShowed());
            obj.setNotifDelayed(customerSettings.isNotifDelayed());

            getRestWorker().setCustomerSettings(obj);
        }
    }

    private void saveContactInfo() {
        // Both fields must be non-empty; otherwise nothing happens and no error is shown.
        if (email.getText().length() > 0 && phone.getText().length() > 0) {
            showProgressDialog();

            UpdateCustomerInfoRequestObject obj = new UpdateCustomerInfoRequestObject();
            obj.setEmail(email.getText().toString());
            obj.setMobilePhoneNumber(phone.getText().toString());
            // The first-login flag is off, as in the password request.
            obj.setFirstLogin(false);
            getRestWorker().updateCustomerInfo(obj);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActionButtonVisibilityListener().onActionButtonVisibilityChanged(false);
        // The settings are fetched only when none are held, so a recreated fragment that restored
        // them makes no request.
        if (customerSettings == null) {
            showToolbarProgress();
            getRestWorker().getCustomerSettings(new GetCustomerSettingsRequestObject());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when the settings never arrived, which leaves the next onCreate with nothing
        // to restore.
        outState.putSerializable(EXTRA_CUSTOMER_SETTINGS, customerSettings);
    }

    @RestCallback
    private void onGetCustomerSettingsResponse(GetCustomerSettingsRequest request) {
        // Progress shown in onResume is cleared first, whether the request failed or not.
        removeToolbarProgress();
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {

            // The response's sub-packet is the settings object itself, and it replaces any earlier
            // one.
            customerSettings = request.getResponseObject().getSubPacket();

            // Listeners are detached while the switches take the loaded values, then reattached.
            removeSwitchListeners();
            setupSwitches();
            addSwitchListeners();
        }
    }

    @RestCallback
    private void onUpdateCustomerInfoResponse(UpdateCustomerInfoRequest request) {
        // The dialog is closed before the error check, so a failure also removes it.
        removeProgressDialog();
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {
            // After the dialog, the stored customer takes the email and phone from the fields, so
            // the fields must still hold what was sent.
            showDialog(getString(R.string.settings_update_dialog_title), getString(R.string.settings_update_dialog_text));

            // updating the current customer with the new data
            currentCustomer.setEmail(email.getText().toString());
            currentCustomer.setTelephone(phone.getText().toString());
            Preferences.setCurrentCustomer(currentCustomer);
        }
    }

    @RestCallback
    private void onSetCustomerSettingsResponse(SetCustomerSettingsRequest request) {
        removeToolbarProgress();
        // On success nothing more is needed, because customerSettings already holds the values
        // that were sent.
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {
        }else {
            // Rollback example: turning the delayed switch on sets its flag to true. If the
            // request fails, the flag is flipped back to false and the switches are redrawn with
            // listeners detached, so the switch shows off again without sending another request.
            if (changedSwitchId != View.NO_ID) {
                switch (changedSwitchId) {
                    case R.id.notif_started_switch:
                        customerSettings.setNotifStarted(!customerSettings.isNotifStarted());
                        break;
                    case R.id.notif_finished_switch:
                        customerSettings.setNotifFinished(!customerSettings.isNotifFinished());
                        break;
                    case R.id.notif_canceled_switch:
                        customerSettings.setNotifCancelled(!customerSettings.isNotifCancelled());
                        break;
                    case R.id.notif_noshow_switch:
                        customerSettings.setNotifNoShowed(!customerSettings.isNotifNoShowed());
                        break;
                    case R.id.notif_delayed_switch:
                        customerSettings.setNotifDelayed(!customerSettings.isNotifDelayed());
                        break;
                    default:
                        break;
                }
                removeSwitchListeners();
                setupSwitches();
                addSwitchListeners();
            }
        }
    }
}
