/*
 * Form for adding a saved customer address or editing an existing one: a name, a phone number and
 * an address that is picked in a separate chooser rather than typed. Focusing the address field
 * asks the settings activity to open the chooser, which hands the pick back through setAddress.
 * The map button and the save button read both the edited entry and the picked address, and the
 * pick takes precedence. Saving validates the form, shows a progress dialog and sends a create
 * request, and the callback pops the fragment on success. Both addresses survive recreation
 * through the saved instance state.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Address;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.AddressSearchInfo;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.CreateCustomerAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.CreateCustomerAddressRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.MapActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.SettingsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewAddressFragment extends SettingsBaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Returned by getFragmentTag, replacing the base class's null.
     */
    public static final String TAG = "NewAddressFragment";
    public static final String KEY_EDIT_ADDRESS = "KEY_EDIT_ADDRESS";
    public static final String KEY_SELECTED_ADDRESS = "KEY_SELECTED_ADDRESS";
    private EditText addressNameText;
    private EditText addressPhoneText;
    private EditText addressText;

    /**
     * Address picked in the chooser; null until one is picked, and once set it replaces the edited
     * entry's address on save and on the map.
     */
    private Address selectedAddress;
    /**
     * Existing entry being edited, or null when a new one is created; its name and phone prefill
     * the fields, and its ids are sent on save.
     */
    private CustomerAddress editAddress;

    private Button showOnMapButton;
    private Button saveButton;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param editAddress A customerAddress ami adott esetben szerkesztésre kerül
     * @return A new instance of fragment NewAddressFragment.
     */
    public static NewAddressFragment newInstance(CustomerAddress editAddress) {
        // A null argument leaves the fragment in create mode, the same as the empty constructor.
        NewAddressFragment fragment = new NewAddressFragment();
        if (editAddress != null) {
            fragment.setCustomerAddress(editAddress);
        }
        return fragment;
    }

    public void setCustomerAddress(CustomerAddress editAddress) {
        this.editAddress = editAddress;
    }

    public NewAddressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_new_address, container, false);
        setupViews(rootView);
        // After recreation, the saved values replace whatever newInstance set, because the fields
        // are empty on a recreated instance; an address picked since then is kept.
        if (savedInstanceState != null) {
            editAddress = (CustomerAddress) savedInstanceState.getSerializable(KEY_EDIT_ADDRESS);
            if (selectedAddress == null) selectedAddress = (Address) savedInstanceState.getSerializable(KEY_SELECTED_ADDRESS);
        }
        // Covers both a pick delivered before the views existed and one restored from the bundle.
        if (selectedAddress != null) setAddress(selectedAddress);
        if (editAddress != null && selectedAddress == null) {
            // Posted so the fields are filled after the current lifecycle pass, when the edit
            // texts' own restored state can no longer overwrite them; it only runs without a pick,
            // so the edited address never replaces a picked one.
            addressPhoneText.post(new Runnable() {
                @Override
                public void run() {
                    addressText.setText(editAddress.getAddress().getName());
                    addressNameText.setText(editAddress.getName());
                    addressPhoneText.setText(editAddress.getPhoneNumber());
                }
            });
        }

        return rootView;
    }

    /**
     * The chooser calls this with the picked address. Before onCreateView has run on this instance
     * it only keeps the address, which onCreateView then shows. The posted runnable captures the
     * parameter, which is why it is never reassigned.
     */
    public void setAddress(Address address) {
        this.selectedAddress = address;
        // Returns early while the views are not built; onCreateView shows the stored address
        // later.
        if (addressText == null) return;
        addressText.post(new Runnable() {
            @Override
            public void run() {
                addressText.setText(address.getName());
                // Registers this fragment as the focus listener again, so focusing the field
                // reopens the chooser.
                addressText.setOnFocusChangeListener(NewAddressFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A newly selected address takes precedence over the edited entry's, as when saving. The
        // map opens only when one of them exists.
        if (v.getId() == R.id.show_on_map) {
            Intent intent = new Intent(getActivity(), MapActivity.class);
            Address address = null;
            if (selectedAddress != null) address = selectedAddress;
            if (editAddress != null && selectedAddress == null) address = editAddress.getAddress();
            intent.putExtra("EXTRA_ADDRESS", address);
            if (address != null) startActivity(intent);
        }
        if (v.getId() == R.id.save_address) {

            // Both checks run before the return, so the user sees every missing field at once, not
            // just the first.
            if (selectedAddress == null && editAddress == null) {
                addressText.setError(getString(R.string.settings_missing_address));
            }
            if (addressNameText.getText().length() == 0) {
                addressNameText.setError(getString(R.string.settings_missing_address_name));
            }
            if ((selectedAddress == null && editAddress == null) || addressNameText.getText().length() == 0) return;
            CreateCustomerAddressRequestObject obj = new CreateCustomerAddressRequestObject();
            obj.setName(addressNameText.getText().toString());
            // The phone is optional; an empty field is sent as an empty string.
            obj.setPhoneNumber(addressPhoneText.getText().toString());
            // Worked case: editing entry 12 with address 5 and then picking address 9 sends
            // customer address id 12 and address id 9, because the pick overwrites the address id
            // below; with no edited entry the customer address id is 0.
            if (editAddress != null) {
                obj.setAddressId(editAddress.getAddress().getId());
                obj.setCustomerAddressId(editAddress.getId());
            } else obj.setCustomerAddressId(0);
            if (selectedAddress != null) {
                obj.setAddressId(selectedAddress.getId());
            }
            // The dialog is removed in onCreateCustomerAddressResponse whatever the outcome.
            showProgressDialog();
            getRestWorker().createCustomerAddress(obj);
        }
    }

    private void setupViews(View rootView) {
        addressNameText = rootView.findViewById(R.id.address_name);
        addressText = rootView.findViewById(R.id.address_address);
        // Gaining focus, not typing, is what opens the address search; see onFocusChange.
        addressText.setOnFocusChangeListener(this);
        addressPhoneText = rootView.findViewById(R.id.address_phone);

        showOnMapButton = rootView.findViewById(R.id.show_on_map);
        showOnMapButton.setOnClickListener(this);

        saveButton = rootView.findViewById(R.id.save_address);
        saveButton.setOnClickListener(this);

        addressText.clearFocus();
        addressNameText.clearFocus();
        addressPhoneText.clearFocus();
    }

    /**
     * Invoked through the REST library's annotation with the finished request. The progress dialog
     * is removed first on both outcomes. NetworkErrorManager judges the raw response and reply
     * object, and on success the form is popped only while the fragment is still attached.
     */
    @RestCallback
    private void onCreateCustomerAddressResponse(CreateCustomerAddressRequest request) {
        removeProgressDialog();
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {
            //success
            if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's action button while the form is shown; this relies on onAttach
        // having set the listener.
        getActionButtonVisibilityListener().onActionButtonVisibilityChanged(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts; the current text and selection are passed on so the chooser can
        // start from them.
        if (hasFocus) {
            String text = addressText.getText().toString();
            int start = addressText.getSelectionStart();
            int end = addressText.getSelectionEnd();
            AddressSearchInfo info = new AddressSearchInfo();
            info.text = text;
            info.start = start;
            info.end = end;
            info.icon = R.drawable.ic_place_black_24dp;
            // The chooser later returns its pick through setAddress.
            getFragmentChangeListener().onFragmentChange(SettingsActivity.SettingsFragments.NEW_ADDRESS_CHOOSER, info, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either value may be null, which onCreateView handles on restore.
        outState.putSerializable(KEY_EDIT_ADDRESS, editAddress);
        outState.putSerializable(KEY_SELECTED_ADDRESS, selectedAddress);
    }
}
