/*
 * Backs a list of booking summaries: each row is a CalendarBookingListItemView showing the
 * negotiated pickup time and pickup address name as its title, the pickup date below it, and a
 * status icon. The list starts empty and is replaced as a whole through setItems, which also
 * triggers a redraw.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalendarBookingAdapter extends BaseAdapter {

    private final Context context;
    private List<BookingLight> items;

    public CalendarBookingAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BookingLight getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; rows are identified by position
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarBookingListItemView view;
        // A recycled row is reused as is, and every field is overwritten below so no stale booking
        // data remains.
        if(convertView == null) {
            view = new CalendarBookingListItemView(context);
        } else {
            view = (CalendarBookingListItemView) convertView;
        }

        // HH:mm gives a 24-hour time such as 14:05. The second pattern gives the abbreviated
        // month, the day and the year, in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        view.setTitleText(sdf.format(items.get(position).getTimePickupNegotiated()) + " - " + items.get(position).getAddressPickup().getName());
        sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        view.setDateText(sdf.format(items.get(position).getTimePickupNegotiated()));
        // The row stores its position so its info and map icons can report which booking was
        // tapped.
        view.setId(position);
        view.setStatus(items.get(position).getBookingState());

        return view;
    }

    public void setItems(List<BookingLight> items) {
        // The list is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

}
