package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lets the user pick a count, from 0 to the item's maximum, for each item. The save action
 * reports id → count of the items with a count, in item order, to the host activity and closes
 * the screen; with nothing counted it reports null and shows the toast message.
 */
public class MultiSelectorFragment<T> extends BaseFragment {

    public static final String TAG = "MULTI_SELECTOR_FRAGMENT";

    /**
     * Kept in a field, not in the arguments: the accessors are anonymous classes of the caller.
     */
    private ItemAccessorInterface<T> accessor;
    private List<T> items;
    /**
     * Id → count of every item, in item order.
     */
    private LinkedHashMap<Integer, Integer> counts = new LinkedHashMap<>();
    private String title;
    private String defaultToastMessage;

    private OnMultiSelectListener listener;

    public interface ItemAccessorInterface<T> {
        Integer getId(T item);

        Integer getMaxValue(T item);

        String getName(T item);
    }

    public interface OnMultiSelectListener {
        void onMultiSelectionChange(LinkedHashMap<Integer, Integer> items);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (OnMultiSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMultiSelectListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wizard_multiselector, container, false);

        initToolbar();

        ListView listView = rootView.findViewById(R.id.multiselector_list);
        listView.setAdapter(new MultiSelectAdapter(getActivity(), items));

        return rootView;
    }

    private void initToolbar() {
        // The save action lives in the toolbar, so it is shown on this screen.
        setHasOptionsMenu(true);
        WizardActivity activity = (WizardActivity) getActivity();
        if (activity.isHiddenToolbar()) {
            activity.showToolbar();
        }
        activity.getSupportActionBar().setTitle(title);
        // Navigation leaves without saving, as Back does.
        activity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save) {
            return false;
        }

        LinkedHashMap<Integer, Integer> selection = new LinkedHashMap<>();
        for (Integer id : counts.keySet()) {
            if (counts.get(id) > 0) {
                selection.put(id, counts.get(id));
            }
        }

        if (selection.isEmpty()) {
            Toast.makeText(getActivity(), defaultToastMessage, Toast.LENGTH_SHORT).show();
            listener.onMultiSelectionChange(null);
        } else {
            listener.onMultiSelectionChange(selection);
        }
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    /**
     * selected may be null (nothing chosen yet); ids in it that are not among the items are
     * dropped.
     */
    public static <T> Fragment getInstance(ItemAccessorInterface<T> accessor, List<T> items, HashMap<Integer, Integer> selected, String title, String defaultToastMessage) {
        MultiSelectorFragment<T> fragment = new MultiSelectorFragment<>();
        fragment.accessor = accessor;
        fragment.items = items;
        fragment.title = title;
        fragment.defaultToastMessage = defaultToastMessage;

        for (T item : items) {
            Integer id = accessor.getId(item);
            Integer count = selected != null ? selected.get(id) : null;
            fragment.counts.put(id, count != null ? count : 0);
        }

        return fragment;
    }

    /**
     * Row: the item's name and a count stepped with the minus and plus buttons within 0..max.
     */
    private class MultiSelectAdapter extends ArrayAdapter<T> {

        MultiSelectAdapter(Context context, List<T> objects) {
            super(context, R.layout.view_wizard_multiselector_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_wizard_multiselector_item, parent, false);
            }

            final T item = getItem(position);
            final Integer id = accessor.getId(item);
            final int max = accessor.getMaxValue(item);
            final TextView countView = view.findViewById(R.id.multiselector_count);

            ((TextView) view.findViewById(R.id.multiselector_name)).setText(accessor.getName(item));
            countView.setText(String.valueOf(counts.get(id)));

            view.findViewById(R.id.multiselector_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (counts.get(id) > 0) {
                        counts.put(id, counts.get(id) - 1);
                        countView.setText(String.valueOf(counts.get(id)));
                    }
                }
            });
            view.findViewById(R.id.multiselector_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (counts.get(id) < max) {
                        counts.put(id, counts.get(id) + 1);
                        countView.setText(String.valueOf(counts.get(id)));
                    }
                }
            });

            return view;
        }
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }
}
