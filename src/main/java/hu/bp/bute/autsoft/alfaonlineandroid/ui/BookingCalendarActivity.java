package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar.CalendarBookingAdapter;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar.CalendarPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * This <code>AppCompatActivity</code> creates and provides an interface to
 * show the bookings of an individual customer on a calendar, and
 * listing them based on the item selected. On the booking list
 * we can open the single booking's details or open the booking
 * destination on the map.
 *
 * <code>extends</code> {@link AppCompatActivity}, {@link BaseActivity}
 */
public class BookingCalendarActivity extends BaseActivity {
    public static final String TAG                   = "BookingCalendarActivity";
    public static final String FILTER_LIST_BUTTON_RECEIVER = "FILTER_LIST_BUTTON_RECEIVER";
    public static final String FILTER_CALENDAR_SELECT_RECEIVER = "FILTER_CALENDAR_SELECT_RECEIVER";

    public static final String EXTRA_INFO_BUTTON_PRESSED = "EXTRA_INFO_BUTTON_PRESSED";
    public static final String EXTRA_MAP_BUTTON_PRESSED  = "EXTRA_MAP_BUTTON_PRESSED";
    public static final String EXTRA_BOOKINGS = "EXTRA_BOOKINGS";

    private CalendarPagerAdapter     pagerAdapter;
    private CalendarBookingAdapter   bookingListAdapter;

    private ViewPager   calendarPager;
    private ListView    bookingList;

    private Calendar    currentDate;

    /**
     * <code>BroadcastReceiver</code> object to receive the bookings
     * of the date that has been selected on the calendar.
     */
    private final BroadcastReceiver calendarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put an ArrayList of BookingLight under EXTRA_BOOKINGS, or this
            // unchecked cast fails when the list reads its items.
            bookingListAdapter.setItems((ArrayList<BookingLight>) intent.
                    getSerializableExtra(EXTRA_BOOKINGS));
        }
    };

    /**
     * <code>BroadcastReceiver</code> object to receive message from
     * {@link CalendarBookingAdapter} when any button has been clicked
     * on the list.
     */
    private final BroadcastReceiver listButtonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent activityIntent = new Intent();
            // The extra value is a position in the current booking list, defaulting to 0.
            if (intent.getExtras().containsKey(EXTRA_INFO_BUTTON_PRESSED))  {
                activityIntent = new Intent(BookingCalendarActivity.this, DetailsActivity.class);
                int position = intent.getIntExtra(EXTRA_INFO_BUTTON_PRESSED, 0);
                // Same extra key as the list item click in setupBookingList.
                activityIntent.putExtra("EXTRA_TEMPLATE_BOOKING_ID", bookingListAdapter.getItem(position).getBookingId());
            }

            // Checked after the info key, so if both keys are present the map screen replaces the
            // details screen.
            if (intent.getExtras().containsKey(EXTRA_MAP_BUTTON_PRESSED)) {
                activityIntent = new Intent(BookingCalendarActivity.this, MapActivity.class);
                int position = intent.getIntExtra(EXTRA_MAP_BUTTON_PRESSED, 0);
                BookingLight selectedBooking = bookingListAdapter.getItem(position);
                activityIntent.putExtra("EXTRA_BOOKING", selectedBooking);
            }

            startActivity(activityIntent);
        }
    };

    //------------------------------------------------
    // Override methods to enable REST
    //------------------------------------------------

    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(final WorkerHolder iWorkerHolder) {
        return new AppRESTWorkerEngine(this, iWorkerHolder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }

    //---------------------------------------------------
    // End of section
    //---------------------------------------------------

    /**
     * Called upon <code>Activity</code> creation. It specifies
     * the currently active <code>View</code> and sets up the layout.
     *
     * @param savedInstanceState    <code>bundle</code> object containing
     *                              activity information
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_calendar);

        setupToolbar();
        setupPager();
        setupBookingList();

    }

    /**
     * This method creates the calendar <code>ViewPager</code> and its
     * adapter, and moves it to the current month's page.
     */
    private void setupPager() {
        pagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), R.id.verticalviewpager);
        calendarPager = (ViewPager) findViewById(R.id.verticalviewpager);
        // Keeps one month page on each side of the visible one alive, so neighbouring fragments
        // are ready when swiping.
        calendarPager.setOffscreenPageLimit(1);
        calendarPager.setAdapter(pagerAdapter);
        calendarPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setActivityTitle();
                // A day selected on the previous page belongs to another month, so its bookings
                // and selection are cleared whenever the page changes.
                bookingListAdapter.setItems(new ArrayList<BookingLight>());
                pagerAdapter.getCalendarFragment(position).removeItemSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // When scrolling settles on the current month's page,
                // today's item gets selected again.
                if (state == ViewPager.SCROLL_STATE_IDLE &&
                        calendarPager.getCurrentItem() == pagerAdapter.getCount() - 2) {
                    pagerAdapter.getCalendarFragment(calendarPager.getCurrentItem()).selectTodayItem();
                }

            }
        });

        // Posted to the pager's queue so it runs after onCreate returns, once the pager and its
        // adapter are in place. setCurrentItem uses false, so there is no scroll animation.
        calendarPager.post(new Runnable() {
            @Override
            public void run() {
                // The current month always sits on the second-to-last page, leaving one later
                // month after it. setActivityTitle relies on this same offset.
                calendarPager.setCurrentItem(pagerAdapter.getCount()-2, false);
                // Selects today's day on the current month's page when the screen first opens.
                pagerAdapter.getCalendarFragment(pagerAdapter.getCount()-2).selectTodayItem();
            }
        });
    }

    /**
     * This method creates the <code>ListView</code>, it's data adapter
     * and the on item click listener for the <code>ListView</code>.<br>
     * When an item has been clicked, it will open the
     * {@link DetailsActivity} with the corresponding booking's
     * details.
     */
    private void setupBookingList(){
        bookingListAdapter = new CalendarBookingAdapter(getApplicationContext());
        bookingList = (ListView) findViewById(R.id.bookingList);
        bookingList.setAdapter(bookingListAdapter);

        bookingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes bookingListAdapter directly, so the list must show
                // exactly the adapter's items.
                Intent activityIntent = new Intent(BookingCalendarActivity.this, DetailsActivity.class);
                activityIntent.putExtra("EXTRA_TEMPLATE_BOOKING_ID", bookingListAdapter.getItem(position).getBookingId());
                startActivity(activityIntent);
            }
        });
    }

    /**
     * This method creates the toolbar displayed on the <code>Activity</code>,
     * where the current month name will be displayed.
     */
    private void setupToolbar() {
        // Sets an initial value so setActivityTitle has a date to format even when the pager
        // adapter does not exist yet.
        currentDate = Calendar.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });
    }

    /**
     * This method computes the month shown by the pager from its
     * current position and sets the activity title to that month's
     * name and year.
     */
    private void setActivityTitle() {
        // Without an adapter, currentDate from setupToolbar (the time of creation) is used
        // unchanged.
        if (pagerAdapter != null) {
            Calendar date = Calendar.getInstance();
            // The month offset is relative to the current month's page. With a count of 5, item 3
            // gives 0 (this month), item 4 gives +1 and item 0 gives -3.
            date.add(Calendar.MONTH, calendarPager.getCurrentItem() + 2 - pagerAdapter.getCount());
            currentDate = date;
        }

        // %tB gives the full month name in the default locale, followed by the four-digit year.
        getSupportActionBar().setTitle((String.format(Locale.getDefault(), "%tB", currentDate) + " " + currentDate.get(Calendar.YEAR)));
    }

    /**
     * This method inflates the options menu with a <code>today</code>
     * <code>MenuItem</code>.
     *
     * @param menu  the options <code>Menu</code>
     * @return      returns <code>true</code> upon successful menu inflation
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_booking_calendar, menu);
        return true;
    }

    /**
     * This method, for now only listens to the <code>today</code> item
     * of the action bar.
     *
     * @param item  the selected <code>MenuItem</code>
     * @return      the result of the superclass implementation
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_go_today) {
            // Already on the current month's page, setCurrentItem would not change the page, so
            // today is selected directly. Otherwise the scroll ends idle on that page and
            // onPageScrollStateChanged selects today.
            if(calendarPager.getCurrentItem() == pagerAdapter.getCount() - 2) {
                pagerAdapter.getCalendarFragment(calendarPager.getCurrentItem()).selectTodayItem();
            } else {
                calendarPager.setCurrentItem(pagerAdapter.getCount()-2, true);
            }
        }

        // The superclass still sees every item, including the handled today item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Receivers are registered only while resumed. Broadcasts sent while the activity is
        // paused are not delivered.
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(listButtonReceiver, new IntentFilter(FILTER_LIST_BUTTON_RECEIVER));

        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(calendarReceiver, new IntentFilter(FILTER_CALENDAR_SELECT_RECEIVER));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must mirror onResume. Each receiver is unregistered once for each time it was
        // registered.
        LocalBroadcastManager.getInstance(getApplicationContext()).
                unregisterReceiver(listButtonReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext()).
                unregisterReceiver(calendarReceiver);
    }
}
