/*
 * Shows a list of serializable items under a text field and an icon, and reports the item the user
 * taps back to the host activity before popping itself off the back stack. Callers build it
 * through getInstance, which packs the items, the preselected item, hint, icon and a serializable
 * name accessor into the fragment arguments. onCreate unpacks them, and onCreateView turns each
 * item into display text through that accessor. The host must be a WizardActivity that also
 * implements OnSelectListener, because onAttach and onCreateView cast it to both.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleSelectorFragment<T> extends BaseFragment {

    public static final String TAG = "SIMPLE_SELECT_FRAGMENT";

    private static final String ARG_ITEMS = "ARG_ITEMS";
    private static final String ARG_ITEM = "ARG_ITEM";
    private static final String ARG_ACCESSOR = "ARG_ACCESSOR";
    private static final String ARG_HINT = "ARG_HINT";
    private static final String ARG_ICON = "ARG_ICON";

    private List<T> items;
    private T selected;
    private ItemAccessorInterface<T> accessor;
    private String hint;
    private int icon;

    private OnSelectListener<T> listener;

    public interface OnSelectListener<T> {
        void onItemSelected(T item);
    }

    /**
     * Turns an item into its row and text-field label; it travels inside the arguments Bundle,
     * which is why the interface extends Serializable.
     */
    public interface ItemAccessorInterface<T> extends Serializable {
        String getName(T item);
    }

    public SimpleSelectorFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast is unchecked because generics are erased, so it only proves the activity
            // implements OnSelectListener; a mismatched item type would only surface later, inside
            // onItemSelected.
            listener = (OnSelectListener<T>) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSelectListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are present whenever the fragment came from getInstance; otherwise every field
        // keeps its default of null or 0.
        if (args != null) {
            items = (List<T>) args.getSerializable(ARG_ITEMS);
            selected = (T) args.getSerializable(ARG_ITEM);
            accessor = (ItemAccessorInterface<T>) args.getSerializable(ARG_ACCESSOR);
            hint = args.getString(ARG_HINT);
            icon = args.getInt(ARG_ICON);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wizard_simpleselector, container, false);
        // The host is assumed to be a WizardActivity; the toolbar is hidden only while it is still
        // showing, so re-creating the view does not hide it twice.
        final WizardActivity activity = (WizardActivity) getActivity();
        if(!activity.isHiddenToolbar()){
            activity.hideToolbar();
        }
        // Row labels come from the accessor in the arguments rather than from the items
        // themselves.
        final SimpleSelectAdapter<T> adapter = new SimpleSelectAdapter<T>(getActivity(), R.layout.view_wizard_address_item, items) {
            @Override
            public String getItemText(T item) {
                return accessor.getName(item);
            }
        };

        final TextView textView = rootView.findViewById(R.id.address_input);
        ImageView imageView = rootView.findViewById(R.id.icon);
        imageView.setImageResource(icon);
        // A null hint leaves whatever hint the layout defines, and a null preselection leaves the
        // field empty.
        if (hint != null) {
            textView.setHint(hint);
        }

        if (selected != null) {
            textView.setText(accessor.getName(selected));
        }

        final ListView itemList = rootView.findViewById(R.id.address_list);
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item goes to the host first, then popBackStack drops the top
                // back-stack entry, which assumes this selector was shown with a back-stack
                // transaction so the wizard returns to the previous screen.
                listener.onItemSelected(adapter.getItem(position));
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Null items become an empty list, and the list is copied into an ArrayList so the bundled
     * value is serializable whatever List type the caller passed; T must be Serializable so the
     * items and the selected one fit in the Bundle.
     */
    public static <T extends Serializable> Fragment getInstance(List<T> items, T selected, String hint, int icon, ItemAccessorInterface<T> accessor) {
        SimpleSelectorFragment<T> fragment = new SimpleSelectorFragment<>();

        if (items == null) {
            items = new ArrayList<T>();
        }

        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEMS, new ArrayList<>(items));
        args.putSerializable(ARG_ITEM, selected);
        args.putSerializable(ARG_ACCESSOR, accessor);
        args.putString(ARG_HINT, hint);
        args.putInt(ARG_ICON, icon);


        fragment.setArguments(args);

        return fragment;
    }

    public static abstract class SimpleSelectAdapter<T> extends ArrayAdapter<T> {
        /**
         * Kept because rows are inflated here from this layout instead of by ArrayAdapter's own
         * getView.
         */
        protected int resource;

        public SimpleSelectAdapter(Context context, int resource, List<T> objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getInflatedView(position, convertView, parent);
        }

        protected View getInflatedView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses a recycled row when the list offers one, so only the visible rows get
            // inflated.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            TextView tvName = view.findViewById(R.id.text1);
            T item = getItem(position);

            // The label is filled only when the row layout has a text1 view; other layouts come
            // back as inflated.
            if (tvName != null) {
                tvName.setText(getItemText(item));
            }

            return view;
        }

        public abstract String getItemText(T item);
    }
	
	@Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker)super.getRestWorker();
    }
}
