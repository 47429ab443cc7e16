/*
 * Lets the user pick an existing booking as a template and opens the new-booking wizard prefilled
 * with it. With a preset booking id it fetches that booking at once. Otherwise it requests recent
 * bookings (60 days back to 14 days ahead, first ten) and lists them, and a tap fetches the chosen
 * booking by id. Both fetches end in onGetSpecificBookingResponse, which replaces this fragment
 * with NewBookingFragment. Replies arrive through the @RestCallback methods on the AppRESTWorker
 * built in constructRestWorker. The fetched list is kept in instance state, so recreation does not
 * request it again.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.BookingLight;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.ProtocolContainer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetBookingsReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.GetSpecificBookingReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetBookingsRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetSpecificBookingRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetBookingsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetSpecificBookingRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar.CalendarBookingAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment which displays a list of template elements to choose from
 */
public class CopyBookingFragment extends BaseFragment implements BackPressListenerFragment {

    // Fragment tag
    public static final String TAG = "COPY_BOOKING_FRAGMENT";


    /**
     * Argument keys written by the getInstance overloads and read in onCreate.
     */
    private static final String ARG_BOOKING_ID = "ARG_BOOKING_ID";
    private static final String ARG_IS_RETURN = "ARG_IS_RETURN";
    private static final String ARG_HAS_BOOKING_ID = "ARG_HAS_BOOKING_ID";


    /**
     * Instance-state key for the fetched list.
     */
    private static final String KEY_BOOKINGS = "KEY_BOOKINGS";

    /**
     * Null until the list arrives or is restored; a non-null value makes onCreateView redraw it
     * instead of requesting again.
     */
    private List<BookingLight> bookings;

    // Root view
    private View rootView;

    /**
     * Comes from the arguments in the preset path; in the list path a tap overwrites it before the
     * specific request.
     */
    private int bookingId;
    /**
     * Not used here except to pass on to NewBookingFragment.
     */
    private boolean isReturn;
    /**
     * Stays false when no arguments exist, which selects the list path.
     */
    private boolean hasBookingId = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInstance stores these with putSerializable as boxed values, and they are read
            // back here as primitives.
            bookingId = arguments.getInt(ARG_BOOKING_ID);
            isReturn = arguments.getBoolean(ARG_IS_RETURN);
            hasBookingId = arguments.getBoolean(ARG_HAS_BOOKING_ID);
        }

        if (savedInstanceState != null) {
            bookings = (List<BookingLight>) savedInstanceState.getSerializable(KEY_BOOKINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_wizard_bookingcopy, container, false);

        initToolbar();
        // Progress is shown before either branch; only a non-null list in updateBookingList hides
        // it.
        showProgress();

        // The preset path skips the list entirely and goes straight to the single-booking fetch.
        if (hasBookingId) {
            sendGetSpecificBookingRequest();
        } else {
            if (bookings != null) {
                updateBookingList(bookings);
            } else {
                sendGetBookingsRequest();
            }
        }
        return rootView;
    }

    // Init toolbar
    private void initToolbar() {
        setHasOptionsMenu(true);
        WizardActivity activity = (WizardActivity) getActivity();

        ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setTitle("Select template");
        activity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the whole activity, the same as back.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (bookings != null) {
            // Copied into an ArrayList because putSerializable needs a Serializable and the List
            // type does not guarantee one.
            outState.putSerializable(KEY_BOOKINGS, new ArrayList<>(bookings));
        }
    }

    // Handles back press
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    // Open new fragment with given bookingId preset if exists
    public static Fragment getInstance(Booking currentBooking, boolean isReturn) {
        Fragment fragment = new CopyBookingFragment();
        Bundle args = new Bundle();
        // Only the booking's id is passed on, and the booking is fetched again from the server.
        args.putSerializable(ARG_BOOKING_ID, currentBooking.getBookingId());
        args.putSerializable(ARG_IS_RETURN, isReturn);
        args.putSerializable(ARG_HAS_BOOKING_ID, true);
        fragment.setArguments(args);

        return fragment;
    }

    public static Fragment getInstance(int currentBookingId, boolean isReturn) {
        Fragment fragment = new CopyBookingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BOOKING_ID, currentBookingId);
        args.putSerializable(ARG_IS_RETURN, isReturn);
        args.putSerializable(ARG_HAS_BOOKING_ID, true);
        fragment.setArguments(args);

        return fragment;
    }

    // Create instance without a preset booking
    public static Fragment getInstance() {
        Fragment fragment = new CopyBookingFragment();
        Bundle args = new Bundle();
        // bookingId keeps its default 0 here and is not sent until a list item is tapped.
        args.putSerializable(ARG_HAS_BOOKING_ID, false);
        fragment.setArguments(args);

        return fragment;
    }

    private void hideListView() {
        rootView.findViewById(R.id.booking_list).setVisibility(View.GONE);
    }

    private void hideProgress() {
        rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This screen has no save action, so that item is removed.
        menu.removeItem(R.id.action_save);
    }

    @RestCallback
    private void onGetBookingsResponse(GetBookingsRequest request) {
        // The reply is used only when hasError reports no error for the raw and parsed response.
        if (!NetworkErrorManager.hasError(request.getRawResponse(),
                request.getResponseObject(), ((BaseActivity) getActivity()))) {
            GetBookingsReply reply = request.getResponseObject().getSubPacket();

            updateBookingList(reply.getBookingList());
        }
    }

    /**
     * Stores the list, shows it when non-null or keeps progress visible when null, and builds a
     * fresh adapter and click listener on each call.
     */
    private void updateBookingList(List<BookingLight> currentBookings) {
        bookings = currentBookings;
        if (currentBookings != null) {
            hideProgress();
            showListView();
        } else {
            hideListView();
            showProgress();
        }

        ListView listView = rootView.findViewById(R.id.booking_list);
        final CalendarBookingAdapter adapter = new CalendarBookingAdapter(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookingLight selectedBooking = adapter.getItem(position);
                // The tapped booking's id replaces bookingId, and the list gives way to progress
                // while the specific request runs.
                bookingId = selectedBooking.getBookingId();
                hideListView();
                showProgress();

                sendGetSpecificBookingRequest();
            }
        });
        adapter.setItems(currentBookings);
        listView.setAdapter(adapter);
    }

    @RestCallback
    private void onGetSpecificBookingResponse(GetSpecificBookingRequest request) {
        if (!NetworkErrorManager.hasError(request.getRawResponse(),
                request.getResponseObject(), ((BaseActivity) getActivity()))) {
            GetSpecificBookingReply reply = request.getResponseObject().getSubPacket();

            Booking selectedBooking = reply.getCurrentBooking();

            // isReturn from the arguments is forwarded unchanged.
            Fragment fragment = NewBookingFragment.getInstance(selectedBooking, isReturn);
            final String fragmentTag = "WIZARD_FRAGMENT";

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction
                    .replace(R.id.main_fragment_container, fragment, fragmentTag);
            // Only the list path adds a back-stack entry, so back from the wizard returns to the
            // list; in the preset path it does not come back here.
            if (!hasBookingId) {
                fragmentTransaction.addToBackStack(fragmentTag);
            }
            fragmentTransaction.commit();
        }
    }

    private void sendGetBookingsRequest() {
        GetBookingsRequestObject requestObject = new GetBookingsRequestObject();
        Calendar futureCalendar = Calendar.getInstance();
        futureCalendar.add(Calendar.DATE, 14);

        Calendar pastCalendar = Calendar.getInstance();
        // With today as day D, the range runs from D minus 60 to D plus 14.
        pastCalendar.add(Calendar.DATE, -60);

        requestObject.setStartDate(pastCalendar.getTime());
        requestObject.setEndDate(futureCalendar.getTime());

        // Offset 0 with limit 10 asks for only the first ten bookings in that range.
        requestObject.setOffset(0);
        requestObject.setLimit(10);
        getRestWorker().getBookings(requestObject);
    }

    private void sendGetSpecificBookingRequest() {
        GetSpecificBookingRequestObject requestObject = new GetSpecificBookingRequestObject();
        // bookingId is either the preset argument or the id of the last tapped list item.
        requestObject.setBookingId(bookingId);

        getRestWorker().getSpecificBooking(requestObject);
    }

    private void showListView() {
        rootView.findViewById(R.id.booking_list).setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        rootView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        // The cast exposes the typed getBookings and getSpecificBooking calls; it holds because
        // constructRestWorker returns an AppRESTWorker.
        return (AppRESTWorker) super.getRestWorker();
    }

}
