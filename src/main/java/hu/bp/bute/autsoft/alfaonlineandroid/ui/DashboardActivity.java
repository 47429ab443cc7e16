/*
 * Runs the main dashboard screen. It shows the signed-in customer's current booking, a five-page
 * pager of upcoming bookings, a notification drawer with a badge count, and a floating action menu
 * that opens the other screens. Each refresh sends four REST requests: news flash, actor
 * notifications, bookings and current booking. Their results come back through the methods
 * annotated @RestCallback, which store the data in the activity's fields and redraw the matching
 * views. A shared counter tracks the pending requests so the spinning refresh icon stops once all
 * four have answered. A local broadcast can trigger a refresh, and a notification key carried in
 * an intent makes the matching notification open as a popup.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.viewpagerindicator.CirclePageIndicator;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.GcmIntentService;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ActorNotification;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ActorNotificationStatus;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingBase;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetActorNotificationsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetBookingsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetCurrentBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ActorNotificationReadRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetActorNotificationsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ActorNotificationReadRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetActorNotificationsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetBookingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCurrentBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetNewsFlashRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.dashboard.DashboardPageFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.dashboard.VerticalTextView;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.drawer.NavigationDrawerFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.notification.NotificationAdapter;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.notification.SwipeDismissListViewTouchListener;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.TravelTimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implements OnClickListener so the five mini buttons of the floating menu can share one click
 * handler, onClick, which picks the screen to open by view id.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener {
	private static final String LOG_TAG = DashboardActivity.class.getSimpleName();

	public static final String TAG = "DASHBOARD_ACTIVITY";

	/**
	 * Local broadcast action that gcmReceiver is registered for while the activity is resumed; a
	 * broadcast with this action triggers a full refresh.
	 */
	public static final String FILTER_GCM_RECEIVER = "FILTER_GCM_RECEIVER";

	/**
	 * Drawer
	 */
	private DrawerLayout drawerLayout;
	/**
	 * True from the moment showFabContainer starts until hideFabContainer runs; onBackPressed
	 * reads it to close the menu instead of leaving the screen.
	 */
	private boolean isFabContainerOpened = false;

	/**
	 * Widgets
	 */
	private FloatingActionButton fab, fab_new, fab_template, fab_calendar, fab_customer_details, fab_settings;
	private View fab_container;
	private Toolbar toolbar;
	private TextView mToolbarTitle;

	/**
	 * Current booking
	 */
	private View mDashboardContent, mNoCurrentBooking;
	private ImageView mBookingStamp;
	private TextView mBookingStampTime;
	private ProgressBar mCurrentBookingProgressBar;
	private View mCurrentBookingGrid;
	private VerticalTextView mCurrentBookingNumber;
	private TextView mCurrentBookingTime, mCurrentBookingFrom, mCurrentBookingTo, mCurrentBookingSeatings, mCurrentBookingPassengers;
	private ImageButton mCurrentBookingMapButton;

	/**
	 * Notification drawer & list
	 */
	private NotificationAdapter mNotificationAdapter;
	/**
	 * Number of non-Confirmed notifications shown as the badge on the notification menu item;
	 * updateNotifications recomputes it and onCreateOptionsMenu reads it.
	 */
	private int mUnreadNotificationCount;

	/**
	 * Refresh button animation.
	 */
	private ObjectAnimator refreshAnimator;
	private View mRefresh;

	/**
	 * Data
	 */
	private ArrayList<BookingLight> mBookingList;
	private ArrayList<ActorNotification> mActorNotifications;
	private Booking mCurrentBooking;
	/**
	 * Set from the current-booking reply when it carries vehicle location info; selects which
	 * background the map button gets.
	 */
	private boolean isVehiclePositionForCurrentBooking;
	/**
	 * Counts outstanding counted requests; update sets it to 4 and each of the four result
	 * callbacks decrements it, stopping the refresh animation when it reaches zero or below.
	 */
	private int loadingProgressCounter = 0;

	/**
	 * Id of the notification to open as a popup once notifications arrive; -1 means none. Cleared
	 * only when that popup's OK button is pressed.
	 */
	private int notificationKey = -1;

	/**
	 * Page count of the booking pager; with pages three days apart, the five pages start at
	 * offsets 0 to 12 days from today.
	 */
	private static final int NUMBER_OF_TABS = 5;

	/**
	 * Bundle keys for the data saved in onSaveInstanceState and read back in
	 * onRestoreInstanceState.
	 */
	private final String KEY_UNREAD_NOTIFICATION_COUNT = "KEY_UNREAD_NOTIFICATION_COUNT";
	private final String KEY_BOOKINGLIST = "KEY_BOOKINGLIST";
	private final String KEY_ACTORNOTIFICATIONS = "KEY_ACTORNOTIFICATIONS";
	private final String KEY_CURRENT_BOOKING = "KEY_CURRENT_BOOKING";
	private final String KEY_IS_VEHICLE_POSITION = "KEY_IS_VEHICLE_POSITION";

	private Handler handler = new Handler();

	/**
	 * Wires all views and listeners but loads no data; the first fetch happens in onResume via
	 * refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		// A notification key arriving with the launch intent is kept so the matching notification
		// can be opened once the notification list loads.
		if (getIntent().hasExtra("EXTRA_NOTIFICATION_KEY")) {
			notificationKey = getIntent().getIntExtra("EXTRA_NOTIFICATION_KEY", -1);
		}

		mCurrentBookingProgressBar = (ProgressBar) findViewById(R.id.dashboard_loading_progress);
		mNoCurrentBooking = findViewById(R.id.dashboard_no_current_booking);
		mCurrentBookingGrid = findViewById(R.id.dashboard_current_booking_btn_details);
		mCurrentBookingNumber = (VerticalTextView) findViewById(R.id.dashboard_current_booking_booking_number);
		mCurrentBookingTime = (TextView) findViewById(R.id.dashboard_current_booking_time);
		mCurrentBookingFrom = (TextView) findViewById(R.id.dashboard_current_booking_from);
		mCurrentBookingTo = (TextView) findViewById(R.id.dashboard_current_booking_to);
		mCurrentBookingSeatings = (TextView) findViewById(R.id.dashboard_current_booking_seatings);
		mCurrentBookingPassengers = (TextView) findViewById(R.id.dashboard_current_booking_passengers);
		mCurrentBookingMapButton = (ImageButton) findViewById(R.id.dashboard_current_booking_btn_map);
		mDashboardContent = findViewById(R.id.dashboard_content);
		mBookingStamp = (ImageView) findViewById(R.id.booking_stamp);
		mBookingStampTime = (TextView) findViewById(R.id.booking_stamp_time);

		fab = (FloatingActionButton) findViewById(R.id.dashboard_fab);
		fab_new = (FloatingActionButton) findViewById(R.id.fab_new);
		fab_template = (FloatingActionButton) findViewById(R.id.fab_template);
		fab_calendar = (FloatingActionButton) findViewById(R.id.fab_calendar);
		fab_customer_details = (FloatingActionButton) findViewById(R.id.fab_customer_details);
		fab_settings = (FloatingActionButton) findViewById(R.id.fab_settings);
		fab_container = findViewById(R.id.fab_container);
		drawerLayout = (DrawerLayout) findViewById(R.id.dashboard_drawer_layout);

		// The full-screen progress bar stays up until updateCurrentBooking first runs; while it is
		// visible, startRefreshAnimation does not spin the toolbar icon.
		mCurrentBookingProgressBar.setVisibility(View.VISIBLE);
		mDashboardContent.setVisibility(View.GONE);

		// Order matters: the toolbar must be the support action bar before the navigation drawer
		// uses getSupportActionBar, and setupNotificationDrawer creates the adapter that every
		// later updateNotifications call needs.
		setupSupportToolbar();
		setupNavigationDrawer();
		setupNotificationDrawer();
		setupCirclePagerIndicator();
		initFloatingActionButton();
		setupCurrentBooking();
	}

	/**
	 * The receiver is registered only between onResume and onPause, so broadcasts refresh the
	 * screen only while it is in the foreground. Every resume refetches all data, including after
	 * a state restore.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(gcmReceiver, new IntentFilter(FILTER_GCM_RECEIVER));
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(gcmReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dashboard, menu);

		// Draws the unread count as a badge on the notification item; updateNotifications calls
		// invalidateOptionsMenu so this runs again with the new count.
		ActionItemBadge.update(this, menu.findItem(R.id.action_notification), getResources().getDrawable(R.drawable.ic_notifications_none_white_24dp), ActionItemBadge.BadgeStyle.DARKGREY, mUnreadNotificationCount);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh item refetches data without updating the toolbar title; the notification
		// item opens the drawer attached at the end edge.
		switch (item.getItemId()) {
			case R.id.action_dashboard_refresh:
				update();
				break;
			case R.id.action_notification:
				drawerLayout.openDrawer(Gravity.END);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the fetched data so a recreated activity can redraw it at once in
	 * onRestoreInstanceState, before onResume fetches it again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_UNREAD_NOTIFICATION_COUNT, mUnreadNotificationCount);
		outState.putSerializable(KEY_BOOKINGLIST, mBookingList);
		outState.putSerializable(KEY_ACTORNOTIFICATIONS, mActorNotifications);
		outState.putSerializable(KEY_CURRENT_BOOKING, mCurrentBooking);
		outState.putBoolean(KEY_IS_VEHICLE_POSITION, isVehiclePositionForCurrentBooking);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreate, so the views and the notification adapter already exist when the update
	 * methods below redraw the restored data.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mUnreadNotificationCount = savedInstanceState.getInt(KEY_UNREAD_NOTIFICATION_COUNT);
		mBookingList = (ArrayList<BookingLight>) savedInstanceState.getSerializable(KEY_BOOKINGLIST);
		mActorNotifications = (ArrayList<ActorNotification>) savedInstanceState.getSerializable(KEY_ACTORNOTIFICATIONS);
		mCurrentBooking = (Booking) savedInstanceState.getSerializable(KEY_CURRENT_BOOKING);
		isVehiclePositionForCurrentBooking = savedInstanceState.getBoolean(KEY_IS_VEHICLE_POSITION);
		updateCurrentBooking();
		updateBookings();
		updateNotifications();
	}

	/**
	 * Drops all data of the previous customer, shows the progress bar again, sends a null booking
	 * list to listeners and empties the notification list and badge.
	 */
	private void reset() {
		mUnreadNotificationCount = 0;
		mBookingList = null;
		mActorNotifications = null;
		mCurrentBooking = null;
		isVehiclePositionForCurrentBooking = false;
		mDashboardContent.setVisibility(View.GONE);
		mCurrentBookingProgressBar.setVisibility(View.VISIBLE);
		updateBookings();
		updateNotifications();
	}

	/**
	 * Updates the toolbar name first, then starts the four requests.
	 */
	private void refresh() {
		updateToolbar();
		update();
	}

	/**
	 * Stop refresh button animation.
	 */
	private void stopRefreshAnimation() {
		// Instead of cancelling, sets the repeat count to zero so the running rotation ends after
		// its current cycle; clearing the reference makes the next start inflate a fresh animator.
		if (refreshAnimator != null) {
			refreshAnimator.setRepeatCount(0);
			refreshAnimator =  null;
		}
	}

	/**
	 * Start refresh button animation.
	 */
	private void startRefreshAnimation() {
		// During the first load the progress bar is the loading indicator, so the icon is not spun
		// as well.
		if (mCurrentBookingProgressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		stopRefreshAnimation();
		refreshAnimator = (ObjectAnimator) AnimatorInflater
				.loadAnimator(this, R.animator.rotate);
		refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		refreshAnimator.setRepeatMode(ObjectAnimator.RESTART);
		refreshAnimator.setTarget(mRefresh);
		refreshAnimator.start();
	}

	private void updateToolbar() {
		// The built-in title is blanked so only the custom title view inside the toolbar shows the
		// customer name.
		getSupportActionBar().setTitle("");
		mToolbarTitle.setText(Preferences.getCurrentCustomer().getFirstname() + " " + Preferences.getCurrentCustomer().getLastname());

		// The name is drawn in italic when the current customer's id differs from the main
		// customer's id, and in normal style when they match.
		if (Preferences.getCurrentCustomer().getId() != Preferences.getMainCustomer().getId()) {
			mToolbarTitle.setTypeface(null, Typeface.ITALIC);
		} else {
			mToolbarTitle.setTypeface(null, Typeface.NORMAL);
		}
	}

	private void update() {
		GetActorNotificationsRequestObject notificationRequest = new GetActorNotificationsRequestObject();
		//get notifications from the past 3 months, max 20 pcs of them at a time
		Calendar cal = GregorianCalendar.getInstance();
		// today is midnight at the start of the current day, while threeMonthsAgo and endDate keep
		// the current time of day. For example, at 14:37 on day D, bookings are asked for from D
		// 00:00 up to D+15 at 14:37, and notifications back to the same time three months earlier.
		cal.clear(Calendar.MILLISECOND);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MINUTE);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		Date today = cal.getTime();

		cal = GregorianCalendar.getInstance();
		cal.add(Calendar.MONTH, -3);
		Date threeMonthsAgo = cal.getTime();

		cal = GregorianCalendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 15);
		Date endDate = cal.getTime();

		notificationRequest.setLimitTime(threeMonthsAgo);
		notificationRequest.setOffset(0);
		notificationRequest.setLimit(20);

		GetBookingsRequestObject bookingsRequest = new GetBookingsRequestObject();
		bookingsRequest.setLimit(200);
		bookingsRequest.setOffset(0);
		bookingsRequest.setStartDate(today);
		bookingsRequest.setEndDate(endDate);

		// Set before any request is sent, matching the four counted callbacks below;
		// onActorNotificationRead does not take part in this count.
		loadingProgressCounter = 4;

		// The refresh menu item's view may not exist yet, for example before the menu is inflated;
		// then no animation runs and only the requests go out.
		mRefresh = findViewById(R.id.action_dashboard_refresh);
		if (mRefresh != null) {
			startRefreshAnimation();
		}

		// The four calls are asynchronous and their results can arrive in any order; each callback
		// redraws only its own part of the screen.
		getRestWorker().getNewsFlash(Preferences.getCurrentCustomer().getPopulationRegistryNumber());
		getRestWorker().getActorNotifications(notificationRequest);
		getRestWorker().getBookings(bookingsRequest);
		getRestWorker().getCurrentBooking();
	}

	@Override
	public AppRESTWorkerEngine constructRestWorkerEngine(WorkerHolder iWorkerHolder) {
		return new AppRESTWorkerEngine(this, iWorkerHolder);
	}

	@Override
	protected RestWorker constructRestWorker() {
		return new AppRESTWorker();
	}

	/**
	 * The cast holds because constructRestWorker returns an AppRESTWorker.
	 */
	@Override
	protected AppRESTWorker getRestWorker() {
		return (AppRESTWorker) super.getRestWorker();
	}

	private void initFloatingActionButton() {
		fab.setColorRipple(Color.TRANSPARENT);
		fab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFabContainer();
			}
		});
		fab_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFabContainer();
			}
		});
		// Any touch-down on the open container closes the menu and consumes the event.
		fab_container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideFabContainer();
					return true;
				}
				return false;
			}
		});
		fab_new.setOnClickListener(this);
		fab_template.setOnClickListener(this);
		fab_calendar.setOnClickListener(this);
		fab_customer_details.setOnClickListener(this);
		fab_settings.setOnClickListener(this);
	}

	/**
	 * Handles the five mini buttons. The template button opens the same wizard with
	 * EXTRA_IS_TEMPLATE set; an unknown id opens nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.fab_new:
				intent = new Intent(this, WizardActivity.class);
				break;
			case R.id.fab_template:
				intent = new Intent(this, WizardActivity.class);
				intent.putExtra("EXTRA_IS_TEMPLATE", true);
				break;
			case R.id.fab_calendar:
				intent = new Intent(this, BookingCalendarActivity.class);
				break;
			case R.id.fab_customer_details:
				intent = new Intent(this, CustomerDetailsActivity.class);
				break;
			case R.id.fab_settings:
				intent = new Intent(this, SettingsActivity.class);
				break;
		}
		if (intent != null) {
			startActivity(intent);
		}
		// Runs after any click, so the menu closes whether or not a screen was started.
		hideFabContainer();
	}

	/**
	 * Links the booking pager to its dot indicator; page changes are observed through the
	 * indicator because it was given the pager.
	 */
	private void setupCirclePagerIndicator() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		final SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager(), viewPager.getId());
		viewPager.setAdapter(sectionsPagerAdapter);
		// Keeps one page on each side alive, so neighbouring pages stay created while the user
		// swipes.
		viewPager.setOffscreenPageLimit(1);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.titles);
		indicator.setViewPager(viewPager);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// A page keeps the list it was created with, so the newly selected page gets the
				// latest mBookingList; the lookup returns null if the adapter has not created that
				// page yet.
				DashboardPageFragment fragment = sectionsPagerAdapter.getFragment(position);
				if (fragment != null) {
					fragment.updateCurrentBookings(mBookingList);
				}
			}

		});
	}

	/**
	 * The toggle connects the toolbar's home button to the left drawer; syncState draws the toggle
	 * icon to match the drawer's current state.
	 */
	private void setupNavigationDrawer() {
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		drawerToggle.syncState();

		NavigationDrawerFragment.CustomerConnectChangeListener listener = new NavigationDrawerFragment.CustomerConnectChangeListener() {
			@Override
			public void onCustomerConnectChange(Customer customer) {
				// reset must run before refresh so the previous customer's data and views are
				// cleared and the progress bar is back up before the new customer's requests go
				// out.
				reset();
				refresh();
			}
		};

		NavigationDrawerFragment fragment = new NavigationDrawerFragment();
		fragment.setListener(listener);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.drawer_fragment_container, fragment, NavigationDrawerFragment.TAG)
				.commit();
	}

	private void setupSupportToolbar() {
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
	}

	/**
	 * Builds the five booking pages, each starting three days after the previous one from midnight
	 * today.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager fm;
		protected int viewId;

		public SectionsPagerAdapter(FragmentManager fm, int viewId) {
			super(fm);
			this.viewId = viewId;
		}

		@Override
		public Fragment getItem(int position) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.clear(Calendar.MILLISECOND);
			c.clear(Calendar.SECOND);
			c.clear(Calendar.MINUTE);
			c.set(Calendar.HOUR_OF_DAY, 0);
			// Page start is midnight today plus position times 3 days: position 0 is today and
			// position 4 is today plus 12 days, so the pages together cover the 15-day window
			// fetched in update.
			c.add(Calendar.DAY_OF_MONTH, (position * 3));
			Date date = c.getTime();

			return DashboardPageFragment.newInstance(mBookingList, date);
		}

		@Override
		public int getCount() {
			return NUMBER_OF_TABS;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		public DashboardPageFragment getFragment(int pos) {
			// Finds an already created page through the fragment manager by the tag built in
			// getPageTag.
			return (DashboardPageFragment) getSupportFragmentManager().findFragmentByTag(getPageTag(viewId, pos));
		}

		public String getPageTag(int viewId, int position) {
			// Builds the same tag that FragmentPagerAdapter assigns to a page it adds under the
			// default item id, which is the position; for example pager id 42, position 3 gives
			// android:switcher:42:3.
			return "android:switcher:" + viewId + ":" + position;
		}
	}

	/**
	 * Sets up the notification list in the end drawer: tapping a row opens it as a popup, swiping
	 * it away marks it read, and the button opens the full notification screen.
	 */
	private void setupNotificationDrawer() {
		ListView listView = (ListView) findViewById(R.id.dashboard_notification);

		TextView allNotificationButton = (TextView) findViewById(R.id.dashboard_notification_all_button);
		allNotificationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DashboardActivity.this, NotificationActivity.class);
				// Passes the full fetched list, including Confirmed items, to the notification
				// screen.
				i.putExtra("KEY_ACTOR_NOTIFICATIONS", mActorNotifications);
				startActivity(i);
				closeDrawer();
			}
		});

		mNotificationAdapter = new NotificationAdapter(DashboardActivity.this,
				new ArrayList<ActorNotification>());
		listView.setAdapter(mNotificationAdapter);

		// Create a ListView-specific touch listener. ListViews are given special treatment because
		// by default they handle touches for their list items... i.e. they're in charge of drawing
		// the pressed state (the list selector), handling list item clicks, etc.
		SwipeDismissListViewTouchListener touchListener =
				new SwipeDismissListViewTouchListener(
						listView,
						new SwipeDismissListViewTouchListener.DismissCallbacks() {
							@Override
							public boolean canDismiss(int position) {
								return true;
							}

							@Override
							public void onDismiss(ListView listView, int[] reverseSortedPositions) {
								// Each dismissed row is reported as read on the server and marked
								// Confirmed on the shared object before it is removed. Both
								// getItem calls happen before remove because removal shifts the
								// rows after it; going through the positions from highest to
								// lowest keeps the lower ones valid.
								for (int position : reverseSortedPositions) {
									//mark as read
									getRestWorker().actorNotificationRead(
											new ActorNotificationReadRequestObject(
													mNotificationAdapter.getItem(position).getId()));
									//remove row from list
									mNotificationAdapter.getItem(position).setStatusEnum(ActorNotificationStatus.Confirmed);
									mNotificationAdapter.remove(mNotificationAdapter.getItem(position));
								}
								// Rebuilds the adapter from mActorNotifications; dismissed items
								// stay out because they are now Confirmed, and the badge count
								// drops to match.
								updateNotifications();
							}
						});
		listView.setOnTouchListener(touchListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showActorNotification(mNotificationAdapter.getItem(position));
			}
		});
		// Setting this scroll listener is required to ensure that during ListView scrolling,
		// we don't look for swipes.
		listView.setOnScrollListener(touchListener.makeScrollListener());

		updateNotifications();
	}

	/**
	 * Both booking actions do nothing while there is no current booking.
	 */
	private void setupCurrentBooking() {
		mCurrentBookingMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentBooking != null) {
					Intent activityIntent = new Intent(DashboardActivity.this, MapActivity.class);
					activityIntent.putExtra("EXTRA_BOOKING", mCurrentBooking);
					startActivity(activityIntent);
				}
			}
		});

		mCurrentBookingGrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentBooking != null) {
					Intent activityIntent = new Intent(DashboardActivity.this, DetailsActivity.class);
					activityIntent.putExtra("EXTRA_TEMPLATE_BOOKING_ID", mCurrentBooking.getBookingId());
					startActivity(activityIntent);
				}
			}
		});

		mCurrentBookingGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks the grid selected on touch-down and unselected on any other action;
				// returning false lets the click listener still receive the tap.
				mCurrentBookingGrid.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);
				return false;
			}
		});
	}

	/**
	 * Refills the adapter with only the non-Confirmed notifications and sets the badge count to
	 * how many there are. A null list gives an empty drawer and a zero badge.
	 */
	private void updateNotifications() {
		mNotificationAdapter.clear();
		if (mActorNotifications != null) {
			int unconfirmedNotifications = 0;

			for (ActorNotification notification : mActorNotifications) {
				if (notification.getStatusEnum() != ActorNotificationStatus.Confirmed) {
					unconfirmedNotifications++;
					mNotificationAdapter.add(notification);
				}
			}

			mUnreadNotificationCount = unconfirmedNotifications;
		} else {
			mUnreadNotificationCount = 0;
		}

		mNotificationAdapter.notifyDataSetChanged();
		invalidateOptionsMenu();
	}

	/**
	 * Sends the booking list, which may be null after reset, as a local broadcast so any receiver
	 * registered for this action can redraw.
	 */
	private void updateBookings() {
		Intent intent = new Intent("UPDATE_BOOKINGS_INTENT");
		intent.putExtra("EXTRA_BOOKINGS", mBookingList);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Swaps the progress bar for the content, then shows either the booking card or the no-booking
	 * view. Both stamps are hidden first so a stamp from an earlier booking state does not remain.
	 */
	private void updateCurrentBooking() {
		mDashboardContent.setVisibility(View.VISIBLE);
		mCurrentBookingProgressBar.setVisibility(View.GONE);
		mBookingStampTime.setVisibility(View.GONE);
		mBookingStamp.setVisibility(View.GONE);
		if (mCurrentBooking != null) {
			mCurrentBookingGrid.setVisibility(View.VISIBLE);
			mNoCurrentBooking.setVisibility(View.GONE);

			SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dashboard_current_booking_time_format), Locale.getDefault());
			// If the delayed pickup time is earlier than the negotiated one, the negotiated time
			// is shown in black; otherwise the delayed time is shown in the primary colour. With
			// negotiated 10:00 and delayed 10:20 it shows 10:20 coloured; with delayed 09:50 it
			// shows 10:00 in black; when they are equal it shows the delayed time coloured.
			if (mCurrentBooking.getTimePickupDelayed().before(mCurrentBooking.getTimePickupNegotiated())) {
				mCurrentBookingTime.setText(getString(R.string.pickup) + " " + dateFormat.format(mCurrentBooking.getTimePickupNegotiated()));
				mCurrentBookingTime.setTextColor(getResources().getColor(R.color.black));
			} else {
				mCurrentBookingTime.setText(getString(R.string.pickup) + " " + dateFormat.format(mCurrentBooking.getTimePickupDelayed()));
				mCurrentBookingTime.setTextColor(getResources().getColor(R.color.colorPrimary));
			}
			mCurrentBookingNumber.setText(mCurrentBooking.getBookingNumber());
			mCurrentBookingFrom.setText(mCurrentBooking.getAddressPickup().getName());
			mCurrentBookingTo.setText(mCurrentBooking.getAddressDrop().getName());
			// Shows the number of co-travellers, or a dash when there are none.
			if (mCurrentBooking.getCoTravelers().size() > 0) {
				mCurrentBookingPassengers.setText(String.valueOf(mCurrentBooking.getCoTravelers().size()));
			} else {
				mCurrentBookingPassengers.setText("-");
			}
			mCurrentBookingSeatings.setText(mCurrentBooking.getSeatingType().getName());

			if (isVehiclePositionForCurrentBooking) {
				mCurrentBookingMapButton.setBackgroundResource(R.drawable.dashmapvehicle);
			} else {
				mCurrentBookingMapButton.setBackgroundResource(R.drawable.dashboardmap);
			}

			// A started booking gets the started stamp together with the negotiated pickup time; a
			// no-show booking gets its stamp with no time text.
			if (mCurrentBooking.getBookingState() == BookingBase.BookingStates.Started) {
				mBookingStamp.setVisibility(View.VISIBLE);
				mBookingStamp.setImageDrawable(getResources().getDrawable(R.drawable.startedstamp));

				mBookingStampTime.setVisibility(View.VISIBLE);
				mBookingStampTime.setText(TravelTimeHelper.formatTimeText(mCurrentBooking.getTimePickupNegotiated(), this));
			}

			if (mCurrentBooking.getBookingState() == BookingBase.BookingStates.NoShown) {
				mBookingStamp.setVisibility(View.VISIBLE);
				mBookingStamp.setImageDrawable(getResources().getDrawable(R.drawable.noshowtamp));
			}

		} else {
			mCurrentBookingGrid.setVisibility(View.GONE);
			mNoCurrentBooking.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the fetched notifications, which updateNotifications then filters. The unread count
	 * taken from the reply is overwritten there by the local count of non-Confirmed items.
	 */
	@RestCallback
	private void onGetActorNotificationsResult(GetActorNotificationsRequest request) {
		if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), this)) {
			GetActorNotificationsReply reply = request.getResponseObject().getSubPacket();
			mActorNotifications = new ArrayList<>(reply.getActorNotificationList());
			mUnreadNotificationCount = reply.getUnreadNotifications();

			updateNotifications();

			// If a notification key is pending, the notification with that id opens as a popup;
			// the key stays set until that popup's OK button clears it.
			if (notificationKey != -1) {
				for (ActorNotification notification : reply.getActorNotificationList()) {
					if (notification.getId() == notificationKey) {
						showActorNotification(notification);
					}
				}
			}
		}
		// Decremented whether or not the request failed, so a failed request still counts toward
		// stopping the animation.
		loadingProgressCounter--;
		if (loadingProgressCounter <= 0) {
			stopRefreshAnimation();
		}
	}

	@RestCallback
	private void onGetBookingsResult(GetBookingsRequest request) {
		if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), this)) {
			GetBookingsReply reply = request.getResponseObject().getSubPacket();
			mBookingList = new ArrayList<>(reply.getBookingList());
			updateBookings();
			mNotificationAdapter.notifyDataSetChanged();
		} else {
			// On error the animation stops at once, without waiting for the other requests.
			stopRefreshAnimation();
		}
		loadingProgressCounter--;
		if (loadingProgressCounter <= 0) {
			stopRefreshAnimation();
		}
	}

	@RestCallback
	private void onGetCurrentBookingResult(GetCurrentBookingRequest request) {
		if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), this)) {
			GetCurrentBookingReply reply = request.getResponseObject().getSubPacket();
			mCurrentBooking = reply.getCurrentBooking();
			// The map button later shows the vehicle icon only when the reply carried vehicle
			// location info.
			isVehiclePositionForCurrentBooking = reply.getVehicleLocationInfo() != null;
			updateCurrentBooking();
		} else {
			stopRefreshAnimation();
		}
		loadingProgressCounter--;
		if (loadingProgressCounter <= 0) {
			stopRefreshAnimation();
		}
	}

	/**
	 * Read confirmations only have their errors reported; they do not touch the loading counter or
	 * any view.
	 */
	@RestCallback
	private void onActorNotificationRead(ActorNotificationReadRequest request) {
		NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), this);
	}

	@RestCallback
	private void onGetNewsFlashResponse(GetNewsFlashRequest request) {
		if (!NetworkErrorManager.hasError(request.getRawResponse(), null, this)) {
			// The dialog is shown only for a non-empty list and only if no dialog with this tag is
			// already showing, so repeated refreshes do not stack dialogs; it cannot be dismissed
			// by tapping outside it or pressing back.
			if (request.getResponseObject() != null && request.getResponseObject().size() > 0 && getSupportFragmentManager().findFragmentByTag("NewsFlashFragment") == null) {
				NewsFlashFragment dialog = NewsFlashFragment.newInstance(request.getResponseObject());
				dialog.show(getSupportFragmentManager(), "NewsFlashFragment");
				dialog.setCancelable(false);
			}
		} else {
			stopRefreshAnimation();
		}
		loadingProgressCounter--;
		if (loadingProgressCounter <= 0) {
			stopRefreshAnimation();
		}
	}

	/**
	 * Close the FAB menu if it's open, otherwise event is handled as usually.
	 */
	@Override
	public void onBackPressed() {
		if (isFabContainerOpened) {
			hideFabContainer();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Two stages: the main button shrinks first, and only when that animation ends is it hidden,
	 * the container revealed and the first mini button scaled in.
	 */
	private void showFabContainer() {
		Animator fabAnimator = AnimatorInflater.loadAnimator(this, R.animator.center_scale_0);
		fabAnimator.setTarget(fab);

		// Set before the animation starts, so a back press during the animation already closes the
		// menu.
		isFabContainerOpened = true;

		fabAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				fab.setVisibility(View.GONE);
				Animator containerAnimator;
				// From Android 5.0 (Lollipop) on, a circular reveal is used; older versions fade
				// the container in with an alpha animator instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					View containerParent = (View) fab_container.getParent();
					// get the center for the clipping circle
					int animationStartX = containerParent.getRight();
					int animationStartY = containerParent.getBottom();
					// get the final radius for the clipping circle
					int w = containerParent.getWidth();
					int h = containerParent.getHeight();
					int startRadius = 0;
					// Radius is the diagonal of the parent so the circle, grown from the corner
					// point, covers the whole area. For a 1080 by 1920 parent, sqrt(1166400 +
					// 3686400) is about 2202.9, truncated to 2202.
					int finalRadius = (int) Math.sqrt(w * w + h * h);
					containerAnimator = ViewAnimationUtils.createCircularReveal(fab_container, animationStartX, animationStartY, startRadius, finalRadius);
				} else {
					containerAnimator = AnimatorInflater.loadAnimator(DashboardActivity.this, R.animator.alpha_1);
					containerAnimator.setTarget(fab_container);
				}
				fab_container.setVisibility(View.VISIBLE);
				containerAnimator.start();

				// Only fab_new is animated in; the other mini buttons appear with the container.
				Animator fabAnimator = AnimatorInflater.loadAnimator(DashboardActivity.this, R.animator.center_scale_1);
				fabAnimator.setTarget(fab_new);
				fabAnimator.start();
			}
		});

		fabAnimator.start();
	}

	/**
	 * Closes immediately without a reverse reveal: the container is hidden at once and the main
	 * button is made visible and scaled back in.
	 */
	private void hideFabContainer() {
		isFabContainerOpened = false;

		fab_container.setVisibility(View.INVISIBLE);
		fab.setVisibility(View.VISIBLE);

		// The cast requires the center_scale_1 resource to inflate to an AnimatorSet.
		AnimatorSet fabAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.center_scale_1);
		fabAnimator.setTarget(fab);

		fabAnimator.start();
	}

	/**
	 * Closes every open drawer; the null check covers calls made before onCreate has found the
	 * drawer layout.
	 */
	public void closeDrawer() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	/**
	 * GCM broadcast receiver
	 */
	private BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores a pushed notification key before refreshing, so the incoming notification
			// list can open the matching popup.
			if (intent.hasExtra("EXTRA_NOTIFICATION_KEY")) {
				notificationKey = intent.getIntExtra("EXTRA_NOTIFICATION_KEY", -1);
			}

			refresh();
		}
	};

	private void showActorNotification(final ActorNotification actorNotification) {
		// Get the layout inflater
		final LayoutInflater inflater = LayoutInflater.from(DashboardActivity.this);
		// Shows one notification in a dialog with its text and creation date and time. Pressing OK
		// reports it as read, removes it from the drawer and marks it Confirmed so later rebuilds
		// leave it out.
		View layout = inflater.inflate(R.layout.dialog_dashboard_notification_popup, null);

		((TextView) layout.findViewById(R.id.dashboard_notification_popup_title)).setText(R.string.dashboard_message_from_alfa);
		TextView text = layout.findViewById(R.id.dashboard_notification_popup_text);
		text.setText(actorNotification.getText());

		//DATE - TIME
		String dateString = TravelTimeHelper.formatDateText(actorNotification.getTimeCreated(), getApplicationContext());
		String timeString = TravelTimeHelper.formatTimeText(actorNotification.getTimeCreated(), getApplicationContext());
		TextView date = layout.findViewById(R.id.dashboard_notification_popup_date);
		date.setText(dateString + " " + timeString);

		AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);

		builder.setView(layout)
				.setPositiveButton(R.string.dashboard_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						getRestWorker().actorNotificationRead(new ActorNotificationReadRequestObject(actorNotification.getId()));
						mNotificationAdapter.remove(actorNotification);
						mNotificationAdapter.notifyDataSetChanged();
						actorNotification.setStatusEnum(ActorNotificationStatus.Confirmed);
						//cancel the shown system notification if the activity was opened from it
						if (notificationKey != -1) {
							notificationKey = -1;
							((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GcmIntentService.NOTIFICATION_ID);
						}

						updateNotifications();

					}
				});

		// The dialog has only the OK button; closing it any other way leaves the notification
		// unread.
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
