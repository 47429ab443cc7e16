/*
 * Drives the app under Robolectric from login through the dashboard: the current-booking card, the
 * five-page day columns of small tickets, the refresh spinner, the news-flash dialog, the
 * notification badge, drawer and popup, and GCM pushes. Each test edits JSON records in
 * backend.getState() before or after logging in, then reads views, shadows and dialogs. For round
 * trips it polls with waitFor until a backend record or a view changes. expectedTickets turns
 * backend bookings into "day HH:mm drawable" strings, and shownTickets builds the same strings
 * from the pager's views, so the two lists compare directly.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import hu.bp.bute.autsoft.alfaonlineandroid.ui.DashboardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.LoginActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.NotificationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8-11: the dashboard, the news flash, the notification drawer and push notifications, from the login screen on,
 * against the stand-in backend.
 */
public class DashboardJobsTest extends AppTestBase {

    /** Ticket colours by BookingState 0..4 (Active, Cancelled, No show, Started, Completed). */
    private static final int[] TICKETS = {R.drawable.statusplanned, R.drawable.statuscancelled,
            R.drawable.statusnoshow, R.drawable.statusstarted, R.drawable.statusrunning};

    @Test
    public void dashboardShowsCurrentBookingUpcomingPagesTitleAndRefreshes() throws InterruptedException {
        // Set before login, so the first load already gives bookings 3 and 5 the cancelled and
        // no-show colours, indexes 1 and 2 of TICKETS.
        booking(3).addProperty("BookingState", 1);
        booking(5).addProperty("BookingState", 2);
        final DashboardActivity d = dashboard("anna", "anna123");

        assertEquals("Anna Berg", text(d, R.id.toolbar_title));
        // hhmm formats in the test JVM's default time zone, so this expects the card to show the
        // pickup in local time.
        assertEquals("Pickup " + hhmm(booking(1).get("Pickup").getAsLong()), text(d, R.id.dashboard_current_booking_time));
        assertEquals("B000001", text(d, R.id.dashboard_current_booking_booking_number));
        assertEquals("Storgatan 1, Stockholm", text(d, R.id.dashboard_current_booking_from));
        assertEquals("Sjukhuset, Solna", text(d, R.id.dashboard_current_booking_to));
        assertEquals("Front seat", text(d, R.id.dashboard_current_booking_seatings));
        assertEquals("-", text(d, R.id.dashboard_current_booking_passengers));
        // The Robolectric shadow records the resource a drawable was built from, so drawables are
        // compared by resource id.
        assertEquals(R.drawable.startedstamp, shadowOf(((ImageView) d.findViewById(R.id.booking_stamp)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, d.findViewById(R.id.booking_stamp).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.booking_stamp_time).getVisibility());
        assertEquals(R.drawable.dashmapvehicle, mapButton(d));

        // The lists match only if the app lists each column's tickets in pickup order.
        // expectedTickets sorts by pickup, and shownTickets reads columns left to right and rows
        // top to bottom.
        assertEquals(expectedTickets(), shownTickets(d));

        // The spinner turns while the four replies are held back and stops when they are in (the current booking last).
        View refresh = d.findViewById(R.id.action_dashboard_refresh);
        ObjectAnimator spinner;
        // SeatingType is changed while the state's lock is held, so the refresh's replies come
        // after the change. The card should flip from "Front seat" to "Back seat" once they are
        // in.
        synchronized (backend.getState()) {
            booking(1).addProperty("SeatingType", 2);
            refresh.performClick();
            spinner = spinner(d);
            assertSame(refresh, spinner.getTarget());
            // An INFINITE repeat count shows that this animator is the endless rotation and not
            // some finished animation.
            assertEquals(ValueAnimator.INFINITE, shadowOf(spinner).getActualRepeatCount());
        }
        // one task at a time, so the card is seen as it is when the spinner stops
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Has a 20-second deadline. When the looper is idle it sleeps 5 ms so the replies have
        // time to post, and it stops as soon as the refreshAnimator field goes null.
        for (long end = System.currentTimeMillis() + 20000; spinner(d) != null && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        assertNull(spinner(d));
        // The same animator object is checked again: stopping it set its repeat count back to 0.
        assertEquals(0, shadowOf(spinner).getActualRepeatCount());
        assertEquals("Back seat", text(d, R.id.dashboard_current_booking_seatings));
    }

    @Test
    public void currentBookingCardFollowsTheTripsDelayNoShowAndCancel() {
        JsonObject trip = booking(10);
        // With a 20-minute delay, a pickup at 08:10 should read "Pickup 08:30", because 20 * 60000
        // ms is added before formatting.
        trip.addProperty("DelayMin", 20);
        final DashboardActivity d = dashboard("erik", "erik123");

        TextView time = (TextView) d.findViewById(R.id.dashboard_current_booking_time);
        assertEquals("Pickup " + hhmm(trip.get("Pickup").getAsLong() + 20 * 60000L), time.getText().toString());
        assertEquals(d.getResources().getColor(R.color.colorPrimary), time.getCurrentTextColor());
        assertEquals("B000010", text(d, R.id.dashboard_current_booking_booking_number));
        // While the trip has no BookingState, no stamp shows. The map button uses dashboardmap
        // here, unlike the started trip in the first test.
        assertEquals(View.GONE, d.findViewById(R.id.booking_stamp).getVisibility());
        assertEquals(R.drawable.dashboardmap, mapButton(d));

        // State 2 (no show) shows the no-show stamp but hides the stamp time.
        trip.addProperty("BookingState", 2);
        refresh(d);
        assertEquals(R.drawable.noshowtamp, shadowOf(((ImageView) d.findViewById(R.id.booking_stamp)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, d.findViewById(R.id.booking_stamp).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.booking_stamp_time).getVisibility());

        // State 1 (cancelled) drops the trip from the card, so the empty-card view shows and the
        // details button is hidden.
        trip.addProperty("BookingState", 1);
        refresh(d);
        assertEquals(View.VISIBLE, d.findViewById(R.id.dashboard_no_current_booking).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dashboard_current_booking_btn_details).getVisibility());
    }

    /** A pickup at exactly midnight is in the column of the day it starts. */
    @Test
    public void midnightPickupShowsInItsDaysColumn() {
        // Tomorrow at 00:00:00.000 local time, the exact edge between two day columns. The drop is
        // set 20 minutes later.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        booking(4).addProperty("Pickup", midnight.getTimeInMillis());
        booking(4).addProperty("Drop", midnight.getTimeInMillis() + 20 * 60000L);

        // Only this ticket's placement matters, so it checks containment: column 1 (tomorrow),
        // 00:00, the planned colour at TICKETS index 0.
        assertTrue(shownTickets(dashboard("anna", "anna123")).contains("1 00:00 " + R.drawable.statusplanned));
    }

    @Test
    public void newsFlashShowsEachUnreadItemOnceAndReportsItRead() {
        final DashboardActivity d = dashboard("anna", "anna123");
        // The news flash is a DialogFragment found by tag. Its one AlertDialog is reused for every
        // item.
        DialogFragment news = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("NewsFlashFragment");
        AlertDialog dialog = (AlertDialog) news.getDialog();
        // Each row gives the news id, the title expected on screen and the positive button's
        // label. Only the last item reads "Close".
        String[][] items = {{"1", "Holiday traffic", "Next"}, {"2", "Your permit", "Next"}, {"3", "New phone hours", "Close"}};
        for (String[] item : items) {
            // News records are looked up by a lowercase "id" string, unlike notifications, which
            // use an integer "Id".
            final JsonObject sent = backend.getState().byId("news", "id", item[0]);
            assertEquals(item[1], ((TextView) dialog.findViewById(R.id.dashboard_notification_popup_title)).getText().toString());
            assertEquals(sent.get("timestamp").getAsString(), ((TextView) dialog.findViewById(R.id.dashboard_notification_popup_date)).getText().toString());
            assertEquals(sent.get("text").getAsString(), shadowOf((WebView) dialog.findViewById(R.id.dashboard_notification_popup_webview)).getLastLoadData().data);
            assertEquals(item[2], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // Waits for the ReadBy array to hold exactly one entry before the button is clicked.
            // This shows the read report is sent while the item is on screen.
            waitFor(() -> sent.getAsJsonArray("ReadBy").toString().equals("[\"19450312-1234\"]"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets the dialog move to the next item before the next round of checks.
            idle();
        }
        assertFalse(dialog.isShowing());

        // All three items are read by now, so a refresh must not add the news-flash fragment
        // again.
        refresh(d);
        assertNull(d.getSupportFragmentManager().findFragmentByTag("NewsFlashFragment"));
    }

    @Test
    public void notificationBadgeDrawerPopupSwipeAndAll() {
        final DashboardActivity d = dashboard("anna", "anna123");
        // Before anything is confirmed, the badge counts anna's two notifications.
        assertEquals(2, badge(d));
        click(d, R.id.action_notification);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the host's part: a frame drawn, in which the drawer's slide runs
        d.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // A short idle after the frame lets the drawer finish opening at the end gravity.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(((DrawerLayout) d.findViewById(R.id.dashboard_drawer_layout)).isDrawerOpen(Gravity.END));
        final ListView list = (ListView) d.findViewById(R.id.dashboard_notification);
        assertEquals(2, list.getAdapter().getCount());

        // Clicking row 0 opens the popup for notification 1. Confirming it is checked in the
        // backend record, then the badge and the list both drop to 1.
        shadowOf(list).performItemClick(0);
        AlertDialog popup = popup(d);
        assertEquals(notification(1).get("Text").getAsString(), popupText(popup));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Confirmed".equals(notification(1).get("StatusEnum").getAsString()));
        assertEquals(1, badge(d));
        assertEquals(1, list.getAdapter().getCount());

        // Notification 2 is now the only row. Swiping it away confirms it, and the list empties.
        swipe(list);
        waitFor(() -> "Confirmed".equals(notification(2).get("StatusEnum").getAsString()) && list.getAdapter().getCount() == 0);

        click(d, R.id.dashboard_notification_all_button);
        Activity all = next(d);
        assertTrue(all instanceof NotificationActivity);
        // The all-notifications screen lists three entries, including the confirmed ones the
        // drawer no longer shows.
        assertEquals(3, ((ListView) all.findViewById(R.id.notification_listview)).getAdapter().getCount());
    }

    @Test
    public void pushPostsTheSystemNotificationWhoseTapOpensTheDashboardOnIt() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String text = notification(2).get("Text").getAsString();
        // Sent before any login, so nothing may be posted.
        push("2", "2", text);
        assertEquals("no notification while logged out", 0, shadowOf(nm).size());

        DashboardActivity d = dashboard("anna", "anna123");
        // Observed mapping: a badge extra of "0" gives a notification number of 1, and "2" gives
        // 2.
        push("2", "0", text);
        assertEquals(1, shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID).number);
        push("2", "2", text);
        Notification posted = shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals(2, posted.number);
        assertEquals("New notification", shadowOf(posted).getContentTitle().toString());
        assertEquals(text, shadowOf(posted).getContentText().toString());
        // The dashboard is in front, so the push also opens the in-app popup on it.
        assertEquals(text, popupText(popup(d)));

        // The posted tap intent is replayed. It goes through LoginActivity to a new dashboard that
        // opens the popup for the pushed text.
        Activity login = start(shadowOf(posted.contentIntent).getSavedIntent());
        assertTrue(login instanceof LoginActivity);
        Activity dashboard = next(login);
        assertTrue(dashboard instanceof DashboardActivity);
        AlertDialog popup = popup(dashboard);
        assertEquals(text, popupText(popup));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Confirmed".equals(notification(2).get("StatusEnum").getAsString()));
        // Confirming the popup also removes the system notification.
        assertNull(shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID));
    }

    // ------------------------------------------------------------------ helpers

    private DashboardActivity dashboard(String user, String password) {
        // logIn and the other unqualified helpers come from AppTestBase.
        final Activity d = logIn(user, password);
        assertTrue(d instanceof DashboardActivity);
        // Also waits for a non-empty notification list. For a user whose list stays empty, this
        // condition is never met.
        waitFor(() -> d.findViewById(R.id.dashboard_content).getVisibility() == View.VISIBLE
                && ((ListView) d.findViewById(R.id.dashboard_notification)).getAdapter().getCount() > 0);
        return (DashboardActivity) d;
    }

    private JsonObject notification(int id) {
        return backend.getState().byId("notifications", "Id", id);
    }

    private static String hhmm(long ms) {
        return new SimpleDateFormat("HH:mm").format(new Date(ms));
    }

    private static int mapButton(Activity d) {
        // Reads the map button's background, whose resource tells a started trip's vehicle icon
        // from the plain map icon.
        return shadowOf(d.findViewById(R.id.dashboard_current_booking_btn_map).getBackground()).getCreatedFromResId();
    }

    /** "day HH:mm colour" for each of anna's trips in the fifteen days from today, by pickup time. */
    private List<String> expectedTickets() {
        // Dates for today and the next 14 days. A date's index here is its column across the five
        // pages of three. A pickup tomorrow gets index 1.
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        List<String> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int k = 0; k < 15; k++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            days.add(ymd.format(c.getTime()));
        }
        // Every booking in the backend is read here. The filter below keeps only anna's.
        List<JsonObject> trips = backend.getState().list("bookings");
        trips.sort((a, b) -> Long.compare(a.get("Pickup").getAsLong(), b.get("Pickup").getAsLong()));
        List<String> out = new ArrayList<>();
        for (JsonObject b : trips) {
            long pickup = b.get("Pickup").getAsLong();
            int day = days.indexOf(ymd.format(new Date(pickup)));
            // Customer 1001 is anna's. A pickup outside the 15 days gives indexOf -1 and is
            // dropped.
            if (b.get("CustomerId").getAsInt() == 1001 && day >= 0) {
                // A booking without BookingState counts as 0, the planned colour.
                out.add(day + " " + hhmm(pickup) + " " + TICKETS[b.has("BookingState") ? b.get("BookingState").getAsInt() : 0]);
            }
        }
        return out;
    }

    /** The tickets on the five pages, paged through one by one. */
    private static List<String> shownTickets(DashboardActivity d) {
        ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
        // Five pages of three columns cover the 15 days that expectedTickets builds.
        assertEquals(5, pager.getAdapter().getCount());
        List<String> out = new ArrayList<>();
        for (int p = 0; p < 5; p++) {
            pager.setCurrentItem(p);
            // Idling lets the pager create and lay out the page's fragment before it is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // This is the tag FragmentPagerAdapter gives each page: "android:switcher:" plus the
            // pager id and the position.
            ViewGroup page = (ViewGroup) d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + p).getView();
            for (int col = 0; col < 3; col++) {
                ViewGroup column = (ViewGroup) page.getChildAt(col);
                // Only the first two columns of page 0 carry the words Today and Tomorrow. Other
                // headings are not checked.
                if (p == 0 && col < 2) {
                    assertEquals(col == 0 ? "Today" : "Tomorrow", ((TextView) column.getChildAt(0)).getText().toString());
                }
                // Tickets start at child 2. Child 0 is the heading, and child 1 is skipped.
                for (int k = 2; k < column.getChildCount(); k++) {
                    TextView time = column.getChildAt(k).findViewById(R.id.dashboard_small_ticket_tw_time);
                    // 3 * p + col gives the day index. Page 1, column 2 is day 5, which matches
                    // expectedTickets.
                    out.add((3 * p + col) + " " + time.getText() + " " + shadowOf(time.getBackground()).getCreatedFromResId());
                }
            }
        }
        return out;
    }

    private static void refresh(DashboardActivity d) {
        click(d, R.id.action_dashboard_refresh);
        // The refresh is done when the private animator field is cleared.
        waitFor(() -> spinner(d) == null);
    }

    /** The refresh spinner while it turns, else null (the host cuts endless animations short, so no angle tells). */
    private static ObjectAnimator spinner(DashboardActivity d) {
        try {
            // The field is private, so it is read by reflection. If it is missing or unreadable,
            // the test fails with an AssertionError.
            Field field = DashboardActivity.class.getDeclaredField("refreshAnimator");
            field.setAccessible(true);
            return (ObjectAnimator) field.get(d);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int badge(Activity d) {
        Toolbar toolbar = d.findViewById(R.id.my_awesome_toolbar);
        // The badge number is read from the ActionItemBadge drawable set as the menu item's icon.
        return ((ActionItemBadge.BadgeDrawable) toolbar.getMenu().findItem(R.id.action_notification).getIcon()).getCount();
    }

    /** Waits for the notification popup on the given screen. */
    private static AlertDialog popup(final Activity owner) {
        // A one-element array lets the lambda hand back the dialog it found.
        final AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context context = dialog.getContext();
                // Dialog contexts are often wrappers, such as a theme wrapper. Unwrapping them
                // reaches the Activity that owns the dialog.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // The popup text view tells the notification popup apart from the news flash,
                // which has no such view. If several match, the last one wins.
                if (dialog.isShowing() && context == owner && dialog.findViewById(R.id.dashboard_notification_popup_text) != null) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String popupText(AlertDialog popup) {
        return ((TextView) popup.findViewById(R.id.dashboard_notification_popup_text)).getText().toString();
    }

    /** The first row dragged sideways past half the list's width. */
    private static void swipe(ListView list) {
        // Sends a down at x=10, moves to 40, 120 and 250, then an up at 250, 20 ms apart, five
        // pixels below the first row's top.
        long t = SystemClock.uptimeMillis();
        float y = list.getChildAt(0).getTop() + 5;
        float[] xs = {10, 40, 120, 250, 250};
        for (int k = 0; k < xs.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * k, action, xs[k], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // A second idle runs the tasks posted while the first idle was running.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Google's part: a GCM message to the app's receiver; then the service that the receiver started runs. */
    private static void push(String key, String badge, String misc) {
        Context app = RuntimeEnvironment.getApplication();
        // Action, category and extras have the shape of a GCM delivery: "misc" carries the text,
        // "badge" the count, and "key" the notification id.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("misc", misc).putExtra("badge", badge).putExtra("key", key);
        app.sendOrderedBroadcast(message, null);
        idle();
        // The receiver must have started GcmIntentService. That started intent is then run on this
        // thread through Robolectric's service controller.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        idle();
    }
}
