/*
 * Shows the wizard's address choice as a full-screen screen: the current customer's saved
 * addresses and a text input whose icon, hint and starting text come from the arguments. Tapping a
 * saved address wraps it together with its Address, reports it through the host's listener and
 * pops this screen. Typing replaces this screen with AddressFragment on the back stack, passing
 * the text, cursor, hint, icon and this fragment as the search's listener. The host must implement
 * OnCustomerAddressSelectedListener and be a WizardActivity.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Address;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

/**
 * Address chooser of the wizard: the current customer's saved addresses, and an input row whose
 * first edit opens the address search (AddressFragment) with the typed text. The chosen address
 * goes to the host activity and this screen is popped.
 */
public class CustomerAddressFragment extends BaseFragment implements AddressFragment.OnAddressSelectedListener {

    public static final String TAG = "CUSTOMER_ADDRESS_FRAGMENT";

    /**
     * Argument keys that getInstance writes and onCreate reads back.
     */
    private static final String ARG_ITEM = "ARG_ITEM";
    private static final String ARG_HINT = "ARG_HINT";
    private static final String ARG_ICON = "ARG_ICON";

    /**
     * Selection shown in the input at start; null when none was passed.
     */
    private AddressHelper.AddressWrapperObject selected;
    private String hint;
    /**
     * Drawable resource id shown beside the input; 0 when no arguments were set.
     */
    private int icon;

    private EditText addressInput;

    private OnCustomerAddressSelectedListener listener;

    public interface OnCustomerAddressSelectedListener {
        void onCustomerAddressSelected(AddressHelper.AddressWrapperObject address);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time if the host lacks the callback, rather than on the first
            // selection.
            listener = (OnCustomerAddressSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCustomerAddressSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Read from the arguments, which the framework keeps with the fragment when it is
            // recreated.
            selected = (AddressHelper.AddressWrapperObject) args.getSerializable(ARG_ITEM);
            hint = args.getString(ARG_HINT);
            icon = args.getInt(ARG_ICON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wizard_customer_address, container, false);

        // Full-screen chooser with its own input row, like the other selectors.
        WizardActivity activity = (WizardActivity) getActivity();
        // The cast requires a WizardActivity host; checking the flag first leaves the toolbar
        // alone when it is already hidden.
        if (!activity.isHiddenToolbar()) {
            activity.hideToolbar();
        }

        addressInput = rootView.findViewById(R.id.address_input);
        ImageView imageView = rootView.findViewById(R.id.icon);
        imageView.setImageResource(icon);
        // Without a hint argument the layout's own hint stays.
        if (hint != null) {
            addressInput.setHint(hint);
        }

        // Shown by the same rule as the booking form: the saved name before the address name.
        if (selected != null) {
            if (selected.getCustomerAddress() != null) {
                addressInput.setText(selected.getCustomerAddress().getName());
            } else {
                addressInput.setText(selected.getAddress().getName());
            }
        }

        // Dereferences the current customer directly, so a customer must be set before this screen
        // opens.
        final SimpleSelectorFragment.SimpleSelectAdapter<CustomerAddress> adapter = new SimpleSelectorFragment.SimpleSelectAdapter<CustomerAddress>(
                getActivity(), R.layout.view_wizard_address_item, Preferences.getCurrentCustomer().getCustomerAddresses()) {
            @Override
            public String getItemText(CustomerAddress item) {
                return item.getName();
            }
        };

        ListView addressList = rootView.findViewById(R.id.address_list);
        addressList.setAdapter(adapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The wrapper carries both the saved entry and its Address, so the receiver can
                // show the saved name.
                CustomerAddress customerAddress = adapter.getItem(position);
                AddressHelper.AddressWrapperObject wrapper = new AddressHelper.AddressWrapperObject();
                wrapper.setAddress(customerAddress.getAddress());
                wrapper.setCustomerAddress(customerAddress);

                // Reports first, then pops this screen off the back stack.
                listener.onCustomerAddressSelected(wrapper);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    /**
     * The watcher is added only after the view state is restored, so restoring the input's text
     * on the way back from the search does not open the search again.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A new watcher is attached each time the view is rebuilt, since addressInput then refers
        // to a new view.
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search opens with an empty selection (start equals end) at the point where
                // typing stopped.
                int cursor = addressInput.getSelectionEnd();
                // Passing this fragment as the listener sends the search's results to
                // onAddressSelected and onBackPressed here.
                Fragment addressFragment = AddressFragment.getInstance(s.toString(), cursor, cursor, hint, icon, CustomerAddressFragment.this);

                // replace plus addToBackStack keeps this screen on the back stack, so a pop from
                // the search returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, addressFragment, AddressFragment.TAG)
                        .addToBackStack(AddressFragment.TAG)
                        .commit();
            }
        });
    }

    /**
     * AddressFragment pops itself after this call, so one more pop closes this screen too.
     */
    @Override
    public void onAddressSelected(Address a) {
        // Wraps the searched address through AddressHelper before reporting it to the host.
        listener.onCustomerAddressSelected(AddressHelper.createAddressWrapper(a));
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * AddressFragment pops itself; the search text is dropped.
     */
    @Override
    public void onBackPressed(String searchString) {
    }

    /**
     * The selection and hint may be null: with no selection the input starts empty, and with no
     * hint the layout's hint stays.
     */
    public static Fragment getInstance(AddressHelper.AddressWrapperObject selected, String hint, int icon) {
        CustomerAddressFragment fragment = new CustomerAddressFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, selected);
        args.putString(ARG_HINT, hint);
        args.putInt(ARG_ICON, icon);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        // The cast holds because constructRestWorker above always returns an AppRESTWorker.
        return (AppRESTWorker) super.getRestWorker();
    }
}
