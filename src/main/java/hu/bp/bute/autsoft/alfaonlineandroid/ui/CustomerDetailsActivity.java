/*
 * Fetches the logged-in customer's profile through the app's REST worker and shows it as titled
 * sections of "title: value" lines. onCreate sets the layout, puts the customer's name in the
 * toolbar and finds the container; every onStart shows a progress dialog and starts the profile
 * request. The @RestCallback method then removes the dialog, checks the response for errors and
 * rebuilds the container from the returned sections. The three overrides below supply the
 * AppRESTWorkerEngine and AppRESTWorker that the base activity uses to run the request.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Section;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.SectionEntry;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetCustomerProfileDetailsRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * This <code>AppCompatActivity</code> shows the currently logged in customer's
 * <code>Customer</code> data in a user-friendly way.
 *
 * <code>extends</code> {@link AppCompatActivity}, {@link BaseActivity}
 */
public class CustomerDetailsActivity extends BaseActivity {
    public static final String TAG = "CustomerDetailsActivity";

    /**
     * Container that holds one inflated view per profile section; it is found in setupView and
     * filled again by each successful profile response.
     */
    private LinearLayout parentLayout;

    //--------------------------------------------
    // Override methods to enable REST
    //--------------------------------------------

    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(final WorkerHolder iWorkerHolder) {
        return new AppRESTWorkerEngine(this, iWorkerHolder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }

    //---------------------------------------------
    // End of REST section
    //---------------------------------------------

    /**
     * Called upon <code>Activity</code> creation. It specifies
     * the currently active <code>View</code> and sets up the layout.
     *
     * @param savedInstanceState    <code>bundle</code> object containing
     *                              activity information
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);
        setupToolbar();
        setupView();

    }

    /**
     * This method creates the toolbar displayed on the <code>Activity</code>,
     * where the current customer's name will be displayed.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        // The title is the current customer's first name, a space and the last name, read from
        // Preferences with two separate calls.
        getSupportActionBar().setTitle(Preferences.getCurrentCustomer().getFirstname() + " " +
                Preferences.getCurrentCustomer().getLastname());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });
    }

    /**
     * This method looks up the container <code>View</code> that
     * the detail sections are added to.
     */
    private void setupView() {
        // Must run before any profile response arrives, because the callback writes into this
        // layout.
        parentLayout = (LinearLayout) findViewById(R.id.customer_detail_container);

    }

    //------------------------
    // Lifecycle methods
    //------------------------

    @Override
    protected void onStart() {
        super.onStart();
        // The request is made in onStart rather than onCreate, so the profile is fetched again
        // each time the activity becomes visible, for example after returning from another screen.
        showProgressDialog();
        getRestWorker().getCustomerProfileDetails();
    }

    //-----------------------------------
    // Overridden REST callbacks
    //-----------------------------------

    @RestCallback
    private void onGetCustomerProfileDetails(final GetCustomerProfileDetailsRequest request) {
        Log.d(TAG, request.getRawResponse().getRawResponse());
        // The dialog opened in onStart is dismissed before the error check, so it closes whether
        // or not the request succeeded.
        removeProgressDialog();

        // The sections are rebuilt only when NetworkErrorManager reports no error for the raw
        // response and the parsed object.
        if (!NetworkErrorManager.hasError(request.getRawResponse(),
                request.getResponseObject(),
                this)) {

            // Clearing first keeps a repeated onStart from stacking a second copy of every section
            // under the first.
            parentLayout.removeAllViews();
            ArrayList<Section> sections = new ArrayList<Section>();
            sections.addAll(request.getResponseObject().getSubPacket().getSections());

            for (int i = 0; i < sections.size(); i++) {
                // The container is passed as the parent only so the inflated layout gets fitting
                // layout params; attachToRoot is false because the section is added explicitly
                // once its entries are filled in.
                View section = LayoutInflater.from(getBaseContext())
                        .inflate(R.layout.view_customer_details_section, parentLayout, false);

                TextView title = section.findViewById(R.id.section_title);
                LinearLayout sectionParent = section.findViewById(R.id.section_parent);

                title.setText(sections.get(i).getSectionName());

                ArrayList<SectionEntry> entries = new ArrayList<SectionEntry>();
                entries.addAll(sections.get(i).getSectionEntries());

                for (int j = 0; j < entries.size(); j++) {
                    TextView entry = new TextView(getApplicationContext());
                    entry.setText(entries.get(j).getTitle() + ": " + entries.get(j).getValue());
                    entry.setTextColor(getResources().getColor(R.color.black));
                    entry.setTextSize(18);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                            (new ViewGroup.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));

                    // Entries get an 8 dp bottom margin, the last
                    // entry of the section gets a 16 dp one
                    if (j < entries.size() - 1) {
                        // applyDimension converts dp to pixels with the screen density and the
                        // cast truncates: at density 2.0 the 8 dp margin becomes 16 px, and at 1.5
                        // the 16 dp margin below becomes 24 px.
                        layoutParams.setMargins(0, 0, 0,
                                (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8,
                                        getResources().getDisplayMetrics()));
                    } else {
                        layoutParams.setMargins(0, 0, 0,
                                (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        16,
                                        getResources().getDisplayMetrics()));
                    }

                    entry.setLayoutParams(layoutParams);
                    // Inserting at childCount - 1 places each entry in front of the last child
                    // already in the section layout, so that child stays at the end while entries
                    // keep their order; if the layout has no children, the index is -1, which
                    // ViewGroup treats as appending.
                    sectionParent.addView(entry, sectionParent.getChildCount() - 1);
                }

                // The section is added only after all its entries, so sections appear in the order
                // the response lists them.
                parentLayout.addView(section);

            }
        }
    }
}
