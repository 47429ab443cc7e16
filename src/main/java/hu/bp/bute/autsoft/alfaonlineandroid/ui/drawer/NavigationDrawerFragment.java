/*
 * Builds a navigation drawer showing the signed-in customer, a logout entry and a list of
 * customers to switch to. onCreateView reads everything from Preferences: a header with the
 * current customer, then one row for the main customer and one for each available customer, with
 * the current one highlighted. Tapping a row closes the drawer and sends a change-current-customer
 * request through the REST worker. The annotated callback stores the returned customer, rebuilds
 * the header and rows, and notifies the optional listener. The menu section is emptied and hidden,
 * so only the customer list appears.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.drawer;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.ChangeCurrentCustomerReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.ChangeCurrentCustomerRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.ChangeCurrentCustomerRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.DashboardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.LoginActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends BaseFragment {

    public static final String TAG = "NAVIGATION_DRAWER_FRAGMENT";

    private View rootView;

    /**
     * Set to false whenever showCustomerConnectLayout reveals the customer list.
     */
    private boolean isNavigationMenuShown;

    /**
     * Optional; when it is null, a customer change shows up only inside the drawer.
     */
    private CustomerConnectChangeListener listener;

    public interface CustomerConnectChangeListener{
        void onCustomerConnectChange(Customer customer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        initNavigationMenuItems();

        initCurrentCustomer();

        initCustomerLogoutButton();
        initCustomerConnectArrow();
        initCustomerConnectItems();

        return rootView;
    }

    public void setListener(CustomerConnectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The main customer comes first, then the available ones. A null main customer is still added
     * and later skipped by initCustomerConnectItems, and duplicates are not removed.
     */
    private List<Customer> getCustomers() {
        List<Customer> availableCustomers = new ArrayList<>();

        availableCustomers.add(Preferences.getMainCustomer());
        if (Preferences.getAvailableCustomers() != null) {
            availableCustomers.addAll(Preferences.getAvailableCustomers());
        }

        return availableCustomers;
    }

    /**
     * With no current customer, both fields keep whatever text they already had.
     */
    private void initCurrentCustomer() {
        Customer currentCustomer = Preferences.getCurrentCustomer();
        TextView name = rootView.findViewById(R.id.current_user_name);
        TextView email = rootView.findViewById(R.id.current_user_email);
        if (currentCustomer != null) {
            name.setText(currentCustomer.getFirstname() + " " + currentCustomer.getLastname());
            email.setText(currentCustomer.getEmail());
        }
    }

    /**
     * The arrow is hidden, yet showCustomerConnectLayout still runs its rotation.
     */
    private void initCustomerConnectArrow() {
        rootView.findViewById(R.id.navigation_users_arrow).setVisibility(View.GONE);

        showCustomerConnectLayout();
    }

    private void initCustomerConnectItems() {
        LinearLayout linearLayout = rootView.findViewById(R.id.navigation_customer_connect);
        // Old rows are removed first, so rebuilding after a customer change does not duplicate
        // entries.
        linearLayout.removeAllViews();

        for (final Customer item : getCustomers()) {
            if (item != null) {
                initOneCustomer(item);
            }
        }
    }

    private void initCustomerLogoutButton() {
        View nav_logout = rootView.findViewById(R.id.navigation_logout);
        nav_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void initNavigationMenuItems() {
        LinearLayout layout = rootView.findViewById(R.id.navigation_menu);
        layout.removeAllViews();
    }

    private void initOneCustomer(final Customer item) {
        Customer currentCustomer = Preferences.getCurrentCustomer();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout linearLayout = rootView.findViewById(R.id.navigation_customer_connect);
        View view = inflater.inflate(R.layout.view_navigation_customer_item, linearLayout, false);
        TextView nameText = view.findViewById(R.id.text1);
        TextView emailText = view.findViewById(R.id.text2);

        // The name is set only when both parts are present; otherwise the row keeps the layout's
        // default text.
        if (item.getFirstname() != null && item.getLastname() != null) {
            nameText.setText(item.getFirstname() + " " + item.getLastname());
        }

        if (item.getEmail() == null) {
            emailText.setVisibility(View.GONE);
        } else {
            emailText.setText(item.getEmail());
        }

        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCustomer(item);
            }
        });

        // highlight the currently selected customer
        if (currentCustomer != null && currentCustomer.getId() == item.getId()) {
            view.setBackgroundColor(Color.parseColor("#FFF9C4"));
            ImageView imageView = view.findViewById(R.id.icon1);
            imageView.setImageResource(R.drawable.ic_label_black_24dp);
            imageView.setColorFilter(Color.RED);
        }
        linearLayout.addView(view);
    }

    private void logout() {
        //logout from activity
        ((BaseActivity) getActivity()).logout();

        //start login activity
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Called by the REST library with the completed request. On an error nothing changes locally,
     * so the old customer stays highlighted.
     */
    @RestCallback
    private void onChangeCurrentCustomerResponse(ChangeCurrentCustomerRequest request) {
        if (!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), (BaseActivity) getActivity())) {
            ChangeCurrentCustomerReply reply = request.getResponseObject().getSubPacket();
            Customer currentCustomer = reply.getCustomer();
            // Preferences must be updated before the two rebuilds, because both read the current
            // customer from there.
            Preferences.setCurrentCustomer(currentCustomer);
            initCurrentCustomer();
            initCustomerConnectItems();
            if (listener != null) {
                listener.onCustomerConnectChange(currentCustomer);
            }
        }
    }

    private void rotateNavigationUsersArrow(int resource) {
        // A fresh animator is loaded on each call and aimed at the arrow view.
        Animator animator = AnimatorInflater.loadAnimator(getActivity(), resource);
        animator.setTarget(rootView.findViewById(R.id.navigation_users_arrow));
        animator.start();
    }

    private void selectCustomer(Customer customer) {
        ((DashboardActivity) getActivity()).closeDrawer();
        ChangeCurrentCustomerRequestObject obj = new ChangeCurrentCustomerRequestObject();
        obj.setCustomerId(customer.getId());

        getRestWorker().changeCurrentCustomer(obj);
    }

    private void showCustomerConnectLayout() {
        rotateNavigationUsersArrow(R.animator.rotate_180);

        rootView.findViewById(R.id.navigation_menu).setVisibility(View.GONE);
        rootView.findViewById(R.id.navigation_customer_connect).setVisibility(View.VISIBLE);

        isNavigationMenuShown = false;
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }
}
