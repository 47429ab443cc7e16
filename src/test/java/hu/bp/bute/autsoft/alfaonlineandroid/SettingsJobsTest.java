/*
 * Opens the customer profile and Settings from the dashboard's floating buttons and checks what
 * they show and what reaches backend state and Preferences. fromDashboard logs anna in, opens the
 * button menu and presses one button, keeping the dashboard in a field. passwordIsChanged later
 * logs out through that field. settings() takes the next started activity and waits for its
 * toolbar spinner to hide. SWITCHES and FLAGS pair by index, so checked and flags produce lists
 * that compare directly. fragment() reads whatever fills settings_fragment_layout, which is how
 * the tests follow moves between the customer, address list, new address and search screens.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.CustomerDetailsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.DashboardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.MapActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.SettingsActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.AddressListFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.CustomerFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.NewAddressFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.AddressFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 18-22: the customer profile, and in Settings the contact details, notification switches, saved addresses and
 * the password change, from the Dashboard's buttons against the stand-in backend.
 */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Switch i matches flag i in FLAGS. A new switch needs its flag at the same index, or checked
     * and flags compare the wrong values.
     */
    private static final int[] SWITCHES = {R.id.notif_started_switch, R.id.notif_finished_switch,
            R.id.notif_canceled_switch, R.id.notif_noshow_switch, R.id.notif_delayed_switch};
    private static final String[] FLAGS = {"CustomerConnect_NotifStarted", "CustomerConnect_NotifFinished",
            "CustomerConnect_NotifCancelled", "CustomerConnect_NotifNoShowed", "CustomerConnect_NotifDelayed"};

    /**
     * Set by fromDashboard. passwordIsChanged uses it to log out after leaving Settings.
     */
    private Activity dashboard;

    /** Job 18: the profile shows the server's sections once each, also after the screen is shown again. */
    @Test
    public void customerProfileShowsEachSectionOnce() {
        fromDashboard(R.id.fab_customer_details);
        // The button only starts an intent, so the test builds the activity from that intent and
        // takes it through setup itself.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CustomerDetailsActivity> controller = Robolectric.buildActivity(CustomerDetailsActivity.class, intent).setup();
        LinearLayout container = (LinearLayout) controller.get().findViewById(R.id.customer_detail_container);
        // The sections arrive from the server after setup, so the container is empty until they
        // load.
        waitFor(() -> container.getChildCount() > 0);
        assertEquals("Anna Berg", controller.get().getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Personal", "Contact", "Legitimation"), sections(container));

        // Pause, stop, restart and resume make the screen load again. The container must still
        // hold three sections, not a second copy of them.
        controller.pause().stop().restart().resume();
        waitFor(() -> !progressShowing());
        assertEquals(Arrays.asList("Personal", "Contact", "Legitimation"), sections(container));
        // The first row inside the first section's section_parent holds the name entry.
        TextView firstEntry = (TextView) ((LinearLayout) container.getChildAt(0).findViewById(R.id.section_parent)).getChildAt(0);
        assertEquals("Name: Anna Berg", firstEntry.getText().toString());
    }

    /** Job 19: email and phone are saved on the server and in the stored customer; an empty one sends nothing. */
    @Test
    public void contactDetailsAreSaved() {
        Activity settings = settings();
        assertEquals("anna@example.org", text(settings, R.id.contact_email));
        type(settings, R.id.contact_email, "anna.berg@example.org");
        type(settings, R.id.contact_phone, "");
        // An empty phone makes the save send nothing: the dialog count before and after the click
        // must match.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(settings, R.id.contact_save);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        type(settings, R.id.contact_phone, "0709999999");
        click(settings, R.id.contact_save);
        // The update dialog is the signal that the server took the change; both fields are then
        // checked on the server and in Preferences.
        waitForDialog(settings.getString(R.string.settings_update_dialog_text));
        JsonObject anna = backend.getState().customer("anna");
        assertEquals("anna.berg@example.org", anna.get("Email").getAsString());
        assertEquals("0709999999", anna.get("Telephone").getAsString());
        assertEquals("anna.berg@example.org", Preferences.getCurrentCustomer().getEmail());
        assertEquals("0709999999", Preferences.getCurrentCustomer().getTelephone());
    }

    /** Job 20: the switches load from the server, each toggle is saved, and they show the saved values on return. */
    @Test
    public void notificationSwitchesLoadSaveAndComeBack() {
        Activity settings = settings();
        JsonObject saved = backend.getState().customer("anna").getAsJsonObject("Settings");
        // The switches show the server's Settings flags as soon as the screen has loaded.
        assertEquals(flags(saved), checked(settings));

        // Each pass flips one expected value and clicks that switch, then waits until the server
        // flags equal it. For example, from [true, false, true, false, true] the first click must
        // make the server read [false, false, true, false, true].
        for (int i = 0; i < SWITCHES.length; i++) {
            List<Boolean> expected = checked(settings);
            expected.set(i, !expected.get(i));
            click(settings, SWITCHES[i]);
            waitFor(() -> flags(saved).equals(expected));
        }
        List<Boolean> now = flags(saved);
        assertEquals(now, checked(settings));

        // Going to the saved addresses and back rebuilds CustomerFragment, which must show the
        // saved values again.
        click(settings, R.id.saved_addresses_layout);
        settings.onBackPressed();
        idle();
        assertTrue(fragment(settings) instanceof CustomerFragment);
        assertEquals(now, checked(settings));
    }

    /** Job 21: the saved addresses from the server; a new one named and found through the search is saved and listed. */
    @Test
    public void savedAddressIsAddedThroughTheSearch() {
        // The activity before the device turns; after recreate the test uses settings instead.
        Activity unturned = settings();
        ListView list = addressList(unturned);
        assertEquals(Arrays.asList("Home", "Hospital"), names(list));
        Menu menu = ((Toolbar) unturned.findViewById(R.id.my_awesome_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_add).isVisible());
        // The add action is visible on the address list and opens NewAddressFragment.
        menu.performIdentifierAction(R.id.action_add, 0);
        idle();
        assertTrue(fragment(unturned) instanceof NewAddressFragment);

        type(unturned, R.id.address_name, "Gym");
        type(unturned, R.id.address_phone, "0705550000");
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(unturned, R.id.save_address);
        // Saving without an address gives a field error and no dialog.
        assertEquals(unturned.getString(R.string.settings_missing_address), error(unturned, R.id.address_address));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Focusing the address field opens the search, and idle lets that run before the activity
        // is recreated.
        unturned.findViewById(R.id.address_address).requestFocus();
        idle();
        // the device turns while the search shows: the search stays, and a tapped hit still reaches the form
        Activity settings = recreate(unturned);
        assertTrue(fragment(settings) instanceof AddressFragment);
        type(settings, R.id.address_input, "Kungsgatan");
        ListView hits = settings.findViewById(R.id.address_list);
        // The search for "Kungsgatan" must give exactly one hit before it is tapped.
        waitFor(() -> hits.getAdapter().getCount() == 1);
        hits.performItemClick(null, 0, 0);
        idle();
        assertTrue(fragment(settings) instanceof NewAddressFragment);
        // The tapped hit fills the address, and the name typed before the rotation is still there.
        assertEquals("Kungsgatan 20, Stockholm", text(settings, R.id.address_address));
        assertEquals("Gym", text(settings, R.id.address_name));

        click(settings, R.id.save_address);
        waitFor(() -> fragment(settings) instanceof AddressListFragment);
        ListView after = addressList(settings);
        // The list reloads from the server, so the test waits for three entries; the new one is
        // last.
        waitFor(() -> names(after).size() == 3);
        assertEquals("Gym", names(after).get(2));
        JsonObject saved = backend.getState().customer("anna").getAsJsonArray("CustomerAddresses").get(2).getAsJsonObject();
        // The id comes from the server, and the phone number shows the form's field was sent.
        assertEquals(13, saved.get("AddressId").getAsInt());
        assertEquals("0705550000", saved.get("PhoneNumber").getAsString());
        assertEquals(3, Preferences.getCurrentCustomer().getCustomerAddresses().size());
    }

    /** Job 21: a saved address opens prefilled, shows on the map, needs a name, and saves its changes. */
    @Test
    public void savedAddressIsEditedAndShownOnTheMap() {
        Activity settings = settings();
        ListView list = addressList(settings);
        // The first entry, Home, opens the form filled from the server's record.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("Home", text(settings, R.id.address_name));
        assertEquals("Storgatan 1, Stockholm", text(settings, R.id.address_address));

        click(settings, R.id.show_on_map);
        Activity map = next(settings);
        assertTrue(map instanceof MapActivity);
        // The marker comes after the map is ready, so the test waits until it exists.
        GoogleMap googleMap = ((SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        waitFor(() -> !googleMap.getMarkers().isEmpty());
        // The marker and the camera target both sit at the address's coordinates.
        assertEquals(new LatLng(59.3326, 18.0649), googleMap.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(59.3326, 18.0649), googleMap.getCameraPosition().target);

        type(settings, R.id.address_name, "");
        // An empty name blocks the save with a field error and no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(settings, R.id.save_address);
        assertEquals(settings.getString(R.string.settings_missing_address_name), error(settings, R.id.address_name));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        type(settings, R.id.address_name, "Home, front door");
        click(settings, R.id.save_address);
        waitFor(() -> fragment(settings) instanceof AddressListFragment);
        ListView after = addressList(settings);
        waitFor(() -> names(after).contains("Home, front door"));
        // The edit replaces the entry instead of adding one, so there are still two addresses, and
        // the first one on the server has the new name.
        assertEquals(2, names(after).size());
        assertEquals("Home, front door", backend.getState().customer("anna").getAsJsonArray("CustomerAddresses")
                .get(0).getAsJsonObject().get("Name").getAsString());
    }

    /** Job 22: the password changes on the server and in the app, and the next login takes the new one. */
    @Test
    public void passwordIsChanged() {
        Activity settings = settings();
        click(settings, R.id.change_password);
        changePassword(settings, "anna123", "secret9", "secret9");
        waitForDialog(settings.getString(R.string.settings_password_changed));
        assertEquals("secret9", backend.getState().customer("anna").get("Password").getAsString());
        // The new password is stored in Preferences as well as on the server.
        assertEquals("secret9", Preferences.getPassword());
        idle();
        assertTrue(fragment(settings) instanceof CustomerFragment);

        // The stored dashboard is still the activity behind Settings, so logging out from it
        // reaches the login screen.
        click(dashboard, R.id.navigation_logout);
        Activity login = next(dashboard);
        type(login, R.id.username, "anna");
        type(login, R.id.password, "secret9");
        click(login, R.id.login_button);
        assertTrue(next(login) instanceof DashboardActivity);
    }

    /** Job 22: the old password must match the stored one and the new one must be typed twice alike. */
    @Test
    public void passwordChangeChecksOldAndRepeatedPassword() {
        Activity settings = settings();
        click(settings, R.id.change_password);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A wrong old password is caught against the stored one before any request is sent.
        changePassword(settings, "anna12", "secret9", "secret9");
        assertEquals(settings.getString(R.string.settings_password_mismatch), error(settings, R.id.password_old));
        changePassword(settings, "anna123", "secret9", "secret8");
        // Two new passwords that differ put the error on the repeat field.
        assertEquals(settings.getString(R.string.settings_password_confirmation_mismatch), error(settings, R.id.re_password_new));
        // Neither failed try showed a dialog or changed the password on the server or in the app.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("anna123", backend.getState().customer("anna").get("Password").getAsString());
        assertEquals("anna123", Preferences.getPassword());
    }

    /**
     * The same id opens the form and submits it, so this helper assumes the form is already open.
     */
    private static void changePassword(Activity settings, String old, String password, String again) {
        type(settings, R.id.password_old, old);
        type(settings, R.id.password_new, password);
        type(settings, R.id.re_password_new, again);
        click(settings, R.id.change_password);
    }

    /** Opens the saved addresses from the settings home and waits for the server's list. */
    private static ListView addressList(Activity settings) {
        // It clicks only from the customer home; if the list is already shown, it is used as it
        // is.
        if (fragment(settings) instanceof CustomerFragment) click(settings, R.id.saved_addresses_layout);
        ListView list = settings.findViewById(R.id.address_list);
        // It returns only once at least one address is listed.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Each adapter item is a CustomerAddress; its name is what the tests compare.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((CustomerAddress) list.getAdapter().getItem(i)).getName());
        return out;
    }

    private static boolean progressShowing() {
        // True only while the newest dialog is a ProgressDialog that is still showing.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void waitForDialog(String message) {
        waitFor(() -> {
            // Every dialog shown so far is checked, not only the newest, so a matching dialog
            // still showing behind another one counts.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) return true;
            }
            return false;
        });
    }

    private Activity fromDashboard(int button) {
        dashboard = logIn("anna", "anna123");
        assertTrue(dashboard instanceof DashboardActivity);
        click(dashboard, R.id.dashboard_fab);
        click(dashboard, button);
        return dashboard;
    }

    /** Settings from the Dashboard, with the notification settings loaded. */
    private Activity settings() {
        Activity settings = next(fromDashboard(R.id.fab_settings));
        assertTrue(settings instanceof SettingsActivity);
        // The toolbar spinner hides once the notification settings have loaded, and the tests read
        // the switches only after that.
        waitFor(() -> settings.findViewById(R.id.toolbar_progress).getVisibility() != View.VISIBLE);
        return settings;
    }

    private static Object fragment(Activity activity) {
        // Returns null when nothing fills the settings container.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.settings_fragment_layout);
    }

    private static List<Boolean> checked(Activity activity) {
        List<Boolean> out = new ArrayList<>();
        for (int id : SWITCHES) out.add(((CompoundButton) activity.findViewById(id)).isChecked());
        return out;
    }

    private static List<Boolean> flags(JsonObject settings) {
        List<Boolean> out = new ArrayList<>();
        for (String flag : FLAGS) out.add(settings.get(flag).getAsBoolean());
        return out;
    }

    private static List<String> sections(LinearLayout container) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child of the container is one section with a section_title view, read in
            // display order.
            out.add(((TextView) container.getChildAt(i).findViewById(R.id.section_title)).getText().toString());
        }
        return out;
    }
}
