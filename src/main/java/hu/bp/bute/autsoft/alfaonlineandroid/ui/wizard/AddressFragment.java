/*
 * Full-screen address search in which every change to the input sends a search request, and each
 * reply replaces the rows of the list below it. Tapping a row hands that address to the
 * OnAddressSelectedListener, while the back key hands over the typed text instead, and both then
 * pop the fragment. getInstance fills in the starting text, selection, hint and icon and records
 * the listener, also as the target fragment when it is one. onCreateView uses that target to find
 * the listener again when it is missing. Inside a WizardActivity the toolbar is hidden during the
 * search and shown again after a pick.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Address;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetAddressReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetAddressRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetAddressRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends BaseFragment implements BackPressListenerFragment {

    public static final String TAG = "ADDRESS_FRAGMENT";
    private AddressAdapter addressAdapter;
    /**
     * Receives either the picked address or, on back, the typed text; this may be a fragment or
     * the host activity.
     */
    private OnAddressSelectedListener listener;

    private EditText addressInput;
    private ListView addressList;
    private View rootView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wizard_address, container, false);
        // A fragment recreated by the system has lost the listener; its target fragment, or else
        // its activity, is the listener then.
        if (listener == null) listener = (OnAddressSelectedListener) (getTargetFragment() != null ? getTargetFragment() : getActivity());
        // hideToolbar is called only when the toolbar is not already hidden.
        if (getActivity() instanceof WizardActivity) {
            WizardActivity activity = (WizardActivity) getActivity();
            if (!activity.isHiddenToolbar()) activity.hideToolbar();
        }
        addressInput = rootView.findViewById(R.id.address_input);
        addressList = rootView.findViewById(R.id.address_list);
        // Set before the text watcher is added, so this text triggers no request by itself; the
        // explicit search further down covers it.
        addressInput.setText(addressText);
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a search with the whole current text, with no delay or batching.
                sendGetAddressRequestObject(s.toString());
            }
        });
        addressInput.requestFocus();
        // With a position, the selection spans start to end: for text "Main St" with start 0 and
        // end 4, "Main" is selected. Otherwise the cursor goes to the end. Both values must lie
        // within the text, or setSelection throws.
        if (hasPosition) addressInput.setSelection(start, end);
        else addressInput.setSelection(addressInput.getText().length());
        // A null hint keeps the hint from the layout.
        if (hint != null) addressInput.setHint(hint);
        // Starts empty; rows come only from onGetAddressResponse.
        addressAdapter = new AddressAdapter(getActivity(), R.layout.view_wizard_address_item, new ArrayList<>());
        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item is delivered before the fragment is popped.
                listener.onAddressSelected(addressAdapter.getItem(position));
                // Outside a WizardActivity, the listener is told but the fragment is neither
                // popped nor is the toolbar shown.
                if (getActivity() instanceof WizardActivity) {
                    WizardActivity activity = (WizardActivity) getActivity();

                    activity.showToolbar();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Searches once with the starting text, since setText ran before the watcher existed.
        sendGetAddressRequestObject(addressInput.getText().toString());
        ImageView imageView = rootView.findViewById(R.id.icon);
        // The icon given to getInstance; a fragment built without it passes 0.
        imageView.setImageResource(icon);
        setHasOptionsMenu(true);
        return rootView;
    }

    public static Fragment getInstance(String addressText, int start, int end, String hint, int icon, OnAddressSelectedListener listener) {
        AddressFragment fragment = new AddressFragment();
        fragment.setAddressText(addressText);
        fragment.setStart(start);
        fragment.setEnd(end);
        fragment.setHasPosition(true);
        fragment.setListener(listener);
        // Stored as the target fragment so that onCreateView can find the listener again after the
        // system recreates this fragment; request code 0 is not read here.
        if (listener instanceof Fragment) fragment.setTargetFragment((Fragment) listener, 0);
        fragment.setHint(hint);
        fragment.setIcon(icon);
        return fragment;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Starting state read by onCreateView; these are plain fields set through the setters, not
     * fragment arguments.
     */
    private String addressText;
    private boolean hasPosition;
    private int start;
    private int end;
    private String hint;
    private int icon;

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setHasPosition(boolean hasPosition) {
        this.hasPosition = hasPosition;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    @Override
    public boolean onBackPressed() {
        // The typed text reaches the listener before the fragment is popped, and true is returned
        // because the press is fully handled here.
        listener.onBackPressed(addressInput.getText().toString());
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Implemented by whoever opened the search; onBackPressed receives the search text exactly as
     * typed.
     */
    public interface OnAddressSelectedListener {
        public void onAddressSelected(Address a);

        public void onBackPressed(String searchString);
    }

    @RestCallback
    private void onGetAddressResponse(GetAddressRequest request) {
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {
            // On success the reply's address list replaces all rows; on error the rows are left as
            // they were.
            GetAddressReply packet = request.getResponseObject().getSubPacket();
            packet.getAddressList();
            addressAdapter.clear();
            addressAdapter.addAll(packet.getAddressList());
            addressAdapter.notifyDataSetChanged();
        }
    }

    private void sendGetAddressRequestObject(String s) {
        GetAddressRequestObject requestObject = new GetAddressRequestObject();
        requestObject.setSearchString(s);
        getRestWorker().getAddress(requestObject);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }

    /**
     * Shows each address as a single text row.
     */
    public class AddressAdapter extends ArrayAdapter<Address> {

        protected int resource;

        public AddressAdapter(Context context, int resource, List<Address> objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        public String getItemText(Address item) {
            return item.getName();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getInflatedView(position, convertView, parent);
        }

        /**
         * Reuses the recycled row view when the list offers one and inflates the item layout
         * otherwise; a layout without a text1 view is returned unfilled.
         */
        protected View getInflatedView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            } else {
                v = convertView;
            }

            TextView textView = v.findViewById(R.id.text1);

            Address item = getItem(position);

            if (textView != null) {
                textView.setText(getItemText(item));
            }
            return v;
        }
    }
}
