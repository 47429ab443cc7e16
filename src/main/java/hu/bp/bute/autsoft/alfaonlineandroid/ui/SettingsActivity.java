/*
 * Hosts the settings screens in one container and swaps them through onFragmentChange, which
 * fragments call through FragmentChangeListener. Every swap after the first screen goes on the
 * back stack under its tag, so Back walks through the earlier screens. Fragments can show or hide
 * the add-address menu item. When a screen is opened for choosing an address, its result comes
 * back through onAddressSelected, which pops the chooser and hands the address to
 * NewAddressFragment. The activity also supplies the REST engine and worker types to BaseActivity.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Address;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.AddressSearchInfo;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.CustomerAddress;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.ActionButtonVisibilityListener;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.AddressListFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.ChangePasswordFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.CustomerFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.FragmentChangeListener;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.settings.NewAddressFragment;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard.AddressFragment;

public class SettingsActivity extends BaseActivity implements FragmentChangeListener, ActionButtonVisibilityListener, AddressFragment.OnAddressSelectedListener {

    public static final String TAG = "SettingsActivity";

    /**
     * Null until onCreateOptionsMenu runs, and hidden until a fragment asks for it through
     * onActionButtonVisibilityChanged.
     */
    private MenuItem newAddressItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        // The first screen is not put on the back stack, so back from it leaves the activity
        // instead of an empty container. A recreated activity keeps the screens it had.
        if (savedInstanceState == null) showFragment(CustomerFragment.newInstance(), "CustomerFragment", false);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        getSupportActionBar().setTitle("");
        toolbarTitle.setText(Preferences.getCurrentCustomer().getFirstname() + " " + Preferences.getCurrentCustomer().getLastname());

        if (Preferences.getCurrentCustomer().getId() != Preferences.getMainCustomer().getId()) {
            toolbarTitle.setTypeface(null, Typeface.ITALIC);
        } else {
            toolbarTitle.setTypeface(null, Typeface.NORMAL);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        newAddressItem = menu.findItem(R.id.action_add);
        newAddressItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add) {
            // Opens NewAddressFragment with no address. The item is still passed to the superclass
            // afterwards.
            onFragmentChange(SettingsFragments.NEW_ADDRESS, null, null);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentChange(SettingsFragments newFragment, AddressSearchInfo addressSearchInfo, CustomerAddress address) {
        Fragment fragment = null;
        String tag = null;
        switch (newFragment) {
            case CUSTOMER:
                // Reuses the CustomerFragment that the fragment manager already holds under its
                // tag, so its state is kept. A new one is made only when none is found.
                fragment = getCustomerFragment();
                tag = "CustomerFragment";
                break;
            case ADDRESS_LIST:
                fragment = AddressListFragment.newInstance();
                tag = "AddressListFragment";
                break;
            case NEW_ADDRESS:
                fragment = NewAddressFragment.newInstance(address);
                tag = "NewAddressFragment";
                break;
            case CHANGE_PASSWORD:
                fragment = ChangePasswordFragment.newInstance();
                tag = "ChangePasswordFragment";
                break;
            case NEW_ADDRESS_CHOOSER:
                // This case needs a non-null addressSearchInfo, whose text, start, end and icon
                // seed the chooser. This activity is passed as the listener that receives
                // onAddressSelected.
                fragment = AddressFragment.getInstance(addressSearchInfo.text, addressSearchInfo.start, addressSearchInfo.end, getString(R.string.settings_address), addressSearchInfo.icon, this);
                tag = "ADDRESS_FRAGMENT";
                break;
            default:
        }
        showFragment(fragment, tag);
    }

    private CustomerFragment getCustomerFragment() {
        CustomerFragment fragment = (CustomerFragment) getSupportFragmentManager().findFragmentByTag("CustomerFragment");
        if (fragment == null) {
            fragment = CustomerFragment.newInstance();
        }
        return fragment;
    }

    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_fragment_layout, fragment, tag)
                .addToBackStack(tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * When addToBackstack is false, the fragment replaces the container's content without a back
     * stack entry. When it is true, the call goes to the two-argument form.
     */
    private void showFragment(Fragment fragment, String tag, boolean addToBackstack) {
        if (addToBackstack) {
            showFragment(fragment, tag);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings_fragment_layout, fragment, tag)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }
    }

    @Override
    public void onActionButtonVisibilityChanged(boolean visibility) {
        // Before onCreateOptionsMenu has run the item is still null, and a visibility report then
        // has no effect.
        if (newAddressItem != null) {
            newAddressItem.setVisible(visibility);
        }
    }

    @Override
    public void onAddressSelected(Address address) {
        // Popping removes the address chooser and brings back the screen beneath it. The chosen
        // address then goes to the NewAddressFragment found by its tag, and nothing happens if
        // there is none.
        getSupportFragmentManager().popBackStack();
        NewAddressFragment fragment = (NewAddressFragment) getSupportFragmentManager().findFragmentByTag("NewAddressFragment");
        if (fragment != null) {
            fragment.setAddress(address);
        }
    }

    @Override
    public void onBackPressed(String text) {
        // A fragment's back request pops one back stack entry, and the text argument is not used.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(WorkerHolder iWorkerHolder) {
        // Builds the engine on this activity and the given holder.
        return new AppRESTWorkerEngine(this, iWorkerHolder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        // The cast matches the AppRESTWorker type that constructRestWorker creates.
        return (AppRESTWorker) super.getRestWorker();
    }

    /**
     * The screens onFragmentChange can switch to. Each maps to one fragment class and one tag in
     * the switch.
     */
    public enum SettingsFragments {
        CUSTOMER,
        ADDRESS_LIST,
        NEW_ADDRESS,
        NEW_ADDRESS_CHOOSER,
        CHANGE_PASSWORD
    }
}
