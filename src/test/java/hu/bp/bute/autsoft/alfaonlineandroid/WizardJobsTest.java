package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.NewBookingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 and 15: a new booking with the wizard from the Dashboard, and one from a copy, a return trip or a template,
 * booked on the stand-in backend.
 */
public class WizardJobsTest extends AppTestBase {

    @Test
    public void newBookingFromTheDashboard() {
        final Activity dashboard = logIn("anna", "anna123");
        final Activity wizard = wizard(dashboard, R.id.fab_new);
        assertTrue(wizard instanceof WizardActivity);

        // Back asks before discarding; keep editing stays. The selectors wait for the legitimation.
        wizard.onBackPressed();
        assertEquals(wizard.getString(R.string.newbooking_dialog_discard_message), answer(AlertDialog.BUTTON_POSITIVE));
        assertFalse(wizard.isFinishing());
        click(wizard, R.id.ticket_type_button);
        assertNull(((FragmentActivity) wizard).getSupportFragmentManager().findFragmentByTag("SIMPLE_SELECT_FRAGMENT"));

        // Travel time: in two days, an hour later, arriving at the latest.
        click(wizard, R.id.wizard_datetime);
        AlertDialog time = dialog(wizard, "TravelTimePickerDialog");
        time.findViewById(R.id.datePicker).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(date, DatePickerDialog.BUTTON_POSITIVE);
        NumberPicker hours = time.findViewById(R.id.numberPicker1);
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, hours.getValue(), (hours.getValue() + 1) % 24);
        ((Spinner) time.findViewById(R.id.spinner)).setSelection(3);
        idle();
        press(time, AlertDialog.BUTTON_POSITIVE);
        assertEquals(wizard.getString(R.string.wizard_ArrivalLatest), text(wizard, R.id.wizard_datetime_timetype));

        // Pickup from the saved addresses (its phone fills the empty phone), drop from a search; then swapped.
        click(wizard, R.id.address_pickup_button);
        pick(wizard, R.id.address_list, "Hospital");
        assertEquals("Hospital", text(wizard, R.id.address_pickup_input));
        assertEquals("081234500", text(wizard, R.id.phone_input));
        click(wizard, R.id.address_drop_button);
        type(wizard, R.id.address_input, "Simh");
        wizard.onBackPressed();
        idle();
        assertEquals(2, ((ListView) wizard.findViewById(R.id.address_list)).getAdapter().getCount());
        type(wizard, R.id.address_input, "Simh");
        waitFor(() -> ((ListView) wizard.findViewById(R.id.address_list)).getAdapter().getCount() == 1);
        pick(wizard, R.id.address_list, "Simhallen, Nacka");
        assertEquals("Simhallen, Nacka", text(wizard, R.id.address_drop_input));
        click(wizard, R.id.address_swap);
        assertEquals("Simhallen, Nacka", text(wizard, R.id.address_pickup_input));
        assertEquals("Hospital", text(wizard, R.id.address_drop_input));

        // The legitimation fills the defaults; then ticket, seating, assistants, equipment, co-travellers, phone.
        waitFor(() -> "Standard".equals(text(wizard, R.id.ticket_type_input)));
        assertEquals("Front seat", text(wizard, R.id.seating_type_input));
        click(wizard, R.id.ticket_type_button);
        pick(wizard, R.id.address_list, "Flex");
        click(wizard, R.id.seating_type_button);
        pick(wizard, R.id.address_list, "Wheelchair place");
        assertEquals("Flex", text(wizard, R.id.ticket_type_input));
        assertEquals("Wheelchair place", text(wizard, R.id.seating_type_input));
        click(wizard, R.id.assistants_button);
        click(wizard, R.id.assistants_pickup_button);
        pick(wizard, R.id.address_list, "Help to the door");
        click(wizard, R.id.assistants_drop_button);
        pick(wizard, R.id.address_list, "Carrying help");
        assertEquals("Carrying help", text(wizard, R.id.assistants_drop_text2));
        save(wizard);
        assertEquals("2" + wizard.getString(R.string.newbooking_selected_assistant), text(wizard, R.id.assistants_input));
        click(wizard, R.id.equipments_button);
        plus(wizard, 2, 3);
        save(wizard);
        assertEquals("2" + wizard.getString(R.string.newbooking_selected_equipment), text(wizard, R.id.equipments_input));
        click(wizard, R.id.cotravelers_button);
        plus(wizard, 0, 1);
        save(wizard);
        assertEquals("1" + wizard.getString(R.string.newbooking_selected_cotraveler), text(wizard, R.id.cotravelers_input));
        type(wizard, R.id.phone_input, "0709999999");

        // Save: the solution in the confirmation dialog; confirm: the server's comment; the booking is made.
        save(wizard);
        AlertDialog confirm = dialog(wizard, "ConfirmBookingDialog");
        assertEquals("Simhallen, Nacka", ((TextView) confirm.findViewById(R.id.confirm_pickup_address)).getText().toString());
        assertEquals("Sjukhuset, Solna", ((TextView) confirm.findViewById(R.id.confirm_drop_address)).getText().toString());
        assertEquals("Anna Berg + 1", ((TextView) confirm.findViewById(R.id.confirm_passengers)).getText().toString());
        String cost = ((TextView) confirm.findViewById(R.id.confirm_cost)).getText().toString();
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        JsonObject booking = confirmed(wizard);
        assertEquals(cost, booking.get("ServiceFee").getAsString());
        assertEquals(17, booking.get("From").getAsInt());
        assertEquals(12, booking.get("To").getAsInt());
        assertEquals("ArrivalLatest", booking.get("TimeType").getAsString());
        assertEquals("FLEX", booking.get("TicketType").getAsString());
        assertEquals(3, booking.get("SeatingType").getAsInt());
        assertEquals(1, booking.get("AssistanceFrom").getAsInt());
        assertEquals(3, booking.get("AssistanceTo").getAsInt());
        assertEquals("{\"3\":2}", booking.get("Equipments").toString());
        assertEquals("{\"1\":1}", booking.get("CoTravellers").toString());
        assertEquals("0709999999", booking.get("ContactPhoneNumber").getAsString());
        day.add(Calendar.HOUR_OF_DAY, 1);
        assertTrue(Math.abs(booking.get("TimeWanted").getAsLong() - day.getTimeInMillis()) < 60000L);

        // The Dashboard shows it once reloaded.
        shadowOf(dashboard).clickMenuItem(R.id.action_dashboard_refresh);
        final int id = booking.get("BookingId").getAsInt();
        ticket(dashboard, id);
    }

    /** Cancel in the travel time dialog leaves the form's time as it was: the dialog opens on it again. */
    @Test
    public void cancelInTheTravelTimeKeepsTheFormsTime() {
        Activity wizard = wizard(logIn("anna", "anna123"), R.id.fab_new);
        click(wizard, R.id.wizard_datetime);
        AlertDialog time = dialog(wizard, "TravelTimePickerDialog");
        NumberPicker hours = time.findViewById(R.id.numberPicker1);
        int hour = hours.getValue();
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, hour, (hour + 1) % 24);
        press(time, AlertDialog.BUTTON_NEGATIVE);

        click(wizard, R.id.wizard_datetime);
        time = dialog(wizard, "TravelTimePickerDialog");
        assertEquals(hour, ((NumberPicker) time.findViewById(R.id.numberPicker1)).getValue());
    }

    @Test
    public void copyAndReturnTripFromTheDetails() {
        final Activity dashboard = logIn("anna", "anna123");
        waitFor(() -> dashboard.findViewById(R.id.dashboard_current_booking_btn_details).isShown());
        int before = backend.getState().list("bookings").size();

        // Copy of the current trip (booking 1): same direction and choices, time now; the confirmation is cancelled.
        click(dashboard, R.id.dashboard_current_booking_btn_details);
        Activity wizard = fromDetails(next(dashboard), R.id.action_details_copy);
        assertEquals("Home", text(wizard, R.id.address_pickup_input));
        assertEquals("Hospital", text(wizard, R.id.address_drop_input));
        assertEquals("Standard", text(wizard, R.id.ticket_type_input));
        assertEquals("Front seat", text(wizard, R.id.seating_type_input));
        assertEquals("2" + wizard.getString(R.string.newbooking_selected_assistant), text(wizard, R.id.assistants_input));
        assertEquals("0701234567", text(wizard, R.id.phone_input));
        save(wizard);
        press(dialog(wizard, "ConfirmBookingDialog"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(before, backend.getState().list("bookings").size());
        wizard.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(wizard.isFinishing());

        // Return trip of booking 2 (tomorrow, Storgatan 1 -> Vårdcentralen Söder): swapped, at its pickup time, booked.
        wizard = fromDetails(start(ticket(dashboard, 2)), R.id.action_details_create_return);
        assertEquals("Vårdcentralen Söder, Stockholm", text(wizard, R.id.address_pickup_input));
        assertEquals("Home", text(wizard, R.id.address_drop_input));
        save(wizard);
        press(dialog(wizard, "ConfirmBookingDialog"), AlertDialog.BUTTON_POSITIVE);
        JsonObject booking = confirmed(wizard);
        assertEquals(14, booking.get("From").getAsInt());
        assertEquals(11, booking.get("To").getAsInt());
        assertEquals(backend.getState().byId("bookings", "BookingId", 2).get("Pickup"), booking.get("Pickup"));
    }

    @Test
    public void newBookingFromATemplate() {
        Activity wizard = wizard(logIn("anna", "anna123"), R.id.fab_template);

        // Booking 3 keeps its choices and arrival time type with the time now: the server refuses; discard goes
        // back to the list.
        template(wizard, 3);
        assertEquals("Vårdcentralen Söder, Stockholm", text(wizard, R.id.address_pickup_input));
        assertEquals("Home", text(wizard, R.id.address_drop_input));
        assertEquals("Care trip", text(wizard, R.id.ticket_type_input));
        assertEquals("Back seat", text(wizard, R.id.seating_type_input));
        assertEquals(wizard.getString(R.string.wizard_ArrivalLatest), text(wizard, R.id.wizard_datetime_timetype));
        save(wizard);
        assertEquals("Choose a time in the future.", answer(AlertDialog.BUTTON_POSITIVE));
        assertNull(((FragmentActivity) wizard).getSupportFragmentManager().findFragmentByTag("ConfirmBookingDialog"));
        wizard.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(wizard.isFinishing());

        // Booking 7, two days ago, booked again from now.
        template(wizard, 7);
        assertEquals("Home", text(wizard, R.id.address_pickup_input));
        assertEquals("Hospital", text(wizard, R.id.address_drop_input));
        save(wizard);
        press(dialog(wizard, "ConfirmBookingDialog"), AlertDialog.BUTTON_POSITIVE);
        JsonObject booking = confirmed(wizard);
        assertEquals(11, booking.get("From").getAsInt());
        assertEquals(12, booking.get("To").getAsInt());
        assertEquals("DepartureAround", booking.get("TimeType").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the Dashboard's FAB menu and taps the given button; returns the wizard it starts. */
    private Activity wizard(Activity dashboard, int fab) {
        click(dashboard, R.id.dashboard_fab);
        click(dashboard, fab);
        return next(dashboard);
    }

    /** Waits for the details to load, taps the menu item and returns the wizard, prefilled and ready to save. */
    private Activity fromDetails(final Activity details, int item) {
        waitFor(() -> details.findViewById(R.id.details_content_holder).isShown());
        shadowOf(details).clickMenuItem(item);
        Activity wizard = next(details);
        ready(wizard);
        return wizard;
    }

    /** Taps the template list's row of the given booking and waits for the prefilled form. */
    private static void template(final Activity wizard, int bookingId) {
        final ListView list = wizard.findViewById(R.id.booking_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((BookingLight) adapter.getItem(i)).getBookingId() == bookingId) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ready(wizard);
                return;
            }
        }
        throw new AssertionError("no template " + bookingId);
    }

    /** Waits until the form is shown and the suitable legitimation has arrived (save sends its id). */
    private static void ready(final Activity wizard) {
        waitFor(() -> {
            Object form = ((FragmentActivity) wizard).getSupportFragmentManager().findFragmentByTag(NewBookingFragment.TAG);
            Field reply = NewBookingFragment.class.getDeclaredField("suitableLegitimationReply");
            reply.setAccessible(true);
            return form != null && reply.get(form) != null;
        });
    }

    private static void save(Activity wizard) {
        shadowOf(wizard).clickMenuItem(R.id.action_save);
        idle();
    }

    /** After the confirmation: the server's comment is shown, OK closes the wizard; returns the new booking. */
    private JsonObject confirmed(Activity wizard) {
        String comment = answer(AlertDialog.BUTTON_POSITIVE);
        List<JsonObject> bookings = backend.getState().list("bookings");
        JsonObject booking = bookings.get(bookings.size() - 1);
        assertEquals("Booking " + booking.get("BookingNbr").getAsString() + " is confirmed.", comment.substring(0, comment.indexOf('.') + 1));
        assertTrue(wizard.isFinishing());
        return booking;
    }

    /** Waits for a dialog with a message (the Dashboard's news dialog has none), taps the button, returns the message. */
    private static String answer(int button) {
        final TextView[] message = new TextView[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            message[0] = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
            return message[0] != null && message[0].getText().length() > 0;
        });
        press(ShadowDialog.getLatestDialog(), button);
        return message[0].getText().toString();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    /** Waits for the dialog fragment with the given tag and returns its dialog. */
    private static AlertDialog dialog(final Activity a, final String tag) {
        waitFor(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the row of the list whose text is the given one. */
    private static void pick(Activity a, int listId, String rowText) {
        idle();
        ListView list = a.findViewById(listId);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (rowText.equals(((TextView) row.findViewById(R.id.text1)).getText().toString())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /** Taps plus the given times on the given row of the multi selector. */
    private static void plus(Activity a, int row, int times) {
        idle();
        View view = ((ListView) a.findViewById(R.id.multiselector_list)).getChildAt(row);
        for (int i = 0; i < times; i++) {
            view.findViewById(R.id.multiselector_plus).performClick();
        }
    }
}
