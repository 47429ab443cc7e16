/*
 * Shows one month as a grid of day cells, loads the bookings that fall in the grid's date range,
 * and broadcasts the selected day's bookings. setPosition must be called before the view is
 * created: setupCalendar builds the CalendarGridAdapter on a background thread using that month
 * offset, then posts to the handler to attach it and request bookings from the first cell's start
 * to the last cell's end. onGetBookingsResult resets each cell's count and list and then refills
 * them. Tapping a cell, or calling selectTodayItem, moves the single selection and sends the
 * cell's bookings on FILTER_CALENDAR_SELECT_RECEIVER.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CalendarItem;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetBookingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "CalendarFragment";

    private CalendarGridAdapter calendarGridAdapter;
    private GridView gridView;
    private GridView gridViewDays;

    /**
     * The bookings from the most recent successful response; it is rebuilt on each result.
     */
    private ArrayList<BookingLight> bookings;

    /**
     * Months back from the current month, as passed to CalendarGridAdapter. The default 0 shows
     * the current month.
     */
    private int position = 0;

    /**
     * Created with the constructing thread's looper. Posts from the calculator thread use it to
     * get back to that thread for view work.
     */
    private Handler handler = new Handler();

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        gridView = rootView.findViewById(R.id.gridview);
        gridViewDays = rootView.findViewById(R.id.gridviewdays);

        setupCalendar();

        return rootView;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    private void setupCalendar() {
        // The calendar items are generated off the main thread, then the grid is set up on it
        Runnable calculate = new Runnable() {
            @Override
            public void run() {
                // Generating the grid cells runs on the calculator thread. Only the adapter object
                // is built here, and no view is touched.
                calendarGridAdapter = new CalendarGridAdapter(getActivity().getApplicationContext(), position);


                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is attached here rather than on the calculator thread,
                        // because views may only be changed on the thread that owns them.
                        gridView.setAdapter(calendarGridAdapter);

                        showToolbarProgress();

                        GetBookingsRequestObject obj = new GetBookingsRequestObject();
                        // Cell dates are cleared to midnight, so the range starts at 00:00 of the
                        // first grid day.
                        obj.setStartDate(calendarGridAdapter.getItem(0).getDate().getTime());
                        // The date is cloned so that adding a day does not shift the cell's own
                        // Calendar.
                        Calendar end = (Calendar) calendarGridAdapter.getItem(calendarGridAdapter.getCount() - 1).getDate().clone();
                        end.add(Calendar.DAY_OF_MONTH, 1);
                        // Adding one day and subtracting 1 ms gives the last moment of the last
                        // cell. For example, a last cell at Sunday 00:00 gives an end of Sunday
                        // 23:59:59.999.
                        obj.setEndDate(new Date(end.getTimeInMillis() - 1));
                        // Only the first page of up to 100 bookings is requested, so any bookings
                        // beyond that do not appear on the grid.
                        obj.setLimit(100);
                        obj.setOffset(0);

                        getRestWorker().getBookings(obj);
                    }
                });
            }
        };

        Thread calculator = new Thread(calculate);
        calculator.setName("calculator");
        calculator.start();

        gridView.setOnItemClickListener(this);
        // The weekday header comes from the days array resource. Its order must match the
        // Monday-first grid.
        gridViewDays.setAdapter(ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.days, R.layout.view_calendar_day_item));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemSelect(position);
    }

    /**
     * The previous selection is cleared before the new one is set, so at most one cell is selected
     * at a time.
     */
    private void handleItemSelect(int position) {
        if (calendarGridAdapter.getSelectedItem() != null) {
            calendarGridAdapter.setItemUnSelected(calendarGridAdapter.getSelectedItem().getPosition());
        }
        calendarGridAdapter.setItemSelected(position);

        sendBookingSelectedBC();
    }

    private void sendBookingSelectedBC() {
        Intent intent = new Intent("FILTER_CALENDAR_SELECT_RECEIVER");

        // The extra is never null: a day without bookings sends an empty list.
        if(calendarGridAdapter.getSelectedItem().getBookingCount() > 0)
            intent.putExtra("EXTRA_BOOKINGS", calendarGridAdapter.getSelectedItem().getBookingList());
        else
            intent.putExtra("EXTRA_BOOKINGS", new ArrayList<BookingLight>());

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * This clears the selection without broadcasting. The null check lets it be called before the
     * calculator thread has built the adapter.
     */
    public void removeItemSelection() {
        if(calendarGridAdapter != null && calendarGridAdapter.getSelectedItem() != null) {
            calendarGridAdapter.setItemUnSelected(calendarGridAdapter.getSelectedItem().getPosition());
        }
    }

    public void selectTodayItem() {
        // Posted to the handler so that the selection and broadcast run on the handler's thread.
        // If the adapter or a today cell is missing at that moment, nothing is selected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(calendarGridAdapter != null && calendarGridAdapter.getItemForToday() != null) {
                    int today = calendarGridAdapter.getItemForToday().getPosition();

                    handleItemSelect(today);
                }
            }
        });
    }

    @RestCallback
    private void onGetBookingsResult(GetBookingsRequest request) {
        removeToolbarProgress();

        // On an error, the cells keep their earlier counts and lists.
        if(!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {
            bookings = new ArrayList<>();
            bookings.addAll(request.getResponseObject().getSubPacket().getBookingList());

            // Counts and lists are cleared before refilling, so a repeated load does not count
            // bookings twice.
            calendarGridAdapter.clearBookingData();
            addBookingsToCalendar();
        }
    }

    private void addBookingsToCalendar() {

        for (int i = 0; i < bookings.size(); i++) {
            // A booking whose month and day match no cell gets null and is skipped.
            CalendarItem calItem = calendarGridAdapter.getItemForDate(bookings.get(i).getTimePickupNegotiated());

            if(calItem != null) {
                calItem.setBookingCount(calItem.getBookingCount() + 1);

                // clearBookingData sets each list to null, so a list is created on the first
                // booking added to a cell.
                if(calItem.getBookingList() == null) {
                    calItem.setBookingList(new ArrayList<BookingLight>());
                }
                calItem.getBookingList().add(bookings.get(i));

                // When today's cell is selected, the broadcast is sent again so listeners get its
                // updated list. This happens once per booking added to that cell, each time with
                // the list so far.
                if(calItem.isSelected() && calItem.isToday()) {
                    handleItemSelect(calItem.getPosition());
                }
            }

            // Runs once per booking, inside the loop.
            calendarGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the cells on return, provided the calculator thread has already built the
        // adapter.
        if(calendarGridAdapter != null)
            calendarGridAdapter.notifyDataSetChanged();
    }
}
