/*
 * Adapts a Monday-first month grid of CalendarItem cells, built once by
 * CalendarItemArrayGenerator, to CalendarItemView cells. The cell list itself never changes: only
 * the cells are changed (selection flag, booking count and list), and each change is followed by
 * notifyDataSetChanged. The lookups by selection, by date and for today scan the list in order and
 * return the first match or null.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CalendarItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<CalendarItem> items;

    /**
     * monthsBack is the number of months subtracted from today. For example, 2 shows the month two
     * months back and -1 shows next month.
     */
    public CalendarGridAdapter(Context context, int monthsBack) {
        this.context = context;

        CalendarItemArrayGenerator arrayGenerator = new CalendarItemArrayGenerator();
        Calendar shownMonth = Calendar.getInstance();
        shownMonth.add(Calendar.MONTH, -monthsBack);
        items = arrayGenerator.generateCalendarItems(shownMonth);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CalendarItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarItem item = items.get(position);
        // Each cell's position is re-stamped with its index whenever it is drawn, which keeps
        // getPosition equal to the list index.
        item.setPosition(position);
        CalendarItemView view;


        if (convertView == null) {
            view = new CalendarItemView(context);
        } else {
            view = (CalendarItemView) convertView;
        }

        setupBackground(view, item);

        setupText(view, item);

        view.setBookingNum(item.getBookingCount());

        return view;
    }

    private void setupBackground(CalendarItemView view, CalendarItem item) {
        if(item.isSelected()) {
            view.setSelectedBGVisibility(View.VISIBLE);
        } else {
            view.setSelectedBGVisibility(View.GONE);
        }
    }

    private void setupText(CalendarItemView view, CalendarItem item) {
        view.setText(item.getFieldText());

        // Today is shown in red only within the requested month. Days from the neighbouring months
        // get the secondary colour.
        if(item.isDayOfCurrentMonth()) {
            if(item.isToday()) {
                view.setTextColor(Color.RED);
            } else {
                view.setTextColor(Color.BLACK);
            }
        } else {
            view.setTextColor(context.getResources().getColor(R.color.calendarSecondary));
        }
    }

    /**
     * Returns the first selected cell. Because handleItemSelect unselects before selecting, there
     * is at most one.
     */
    public CalendarItem getSelectedItem() {
        for(int i = 0; i < items.size(); ++i) {
            if(items.get(i).isSelected()) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * pos must be a valid index, or items.get throws IndexOutOfBoundsException.
     */
    public void setItemSelected(int pos) {
        items.get(pos).setSelected(true);
        notifyDataSetChanged();
    }

    public void setItemUnSelected(int pos) {
        items.get(pos).setSelected(false);
        notifyDataSetChanged();
    }

    public CalendarItem getItemForDate(Date date) {
        for (int i = 0; i < items.size(); ++i) {
            // Only month and day of month are compared, and the year is ignored. Date.getMonth is
            // zero-based like Calendar.MONTH, and Date.getDate is the day of the month, read in
            // the default time zone. A grid spans at most 42 days, so at most one cell can match.
            if(items.get(i).getDate().get(Calendar.MONTH) == date.getMonth() &&
                    items.get(i).getDate().get(Calendar.DAY_OF_MONTH) == date.getDate()) {
                return items.get(i);
            }
        }

        return null;
    }

    public CalendarItem getItemForToday() {
        for (int i = 0; i < items.size(); ++i) {
            if(items.get(i).isToday()) {
                return items.get(i);
            }
        }

        return null;
    }

    public void clearBookingData() {
        for(int i = 0; i < items.size(); ++i) {
            // The list is set to null rather than emptied, which is why addBookingsToCalendar
            // creates lists lazily.
            items.get(i).setBookingList(null);
            items.get(i).setBookingCount(0);
        }

        notifyDataSetChanged();
    }
}
