/*
 * Drives the login screen, dashboard and drawer through Robolectric and checks the results against
 * the backend's State, which the tests read directly for sessions, customers and devices. Each
 * test starts from the inherited logIn or launch helpers, works views by id, then compares what is
 * shown with backend state and Preferences. The TestName rule lets sessionIdleMillis give a
 * shorter idle limit to the two tests that sleep past it. bookingsShown collects the booking lists
 * sent by local broadcast, session reads one session under the state's lock, and alert waits for
 * the newest result dialog, returns its "title: message" and closes it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.DashboardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.FirstLoginActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.LoginActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.dashboard.DashboardPageFragment;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2-7, 23 and 24: log in, stay logged in, reset the password, first login, log out, switch customer,
 * silent re-login and the error dialogs, each from the login screen as a user goes through it.
 */
public class SessionJobsTest extends AppTestBase {

    /**
     * Holds the running test's method name, which sessionIdleMillis reads to pick an idle limit
     * per test.
     */
    @Rule
    public TestName name = new TestName();

    @Override
    protected long sessionIdleMillis() {
        // Only the two tests that later sleep 3000 get 2000 here, so their session has lapsed when
        // they act again; every other test keeps the base class value.
        return name.getMethodName().equals("anExpiredSessionLogsInAgainSilently")
                || name.getMethodName().equals("aLoggedInAppOpensTheDashboardAtOnceAndLogsInAgain") ? 2000 : super.sessionIdleMillis();
    }

    @Test
    public void logInOpensTheDashboard() {
        Activity dashboard = logIn("anna", "anna123");

        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals("Anna Berg", text(dashboard, R.id.toolbar_title));
        assertTrue(Preferences.isLoggedIn(dashboard));
        // The stored token must not have the TEMP prefix, and the backend must list it as ACTIVE
        // with customer 1001 as current.
        assertFalse(Preferences.getAuthToken().startsWith("TEMP"));
        assertEquals("ACTIVE", session(Preferences.getAuthToken()).status);
        assertEquals(1001, session(Preferences.getAuthToken()).current);
    }

    @Test
    public void aLoggedInAppOpensTheDashboardAtOnceAndLogsInAgain() throws Exception {
        logIn("anna", "anna123");
        // The first token is kept so the test can see it replaced once the session has lapsed
        // during the sleep.
        String token = Preferences.getAuthToken();
        // the session ends while the app is away
        Thread.sleep(3000);

        Activity login = launch();
        // With a saved login, the login activity finishes at once and goes to the dashboard
        // without showing its form.
        assertTrue(login.isFinishing());

        assertTrue(next(login) instanceof DashboardActivity);
        // The new login happens after the dashboard is open, so the test waits for a token that
        // differs from the old one and has no TEMP prefix.
        waitFor(() -> !token.equals(Preferences.getAuthToken()) && !Preferences.getAuthToken().startsWith("TEMP"));
        assertEquals("ACTIVE", session(Preferences.getAuthToken()).status);
    }

    @Test
    public void resetPasswordOnTheLoginScreenThenLogIn() {
        Activity login = launch();
        click(login, R.id.reset_password_button);
        click(login, R.id.reset_button);
        // With nothing typed, the reset stops at the zip code check, before any request is sent.
        assertEquals("Zip code is missing", error(login, R.id.zipcode));

        type(login, R.id.reset_username, "anna");
        type(login, R.id.zipcode, "99999");
        click(login, R.id.reset_button);
        // A wrong zip code gets the server's "not found" text, and the password in the backend
        // stays unchanged.
        assertEquals("Resetting password: Customer not found.", alert());
        assertEquals("anna123", backend.getState().customer("anna").get("Password").getAsString());

        type(login, R.id.zipcode, "11122");
        click(login, R.id.reset_button);
        assertEquals("Resetting password: A new password has been sent to you.", alert());
        // The app never shows the new password, so it is read back from backend state to log in
        // with.
        String password = backend.getState().customer("anna").get("Password").getAsString();
        assertNotEquals("anna123", password);

        click(login, R.id.back_button);
        type(login, R.id.username, "anna");
        type(login, R.id.password, password);
        click(login, R.id.login_button);
        assertTrue(next(login) instanceof DashboardActivity);
    }

    @Test
    public void firstLoginSavesEmailAndPhoneAndCanResetThePassword() {
        Activity first = logIn("nils", "nils123");
        assertTrue(first instanceof FirstLoginActivity);
        assertEquals("Vårdcentralen Söder, Stockholm", text(first, R.id.first_address));

        click(first, R.id.first_reset);
        type(first, R.id.reset_username, "nils");
        type(first, R.id.zipcode, "11122");
        click(first, R.id.reset_button);
        // Anna's zip code fails for nils, which shows the server checks the username and zip code
        // together; his own zip code is 11825.
        assertEquals("Resetting password: Customer not found.", alert());
        type(first, R.id.zipcode, "11825");
        click(first, R.id.reset_button);
        assertEquals("Resetting password: A new password has been sent to you.", alert());
        click(first, R.id.back_button);

        click(first, R.id.first_save);
        // Saving without an email stops with a field error before anything is sent.
        assertEquals("Email address is missing!", error(first, R.id.first_email));
        type(first, R.id.first_email, "nils@example.org");
        type(first, R.id.first_phone, "0701112233");
        click(first, R.id.first_save);

        assertTrue(next(first) instanceof DashboardActivity);
        JsonObject nils = backend.getState().customer("nils");
        assertEquals("nils@example.org", nils.get("Email").getAsString());
        assertEquals("0701112233", nils.get("Telephone").getAsString());
        // The save clears FirstLogin on the server and also updates the customer kept in
        // Preferences.
        assertFalse(nils.get("FirstLogin").getAsBoolean());
        assertEquals("nils@example.org", Preferences.getCurrentCustomer().getEmail());
        assertEquals("0701112233", Preferences.getCurrentCustomer().getTelephone());
    }

    @Test
    public void logOutTellsTheServerAndTheLoginFormStays() {
        Activity dashboard = logIn("anna", "anna123");
        String token = Preferences.getAuthToken();
        // Logging in registers this device under the customer's Devices, and logging out must
        // remove it.
        assertTrue(backend.getState().customer("anna").getAsJsonObject("Devices").has("robolectric-device"));

        click(dashboard, R.id.navigation_logout);
        assertTrue(dashboard.isFinishing());
        final Activity login = next(dashboard);
        assertTrue(login instanceof LoginActivity);

        // The server's logout finishes after the login screen opens, so the test waits for the old
        // token's session to read LOGGED_OUT before checking the device entry and the cleared
        // local login data.
        waitFor(() -> "LOGGED_OUT".equals(session(token).status));
        assertFalse(backend.getState().customer("anna").getAsJsonObject("Devices").has("robolectric-device"));
        assertFalse(Preferences.isLoggedIn(login));
        assertNull(Preferences.getAuthToken());
        assertNull(Preferences.getCurrentCustomer());

        // Pending main-thread work runs first. Then the form must be visible with the username
        // kept, the password empty, and no further activity started, so no automatic login.
        idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        assertEquals("anna", text(login, R.id.username));
        assertEquals("", text(login, R.id.password));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void switchingTheCustomerInTheDrawerShowsThatCustomer() {
        // The receiver is registered before login so that the dashboard's first page update is
        // caught.
        final List<List<BookingLight>> bookings = bookingsShown();
        Activity dashboard = logIn("anna", "anna123");
        waitFor(() -> !bookings.isEmpty());
        assertEquals(1001, bookings.get(0).get(0).getCustomer().getId());
        bookings.clear();

        ViewGroup customers = dashboard.findViewById(R.id.navigation_customer_connect);
        assertEquals(2, customers.getChildCount());
        // The drawer lists two customers, and the second entry switches to Erik (1002).
        customers.getChildAt(1).performClick();

        // The receiver stores whatever extra arrives, so the newest entry may be null. The test
        // waits for a list and then requires every booking in it to belong to 1002.
        waitFor(() -> !bookings.isEmpty() && bookings.get(bookings.size() - 1) != null);
        List<BookingLight> erik = bookings.get(bookings.size() - 1);
        assertFalse(erik.isEmpty());
        for (BookingLight booking : erik) {
            assertEquals(1002, booking.getCustomer().getId());
        }
        assertEquals(1002, session(Preferences.getAuthToken()).current);
        TextView title = dashboard.findViewById(R.id.toolbar_title);
        assertEquals("Erik Berg", title.getText().toString());
        // A switched-to customer's name shows in italics in the toolbar.
        assertEquals(Typeface.ITALIC, title.getTypeface().getStyle());
        assertEquals("Erik Berg", text(dashboard, R.id.current_user_name));
        assertEquals("erik@example.org", text(dashboard, R.id.current_user_email));
    }

    @Test
    public void anExpiredSessionLogsInAgainSilently() throws Exception {
        final List<List<BookingLight>> bookings = bookingsShown();
        Activity dashboard = logIn("anna", "anna123");
        waitFor(() -> !bookings.isEmpty());
        bookings.clear();
        String token = Preferences.getAuthToken();
        // The sleep outlasts the 2000 idle limit set above, so the backend expires this token
        // before the refresh.
        Thread.sleep(3000);

        // The refresh uses the expired token. The app must get a new ACTIVE session and still
        // deliver bookings.
        click(dashboard, R.id.action_dashboard_refresh);
        waitFor(() -> !bookings.isEmpty());

        assertEquals("EXPIRED", session(token).status);
        assertNotEquals(token, Preferences.getAuthToken());
        assertEquals("ACTIVE", session(Preferences.getAuthToken()).status);
        assertFalse(bookings.get(0).isEmpty());
        // During the silent login no error dialog may appear. An AlertDialog with a non-empty
        // title fails the test, and its title and message form the failure text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // error dialogs have a title; the news pop-up has none
            assertFalse(String.valueOf(dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + ": "
                            + shadowOf((AlertDialog) dialog).getMessage() : dialog),
                    dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getTitle().length() > 0);
        }
    }

    @Test
    public void errorsShowTheNetworkOrTheServersTexts() {
        Activity login = launch();
        click(login, R.id.login_button);
        // Both empty fields are reported at once, without a request.
        assertEquals("Username is missing", error(login, R.id.username));
        assertEquals("Password is missing", error(login, R.id.password));

        type(login, R.id.username, "nobody");
        type(login, R.id.password, "secret");
        click(login, R.id.login_button);
        assertEquals("Error: Unknown user", alert());

        type(login, R.id.username, "anna");
        click(login, R.id.login_button);
        // A known user with the wrong password gets the server's text, and the form stays on
        // screen for another try.
        assertEquals("Login failed: Wrong username or password.", alert());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        // Once the backend is stopped, the same press produces the network error title instead of
        // a server message.
        backend.stop();
        click(login, R.id.login_button);
        assertEquals("Network error: An unexpected error occurred.", alert());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    /** The booking lists the Dashboard hands to its pages, in order. */
    private static List<List<BookingLight>> bookingsShown() {
        final List<List<BookingLight>> bookings = new ArrayList<>();
        // LocalBroadcastManager delivers on the main thread, so entries are added in the order the
        // pages receive their lists.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bookings.add((List<BookingLight>) intent.getSerializableExtra(DashboardPageFragment.EXTRA_BOOKINGS));
            }
        }, new IntentFilter(DashboardPageFragment.UPDATE_BOOKINGS_INTENT));
        return bookings;
    }

    private State.Session session(String token) {
        // The lookup happens while holding the shared state object's monitor.
        synchronized (backend.getState()) {
            return backend.getState().sessions.get(token);
        }
    }

    /** Waits for an error or info dialog, returns "title: message" and closes it. */
    private static String alert() {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog, so the newest alert may be a spinner; it is
            // skipped until a showing result dialog appears.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
        // After dismissing, isShowing is false for this dialog, so a later call waits for a new
        // one instead of returning this one again.
        dialog.dismiss();
        return shown;
    }
}
