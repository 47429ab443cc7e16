/*
 * Runs a one-screen booking wizard. It keeps the user's choices in fields: time and time type,
 * pickup and drop addresses, ticket and seating type, two assistants, equipment and co-travelers
 * as id-to-count maps, and a phone number. It shows them in the inflated layout and opens child
 * selector fragments or dialogs, whose results come back through the public update and callback
 * methods. Each change to the time or either address re-sends a suitable-legitimation request once
 * time, time type and both addresses are set. Its reply supplies the allowed options every
 * selector button needs and fills default seating and ticket types. The save action sends a
 * booking-solution request, whose reply opens a confirmation dialog; a confirm-booking reply shows
 * the server's comment and finishes the activity.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Assistant;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CoTraveler;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Equipment;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.SeatingType;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.TicketType;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.helper.DictionaryEntry;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.ConfirmBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetSuitableLegitimationReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ConfirmBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingSolutionRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSuitableLegitimationRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ConfirmBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetBookingSolutionRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetSuitableLegitimationRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements BackPressListenerFragment so the host can hand back presses to this fragment.
 * onBackPressed always reports the press as consumed and leaves the decision to the discard dialog
 * it shows.
 */
public class NewBookingFragment extends BaseFragment implements BackPressListenerFragment {

    /**
     * Tag passed to every Log.d call in this class, separate from the public TAG constant further
     * down.
     */
    public static final String LOG_TAG = "NewBookingFragment";
    /**
     * Argument keys that getInstance(Booking, boolean) writes and onCreate reads; the template is
     * stored as a Serializable and the flag as a boolean.
     */
    public static final String ARG_BOOKING_TEMPLATE = "ARG_BOOKING_TEMPLATE";
    public static final String ARG_BOOKING_TEMPLATE_IS_RETURN = "ARG_BOOKING_TEMPLATE_IS_RETURN";

    //region ::-------------------- Members --------------------::
    //  members ------------------------------------------------::
    private static final String KEY_SUITABLE_LEGITIMATION_REPLY = "KEY_SUITABLE_LEGITIMAITON_REPLY";
    /**
     * Bundle keys used by onSaveInstanceState and onCreate, one per field. Both methods must
     * change together: a key written on one side only would silently drop that field when the
     * fragment is recreated.
     */
    private static final String KEY_SELECTED_TIME_TYPE = "KEY_SELECTED_TIME_TYPE";
    private static final String KEY_SELECTED_DATE_TIME = "KEY_SELECTED_DATE_TIME";
    private static final String KEY_SELECTED_ADDRESS_PICKUP = "KEY_SELECTED_ADDRESS_PICKUP";
    private static final String KEY_SELECTED_ADDRESS_DROP = "KEY_SELECTED_ADDRESS_DROP";
    private static final String KEY_SELECTED_TICKET_TYPE = "KEY_SELECTED_TICKET_TYPE";
    private static final String KEY_SELECTED_SEATING_TYPE = "KEY_SELECTED_SEATING_TYPE";
    private static final String KEY_SELECTED_ASSISTANT_PICKUP = "KEY_SELECTED_ASSISTANT_PICKUP";
    private static final String KEY_SELECTED_ASSISTANT_DROP = "KEY_SELECTED_ASSISTANT_DROP";
    private static final String KEY_SELECTED_EQUIPMENTS = "KEY_SELECTED_EQUIPMENTS";
    private static final String KEY_SELECTED_CO_TRAVELERS = "KEY_SELECTED_CO_TRAVELERS";
    private static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";

    /**
     * Records which address button opened CustomerAddressFragment, so the shared callback
     * updateSelectedAddress knows whether the result belongs to drop or pickup. Both constants are
     * compared with equals, so only these exact strings route anywhere.
     */
    private static final String KEY_ADDRESS_FRAGMENT_FLAG = "KEY_ADDRESS_FRAGMENT_FLAG";
    private static final String CONST_DROP_ADDRESS_SELECTED = "CONST_DROP_ADDRESS_SELECTED";
    private static final String CONST_PICKUP_ADDRESS_SELECTED = "CONST_PICKUP_ADDRESS_SELECTED";

    /**
     * Same routing idea for the multi-selector: equipment and co-travelers both open
     * MultiSelectorFragment under the same tag, and only this flag tells their results apart.
     */
    private static final String KEY_MULTI_SELECTOR_FRAGMENT_FLAG = "KEY_MULTI_SELECTOR_FRAGMENT_FLAG";
    private static final String CONST_EQUIPMENT_SELECTED = "CONST_EQUIPMENT_SELECTED";
    private static final String CONST_COTRAVELERS_SELECTED = "CONST_COTRAVELERS_SELECTED";

    /**
     * Routing flag for SimpleSelectorFragment results: ticket type, seating type, or assistant,
     * which is forwarded on instead of being stored here.
     */
    private static final String KEY_SIMPLE_SELECTOR_FRAGMENT_FLAG = "KEY_SIMPLE_SELECTOR_FRAGMENT_FLAG";
    private static final String CONST_TICKET_TYPE_SELECTED = "CONST_TICKET_TYPE_SELECTED";
    private static final String CONST_SEATING_TYPE_SELECTED = "CONST_SEATING_TYPE_SELECTED";
    private static final String CONST_ASSISTANT_SELECTED = "CONST_ASSISTANT_SELECTED";

    // data ------------------
    private GetSuitableLegitimationReply suitableLegitimationReply;
    /**
     * Defaults to DepartureAround in onCreate; a template or saved state may replace it.
     */
    private Booking.TimeType selectedTimeType;
    /**
     * Wanted travel time, starting at "now" from Calendar.getInstance().
     * sendGetBookingSolutionRequest reads it without a null check, so it is expected to be set.
     */
    private Calendar selectedDateTime;
    /**
     * The wrapper may hold a customer address as well as a plain address; labels prefer the
     * customer address name, while request ids always come from getAddress().
     */
    private AddressHelper.AddressWrapperObject selectedAddressPickup;
    private AddressHelper.AddressWrapperObject selectedAddressDrop;
    private TicketType selectedTicketType;
    private SeatingType selectedSeatingType;
    private Assistant selectedAssistantPickup;
    private Assistant selectedAssistantDrop;
    /**
     * Maps an equipment or co-traveler id to its selected count. Null and empty are not the same
     * when the booking request is built: a null map leaves the list out, while an empty map sends
     * an empty list.
     */
    private HashMap<Integer, Integer> selectedEquipments;
    private HashMap<Integer, Integer> selectedCoTravelers;
    /**
     * Kept in step with the phone EditText in both directions: typing writes here, and
     * updateSelectedPhoneNumber writes back to the view.
     */
    private String selectedPhoneNumber;

    /**
     * Null until the matching selector is first opened; each is set just before the child fragment
     * is committed and kept across recreation.
     */
    private String addressFragmentFlag = null;
    private String multiSelectorFragmentFlag = null;
    private String simpleSelectorFragmentFlag = null;

    // views -----------------
    private View rootView;

    /**
     * Public constant that differs from LOG_TAG; the logging in this class uses LOG_TAG, not this
     * one.
     */
    public static final String TAG = "WIZARD_FRAGMENT";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Order matters here. Defaults are set first, then template arguments override them, then
     * saved state overrides both. A recreated fragment therefore keeps the user's edits instead of
     * reverting to the template it was opened with.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting defaults
        selectedDateTime = Calendar.getInstance();
        selectedTimeType = Booking.TimeType.DepartureAround;

        // Null when the fragment came from the no-argument getInstance(), which never calls
        // setArguments; template loading is then skipped.
        Bundle bundle = getArguments();

        if (bundle != null) {
            Booking template = (Booking) bundle.getSerializable(ARG_BOOKING_TEMPLATE);
            // Bundle.getBoolean returns false when the key is absent, so a missing flag means a
            // normal repeat, not a return trip.
            boolean isReturn = bundle.getBoolean(ARG_BOOKING_TEMPLATE_IS_RETURN);

            loadFromTemplateBooking(template, isReturn);
        }

        // Present only on recreation. Every field is taken from the bundle even if it was null
        // when saved, replacing both the defaults and the template values.
        if (savedInstanceState != null) {
            suitableLegitimationReply = (GetSuitableLegitimationReply) savedInstanceState.getSerializable(KEY_SUITABLE_LEGITIMATION_REPLY);
            selectedTimeType = (Booking.TimeType) savedInstanceState.getSerializable(KEY_SELECTED_TIME_TYPE);
            selectedDateTime = (Calendar) savedInstanceState.getSerializable(KEY_SELECTED_DATE_TIME);
            selectedAddressDrop = (AddressHelper.AddressWrapperObject) savedInstanceState.getSerializable(KEY_SELECTED_ADDRESS_DROP);
            selectedAddressPickup = (AddressHelper.AddressWrapperObject) savedInstanceState.getSerializable(KEY_SELECTED_ADDRESS_PICKUP);
            selectedTicketType = (TicketType) savedInstanceState.getSerializable(KEY_SELECTED_TICKET_TYPE);
            selectedSeatingType = (SeatingType) savedInstanceState.getSerializable(KEY_SELECTED_SEATING_TYPE);
            selectedAssistantDrop = (Assistant) savedInstanceState.getSerializable(KEY_SELECTED_ASSISTANT_DROP);
            selectedAssistantPickup = (Assistant) savedInstanceState.getSerializable(KEY_SELECTED_ASSISTANT_PICKUP);
            // Unchecked casts; they rely on onSaveInstanceState having stored these maps under the
            // same keys.
            selectedCoTravelers = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(KEY_SELECTED_CO_TRAVELERS);
            selectedEquipments = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(KEY_SELECTED_EQUIPMENTS);
            selectedPhoneNumber = savedInstanceState.getString(KEY_PHONE_NUMBER);

            // The selector flags are restored too, so a selector result that arrives after
            // recreation still reaches the right field.
            addressFragmentFlag = savedInstanceState.getString(KEY_ADDRESS_FRAGMENT_FLAG);
            multiSelectorFragmentFlag = savedInstanceState.getString(KEY_MULTI_SELECTOR_FRAGMENT_FLAG);
            simpleSelectorFragmentFlag = savedInstanceState.getString(KEY_SIMPLE_SELECTOR_FRAGMENT_FLAG);
        }
    }

    /**
     * Entry point for the address picker's result. The flag set by the tapped address button picks
     * the target; any value other than the two constants leaves both addresses unchanged. The
     * chosen update method also refreshes the label and may fire a legitimation request.
     */
    public void updateSelectedAddress(AddressHelper.AddressWrapperObject address) {
        if(addressFragmentFlag.equals(CONST_DROP_ADDRESS_SELECTED)) {
            updateSelectedAddressDrop(address);
        }else if(addressFragmentFlag.equals(CONST_PICKUP_ADDRESS_SELECTED)) {
            updateSelectedAddressPickup(address);
        }
    }

    /**
     * Result entry for MultiSelectorFragment. A LinkedHashMap is accepted and passed on to update
     * methods typed as HashMap, which works because it is a subclass and keeps insertion order.
     */
    public void updateMultiSelectionChange(LinkedHashMap<Integer, Integer> items) {
        if(multiSelectorFragmentFlag.equals(CONST_EQUIPMENT_SELECTED)) {
            updateSelectedEquipment(items);
        }else if(multiSelectorFragmentFlag.equals(CONST_COTRAVELERS_SELECTED)) {
            updateSelectedCoTravelers(items);
        }
    }

    /**
     * Unlike the other two routes, a null flag is tolerated here and the item is dropped. The item
     * must match the type the flag implies, or the cast throws ClassCastException. Ticket and
     * seating results are stored directly.
     */
    public void onSimpleSelectorFragmentChange(Object item) {
        if(simpleSelectorFragmentFlag != null) {
            if (simpleSelectorFragmentFlag.equals(CONST_TICKET_TYPE_SELECTED)) {
                updateSelectedTicketType((TicketType) item);
            } else if (simpleSelectorFragmentFlag.equals(CONST_SEATING_TYPE_SELECTED)) {
                updateSelectedSeatingType((SeatingType) item);
            } else if (simpleSelectorFragmentFlag.equals(CONST_ASSISTANT_SELECTED)) {

                // For assistants the item is not stored here. It goes to the fragment under the
                // tag initAssistants used, which decides pickup versus drop and presumably reports
                // back via updateSelectedAssistants; if no such fragment is found, the item is
                // ignored.
                AssistantsFragment assistantsFragment = (AssistantsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ASSISTANTS_FRAGMENT");

                if(assistantsFragment != null){
                    assistantsFragment.onAssistantSelected((Assistant) item);
                }
            }
        }
    }

    /**
     * Copies a previous booking into the fields. A normal repeat keeps pickup and drop in their
     * roles and leaves the time at "now". A return trip swaps the two addresses and takes the
     * earlier of the template's estimated drop time and negotiated pickup time. A null template
     * leaves every field as it was.
     */
    private void loadFromTemplateBooking(Booking template, boolean isReturn){
        if(template != null){
            //Default time
            selectedDateTime = Calendar.getInstance();

            if(isReturn == false) {
                selectedAddressPickup = AddressHelper.createAddressWrapper(template.getAddressPickup());
                selectedAddressDrop = AddressHelper.createAddressWrapper(template.getAddressDrop());
                selectedTimeType = template.getTimeType();
            }else{
                selectedAddressDrop = AddressHelper.createAddressWrapper(template.getAddressPickup());
                selectedAddressPickup = AddressHelper.createAddressWrapper(template.getAddressDrop());

                // Example: estimated drop at 10:40 and negotiated pickup at 10:15 gives 10:15.
                // When the two times are equal, before() is false, so the negotiated pickup time
                // is used.
                if(template.getTimeDropEstimated().before(template.getTimePickupNegotiated())){
                    selectedDateTime.setTime(template.getTimeDropEstimated());
                }else{
                    selectedDateTime.setTime(template.getTimePickupNegotiated());
                }

                selectedTimeType = template.getTimeType();
            }

            // These are copied as-is and can be null if the template has none; the ticket and
            // seating defaults from the legitimation reply only fill fields that are still null.
            selectedTicketType = template.getTicketType();
            selectedSeatingType = template.getSeatingType();
            selectedAssistantDrop = template.getAssistantDrop();
            selectedAssistantPickup = template.getAssistantPickup();
            selectedPhoneNumber = template.getContactPhoneNumber();

            // The map is rebuilt only when the template has a list; otherwise the field keeps its
            // earlier value (null on a new fragment). A duplicate id in the list collapses to one
            // key, and the later count wins.
            if(template.getEquipments() != null) {
                selectedEquipments = new LinkedHashMap<>();

                for (DictionaryEntry<Equipment, Integer> item : template.getEquipments()) {

                    selectedEquipments.put(item.getKey().getId(), item.getValue());
                }
            }

            // Same conversion for co-travelers: each entry's CoTraveler id becomes the key and its
            // Integer becomes the selected count.
            if(template.getCoTravelers() != null) {
                selectedCoTravelers = new LinkedHashMap<>();

                for (DictionaryEntry<CoTraveler, Integer> item : template.getCoTravelers()) {

                    selectedCoTravelers.put(item.getKey().getId(), item.getValue());
                }
            }
        }
    }

    /**
     * Inflates the layout and only wires listeners and the toolbar; no selection value is written
     * to the views here. onResume pushes the fields into the views, including after the view is
     * rebuilt when the user returns from a child fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wizard, container, false);


        initToolbar();
        initTravelTime();
        initAddressPickupInput();
        initAddressDropInput();
        initAddressSwap();
        initTicketType();
        initSeatingType();
        initAssistants();
        initEquipment();
        initCoTravelers();
        initPhoneNumber();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every field written here must have a matching read in onCreate. The selector flags are saved
     * so a child fragment's result can still be routed after the wizard is recreated underneath
     * it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Save data
        outState.putSerializable(KEY_SUITABLE_LEGITIMATION_REPLY, suitableLegitimationReply);
        outState.putSerializable(KEY_SELECTED_TIME_TYPE, selectedTimeType);
        outState.putSerializable(KEY_SELECTED_DATE_TIME, selectedDateTime);
        outState.putSerializable(KEY_SELECTED_ADDRESS_DROP, selectedAddressDrop);
        outState.putSerializable(KEY_SELECTED_ADDRESS_PICKUP, selectedAddressPickup);
        outState.putSerializable(KEY_SELECTED_TICKET_TYPE, selectedTicketType);
        outState.putSerializable(KEY_SELECTED_SEATING_TYPE, selectedSeatingType);
        outState.putSerializable(KEY_SELECTED_ASSISTANT_DROP, selectedAssistantDrop);
        outState.putSerializable(KEY_SELECTED_ASSISTANT_PICKUP, selectedAssistantPickup);
        outState.putSerializable(KEY_SELECTED_CO_TRAVELERS, selectedCoTravelers);
        outState.putSerializable(KEY_SELECTED_EQUIPMENTS, selectedEquipments);
        outState.putString(KEY_PHONE_NUMBER, selectedPhoneNumber);

        outState.putString(KEY_ADDRESS_FRAGMENT_FLAG, addressFragmentFlag);
        outState.putString(KEY_MULTI_SELECTOR_FRAGMENT_FLAG, multiSelectorFragmentFlag);
        outState.putString(KEY_SIMPLE_SELECTOR_FRAGMENT_FLAG, simpleSelectorFragmentFlag);
    }

    /**
     * Rewrites every view from its field. The travel-date update and each address update also call
     * sendGetSuitableLegitimationRequest, so once time and both addresses are set, each resume
     * sends three legitimation requests.
     */
    @Override
    public void onResume() {
        super.onResume();

        // restore data from saved instance state
        updateSelectedTravelDate(selectedTimeType, selectedDateTime);
        // Pickup is applied before the phone number: it may copy a phone from the pickup's
        // customer address into an empty field, and the later phone update then writes that value
        // to the EditText.
        updateSelectedAddressPickup(selectedAddressPickup);
        updateSelectedAddressDrop(selectedAddressDrop);
        updateSelectedTicketType(selectedTicketType);
        updateSelectedSeatingType(selectedSeatingType);
        updateSelectedAssistants(selectedAssistantPickup, selectedAssistantDrop);
        updateSelectedEquipment(selectedEquipments);
        updateSelectedCoTravelers(selectedCoTravelers);
        updateSelectedPhoneNumber(selectedPhoneNumber);

        //Avoid opening keyboard diring auto transition
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * Only the save action is handled: it sends a booking-solution request with whatever is
     * currently selected, leaving out the optional fields that are null. The empty default falls
     * through to returning false, so other items stay unhandled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_save:
                sendGetBookingSolutionRequest();
                return true;
            default:
        }

        return false;
    }


    /**
     * No arguments are set, so onCreate starts from defaults only: time now, time type
     * DepartureAround, everything else null.
     */
    public static Fragment getInstance() {
        return new NewBookingFragment();
    }

    /**
     * Prefills the wizard from an existing booking. putSerializable requires Booking to be
     * Serializable; isReturn swaps the addresses and picks a time as described in
     * loadFromTemplateBooking.
     */
    public static Fragment getInstance(Booking template, boolean isReturn){
        NewBookingFragment fragment = new NewBookingFragment();
        Bundle args = new Bundle();

        args.putSerializable(NewBookingFragment.ARG_BOOKING_TEMPLATE, template);
        args.putBoolean(NewBookingFragment.ARG_BOOKING_TEMPLATE_IS_RETURN, isReturn);

        fragment.setArguments(args);

        return fragment;
    }

    //Asks for confirmation before discarding the booking
    @Override
    public boolean onBackPressed() {
        // The keep-editing button has a null listener, so it only closes the dialog and the user
        // stays in the wizard. The discard button leaves: it finishes the activity when the back
        // stack is empty, otherwise it pops one entry. True is returned right away, before the
        // user answers, so the caller does no back handling of its own.
        FragmentActivity activity = getActivity();
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activity);

        alert.setTitle(activity.getString(R.string.newbooking_dialog_cancel));
        alert.setMessage(activity.getString(R.string.newbooking_dialog_discard_message));
        alert.setPositiveButton(activity.getString(R.string.newbooking_dicard_dialog_keep_editing), null);
        alert.setNegativeButton(activity.getString(R.string.newbooking_discard_dialog_discard), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int stackCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();

                if(stackCount == 0) {
                    getActivity().finish();
                }else{
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        alert.show();

        return true;
    }

    /**
     * Sets the flag before the transaction so the picker's result lands in the drop field through
     * updateSelectedAddress. The current drop address, which may be null, is passed in as the
     * starting value. addToBackStack lets back return here, rebuilding this view and running
     * onResume again.
     */
    private void initAddressDropInput(){
        rootView.findViewById(R.id.address_drop_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iconId = R.drawable.address_icon_drop;
                String hint = getActivity().getString(R.string.newbooking_drop_address_hint);
                addressFragmentFlag = CONST_DROP_ADDRESS_SELECTED;

                Fragment customerAddressFragment = CustomerAddressFragment.getInstance(selectedAddressDrop, hint, iconId);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, customerAddressFragment, "CUSTOMER_ADDRESS_FRAGMENT")
                        .addToBackStack("CUSTOMER_ADDRESS_FRAGMENT")
                        .commit();
            }
        });
    }

    /**
     * Mirror of the drop input with the pickup icon, hint and flag. Both pickers share one
     * fragment tag, so the flag is the only record of which field is being edited.
     */
    private void initAddressPickupInput(){
        rootView.findViewById(R.id.address_pickup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iconId = R.drawable.address_icon_pickup;
                String hint = getActivity().getString(R.string.newbooking_pickup_address_hint);
                addressFragmentFlag = CONST_PICKUP_ADDRESS_SELECTED;

                Fragment customerAddressFragment = CustomerAddressFragment.getInstance(selectedAddressPickup, hint, iconId);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, customerAddressFragment, "CUSTOMER_ADDRESS_FRAGMENT")
                        .addToBackStack("CUSTOMER_ADDRESS_FRAGMENT")
                        .commit();
            }
        });
    }

    /**
     * Both values are copied into locals first, because updateSelectedAddressPickup overwrites
     * selectedAddressPickup before the drop update would read it. Example: pickup A and drop B.
     * The first call sends a request for B to B, the second for B to A, provided time and type are
     * set. The new pickup may also fill an empty phone field.
     */
    private void initAddressSwap(){
        final View view = rootView.findViewById(R.id.address_swap);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressHelper.AddressWrapperObject addressPickup = selectedAddressPickup;
                AddressHelper.AddressWrapperObject addressDrop = selectedAddressDrop;

                updateSelectedAddressPickup(addressDrop);
                updateSelectedAddressDrop(addressPickup);

                // Rotates the swap control itself using the rotate_180 animator resource, loaded
                // fresh on each click.
                Animator animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.rotate_180);
                animator.setTarget(view);
                animator.start();
            }
        });
    }

    /**
     * The allowed assistants come from the legitimation reply, so taps do nothing until that reply
     * has arrived. The list is copied into an ArrayList for getInstance. The flag makes
     * onSimpleSelectorFragmentChange forward each pick to the fragment committed here under the
     * ASSISTANTS_FRAGMENT tag.
     */
    private void initAssistants(){
        final View assistantsButton = rootView.findViewById(R.id.assistants_button);
        assistantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(suitableLegitimationReply != null) {
                    ArrayList<Assistant> items = new ArrayList<Assistant>(suitableLegitimationReply.getAllowedAssistants());
                    Fragment assistantsFragment = AssistantsFragment.getInstance(items, selectedAssistantPickup, selectedAssistantDrop);
                    simpleSelectorFragmentFlag = CONST_ASSISTANT_SELECTED;

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, assistantsFragment, "ASSISTANTS_FRAGMENT")
                            .addToBackStack("ASSISTANTS_FRAGMENT")
                            .commit();
                }
            }
        });

        // Clears both assistants at once; updateSelectedAssistants then hides this button and
        // empties the label.
        final View assistantsClearButton = rootView.findViewById(R.id.assistants_clear);
        assistantsClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedAssistants(null, null);
            }
        });
    }

    /**
     * The accessor tells MultiSelectorFragment how to read each allowed entry: the id and name
     * come from the CoTraveler, and the entry's Integer value is the largest count that can be
     * chosen. The id matches the keys of selectedCoTravelers, which is passed in as the current
     * selection.
     */
    private void initCoTravelers(){
        final View cotravelersButton = rootView.findViewById(R.id.cotravelers_button);

        final MultiSelectorFragment.ItemAccessorInterface<DictionaryEntry<CoTraveler, Integer>> itemAccessor = new MultiSelectorFragment.ItemAccessorInterface<DictionaryEntry<CoTraveler, Integer>>() {
            @Override
            public Integer getId(DictionaryEntry<CoTraveler, Integer> item) {
                return item.getKey().getId();
            }

            @Override
            public Integer getMaxValue(DictionaryEntry<CoTraveler, Integer> item) {
                return item.getValue();
            }

            @Override
            public String getName(DictionaryEntry<CoTraveler, Integer> item) {
                return item.getKey().getName();
            }
        };

        // Does nothing until a legitimation reply has supplied the allowed co-travelers. The flag
        // is set before commit so updateMultiSelectionChange routes the result into
        // selectedCoTravelers.
        cotravelersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suitableLegitimationReply != null) {
                    List<DictionaryEntry<CoTraveler, Integer>> items = suitableLegitimationReply.getAllowedCoTravelers();
                    String title = getActivity().getString(R.string.newbooking_add_cotravelers_title);
                    String defaultToastMessage = getActivity().getString(R.string.newbooking_clear_cotraveler_toast);
                    Fragment multiSelectorFragment = MultiSelectorFragment.getInstance(itemAccessor, items, selectedCoTravelers, title, defaultToastMessage);
                    multiSelectorFragmentFlag = CONST_COTRAVELERS_SELECTED;

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, multiSelectorFragment, "MULTI_SELECTOR_FRAGMENT")
                            .addToBackStack("MULTI_SELECTOR_FRAGMENT")
                            .commit();
                }
            }
        });

        // Sets the map to null rather than empty, so the next booking request leaves the
        // co-traveler list out completely.
        final View clearButton = rootView.findViewById(R.id.cotravelers_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedCoTravelers(null);
            }
        });
    }

    /**
     * Same pattern as initCoTravelers for equipment: the entry's Equipment gives the id and name,
     * and its Integer value is the largest count that can be chosen.
     */
    private void initEquipment(){
        final View equipmentsButton = rootView.findViewById(R.id.equipments_button);

        final MultiSelectorFragment.ItemAccessorInterface<DictionaryEntry<Equipment, Integer>> itemAccessor = new MultiSelectorFragment.ItemAccessorInterface<DictionaryEntry<Equipment, Integer>>() {
            @Override
            public Integer getId(DictionaryEntry<Equipment, Integer> item) {
                return item.getKey().getId();
            }

            @Override
            public Integer getMaxValue(DictionaryEntry<Equipment, Integer> item) {
                return item.getValue();
            }

            @Override
            public String getName(DictionaryEntry<Equipment, Integer> item) {
                return item.getKey().getName();
            }
        };

        // Needs the legitimation reply for the allowed equipment. It shares the multi-selector tag
        // with co-travelers and relies on CONST_EQUIPMENT_SELECTED to route the result.
        equipmentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suitableLegitimationReply != null) {
                    List<DictionaryEntry<Equipment, Integer>> items = suitableLegitimationReply.getAllowedEquipment();
                    String title = getActivity().getString(R.string.newbooking_add_equipment_title);
                    String defaultToastMessage = getActivity().getString(R.string.newbooking_clear_equipment_toast);
                    Fragment multiSelectorFragment = MultiSelectorFragment.getInstance(itemAccessor, items, selectedEquipments, title, defaultToastMessage);
                    multiSelectorFragmentFlag = CONST_EQUIPMENT_SELECTED;

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, multiSelectorFragment, "MULTI_SELECTOR_FRAGMENT")
                            .addToBackStack("MULTI_SELECTOR_FRAGMENT")
                            .commit();
                }
            }
        });

        // Null, not an empty map, so the request leaves equipment out; the label is cleared and
        // the clear button hidden.
        final View clearButton = rootView.findViewById(R.id.equipments_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedEquipment(null);
            }
        });
    }

    /**
     * Opens the single-choice selector with the allowed seating types from the legitimation reply
     * and the current choice preselected. The result comes back through
     * onSimpleSelectorFragmentChange, routed by the seating flag set here.
     */
    private void initSeatingType(){
        final View seatingTypeButton = rootView.findViewById(R.id.seating_type_button);
        seatingTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(suitableLegitimationReply != null) {
                    List<SeatingType> items = suitableLegitimationReply.getAllowedSeatingTypes();
                    SimpleSelectorFragment.OnSelectListener<SeatingType> selectListener = new SimpleSelectorFragment.OnSelectListener<SeatingType>() {
                        @Override
                        public void onItemSelected(SeatingType item) {
                            updateSelectedSeatingType(item);
                        }
                    };

                    // Supplies the display text for each row in the selector.
                    SimpleSelectorFragment.ItemAccessorInterface<SeatingType> itemAccessor = new SimpleSelectorFragment.ItemAccessorInterface<SeatingType>() {
                        @Override
                        public String getName(SeatingType item) {
                            return item.getName();
                        }
                    };

                    int iconId = R.drawable.ic_seat_custom_24dp;
                    String hint = getActivity().getString(R.string.newbooking_seating_type_hint);
                    simpleSelectorFragmentFlag = CONST_SEATING_TYPE_SELECTED;
                    Fragment simpleSelectorFragment = SimpleSelectorFragment.getInstance(items, selectedSeatingType, hint, iconId, itemAccessor);

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, simpleSelectorFragment, "SIMPLE_SELECT_FRAGMENT")
                            .addToBackStack("SIMPLE_SELECT_FRAGMENT")
                            .commit();
                }
            }
        });
    }

    /**
     * Same as the seating selector, but for ticket types, using the ticket icon, hint and flag.
     */
    private void initTicketType(){
        final View ticketTypeButton = rootView.findViewById(R.id.ticket_type_button);
        ticketTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(suitableLegitimationReply != null) {
                    List<TicketType> items = suitableLegitimationReply.getAllowedTicketTypes();
                    SimpleSelectorFragment.OnSelectListener<TicketType> selectListener = new SimpleSelectorFragment.OnSelectListener<TicketType>() {
                        @Override
                        public void onItemSelected(TicketType item) {
                            updateSelectedTicketType(item);
                        }
                    };

                    SimpleSelectorFragment.ItemAccessorInterface<TicketType> itemAccessor = new SimpleSelectorFragment.ItemAccessorInterface<TicketType>() {
                        @Override
                        public String getName(TicketType item) {
                            return item.getName();
                        }
                    };

                    int iconId = R.drawable.ic_local_offer_black_24dp;
                    String hint = getActivity().getString(R.string.newbooking_ticket_type_hint);
                    simpleSelectorFragmentFlag = CONST_TICKET_TYPE_SELECTED;
                    Fragment simpleSelectorFragment = SimpleSelectorFragment.getInstance(items, selectedTicketType, hint, iconId, itemAccessor);

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, simpleSelectorFragment, "SIMPLE_SELECT_FRAGMENT")
                            .addToBackStack("SIMPLE_SELECT_FRAGMENT")
                            .commit();
                }
            }
        });
    }

    /**
     * setHasOptionsMenu(true) lets this fragment receive options clicks such as the save action.
     * The host is cast to WizardActivity, so the fragment only works inside that activity. The
     * toolbar is shown again if an earlier screen hid it.
     */
    private void initToolbar(){
        setHasOptionsMenu(true);

        WizardActivity activity = (WizardActivity) getActivity();

        ActionBar actionbar = activity.getSupportActionBar();

        if(activity.isHiddenToolbar()){
            activity.showToolbar();
        }

        actionbar.setTitle(R.string.wizard_toolbar_name);

        // The navigation icon pops one back-stack entry, or finishes the activity when the stack
        // is empty. Unlike onBackPressed, it does this without asking for confirmation.
        activity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int stackCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();

                if(stackCount == 0) {
                    getActivity().finish();
                }else{
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Tapping the whole date-time block opens the picker dialog; the labels inside are filled by
     * updateSelectedTravelDate.
     */
    private void initTravelTime(){
        View travelTimeContainerView = rootView.findViewById(R.id.wizard_datetime);

        travelTimeContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTravelTimePickerDialog();
            }
        });
    }

    /**
     * Each edit stores the text. When updateSelectedPhoneNumber then compares the view with the
     * value, they are equal, so it skips setText; that is what keeps this watcher from firing
     * again in a loop.
     */
    private void initPhoneNumber(){
        EditText phoneTextView = rootView.findViewById(R.id.phone_input);
        phoneTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSelectedPhoneNumber(s.toString());
            }
        });
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Network Callbacks --------------------::
    //  network callbacks ---------------------------------------------::
    @RestCallback
    private void onBookingSolutionResponse(final GetBookingSolutionRequest request) {
        // Returns early when NetworkErrorManager reports an error for the raw response or the
        // parsed object, with the host cast to BaseActivity. Otherwise the reply's sub-packet is
        // passed to ConfirmBookingDialog, shown under its own tag.
        if(NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())){
            return;
        }

        ConfirmBookingDialog dialog = ConfirmBookingDialog.newInstance(request.getResponseObject().getSubPacket());
        dialog.show(getActivity().getSupportFragmentManager(), "ConfirmBookingDialog");
    }

    @RestCallback
    private void onConfirmBookingResponse(final ConfirmBookingRequest request) {
        // Same error gate as the other callbacks; on success the server's comment becomes the
        // dialog message.
        if(NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())){
            return;
        }

        ConfirmBookingReply reply = request.getResponseObject().getSubPacket();

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(R.string.newbooking_confirmbookingdialog_title);
        alertDialog.setMessage(reply.getComment());
        // The only button dismisses the dialog and finishes the whole activity, ending the wizard
        // after a confirmed booking.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(R.string.newbooking_confirmbooking_ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        alertDialog.show();
    }

    @RestCallback
    private void onGetSuitableLegitimationResponse(final GetSuitableLegitimationRequest request) {
        // Stores the reply, which enables the assistant, co-traveler, equipment, seating and
        // ticket buttons. Each later request replaces it with the newest reply. Defaults only fill
        // fields that are still null, so choices from a template or the user survive a re-fetch.
        if(NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())){
            return;
        }

        suitableLegitimationReply = request.getResponseObject().getSubPacket();

        if(selectedSeatingType == null){
            updateSelectedSeatingType(suitableLegitimationReply.getDefaultSeatingType());
        }

        if(selectedTicketType == null){
            // The default ticket type is the first entry of the allowed ticket types, in the order
            // the reply lists them.
            updateSelectedTicketType(suitableLegitimationReply.getAllowedTicketTypes().get(0));
        }
    }
    //endregion ----------------------------------------------------------------------------------


    //region ::-------------------- Network issue handling --------------------::
    //  network issue handling ------------------------------------------------::
    public void sendConfirmBookingRequest(){
        // Sends only the current customer's id from Preferences; none of the wizard's selections
        // go into this request.
        ConfirmBookingRequestObject obj = new ConfirmBookingRequestObject();

        obj.setCustomerId(Preferences.getCurrentCustomer().getId());

        getRestWorker().confirmBooking(obj);
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Network --------------------::
    //  network ----------------::

    private void sendGetBookingSolutionRequest(){
        // Time and time type are always copied, so selectedDateTime must not be null. Each other
        // field is set only when non-null. Address ids come from getAddress(), never from the
        // customer address.
        GetBookingSolutionRequestObject obj = new GetBookingSolutionRequestObject();

        obj.setTimeWanted(selectedDateTime.getTime());
        obj.setTimeType(selectedTimeType);

        if(selectedAddressPickup != null){
            obj.setAddressPickupId(selectedAddressPickup.getAddress().getId());
        }

        if(selectedAddressDrop != null){
            obj.setAddressDropId(selectedAddressDrop.getAddress().getId());
        }

        if(selectedTicketType != null){
            obj.setTicketTypeCode(selectedTicketType.getCode());
        }

        if(selectedSeatingType != null){
            obj.setSeatingTypeId(selectedSeatingType.getId());
        }

        if(selectedAssistantDrop != null){
            obj.setAssistantDropId(selectedAssistantDrop.getId());
        }

        if(selectedAssistantPickup != null){
            obj.setAssistantPickupId(selectedAssistantPickup.getId());
        }

        if(selectedEquipments != null){
            // Turns the id-to-count map into a list of key/value pairs in the map's iteration
            // order. Example: a LinkedHashMap {7=2, 9=1} becomes [(7,2),(9,1)]; an empty map sends
            // an empty list.
            List<DictionaryEntry<Integer,Integer>> selectedEquipmentsDictionary = new ArrayList<DictionaryEntry<Integer,Integer>>();

            for(Map.Entry<Integer, Integer> entry : selectedEquipments.entrySet()){
                DictionaryEntry<Integer,Integer> dictionaryEntry = new DictionaryEntry<Integer,Integer>();
                dictionaryEntry.setKey(entry.getKey());
                dictionaryEntry.setValue(entry.getValue());
                selectedEquipmentsDictionary.add(dictionaryEntry);
            }

            obj.setEquipments(selectedEquipmentsDictionary);
        }

        if(selectedCoTravelers != null){
            // Same conversion for co-travelers: each map entry becomes one pair of co-traveler id
            // and count.
            List<DictionaryEntry<Integer,Integer>> selectedCoTravelersDictionary = new ArrayList<DictionaryEntry<Integer,Integer>>();

            for(Map.Entry<Integer, Integer> entry : selectedCoTravelers.entrySet()){
                DictionaryEntry<Integer,Integer> dictionaryEntry = new DictionaryEntry<Integer,Integer>();
                dictionaryEntry.setKey(entry.getKey());
                dictionaryEntry.setValue(entry.getValue());
                selectedCoTravelersDictionary.add(dictionaryEntry);
            }

            obj.setCoTravelers(selectedCoTravelersDictionary);
        }

        // The legitimation id comes from the latest reply, and is left out if no reply has arrived
        // yet.
        if(suitableLegitimationReply != null) {
            obj.setLegitimationId(suitableLegitimationReply.getLegitimationId());
        }

        if(selectedPhoneNumber != null) {
            obj.setPhoneNumber(selectedPhoneNumber);
        }

        // Routine id is always 0 from this screen; the customer id comes from Preferences, as in
        // the other requests.
        obj.setRoutineId(0);
        obj.setCustomerId(Preferences.getCurrentCustomer().getId());

        getRestWorker().getBookingSolution(obj);
    }

    private void sendGetSuitableLegitimationRequest(){
        // Returns silently until time, time type and both addresses are set. The time type is part
        // of this check but is not sent; pickup is sent as the from address and drop as the to
        // address.
        if(selectedDateTime == null || selectedTimeType == null || selectedAddressDrop == null || selectedAddressPickup == null)
            return;

        GetSuitableLegitimationRequestObject obj = new GetSuitableLegitimationRequestObject();

        obj.setAddressFromId(selectedAddressPickup.getAddress().getId());
        obj.setAddressToId(selectedAddressDrop.getAddress().getId());
        obj.setInternalCustomerId(Preferences.getCurrentCustomer().getId());
        obj.setStartTime(selectedDateTime.getTime());

        getRestWorker().getSuitableLegitimation(obj);
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Travel Time --------------------::
    //  travel time ------------------------------------::
    private void showTravelTimePickerDialog(){
        // Seeds the dialog with the current date-time and time type; updateSelectedTravelDate is
        // the public method that accepts a new pair.
        DialogFragment ttd = TravelTimePickerDialog.newInstance(selectedDateTime, selectedTimeType);
        ttd.show(getActivity().getSupportFragmentManager(), "TravelTimePickerDialog");
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Address --------------------::
    //  address------------------------------------::
    private void updateSelectedAddressDrop(AddressHelper.AddressWrapperObject address){
        // Stores the address even before a view exists; the rootView guard only skips the label
        // then. The label shows the customer address name when present, otherwise the plain
        // address name, and empty for null. It ends by attempting a legitimation request.
        selectedAddressDrop = address;

        if(rootView != null) {
            TextView addressDropInput = rootView.findViewById(R.id.address_drop_input);

            if(address == null){
                addressDropInput.setText("");
            }else{
                if(address.getCustomerAddress() != null){
                    addressDropInput.setText(address.getCustomerAddress().getName());
                }else{
                    addressDropInput.setText(address.getAddress().getName());
                }
            }
        }

        if(address != null){
            Log.d(LOG_TAG, "Selected drop address: " + address.getAddress().getId() + " " + address.getAddress().getName());
        }else{
            Log.d(LOG_TAG, "Selected drop address: null");
        }

        sendGetSuitableLegitimationRequest();
    }

    private void updateSelectedAddressPickup(AddressHelper.AddressWrapperObject address){
        selectedAddressPickup = address;

        // Copies the phone only when the new pickup has a customer address with a non-empty phone
        // and the current phone is null or empty. An existing number is never overwritten, and
        // changing pickup again does not undo an earlier copy.
        if(address != null && address.getCustomerAddress() != null && address.getCustomerAddress().getPhoneNumber() != null && address.getCustomerAddress().getPhoneNumber().equals("") == false) {
            if(selectedPhoneNumber == null || selectedPhoneNumber.equals("")) {
                updateSelectedPhoneNumber(address.getCustomerAddress().getPhoneNumber());
            }
        }

        if(rootView != null) {
            TextView addressPickupInput = rootView.findViewById(R.id.address_pickup_input);

            if(address == null){
                addressPickupInput.setText("");
            }else{
                if(address.getCustomerAddress() != null){
                    addressPickupInput.setText(address.getCustomerAddress().getName());
                }else{
                    addressPickupInput.setText(address.getAddress().getName());
                }
            }
        }

        if(address != null){
            Log.d(LOG_TAG, "Selected pickup address: " + address.getAddress().getId() + " " + address.getAddress().getName());
         }else{
            Log.d(LOG_TAG, "Selected pickup address: null");
        }

        // A pickup change can alter what the server allows, so the legitimation lookup is retried;
        // it is skipped while any required field is missing.
        sendGetSuitableLegitimationRequest();
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Phone Address --------------------::
    //  phone address------------------------------------::
    private void updateSelectedPhoneNumber(String phoneNumber){
        // The field always takes the value. The view is rewritten only when its text differs,
        // which avoids moving the cursor and avoids re-entering the TextWatcher during typing.
        selectedPhoneNumber = phoneNumber;

        if(rootView != null) {
            EditText phoneInput = rootView.findViewById(R.id.phone_input);

            if(phoneInput.getText().toString().equals(phoneNumber) == false){
                phoneInput.setText(phoneNumber);
            }
        }
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Assistant --------------------::
    //  assistant ------------------------------------::
    public void updateSelectedAssistants(Assistant assistantPickup, Assistant assistantDrop){
        // Either assistant may be null; the label shows how many of the two are set, 0 to 2,
        // followed by a string resource. Example: only a pickup assistant gives 1 plus that
        // suffix. With none, the clear button is made INVISIBLE, so it still takes its layout
        // space.
        selectedAssistantPickup = assistantPickup;
        selectedAssistantDrop = assistantDrop;

        int selectedCount = 0;

        if(selectedAssistantPickup != null){
            selectedCount++;
        }

        if(selectedAssistantDrop != null){
            selectedCount++;
        }

        if(rootView != null) {
            TextView assistantInput = rootView.findViewById(R.id.assistants_input);

            if(selectedCount > 0){
                    rootView.findViewById(R.id.assistants_clear).setVisibility(View.VISIBLE);
                    assistantInput.setText(selectedCount + getActivity().getString(R.string.newbooking_selected_assistant));
            }else{
                rootView.findViewById(R.id.assistants_clear).setVisibility(View.INVISIBLE);
                assistantInput.setText("");
            }
        }

        if(assistantPickup != null){
            Log.d(LOG_TAG, "Selected pickup assistant: " + assistantPickup.getId() + " " + assistantPickup.getName());
        }else{
            Log.d(LOG_TAG, "Selected pickup assistant: null");
        }

        if(assistantDrop != null){
            Log.d(LOG_TAG, "Selected drop assistant: " + assistantDrop.getId() + " " + assistantDrop.getName());
        }else{
            Log.d(LOG_TAG, "Selected drop assistant: null");
        }
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Co-traveler --------------------::
    //  co-traveler ------------------------------------::

    private void updateSelectedCoTravelers(HashMap<Integer, Integer> values){
        // The label shows the total of all counts, not the number of distinct ids. Example: {3=2,
        // 5=1} shows 3. A map whose counts add up to 0 is treated like no selection: the label is
        // empty and the clear button hidden.
        selectedCoTravelers = values;

        if(rootView != null) {
            TextView cotravelerInput = rootView.findViewById(R.id.cotravelers_input);

            int selectedCount = 0;

            if(selectedCoTravelers != null) {
                for (Integer val : selectedCoTravelers.values()) {
                    selectedCount += val;
                }
            }

            if(selectedCount > 0){
                rootView.findViewById(R.id.cotravelers_clear).setVisibility(View.VISIBLE);
                cotravelerInput.setText(selectedCount + getActivity().getString(R.string.newbooking_selected_cotraveler));
            }else{
                rootView.findViewById(R.id.cotravelers_clear).setVisibility(View.INVISIBLE);
                cotravelerInput.setText("");
            }
        }

        // Logs one line per id with its count, or a single null line when the selection was
        // cleared.
        if(values != null){
            for(Integer key : values.keySet()) {
                Log.d(LOG_TAG, "Selected co-traveler: " + key + " : " + String.valueOf(selectedCoTravelers.get(key)));
            }
        }else{
            Log.d(LOG_TAG, "Selected co-travelers: null");
        }
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Equipment --------------------::
    //  equipment ------------------------------------::

    private void updateSelectedEquipment(HashMap<Integer, Integer> values){
        // Same rules as co-travelers: the shown number is the sum of all counts, the clear button
        // appears only when that sum is above 0, and the field keeps the exact map passed in.
        selectedEquipments = values;

        if(rootView != null) {
            TextView equipmentsInput = rootView.findViewById(R.id.equipments_input);

            int selectedCount = 0;

            if(selectedEquipments != null) {
                for (Integer val : selectedEquipments.values()) {
                    selectedCount += val;
                }
            }

            if(selectedCount > 0){
                rootView.findViewById(R.id.equipments_clear).setVisibility(View.VISIBLE);
                equipmentsInput.setText(selectedCount + getActivity().getString(R.string.newbooking_selected_equipment));
            }else{
                rootView.findViewById(R.id.equipments_clear).setVisibility(View.INVISIBLE);
                equipmentsInput.setText("");
            }
        }

        if(values != null){
            for(Integer key : values.keySet()) {
                Log.d(LOG_TAG, "Selected equipment: " + key + " : " + String.valueOf(values.get(key)));
            }
        }else{
            Log.d(LOG_TAG, "Selected equipments: null");
        }
    }
    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Seating Type --------------------::
    //  seating type ------------------------------------::

    private void updateSelectedSeatingType(SeatingType item){
        // Unlike the address and list updates, this has no rootView guard, so it expects the view
        // to exist. Null clears the label.
        selectedSeatingType = item;

        TextView seatingTypeInput = rootView.findViewById(R.id.seating_type_input);

        if(item != null){
            seatingTypeInput.setText(item.getName());

            Log.d(LOG_TAG, "Selected seating type: " + item.getId() + " " + item.getName());
        }else{
            seatingTypeInput.setText("");

            Log.d(LOG_TAG, "Selected seating type: null");
        }
    }

    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Ticket Type --------------------::
    //  ticket type ------------------------------------::

    private void updateSelectedTicketType(TicketType item){
        // Same as the seating update: it needs the view, shows the name, and logs the ticket's
        // code rather than an id.
        selectedTicketType = item;

        TextView ticketTypeInput = rootView.findViewById(R.id.ticket_type_input);

        if(item != null){
            ticketTypeInput.setText(item.getName());

            Log.d(LOG_TAG, "Selected ticket type: " + item.getCode() + " " + item.getName());
        }else{
            ticketTypeInput.setText("");

            Log.d(LOG_TAG, "Selected ticket type: null");
        }
    }

    //endregion ----------------------------------------------------------------------------------

    //region ::-------------------- Travel Date --------------------::
    //  travel date ------------------------------------::

    public void updateSelectedTravelDate(Booking.TimeType timeType, Calendar date){
        // Stores the pair, then formats three labels through TravelTimeHelper: the date with a
        // leading name, the time, and the time type. It needs the view, and ends by attempting a
        // legitimation request.
        selectedDateTime = date;
        selectedTimeType = timeType;

        if(date != null){
            Log.d(LOG_TAG, "Selected travel date: " + date.toString());
        }else{
            Log.d(LOG_TAG, "Selected travel date: null");
        }

        if(timeType != null){
            Log.d(LOG_TAG, "Selected time type: " + timeType.toString());
        }else{
            Log.d(LOG_TAG, "Selected time type: null");
        }


        TextView travelTimeTravelTypeView = rootView.findViewById(R.id.wizard_datetime_timetype);
        TextView travelTimeDateView = rootView.findViewById(R.id.wizard_datetime_date);
        TextView travelTimeTimeView = rootView.findViewById(R.id.wizard_datetime_time);

        travelTimeDateView.setText(TravelTimeHelper.formatDateTextWithPreName(selectedDateTime, getActivity()));
        travelTimeTimeView.setText(TravelTimeHelper.formatTimeText(selectedDateTime,getActivity()));
        travelTimeTravelTypeView.setText(TravelTimeHelper.formatTimeTypeText(selectedTimeType));

        sendGetSuitableLegitimationRequest();
    }

    //endregion ----------------------------------------------------------------------------------


    //region ::-------------------- REST Integration --------------------::
    //  rest integration ----------------------------------------------------------::
    @Override
    protected RestWorker constructRestWorker() {
        // Replaces the base worker with an AppRESTWorker; the cast in getRestWorker below relies
        // on this override.
        return new AppRESTWorker();
    }

    /**
     * Narrows the return type so that confirmBooking, getBookingSolution and
     * getSuitableLegitimation can be called without a cast at each call site.
     */
    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }
    //endregion ----------------------------------------------------------------------------------
}
