/*
 * Shows the details of one booking. onCreate checks that the intent carries a booking id, then
 * sets up the toolbar and caches the view references. onResume then either asks the REST worker
 * for the booking or, if one was restored from saved state, redraws at once. The fetched booking
 * comes back in onGetSpecificBookingResult, which stores it through setBooking and fills every
 * section through updateDetails. setBooking must run before updateDetails, because the update
 * methods read the formatted time strings and isDelayed that it computes. Menu items open the map
 * or the wizard with this booking, or send a cancel request whose callback closes the screen on
 * success.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingBase;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CoTraveler;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Equipment;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Job;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.helper.DictionaryEntry;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.CancelBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSpecificBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.CancelBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetSpecificBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.AddressHelper;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.TravelTimeHelper;

import java.util.Date;

/**
 * Activity for showing booking details.
 */
public class DetailsActivity extends BaseActivity {

    /**
     * Key for the booking id extra.
     */
    public static final String EXTRA_BOOKING_ID = "EXTRA_TEMPLATE_BOOKING_ID";

    /**
     * Key of the saved booking instance.
     */
    private static final String KEY_BOOKING = "KEY_BOOKING";

    /**
     * Tag used when logging the missing booking id error in onCreate.
     */
    private static final String LOG_TAG = "DetailsActivity";

    private TextView mTicketType;
    private TextView mSeatings;
    private TextView mAssistance;
    private TextView mEquipment;
    private TextView mCoTraveller;
    /**
     * Each wrapper holds a label and value row. updateAssistants, updateEquipments and
     * updateCoTravelers set the whole wrapper to GONE when the booking has nothing for that row.
     */
    private View mAssistantWrapper;
    private View mEquipmentWrapper;
    private View mCoTravelerWrapper;

    /**
     * onResume shows the progress bar and hides this holder while a fetch is running;
     * updateDetails swaps them back.
     */
    private ScrollView mContentHolder;
    private ProgressBar mLoadingProgress;

    private TextView mPickUpTime;
    private TextView mCost;
    /**
     * updateStatus hides all six status views, then shows only those that match the booking state.
     */
    private TextView mStatusActive;
    private TextView mStatusDelayed;
    private TextView mStatusCancelled;
    private TextView mStatusCompleted;
    private TextView mStatusNoShown;
    private TextView mStatusStarted;
    private TextView mLocationFromMain;
    private TextView mLocationFromSub;
    private TextView mLocationToMain;
    private TextView mLocationToSub;
    private TextView mBookingNumber;
    private TextView mPhone;
    /**
     * Hidden by updatePhone when the booking has no contact phone number.
     */
    private View mPhoneWrapper;

    // negotiated time of the booking
    private String negotiatedTimeString;

    // negotiated date of the booking
    private String negotiatedDateString;

    // delayed pickup time of the booking
    private String delayedTimeString;

    // delayed pickup date of the booking
    private String delayedDateString;

    // estimated drop time of the booking
    private String droppedTimeString;

    // estimated drop date of the booking
    private String droppedDateString;

    // is delayed?
    private boolean isDelayed;

    /**
     * Stays null until the fetch callback or a state restore supplies it. onResume uses null to
     * decide whether to fetch, and menu items are ignored while it is null.
     */
    private Booking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupToolbar and setupDetailViews, which look up views in this layout.
        setContentView(R.layout.activity_details);

        // When the id extra is missing, the error goes to Crashlytics and logcat and a toast is
        // shown. finish() only asks Android to close the activity, so the setup calls below still
        // run.
        if (!getIntent().getExtras().containsKey(EXTRA_BOOKING_ID)) {
            Crashlytics.logException(new Exception(getString(R.string.no_booking_id_error)));
            Log.e(LOG_TAG, getString(R.string.no_booking_id_error));
            Toast.makeText(this, getString(R.string.no_booking_id_error), Toast.LENGTH_SHORT).show();
            finish();
        }

        setupToolbar();
        setupDetailViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // save booking object to restore if needed
        savedInstanceState.putSerializable(KEY_BOOKING, booking);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Android calls this after onStart and before onResume, so a restored booking lets
        // onResume skip the network call.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey(KEY_BOOKING)) {
            // If the saved value is null, setBooking ignores it, booking stays null, and onResume
            // fetches again.
            setBooking((Booking) savedInstanceState.getSerializable(KEY_BOOKING));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Null means the booking has not been loaded yet. Otherwise the cached booking is simply
        // redrawn.
        if (booking == null) {

            mLoadingProgress.setVisibility(View.VISIBLE);
            mContentHolder.setVisibility(View.GONE);

            // The id is read with getInt, so callers must put it into the intent as an int extra.
            int bookingId = getIntent().getExtras().getInt(EXTRA_BOOKING_ID);
            // The reply is handled by the @RestCallback method that takes a
            // GetSpecificBookingRequest, onGetSpecificBookingResult.
            getRestWorker().getSpecificBooking(new GetSpecificBookingRequestObject(bookingId));
        } else {
            updateDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle clicking on menu item only if the booking has been loaded
        if (booking != null) {
            switch (item.getItemId()) {
                case R.id.action_details_map:

                    // show map details activity
                    Intent activityIntent = new Intent(this, MapActivity.class);
                    // Passes the whole booking object, the same Serializable instance that
                    // onSaveInstanceState stores.
                    activityIntent.putExtra("EXTRA_BOOKING", booking);
                    startActivity(activityIntent);

                    break;

                case R.id.action_details_copy: {

                    // we want to create a new wizard step
                    Intent intent = new Intent(this, WizardActivity.class);
                    intent.putExtra("EXTRA_IS_TEMPLATE", true);
                    // The literal key is the same string as EXTRA_BOOKING_ID, and it is paired
                    // with the template flag for the wizard.
                    intent.putExtra("EXTRA_TEMPLATE_BOOKING_ID", booking.getBookingId());
                    startActivity(intent);
                }

                break;

                case R.id.action_details_create_return: {

                    // we want to create a new wizard step
                    Intent intent = new Intent(this, WizardActivity.class);
                    intent.putExtra("EXTRA_IS_TEMPLATE", true);
                    intent.putExtra("EXTRA_TEMPLATE_BOOKING_ID", booking.getBookingId());
                    // The only difference from the copy action is this extra return flag.
                    intent.putExtra("EXTRA_IS_TEMPLATE_RETURN", true);
                    startActivity(intent);
                }

                break;

                case R.id.action_details_cancel:

                    // cancel the selected booking via rest api
                    CancelBookingRequestObject cancelBookingObject = new CancelBookingRequestObject();
                    cancelBookingObject.setBookingId(booking.getBookingId());
                    // The dialog stays up until onCancelBookingResult removes it, whatever the
                    // result.
                    showProgressDialog();
                    getRestWorker().cancelBooking(cancelBookingObject);

                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        // Reached after each handled item, and for every item while booking is null. Such clicks
        // are consumed here and never reach the superclass.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);

        return true;
    }

    /**
     * Response of the cancel method.
     *
     * @param response the response returned by the rest service
     */
    @RestCallback
    private void onCancelBookingResult(CancelBookingRequest response) {

        // error handling
        if (!NetworkErrorManager.hasError(response.getRawResponse(),
                response.getResponseObject(), this)) {
            // success
            finish();
        }

        // Runs on both paths. On success it runs after finish(), which has only scheduled the
        // close.
        removeProgressDialog();
    }

    /**
     * Fills up booking details based on response object.
     *
     * @param response the response returned by the rest service
     */
    @RestCallback
    private void onGetSpecificBookingResult(GetSpecificBookingRequest response) {

        // Error handling
        if (!NetworkErrorManager.hasError(response.getRawResponse(),
                response.getResponseObject(), this)) {

            // The booking sits inside the response's sub-packet. setBooking must run before
            // updateDetails, which reads the strings and flag that setBooking fills in.
            setBooking(response.getResponseObject().getSubPacket().getCurrentBooking());
            updateDetails();
        } else {
            // Any error reported by NetworkErrorManager closes the details screen instead of
            // leaving the spinner showing.
            finish();
        }
    }

    /**
     * Set booking instance that this activity must show.
     *
     * @param booking the instance
     */
    private void setBooking(Booking booking) {

        if (booking != null) {
            // A null argument leaves the current booking and all derived strings unchanged.
            this.booking = booking;

            // calculate the texts and status of the booking
            negotiatedTimeString = TravelTimeHelper.formatTimeText(booking.getTimePickupNegotiated(), this);
            // Each of the three timestamps is formatted twice, once as a time and once as a date.
            // Of the date strings, updateStatus reads negotiatedDateString.
            negotiatedDateString = TravelTimeHelper.formatDateText(booking.getTimePickupNegotiated(), this);
            delayedTimeString = TravelTimeHelper.formatTimeText(booking.getTimePickupDelayed(), this);
            delayedDateString = TravelTimeHelper.formatDateText(booking.getTimePickupDelayed(), this);
            droppedTimeString = TravelTimeHelper.formatTimeText(booking.getTimeDropEstimated(), this);
            droppedDateString = TravelTimeHelper.formatDateText(booking.getTimeDropEstimated(), this);

            // True only when the negotiated pickup is strictly earlier than the delayed pickup.
            // For example, negotiated 10:00 and delayed 10:15 gives true, while two equal times
            // give false.
            isDelayed = booking.getTimePickupNegotiated().before(booking.getTimePickupDelayed());
        }
    }

    /**
     * get references of detail views in this activity.
     */
    private void setupDetailViews() {

        // Called once from onCreate, after setContentView. Every update method relies on these
        // references being set.
        mLoadingProgress = (ProgressBar) findViewById(R.id.details_loading_progress);
        mContentHolder = (ScrollView) findViewById(R.id.details_content_holder);

        mPickUpTime = (TextView) findViewById(R.id.details_pick_up_time);
        mCost = (TextView) findViewById(R.id.details_cost);

        mStatusActive = (TextView) findViewById(R.id.details_status_active);
        mStatusCancelled = (TextView) findViewById(R.id.details_status_cancelled);
        mStatusCompleted = (TextView) findViewById(R.id.details_status_completed);
        mStatusDelayed = (TextView) findViewById(R.id.details_status_delayed);
        mStatusNoShown = (TextView) findViewById(R.id.details_status_noshown);
        mStatusStarted = (TextView) findViewById(R.id.details_status_started);

        mLocationFromMain = (TextView) findViewById(R.id.details_location_from);
        mLocationFromSub = (TextView) findViewById(R.id.details_location_from_sub);
        mLocationToMain = (TextView) findViewById(R.id.details_location_to);
        mLocationToSub = (TextView) findViewById(R.id.details_location_to_sub);

        mTicketType = (TextView) findViewById(R.id.details_ticketType);
        mSeatings = (TextView) findViewById(R.id.details_seatings);
        mAssistance = (TextView) findViewById(R.id.details_assistance);
        mEquipment = (TextView) findViewById(R.id.details_equipment);
        mCoTraveller = (TextView) findViewById(R.id.details_cotraveller);

        mAssistantWrapper = findViewById(R.id.details_assistant_wrapper);
        mEquipmentWrapper = findViewById(R.id.details_equipment_wrapper);
        mCoTravelerWrapper = findViewById(R.id.details_cotraveler_wrapper);

        mBookingNumber = (TextView) findViewById(R.id.details_booking_number);

        mPhone = (TextView) findViewById(R.id.details_phone);
        mPhoneWrapper = findViewById(R.id.details_phone_wrapper);
    }

    /**
     * set up custom toolbar appearance.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        // Clears the default title so that only the custom title TextView shows the customer name.
        getSupportActionBar().setTitle("");
        // Shows the current customer as first name, a space, then last name.
        toolbarTitle.setText(Preferences.getCurrentCustomer().getFirstname() + " " + Preferences.getCurrentCustomer().getLastname());

        // Italic when the current customer's id differs from the main customer's id, and normal
        // when they match.
        if (Preferences.getCurrentCustomer().getId() != Preferences.getMainCustomer().getId()) {
            toolbarTitle.setTypeface(null, Typeface.ITALIC);
        } else {
            toolbarTitle.setTypeface(null, Typeface.NORMAL);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // The back arrow closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * Fill up detail views with data from REST service reponse.
     */
    private void updateDetails() {
        // Each update method below reads booking, so this must only run once booking is non-null.
        mLoadingProgress.setVisibility(View.GONE);
        mContentHolder.setVisibility(View.VISIBLE);

        updateCost();
        updateStatus();
        updateAddresses();
        updateTicketType();
        updateSeatings();
        updateAssistants();
        updateEquipments();
        updateCoTravelers();
        updateBookingNumber();
        updatePhone();
    }

    /**
     * Update phone number to call location.
     */
    private void updatePhone() {
        // The row is hidden when the number is null or empty. Otherwise the number is written into
        // mPhone.
        if (booking.getContactPhoneNumber() == null || booking.getContactPhoneNumber().equals("")) {
            mPhoneWrapper.setVisibility(View.GONE);
        } else {
            if (booking.getContactPhoneNumber() != null
                    && !booking.getContactPhoneNumber().equals("")) {
                mPhone.setText(booking.getContactPhoneNumber());
            }
        }
    }

    /**
     * Update booking number.
     */
    private void updateBookingNumber() {
        // Shown exactly as the booking returns it.
        mBookingNumber.setText(booking.getBookingNumber());
    }

    /**
     * Update co travelers list.
     */
    private void updateCoTravelers() {
        StringBuilder sb = new StringBuilder();

        // A null or empty list hides the row. Otherwise each entry becomes a line of the form
        // name, colon, count.
        if (booking.getCoTravelers() == null || booking.getCoTravelers().size() == 0) {
            mCoTravelerWrapper.setVisibility(View.GONE);
        } else {
            for (DictionaryEntry<CoTraveler, Integer> entry : booking.getCoTravelers()) {
                sb.append(entry.getKey().getName());
                sb.append(": ");
                sb.append(entry.getValue());
                sb.append("\n");
            }

            // The else branch guarantees at least one entry, so a newline is there to drop. For
            // example, entries (X,1) and (Y,2) build "X: 1\nY: 2\n", which becomes "X: 1\nY: 2".
            sb.deleteCharAt(sb.length() - 1);

            mCoTraveller.setText(sb.toString());
        }
    }

    /**
     * Update equipment list.
     */
    private void updateEquipments() {
        StringBuilder sb = new StringBuilder();

        // Same format as the co-traveler list, with one line per equipment and its count.
        if (booking.getEquipments() == null || booking.getEquipments().size() == 0) {
            mEquipmentWrapper.setVisibility(View.GONE);
        } else {
            for (DictionaryEntry<Equipment, Integer> entry : booking.getEquipments()) {
                sb.append(entry.getKey().getName());
                sb.append(": ");
                sb.append(entry.getValue());
                sb.append("\n");
            }

            // Drops the trailing newline after the last equipment line. The non-empty check above
            // ensures one exists.
            sb.deleteCharAt(sb.length() - 1);

            mEquipment.setText(sb.toString());
        }
    }

    /**
     * Update assistant list.
     */
    private void updateAssistants() {
        // Both the pickup and the drop assistant must be present. Otherwise the row is hidden,
        // even if one of them is set.
        if (booking.getAssistantPickup() == null || booking.getAssistantDrop() == null) {
            mAssistantWrapper.setVisibility(View.GONE);
        } else {
            // Shown as pickup assistant name, a spaced hyphen, then drop assistant name.
            mAssistance.setText(booking.getAssistantPickup().getName() + " - " + booking.getAssistantDrop().getName());
        }
    }

    /**
     * Update cost information.
     */
    private void updateCost() {
        // The service fee is passed to setText as the booking returns it.
        mCost.setText(booking.getServiceFee());
    }

    /**
     * Update booking status.
     */
    private void updateStatus() {
        // Hiding every status view first means a redraw from onResume never leaves an earlier
        // state's view visible.
        BookingBase.BookingStates bookingState = booking.getBookingState();

        mStatusActive.setVisibility(View.GONE);
        mStatusCancelled.setVisibility(View.GONE);
        mStatusNoShown.setVisibility(View.GONE);
        mStatusCompleted.setVisibility(View.GONE);
        mStatusDelayed.setVisibility(View.GONE);
        mStatusStarted.setVisibility(View.GONE);

        if (bookingState == BookingBase.BookingStates.Active) {

            // A delayed active booking uses the delayed status view but still shows the Active
            // label.
            if (!isDelayed) {
                mStatusActive.setVisibility(View.VISIBLE);
                mStatusActive.setText(BookingBase.BookingStates.Active.toString(this));
            } else {
                mStatusDelayed.setVisibility(View.VISIBLE);
                mStatusDelayed.setText(BookingBase.BookingStates.Active.toString(this));
            }
        } else if (bookingState == BookingBase.BookingStates.Cancelled) {
            // With no jobs, no status view is shown for a cancelled booking.
            if (booking.getJobs() != null && booking.getJobs().size() > 0) {

                Date jobStateChanged = null;

                // Extract status change time
                for (Job job : booking.getJobs()) {
                    // Later matches overwrite earlier ones, so the last Avbokad job with a
                    // timestamp wins. For example, jobs stamped 9:00 and then 9:30 give 9:30.
                    if (job.getJobState() == Job.JobStates.Avbokad
                            && job.getJobStateChangedTimestamp() != null) {
                        jobStateChanged = job.getJobStateChangedTimestamp();
                    }
                }

                // Update UI
                mStatusCancelled.setVisibility(View.VISIBLE);

                // Without a matching timestamp, the label is shown without a time.
                if (jobStateChanged == null) {
                    mStatusCancelled.setText(BookingBase.BookingStates.Cancelled.toString(this));
                } else {
                    String cancelledTime = TravelTimeHelper.formatTimeText(jobStateChanged, this);
                    mStatusCancelled.setText(BookingBase.BookingStates.Cancelled.toString(this) + ": " + cancelledTime);
                }
            }
        } else if (bookingState == BookingBase.BookingStates.NoShown) {

            // Same scheme as the cancelled case, but it searches for jobs in state Bom.
            if (booking.getJobs() != null && booking.getJobs().size() > 0) {

                Date jobStateChanged = null;

                // Extract status change time
                for (Job job : booking.getJobs()) {
                    // The last job in the list that matches Bom and has a timestamp decides the
                    // time shown.
                    if (job.getJobState() == Job.JobStates.Bom
                            && job.getJobStateChangedTimestamp() != null) {
                        jobStateChanged = job.getJobStateChangedTimestamp();
                    }
                }

                // Update UI
                mStatusNoShown.setVisibility(View.VISIBLE);

                if (jobStateChanged == null) {
                    mStatusNoShown.setText(BookingBase.BookingStates.NoShown.toString(this));
                } else {
                    String noShownTime = TravelTimeHelper.formatTimeText(jobStateChanged, this);
                    mStatusNoShown.setText(BookingBase.BookingStates.NoShown.toString(this) + ": " + noShownTime);
                }
            }
        } else if (bookingState == BookingBase.BookingStates.Started) {

            // Only the first job's pickup time is used. With no jobs, nothing is shown.
            if (booking.getJobs() != null && booking.getJobs().size() > 0) {

                // Extract datetime values for UI
                String startedTimeString = TravelTimeHelper.formatTimeText(booking.getJobs().get(0).getTimePickedUp(), this);

                // Update UI
                mStatusStarted.setVisibility(View.VISIBLE);
                mStatusStarted.setText(BookingBase.BookingStates.Started.toString(this) + ": " + startedTimeString);
            }

        } else if (bookingState == BookingBase.BookingStates.Completed) {

            // A completed booking shows two rows, started and completed, both taken from the first
            // job.
            if (booking.getJobs() != null && booking.getJobs().size() > 0) {
                // Extract datetime values for UI
                String startedTimeString = TravelTimeHelper.formatTimeText(booking.getJobs().get(0).getTimePickedUp(), this);
                String completedTimeString = TravelTimeHelper.formatTimeText(booking.getJobs().get(0).getTimeDropped(), this);

                // Update UI
                mStatusStarted.setVisibility(View.VISIBLE);
                mStatusStarted.setText(BookingBase.BookingStates.Started.toString(this) + ": " + startedTimeString);
                mStatusCompleted.setVisibility(View.VISIBLE);
                mStatusCompleted.setText(BookingBase.BookingStates.Completed.toString(this) + ": " + completedTimeString);
            }
        }

        // The pickup time field always gets the negotiated date, even when the booking is delayed.
        mPickUpTime.setText(negotiatedDateString);
    }

    /**
     * Update location information.
     */
    private void updateAddresses() {
        // Each wrapper carries either a customer address, a named saved place with its own
        // address, or just a plain address. The branches below choose the text by which one is
        // set.
        AddressHelper.AddressWrapperObject addressWrapperPickup = AddressHelper.createAddressWrapper(booking.getAddressPickup());
        AddressHelper.AddressWrapperObject addressWrapperDrop = AddressHelper.createAddressWrapper(booking.getAddressDrop());

        if (addressWrapperPickup.getCustomerAddress() != null) {
            // A delayed booking shows the delayed pickup time in place of the negotiated one. The
            // text is the time, a space, the details_en_dash string, a space, then the name.
            if (isDelayed) {
                mLocationFromMain.setText(delayedTimeString + " "+ getString(R.string.details_en_dash
                ) + " " + addressWrapperPickup.getCustomerAddress().getName());
            } else {
                mLocationFromMain.setText(negotiatedTimeString + " "+ getString(R.string.details_en_dash
                ) + " " + addressWrapperPickup.getCustomerAddress().getName());
            }

            // With a customer address, the sub line shows the street address under the place name.
            mLocationFromSub.setText(addressWrapperPickup.getCustomerAddress().getAddress().getName());
            mLocationFromSub.setVisibility(View.VISIBLE);
        } else {

            if (isDelayed) {
                mLocationFromMain.setText(delayedTimeString + " "+ getString(R.string.details_en_dash
            ) + " " + addressWrapperPickup.getAddress().getName());
            } else {
                mLocationFromMain.setText(negotiatedTimeString + " "+ getString(R.string.details_en_dash
                ) + " " + addressWrapperPickup.getAddress().getName());
            }

            // A plain address fits on the main line, so the sub line is hidden.
            mLocationFromSub.setVisibility(View.GONE);
        }

        if (addressWrapperDrop.getCustomerAddress() != null) {
            // The drop line always uses the estimated drop time, since no delay flag applies to
            // drop-off.
            mLocationToMain.setText(droppedTimeString + " " + getString(R.string.details_en_dash
            ) + " " + addressWrapperDrop.getCustomerAddress().getName());
            mLocationToSub.setText(addressWrapperDrop.getCustomerAddress().getAddress().getName());
            mLocationToSub.setVisibility(View.VISIBLE);
        } else {
            mLocationToMain.setText(droppedTimeString + " " + getString(R.string.details_en_dash
            ) + " " + addressWrapperDrop.getAddress().getName());
            mLocationToSub.setVisibility(View.GONE);
        }
    }

    /**
     * Update ticket type information.
     */
    private void updateTicketType() {
        // Shows the ticket type's name, which must be present on the booking.
        mTicketType.setText(booking.getTicketType().getName());
    }

    /**
     * Update seatings information.
     */
    private void updateSeatings() {
        // Shows the seating type's name, which must be present on the booking.
        mSeatings.setText(booking.getSeatingType().getName());
    }

    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(WorkerHolder holder) {
        // The engine is built with this activity and the given holder.
        return new AppRESTWorkerEngine(this, holder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        // Supplies the app-specific worker that offers getSpecificBooking and cancelBooking.
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        // The cast holds as long as the base class hands back the worker built by
        // constructRestWorker.
        return (AppRESTWorker) super.getRestWorker();
    }
}
