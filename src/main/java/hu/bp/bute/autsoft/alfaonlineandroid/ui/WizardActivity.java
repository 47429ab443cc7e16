/*
 * Runs the booking wizard inside one activity whose container shows one screen at a time, picked
 * at start from the intent extras. Selectors, pickers and the confirm dialog call back through the
 * listener interfaces this class implements, and each of the six callbacks is passed on to the
 * booking form, which is found by its tag. The activity also owns the toolbar and a hidden flag
 * that selector screens read before hiding it. Through the base class's factory overrides, the
 * REST worker and engine are the app's own types.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Assistant;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.AddressHelper;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.AssistantsFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.BackPressListenerFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.ConfirmBookingDialog;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.CopyBookingFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.CustomerAddressFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.MultiSelectorFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.NewBookingFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.SimpleSelectorFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.TravelTimePickerDialog;

import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Hosts the booking wizard's screens in main_fragment_container. The first screen is the new
 * booking form, or the template screen when EXTRA_IS_TEMPLATE is set (with
 * EXTRA_TEMPLATE_BOOKING_ID it opens that booking directly). Every selector reports here, and the
 * result goes on to the NewBookingFragment registered under "WIZARD_FRAGMENT".
 */
public class WizardActivity extends BaseActivity implements SimpleSelectorFragment.OnSelectListener<Object>,
        AssistantsFragment.OnAssistantsChangeListener, TravelTimePickerDialog.OnTravelTimeSetListener,
        ConfirmBookingDialog.OnConfirmListener, MultiSelectorFragment.OnMultiSelectListener,
        CustomerAddressFragment.OnCustomerAddressSelectedListener {

    /**
     * Intent extra: true starts from a copy screen instead of an empty booking form; when absent
     * it counts as false.
     */
    public static final String EXTRA_IS_TEMPLATE = "EXTRA_IS_TEMPLATE";
    /**
     * Intent extra: id of the booking to copy. It is read only when EXTRA_IS_TEMPLATE is true, and
     * its mere presence selects the direct copy screen.
     */
    public static final String EXTRA_TEMPLATE_BOOKING_ID = "EXTRA_TEMPLATE_BOOKING_ID";
    /**
     * Intent extra passed along with the booking id to CopyBookingFragment; false when absent.
     */
    public static final String EXTRA_IS_TEMPLATE_RETURN = "EXTRA_IS_TEMPLATE_RETURN";

    private Toolbar toolbar;
    /**
     * Tracks whether hideToolbar was called last. Only showToolbar and hideToolbar set it, so
     * changing the toolbar's visibility directly leaves it stale.
     */
    private boolean hiddenToolbar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        // The toolbar is installed as the action bar, so the menu_wizard items inflated below
        // appear on it.
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        // The fragments set the title and the navigation action; the icon is set once here.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // After recreation the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            Fragment fragment;
            String tag;

            // Three cases: without the template flag a fresh booking form opens; with the flag and
            // an id, that booking's copy screen opens; with the flag alone, the copy screen opens
            // without an id.
            if (!getIntent().getBooleanExtra(EXTRA_IS_TEMPLATE, false)) {
                fragment = NewBookingFragment.getInstance();
                tag = NewBookingFragment.TAG;
            } else if (getIntent().hasExtra(EXTRA_TEMPLATE_BOOKING_ID)) {
                // The default of 0 is never used, because this branch runs only when the extra
                // exists.
                fragment = CopyBookingFragment.getInstance(getIntent().getIntExtra(EXTRA_TEMPLATE_BOOKING_ID, 0),
                        getIntent().getBooleanExtra(EXTRA_IS_TEMPLATE_RETURN, false));
                tag = CopyBookingFragment.TAG;
            } else {
                fragment = CopyBookingFragment.getInstance();
                tag = CopyBookingFragment.TAG;
            }

            // REST results are routed by the fragment's tag, so every screen is added with one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, fragment, tag)
                    .commit();
        }
    }

    /**
     * action_save is left to the fragments: the activity does not override onOptionsItemSelected,
     * so the item reaches them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wizard, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Asks the screen currently shown in the container first. If it returns true it has
        // consumed the press, and the default back handling (popping the back stack or finishing)
        // is skipped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);

        if (fragment instanceof BackPressListenerFragment && ((BackPressListenerFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isHiddenToolbar() {
        return hiddenToolbar;
    }

    public void showToolbar() {
        // Visibility and flag change together; GONE rather than INVISIBLE so the layout also takes
        // back the toolbar's space.
        toolbar.setVisibility(View.VISIBLE);
        hiddenToolbar = false;
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
        hiddenToolbar = true;
    }

    /**
     * The booking form is usually on the back stack while a selector is shown; the lookup by tag
     * still finds it.
     */
    private NewBookingFragment getNewBookingFragment() {
        // findFragmentByTag returns null when no fragment carries that tag; the callbacks below
        // call the result without a check.
        return (NewBookingFragment) getSupportFragmentManager().findFragmentByTag(NewBookingFragment.TAG);
    }

    @Override
    public void onItemSelected(Object item) {
        // Items of any type arrive as Object and are passed on unchanged; interpreting them is
        // left to the form.
        getNewBookingFragment().onSimpleSelectorFragmentChange(item);
    }

    @Override
    public void onAssistantsChange(Assistant assistantPickup, Assistant assistantDrop) {
        getNewBookingFragment().updateSelectedAssistants(assistantPickup, assistantDrop);
    }

    @Override
    public void onTravelTimeSet(Booking.TimeType timeType, Calendar dateTime) {
        getNewBookingFragment().updateSelectedTravelDate(timeType, dateTime);
    }

    @Override
    public void onConfirm() {
        // The dialog only signals consent; the booking request itself is built and sent by the
        // form.
        getNewBookingFragment().sendConfirmBookingRequest();
    }

    @Override
    public void onMultiSelectionChange(LinkedHashMap<Integer, Integer> items) {
        // The same LinkedHashMap instance is handed on, so its insertion order is kept.
        getNewBookingFragment().updateMultiSelectionChange(items);
    }

    @Override
    public void onCustomerAddressSelected(AddressHelper.AddressWrapperObject address) {
        getNewBookingFragment().updateSelectedAddress(address);
    }

    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(WorkerHolder iWorkerHolder) {
        // Supplies the app's own engine type, built with this activity and the given holder.
        return new AppRESTWorkerEngine(this, iWorkerHolder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        // Narrows the base getter's type; the cast holds because constructRestWorker above always
        // returns an AppRESTWorker.
        return (AppRESTWorker) super.getRestWorker();
    }
}
