/*
 * Backs a ListView of saved customer addresses. setItems swaps in a new list and asks the list to
 * redraw, and getView fills each row from the entry at that position, reusing a recycled row view
 * when one is passed in.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customer's saved addresses: the saved name, and under it the address itself.
 */
public class AddressListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Replaced by setItems rather than copied into. It starts empty, so getCount returns 0 before
     * any data arrives; because getCount calls size() on it, it must not be null.
     */
    private List<CustomerAddress> items;

    public AddressListAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();
    }

    public void setItems(List<CustomerAddress> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CustomerAddress getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated only when no recycled row is passed in; the texts are set every time either
            // way.
            view = LayoutInflater.from(context).inflate(R.layout.view_address_list_item, parent, false);
        }

        CustomerAddress item = getItem(position);
        ((TextView) view.findViewById(R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(R.id.text2)).setText(item.getAddress().getName());

        return view;
    }
}
