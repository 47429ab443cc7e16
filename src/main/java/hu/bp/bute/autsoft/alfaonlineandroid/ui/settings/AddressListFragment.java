/*
 * Lists the current customer's saved addresses. Every time the fragment resumes, it shows the
 * action button and toolbar progress and requests the addresses. The callback clears the progress,
 * loads the list into the adapter and writes the same list into the stored customer. Tapping a row
 * asks the host to open the new-address screen with that address.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetCustomerAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCustomerAddressRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.SettingsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

public class AddressListFragment extends SettingsBaseFragment {

    public static final String TAG = "AddressListFragment";

    private ListView addressList;
    private AddressListAdapter listAdapter;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    public static AddressListFragment newInstance() {
        return new AddressListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_list,
                container, false);

        setupViews(rootView);

        return rootView;
    }

    private void setupViews(View rootView) {
        addressList = rootView.findViewById(R.id.address_list);

        // The adapter is only reachable through the list view afterwards; both the click handler
        // and the response callback fetch it with getAdapter().
        addressList.setAdapter(new AddressListAdapter(getActivity().getApplicationContext()));

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerAddress address = ((AddressListAdapter)addressList.getAdapter()).getItem(position);
                // The tapped address is handed over, with null search info.
                getFragmentChangeListener().onFragmentChange(SettingsActivity.SettingsFragments.NEW_ADDRESS, null, address);
            }
        });
    }


    @RestCallback
    private void onGetCustomerAddressResponse(GetCustomerAddressRequest request) {
        // Progress is removed before the error check, so it also disappears on failure.
        removeToolbarProgress();
        // Only an error-free response touches the list or the cached customer; on error, both keep
        // their previous contents.
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {
            ((AddressListAdapter) addressList.getAdapter()).setItems(request.getResponseObject().getSubPacket().getCustomerAddresses());

            // updating the current customer with the new data
            Customer customer = Preferences.getCurrentCustomer();
            customer.setCustomerAddresses(request.getResponseObject().getSubPacket().getCustomerAddresses());
            // Saving the updated customer keeps Preferences in step with what the list now shows.
            Preferences.setCurrentCustomer(customer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActionButtonVisibilityListener().onActionButtonVisibilityChanged(true);

        showToolbarProgress();

        GetCustomerAddressRequestObject obj = new GetCustomerAddressRequestObject();
        // The addresses are requested on every resume, so coming back from another settings screen
        // reloads the list.
        getRestWorker().getCustomerAddress(obj);
    }
}
