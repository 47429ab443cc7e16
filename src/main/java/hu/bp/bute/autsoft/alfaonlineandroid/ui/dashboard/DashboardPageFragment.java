/*
 * Shows three consecutive days of bookings as columns of small tickets, each labelled with its
 * pickup time and tinted by booking state. newInstance packs the start date and booking list into
 * the fragment arguments, and onCreateView reads them back. It computes four midnight boundaries,
 * labels the column headers and calls updateBookings to fill the columns. The list can later be
 * replaced by a direct updateCurrentBookings call or by a local broadcast, which arrives only
 * between onResume and onPause. Both paths rebuild every column from scratch, and tapping a ticket
 * opens DetailsActivity for that booking.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.DetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DashboardPageFragment extends Fragment {

    private static final String ARG_START_DATE = "ARG_START_DATE";
    private static final String ARG_BOOKINGS = "ARG_BOOKINGS";
    /**
     * The arrays are sized by this value, but onCreateView fills them through fixed indices 0 to 2
     * from three header and column views, so the two must stay in step.
     */
    private static final int DAY_COLUMN_COUNT = 3;

    /**
     * Action and extra key of the local broadcast that carries a replacement booking list to every
     * resumed page.
     */
    public static final String UPDATE_BOOKINGS_INTENT = "UPDATE_BOOKINGS_INTENT";
    public static final String EXTRA_BOOKINGS = "EXTRA_BOOKINGS";


    private Date startDate;
    /**
     * Holds DAY_COLUMN_COUNT+1 midnights, so column i covers the half-open range from dates[i] up
     * to dates[i+1].
     */
    private Date[] dates;
    private LinearLayout[] mColumns;

    private ArrayList<BookingLight> mBookings;

    /**
     * Both values travel as Serializable in the argument Bundle, so a recreated fragment gets them
     * back; a null list just leaves the columns empty.
     */
    public static DashboardPageFragment newInstance(ArrayList<BookingLight> bookings, Date startingDate) {
        DashboardPageFragment fragment = new DashboardPageFragment();
        Bundle args = new Bundle();

        args.putSerializable(ARG_START_DATE, startingDate);
        args.putSerializable(ARG_BOOKINGS, bookings);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startDate = (Date) getArguments().getSerializable(ARG_START_DATE);
        mBookings = (ArrayList<BookingLight>) getArguments().getSerializable(ARG_BOOKINGS);

        View rootView = inflater.inflate(R.layout.fragment_dashboard_page, container, false);

        TextView[] dayTexts = new TextView[DAY_COLUMN_COUNT];
        TextView[] dayDates = new TextView[DAY_COLUMN_COUNT];
        mColumns = new LinearLayout[DAY_COLUMN_COUNT];
        // one extra entry marks the end of the last column's day
        dates = new Date[DAY_COLUMN_COUNT+1];

        dayTexts[0] = rootView.findViewById(R.id.dashboard_tw_day_text_1);
        dayTexts[1] = rootView.findViewById(R.id.dashboard_tw_day_text_2);
        dayTexts[2] = rootView.findViewById(R.id.dashboard_tw_day_text_3);
        dayDates[0] = rootView.findViewById(R.id.dashboard_tw_date_text_1);
        dayDates[1] = rootView.findViewById(R.id.dashboard_tw_date_text_2);
        dayDates[2] = rootView.findViewById(R.id.dashboard_tw_date_text_3);


        mColumns[0] = rootView.findViewById(R.id.dashboard_ll_col_1);
        mColumns[1] = rootView.findViewById(R.id.dashboard_ll_col_2);
        mColumns[2] = rootView.findViewById(R.id.dashboard_ll_col_3);

        // Today's midnight in the default time zone; tomorrow is one calendar day later, with the
        // hour fields kept at zero.
        Calendar c = Calendar.getInstance();
        c.clear(Calendar.MILLISECOND);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MINUTE);
        c.set(Calendar.HOUR_OF_DAY, 0);

        Date today =  c.getTime();
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = c.getTime();

        // Each boundary adds i days to startDate before truncating it, so a start of 14:30 on the
        // 5th yields the midnights of the 5th, 6th, 7th and 8th.
        for (int i = 0; i < DAY_COLUMN_COUNT+1; i++){
            c = Calendar.getInstance();
            c.setTime(startDate);
            c.add(Calendar.DAY_OF_MONTH, i);
            c.clear(Calendar.MILLISECOND);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MINUTE);
            c.set(Calendar.HOUR_OF_DAY, 0);
            dates[i] = c.getTime();

        }

        for (int i = 0; i < DAY_COLUMN_COUNT; i++){
            // Exact Date equality works here because both sides were truncated to midnight in the
            // same way.
            if (dates[i].equals(today)){
                dayTexts[i].setText(getString(R.string.details_today));
            } else if (dates[i].equals(tomorrow)){
                dayTexts[i].setText(getString(R.string.tomorrow));
            } else {
                dayTexts[i].setText(DateFormat.format("EEEE", dates[i]));
            }
            // Gives a short month and a two-digit day, for example "Mar 05".
            dayDates[i].setText(DateFormat.format("MMM dd", dates[i]));
        }

        updateBookings();
        return rootView;
    }

    private void updateBookings() {

        // keep the first two children (column header), drop the tickets
        for (int i = 0; i < DAY_COLUMN_COUNT; i++){
            mColumns[i].removeViews(2,mColumns[i].getChildCount()-2);
        }


        // Clearing runs before this check, so a null list still empties the columns; getActivity
        // is null when the fragment is detached, and no inflater can be fetched then.
        if (mBookings == null || getActivity() == null) return;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("HH:mm", Locale.US);

        for (int i = 0; i < DAY_COLUMN_COUNT; i++){
            // Every column rescans the whole list, so the cost is columns times bookings; the
            // ranges never overlap, so a booking lands in at most one column.
            for (final BookingLight booking : mBookings) {
                // A pickup at exactly midnight belongs to the day it starts. A booking that matches
                // no column is not shown.
                if (!booking.getTimePickupNegotiated().before(dates[i]) && booking.getTimePickupNegotiated().before(dates[i+1])){
                    final View ticket = inflater.inflate(R.layout.view_dashboard_small_ticket, mColumns[i], false);
                    ticket.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            // Only ACTION_DOWN marks the ticket selected, and any later move, up
                            // or cancel clears it; returning false lets the click listener still
                            // fire.
                            ticket.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);
                            return false;
                        }
                    });

                    TextView tw_time = ticket.findViewById(R.id.dashboard_small_ticket_tw_time);
                    tw_time.setText(dateFormat.format(booking.getTimePickupNegotiated()));

                    // A null state keeps the layout's default background, and each listed state
                    // selects its own drawable.
                    if (booking.getBookingState()!=null) {
                        switch (booking.getBookingState()) {
                            case Active:
                                tw_time.setBackgroundResource(R.drawable.statusplanned);
                                break;
                            case Started:
                                tw_time.setBackgroundResource(R.drawable.statusstarted);
                                break;
                            case Completed:
                                tw_time.setBackgroundResource(R.drawable.statusrunning);
                                break;
                            case NoShown:
                                tw_time.setBackgroundResource(R.drawable.statusnoshow);
                                break;
                            case Cancelled:
                                tw_time.setBackgroundResource(R.drawable.statuscancelled);
                                break;
                            default:
                                break;
                        }
                    }

                    mColumns[i].addView(ticket);
                    // The listener captures the final loop variable, so each ticket opens its own
                    // booking's id.
                    ticket.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                            intent.putExtra("EXTRA_TEMPLATE_BOOKING_ID", booking.getBookingId());
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    private final BroadcastReceiver bookingsUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the whole list with the broadcast's EXTRA_BOOKINGS and redraws the columns.
            mBookings = (ArrayList<BookingLight>) intent.getExtras().getSerializable(DashboardPageFragment.EXTRA_BOOKINGS);
            updateBookings();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed, so broadcasts sent while
        // it is paused are missed until the next update.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bookingsUpdateReceiver, new IntentFilter(DashboardPageFragment.UPDATE_BOOKINGS_INTENT));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookingsUpdateReceiver);
    }

    /**
     * Lets the host push new data directly; the arguments are not updated, so a recreated view
     * goes back to the list it was created with.
     */
    public void updateCurrentBookings(ArrayList<BookingLight> bookings){
        mBookings = bookings;
        updateBookings();
    }
}
