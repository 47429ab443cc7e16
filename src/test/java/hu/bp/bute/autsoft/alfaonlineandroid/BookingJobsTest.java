/*
 * Drives the booking screens end to end against the in-process backend: details opened from the
 * dashboard card and from a ticket, cancelling from the details menu, the month calendar with its
 * marks, day list and paging, the grid's layout, and the map screen with route, markers, camera
 * and follow button. Each test logs in through the real login form, starts the screens the app
 * asks for, and compares what they show with the bookings as the backend holds them. Replies
 * arrive on the REST thread, so checks wait while the main looper runs. Map screens are built here
 * directly and kept so they can be torn down after each test.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.BookingCalendarActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.DetailsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.MapActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar.CalendarFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar.CalendarGridAdapter;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar.CalendarPagerAdapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12, 13, 16 and 17: booking details, cancel, the calendar and the map. */
public class BookingJobsTest extends AppTestBase {

    /**
     * Map screens built by map(); they are kept apart from the base class's screens so closeMaps
     * can pause them.
     */
    private final List<ActivityController<MapActivity>> maps = new ArrayList<>();

    /** MapActivity polls from Timer threads until it pauses. */
    @After
    public void closeMaps() {
        // JUnit runs a subclass's @After before the base class's stopBackend, so the timers stop
        // before the backend does.
        for (ActivityController<MapActivity> map : maps) map.pause().stop().destroy();
    }

    @Test
    public void detailsShowTheBookingFromTheCardAndATicket() {
        // The details button on the current-booking card only shows once the dashboard has loaded,
        // hence the wait.
        Activity dashboard = logIn("anna", "anna123");
        waitFor(visible(dashboard, R.id.dashboard_current_booking_btn_details));

        click(dashboard, R.id.dashboard_current_booking_btn_details);
        Activity details = loaded(next(dashboard));
        JsonObject started = booking(1);
        // Expected texts are built from the backend's booking with the activity's own date and
        // time formats, so they match in any locale or time zone.
        assertEquals(DateFormat.getDateFormat(details).format(new Date(started.get("Pickup").getAsLong())),
                text(details, R.id.details_pick_up_time));
        assertEquals(started.get("ServiceFee").getAsString(), text(details, R.id.details_cost));
        assertEquals("Started: " + time(details, started.get("PickedUp").getAsLong()), text(details, R.id.details_status_started));
        assertEquals(time(details, started.get("Pickup").getAsLong()) + " \u2013 Home", text(details, R.id.details_location_from));
        assertEquals("Storgatan 1, Stockholm", text(details, R.id.details_location_from_sub));
        assertEquals(time(details, started.get("Drop").getAsLong()) + " \u2013 Hospital", text(details, R.id.details_location_to));
        assertEquals("Standard", text(details, R.id.details_ticketType));
        assertEquals("Front seat", text(details, R.id.details_seatings));
        assertEquals("Help to the door - Help into the vehicle", text(details, R.id.details_assistance));
        // Booking 1 has no equipment and no co-traveller, so both sections are hidden rather than
        // shown empty.
        assertEquals(View.GONE, details.findViewById(R.id.details_equipment_wrapper).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.details_cotraveler_wrapper).getVisibility());
        assertEquals("B000001", text(details, R.id.details_booking_number));
        assertEquals("0701234567", text(details, R.id.details_phone));

        // Tomorrow's trip is 10 minutes late: the delayed label carries the state, the pickup line the delayed time.
        details = loaded(start(ticket(dashboard, 2)));
        JsonObject delayed = booking(2);
        assertEquals(View.GONE, details.findViewById(R.id.details_status_active).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_status_delayed).getVisibility());
        assertEquals("Active", text(details, R.id.details_status_delayed));
        // DelayMin is in minutes; times 60000 gives milliseconds, e.g. 10 gives 600000, added to
        // both pickup and drop before formatting.
        long delay = delayed.get("DelayMin").getAsInt() * 60000L;
        assertEquals(time(details, delayed.get("Pickup").getAsLong() + delay) + " \u2013 Home", text(details, R.id.details_location_from));
        assertEquals(time(details, delayed.get("Drop").getAsLong() + delay) + " \u2013 Vårdcentralen Söder, Stockholm",
                text(details, R.id.details_location_to));
    }

    @Test
    public void cancelFromTheDetailsMenu() {
        Activity dashboard = logIn("anna", "anna123");
        waitFor(visible(dashboard, R.id.dashboard_current_booking_btn_details));

        // A started trip cannot be cancelled: the stand-in's fault shows and the screen stays.
        click(dashboard, R.id.dashboard_current_booking_btn_details);
        Activity details = loaded(next(dashboard));
        // clickMenuItem goes through the activity's options-item handler as a tap on the item
        // would.
        shadowOf(details).clickMenuItem(R.id.action_details_cancel);
        // The latest dialog is a ProgressDialog while the request runs; waiting until it is not
        // means dialogMessage reads the reply's dialog.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Only a booking that has not started can be cancelled.", dialogMessage());
        assertFalse(details.isFinishing());
        // BookingState is read from the backend, not from the screen, so this checks that the
        // refused cancel left the record as it was.
        assertEquals(3, booking(1).get("BookingState").getAsInt());
        // Dismissed so that no later dialog wait sees this one as the latest showing dialog.
        ShadowDialog.getLatestDialog().dismiss();

        Activity tomorrow = loaded(start(ticket(dashboard, 2)));
        shadowOf(tomorrow).clickMenuItem(R.id.action_details_cancel);
        // A successful cancel finishes the details screen; only then is the new state read from
        // the backend.
        waitFor(() -> tomorrow.isFinishing());
        assertEquals(1, booking(2).get("BookingState").getAsInt());

        // A fresh details screen for the same ticket shows the cancelled label with the backend's
        // StatusChanged time, and the delayed label is gone.
        details = loaded(start(ticket(dashboard, 2)));
        assertEquals("Cancelled: " + time(details, booking(2).get("StatusChanged").getAsLong()),
                text(details, R.id.details_status_cancelled));
        assertEquals(View.GONE, details.findViewById(R.id.details_status_delayed).getVisibility());
    }

    @Test
    public void calendarMarksListsPagesAndOpensDetailsAndMap() {
        // A trip late on the last cell's day of this month's grid.
        CalendarGridAdapter thisMonth = new CalendarGridAdapter(RuntimeEnvironment.getApplication(), 0);
        // clone keeps the set() calls below off the Calendar that getDate returned. The last grid
        // cell can lie in the next month; the trip gets its pickup at 23:30 that day and its drop
        // 20 × 60000 = 1200000 ms later.
        Calendar last = (Calendar) thisMonth.getItem(thisMonth.getCount() - 1).getDate().clone();
        last.set(Calendar.HOUR_OF_DAY, 23);
        last.set(Calendar.MINUTE, 30);
        JsonObject late = booking(4);
        late.addProperty("Pickup", last.getTimeInMillis());
        late.addProperty("Drop", last.getTimeInMillis() + 20 * 60000L);

        Activity dashboard = logIn("anna", "anna123");
        // The dashboard's FAB opens its menu; fab_calendar then asks for the calendar screen,
        // which next() starts.
        click(dashboard, R.id.dashboard_fab);
        click(dashboard, R.id.fab_calendar);
        Activity calendar = next(dashboard);
        assertTrue(calendar instanceof BookingCalendarActivity);
        ViewPager pager = calendar.findViewById(R.id.verticalviewpager);
        // Page 18 is the current month (go-today returns to it below); the wait lasts until every
        // cell's count equals the backend's trips for that day, since marks fill in from a reply.
        waitFor(marksMatchTheStandIn(pager, 18));
        CalendarGridAdapter grid = grid(pager, 18);
        int lastCell = grid.getCount() - 1;
        // Only the moved booking falls on the last cell's day, so its count is 1 and the
        // single-booking mark shows.
        assertEquals(1, grid.getItem(lastCell).getBookingCount());
        assertEquals(View.VISIBLE, cell(pager, 18, lastCell).findViewById(R.id.booking_one).getVisibility());

        // Today is selected and its trips listed.
        ListView list = calendar.findViewById(R.id.bookingList);
        // The selected cell is set only once the page's fragment is up; then the list holds
        // today's trips, counted from the backend by onDay.
        waitFor(() -> grid(pager, 18).getSelectedItem() != null);
        assertTrue(grid.getSelectedItem().isToday());
        assertEquals(onDay(Calendar.getInstance()).size(), list.getAdapter().getCount());

        // A tapped day lists its trips.
        View day = cell(pager, 18, lastCell);
        ((GridView) day.getParent()).performItemClick(day, lastCell, 0);
        // performItemClick calls the grid's item listener directly; idle lets the list update
        // posted from it run.
        idle();
        assertEquals(onDay(last).size(), list.getAdapter().getCount());
        // Walks adapter positions until booking 4's row; it must be listed for that day or getItem
        // runs past the end.
        int position = 0;
        while (((BookingLight) list.getAdapter().getItem(position)).getBookingId() != 4) position++;
        // getChildAt indexes only the rows on screen, so the adapter position is shifted by the
        // first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The row title is the pickup time in 24-hour form, then the start address.
        assertEquals("23:30 - Storgatan 1, Stockholm", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // The row and its info icon open the details, its map icon the map.
        list.performItemClick(row, position, 0);
        // Tapping the row opens DetailsActivity; this booking has equipment and a co-traveller, so
        // both sections show with their counts.
        Activity details = loaded(next(calendar));
        assertEquals("Foldable wheelchair: 1", text(details, R.id.details_equipment));
        assertEquals("Companion: 1", text(details, R.id.details_cotraveller));
        row.findViewById(R.id.info).performClick();
        // next() starts what the icon asked for; only the booking extra is checked, not the loaded
        // screen.
        assertEquals(4, next(calendar).getIntent().getIntExtra(DetailsActivity.EXTRA_BOOKING_ID, 0));
        row.findViewById(R.id.map).performClick();
        MapActivity map = map(calendar);
        // The map's start row uses the moved pickup time, formatted HH:mm from the same Calendar.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(last.getTime()) + " - Storgatan 1, Stockholm",
                text(map, R.id.start_address));
        // The green marker sits at the pickup point.
        assertEquals(new LatLng(59.3326, 18.0649), marker(googleMap(map), R.drawable.map_green).get(0).getPosition());

        // Paging to the next month: its title and marks; the list is cleared. Today goes back.
        pager.setCurrentItem(19);
        // Page 19 is the month after the current one; moving there sets the toolbar title to it
        // and clears the day list.
        idle();
        // The expected title uses the same MMMM yyyy pattern on today plus one month, so it holds
        // across year ends.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(next.getTime()),
                ((AppCompatActivity) calendar).getSupportActionBar().getTitle().toString());
        assertEquals(0, list.getAdapter().getCount());
        waitFor(marksMatchTheStandIn(pager, 19));

        shadowOf(calendar).clickMenuItem(R.id.action_go_today);
        // idleFor moves the main looper's clock on by 2 seconds, running whatever was posted with
        // a delay in that span, so the pager can settle on today's page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(18, pager.getCurrentItem());
        waitFor(() -> grid(pager, 18).getSelectedItem() != null && grid(pager, 18).getSelectedItem().isToday());
        assertEquals(onDay(Calendar.getInstance()).size(), list.getAdapter().getCount());
    }

    /** The grid ends with the Sunday of the month's last week: January 2027 runs from Mon Dec 28 to Sun Jan 31. */
    @Test
    public void calendarGridEndsWithTheSundayOfTheLastWeek() {
        Calendar now = Calendar.getInstance();
        // The offset counts months from the target January up to now: whole years times 12 plus
        // the current month index, e.g. a March one year later gives 12 + 2 = 14; 0 is this month,
        // as the calendar test uses.
        int monthsBack = (now.get(Calendar.YEAR) - 2027) * 12 + now.get(Calendar.MONTH);
        CalendarGridAdapter january = new CalendarGridAdapter(RuntimeEnvironment.getApplication(), monthsBack);
        SimpleDateFormat day = new SimpleDateFormat("EEE yyyy-MM-dd", Locale.US);
        // 35 cells are five whole Monday-to-Sunday weeks.
        assertEquals(35, january.getCount());
        // The first cell is the Monday on or before the 1st, here in the previous month; the last
        // is the Sunday ending the month's last week.
        assertEquals("Mon 2026-12-28", day.format(january.getItem(0).getDate().getTime()));
        assertEquals("Sun 2027-01-31", day.format(january.getItem(34).getDate().getTime()));
    }

    @Test
    public void mapDrawsTheRouteFromTheDashboardAndTheDetailsMenu() {
        Activity dashboard = logIn("anna", "anna123");
        waitFor(visible(dashboard, R.id.dashboard_current_booking_btn_details));
        // The card's map button opens MapActivity for the started trip, built and awaited by
        // map().
        click(dashboard, R.id.dashboard_current_booking_btn_map);
        MapActivity map = map(dashboard);
        GoogleMap google = googleMap(map);

        // Trip 1 has started: the vehicle, its stops (green pickup, red drop), the other stops of its run and the route.
        JsonObject trip = booking(1);
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        assertEquals(hhmm.format(new Date(trip.get("Pickup").getAsLong())) + " - Storgatan 1, Stockholm", text(map, R.id.start_address));
        assertEquals(hhmm.format(new Date(trip.get("Drop").getAsLong())) + " - Sjukhuset, Solna", text(map, R.id.end_address));
        // Only the age text's form is checked; its seconds depend on timing.
        assertTrue(text(map, R.id.gps_age_text).matches("Position age: \\d+ s"));
        Polyline route = google.getPolylines().get(0);
        assertEquals(map.getResources().getColor(R.color.routeLineColor), route.getColor());
        // One marker per route point plus the vehicle: a 5-point route gives pickup, drop, 3
        // waypoints and the vehicle, 6 markers, as the waypoint count below confirms.
        assertEquals(route.getPoints().size() + 1, google.getMarkers().size());
        Marker vehicle = marker(google, R.drawable.map_black).get(0);
        assertEquals(new LatLng(59.3326, 18.0649), marker(google, R.drawable.map_green).get(0).getPosition());
        assertEquals(new LatLng(59.3700, 18.0300), marker(google, R.drawable.map_red).get(0).getPosition());
        assertEquals(route.getPoints().size() - 2, marker(google, R.drawable.map_waypoint).size());
        // The second polyline is the line to the vehicle; its second point must be the vehicle
        // marker's position.
        Polyline toVehicle = google.getPolylines().get(1);
        assertEquals(map.getResources().getColor(R.color.map_car_route), toVehicle.getColor());
        assertEquals(vehicle.getPosition(), toVehicle.getPoints().get(1));

        // The camera fits the route; an address row centres its stop.
        double south = 90, north = -90, west = 180, east = -180;
        // Bounding box of the route; the start values are the opposite extremes, so the first
        // point sets every side.
        for (LatLng p : route.getPoints()) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        // The camera target is the box centre, the midpoint of the latitude and of the longitude
        // ranges.
        assertEquals(new LatLng((south + north) / 2, (west + east) / 2), google.getCameraPosition().target);
        // Tapping the end address row centres the camera on the drop stop.
        click(map, R.id.end_address);
        assertEquals(new LatLng(59.3700, 18.0300), google.getCameraPosition().target);

        // The follow button needs a position; then it centres on it and toggles follow mode.
        ImageView fab = (ImageView) map.findViewById(R.id.map_fab);
        // With no location yet, the first tap leaves the camera on the drop stop.
        click(map, R.id.map_fab);
        assertEquals(new LatLng(59.3700, 18.0300), google.getCameraPosition().target);
        Location here = new Location("gps");
        here.setLatitude(59.33);
        here.setLongitude(18.06);
        google.deliverMyLocation(here);
        click(map, R.id.map_fab);
        assertEquals(new LatLng(59.33, 18.06), google.getCameraPosition().target);
        // With a location the tap centres on it and follow mode turns on, shown by the
        // map_follow_user tint; the next tap turns it off and the tint goes back to black.
        assertEquals(tint(map.getResources().getColor(R.color.map_follow_user)), fab.getColorFilter());
        click(map, R.id.map_fab);
        assertEquals(tint(Color.BLACK), fab.getColorFilter());

        // The details menu: tomorrow's trip has no vehicle yet, so no position, no vehicle and no line to it.
        Activity details = loaded(start(ticket(dashboard, 2)));
        // The details menu's map item opens the map for booking 2, which has no vehicle yet.
        shadowOf(details).clickMenuItem(R.id.action_details_map);
        map = map(details);
        google = googleMap(map);
        assertEquals(hhmm.format(new Date(booking(2).get("Pickup").getAsLong())) + " - Storgatan 1, Stockholm", text(map, R.id.start_address));
        // An age tick already posted when the reply stopped the age timer may still show first; the next poll mends it.
        final MapActivity withoutVehicle = map;
        waitFor(() -> getString(R.string.map_no_gps_pos).equals(text(withoutVehicle, R.id.gps_age_text)));
        assertEquals(new LatLng(59.3150, 18.0720), marker(google, R.drawable.map_red).get(0).getPosition());
        // Without a vehicle there is no black marker and only the route polyline, with no line to
        // a vehicle.
        assertTrue(marker(google, R.drawable.map_black).isEmpty());
        assertEquals(1, google.getPolylines().size());
    }

    @Test
    public void mapShowsASavedAddress() throws Exception {
        Activity dashboard = logIn("anna", "anna123");
        click(dashboard, R.id.dashboard_fab);
        click(dashboard, R.id.fab_settings);
        Activity settings = next(dashboard);
        // Opening saved addresses loads the list from the backend; the wait below lasts until both
        // entries are there.
        click(settings, R.id.saved_addresses_layout);
        ListView addresses = settings.findViewById(R.id.address_list);
        waitFor(() -> addresses.getAdapter().getCount() == 2);
        // Picks the second address, at position 1, before asking to show it on the map.
        addresses.performItemClick(addresses.getChildAt(1), 1, 0);
        idle();
        click(settings, R.id.show_on_map);
        MapActivity map = map(settings);
        GoogleMap google = googleMap(map);
        Thread.sleep(1000); // a poll, if one were sent, would have cleared the marker and drawn a route by now
        idle();

        // Hospital: a plain marker at Sjukhuset (onMapReady runs from onCreate and again on resume, so it is
        // drawn twice at the same place), the camera on it, no route, no address rows, no GPS age.
        for (Marker marker : google.getMarkers()) {
            // Every marker, however many were drawn, must be at this one spot and carry no icon.
            assertEquals(new LatLng(59.3700, 18.0300), marker.getPosition());
            assertNull(marker.getIcon());
        }
        assertEquals(new LatLng(59.3700, 18.0300), google.getCameraPosition().target);
        assertEquals(0, google.getPolylines().size());
        assertEquals(View.GONE, map.findViewById(R.id.address_layout).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.gps_age_text).getVisibility());
    }

    /** The next MapActivity the given screen started, after its map is ready and, for a trip, the first poll drawn. */
    private MapActivity map(Activity from) {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity gives null until the screen has asked, so it is polled while the
        // looper runs.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // setup() runs create, start, postCreate, resume and visible; the controller is kept so
        // closeMaps can tear it down.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent[0]).setup();
        maps.add(controller);
        final MapActivity map = controller.get();
        // A booking extra means a trip, whose first poll draws a route; without one, a marker is
        // all that is awaited.
        final boolean trip = intent[0].hasExtra(MapActivity.EXTRA_BOOKING);
        waitFor(() -> !googleMap(map).getMarkers().isEmpty() && (!trip || !googleMap(map).getPolylines().isEmpty()));
        return map;
    }

    private static GoogleMap googleMap(MapActivity map) {
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static List<Marker> marker(GoogleMap map, int icon) {
        List<Marker> out = new ArrayList<>();
        // Markers with no icon are skipped, so a plain marker never matches a drawable.
        for (Marker m : map.getMarkers()) if (m.getIcon() != null && m.getIcon().getResourceId() == icon) out.add(m);
        return out;
    }

    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private static View cell(ViewPager pager, int page, int cell) {
        GridView grid = (GridView) ((CalendarPagerAdapter) pager.getAdapter()).getCalendarFragment(page).getView().findViewById(R.id.gridview);
        // getChildAt counts only visible children, so the cell's position is shifted by the first
        // visible position.
        return grid.getChildAt(cell - grid.getFirstVisiblePosition());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Anna's trips on the given day, from the stand-in. */
    private List<JsonObject> onDay(Calendar day) {
        List<JsonObject> out = new ArrayList<>();
        // One Calendar is reused for each booking's pickup time.
        Calendar c = Calendar.getInstance();
        for (JsonObject b : backend.getState().list("bookings")) {
            c.setTimeInMillis(b.get("Pickup").getAsLong());
            // A booking counts when its CustomerId is 1001 and its pickup falls on the same year
            // and day of year as day in the default time zone; the drop time is not looked at.
            if (b.get("CustomerId").getAsInt() == 1001 && c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) out.add(b);
        }
        return out;
    }

    private static CalendarGridAdapter grid(ViewPager pager, int page) {
        CalendarFragment fragment = ((CalendarPagerAdapter) pager.getAdapter()).getCalendarFragment(page);
        // Null while the page's fragment or its view is not yet created, so waits built on this
        // keep polling.
        if (fragment == null || fragment.getView() == null) return null;
        return (CalendarGridAdapter) ((GridView) fragment.getView().findViewById(R.id.gridview)).getAdapter();
    }

    private Callable<Boolean> marksMatchTheStandIn(ViewPager pager, final int page) {
        return () -> {
            CalendarGridAdapter grid = grid(pager, page);
            if (grid == null) return false;
            for (int i = 0; i < grid.getCount(); i++) {
                // Fails on the first cell whose count differs; cells of the neighbouring months
                // are compared too.
                if (grid.getItem(i).getBookingCount() != onDay(grid.getItem(i).getDate()).size()) return false;
            }
            return true;
        };
    }

    private static String time(Activity activity, long ms) {
        // The same time format the app uses, following the device's 12- or 24-hour setting.
        return DateFormat.getTimeFormat(activity).format(new Date(ms));
    }

    private static Activity loaded(Activity details) {
        assertTrue(details instanceof DetailsActivity);
        // Every details check waits until the content holder is shown before reading fields.
        waitFor(visible(details, R.id.details_content_holder));
        return details;
    }

    private static Callable<Boolean> visible(Activity activity, final int id) {
        // isShown is true only when the view and every ancestor are visible and it is attached to
        // a window.
        return () -> activity.findViewById(id).isShown();
    }
}
