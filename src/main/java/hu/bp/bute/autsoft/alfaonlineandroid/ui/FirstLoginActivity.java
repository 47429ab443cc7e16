/*
 * Shows a form prefilled with the current customer's email, phone and home address, and asks for
 * the email and phone number to be confirmed. Save sends both values to the server. On success the
 * values are written into the stored current customer, and the dashboard replaces this screen. A
 * ViewFlipper holds a second page for requesting a new password by identifier and zip code. The
 * toolbar arrow and the back key both return from that page. Each request shows a progress dialog,
 * and the matching @RestCallback method removes it.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.FirstLoginUpdateRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetNewPasswordRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.FirstLoginUpdateRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetNewPasswordRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

public class FirstLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailText;
    private EditText phoneText;
    private TextView homeAddressText;
    private Button resetButton;
    private Button saveButton;
    private ViewFlipper flipper;
    private Button backButton;
    private Toolbar toolbar;
    private Button sendResetButton;
    private EditText mResetUserName;
    private EditText mZipCode;

    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(WorkerHolder iWorkerHolder) {
        return new AppRESTWorkerEngine(this, iWorkerHolder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    /**
     * The cast only holds because constructRestWorker returns an AppRESTWorker, so change both
     * methods together.
     */
    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);

        // setupViews must run before fillForm, because fillForm writes into the fields that
        // setupViews assigns; the toolbar field set here is reused by the page-switching methods.
        setupToolbar();

        setupViews();

        fillForm();

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = ((TextView) toolbar.findViewById(R.id.toolbar_title));
        getSupportActionBar().setTitle("");

        // Assumes a current customer is already stored; login stores one before opening this
        // screen.
        toolbarTitle.setText(Preferences.getCurrentCustomer().getFirstname() + " " + Preferences.getCurrentCustomer().getLastname());

        // The title turns italic when the customer being viewed is not the main logged-in
        // customer, for example main id 5 and current id 7.
        if (Preferences.getCurrentCustomer().getId() != Preferences.getMainCustomer().getId()) {
            toolbarTitle.setTypeface(null, Typeface.ITALIC);
        } else {
            toolbarTitle.setTypeface(null, Typeface.NORMAL);
        }
    }

    private void setupViews() {
        emailText = (EditText) findViewById(R.id.first_email);
        phoneText = (EditText) findViewById(R.id.first_phone);
        homeAddressText = (TextView) findViewById(R.id.first_address);

        resetButton = (Button) findViewById(R.id.first_reset);
        resetButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.first_save);
        saveButton.setOnClickListener(this);

        flipper = (ViewFlipper) findViewById(R.id.first_flipper);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        sendResetButton = (Button) findViewById(R.id.reset_button);
        sendResetButton.setOnClickListener(this);
        mResetUserName = (EditText) findViewById(R.id.reset_username);
        mZipCode = (EditText) findViewById(R.id.zipcode);
    }

    /**
     * Any null value leaves its field empty. The address is shown only by its name, in a read-only
     * TextView, and is never sent on save.
     */
    private void fillForm() {
        Customer currentCustomer = Preferences.getCurrentCustomer();

        if (currentCustomer.getEmail() != null)
            emailText.setText((currentCustomer.getEmail()));

        if(currentCustomer.getTelephone() != null)
            phoneText.setText((currentCustomer.getTelephone()));

        if(currentCustomer.getHomeAddress() != null)
            homeAddressText.setText((currentCustomer.getHomeAddress().getName()));
    }

    /**
     * One listener serves all four buttons and dispatches on the view id; the ids are distinct, so
     * at most one branch runs.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.first_reset)
            showPasswordReset();
        if (v.getId() == R.id.first_save)
            handleSave();
        if (v.getId() == R.id.back_button)
            showLogin();
        if (v.getId() == R.id.reset_button)
            handleReset();
    }

    /**
     * Child 0 is the contact form and child 1 is the reset page; the toolbar arrow is shown only
     * while the reset page is visible and goes through onBackPressed.
     */
    private void showPasswordReset() {
        flipper.showNext();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Removing the icon hides the arrow on the form page, even though the listener stays attached.
     */
    private void showLogin() {
        flipper.showPrevious();
        toolbar.setNavigationIcon(null);
    }

    /**
     * Both fields are required. With email "a@b" and an empty phone, only the phone field gets an
     * error and no request is sent.
     */
    private void handleSave() {
        int emailLength = emailText.getText().length();
        int phoneLength = phoneText.getText().length();

        if (emailLength > 0 && phoneLength > 0) {
            showProgressDialog();
            FirstLoginUpdateRequestObject obj = new FirstLoginUpdateRequestObject();
            obj.setEmail(emailText.getText().toString());
            obj.setMobilePhoneNbr(phoneText.getText().toString());
            // The call is asynchronous; the reply arrives in onFirstLoginUpdateResult.
            getRestWorker().firstLoginUpdate(obj);
        } else {
            if (emailLength == 0)
                emailText.setError("Email address is missing!");
            if (phoneLength == 0)
                phoneText.setError("Phone number is missing!");
        }
    }

    private void handleReset() {
        int nameLength = mResetUserName.getText().length();
        int zipLength = mZipCode.getText().length();
        if (nameLength > 0 && zipLength > 0) {
            showProgressDialog();
            GetNewPasswordRequestObject obj = new GetNewPasswordRequestObject();
            obj.setIdentifier(mResetUserName.getText().toString());
            obj.setZipCode(mZipCode.getText().toString());
            getRestWorker().getNewPassword(obj);
        } else {
            if (nameLength == 0)
                mResetUserName.setError(getString(R.string.login_username_missing));
            if (zipLength == 0)
                mZipCode.setError(getString(R.string.login_zip_missing));
        }
    }

    /**
     * The dialog is removed before the error check, so it also goes away on failure; hasError
     * receives null here instead of the response object.
     */
    @RestCallback
    private void onGetNewPasswordResult(GetNewPasswordRequest request) {
        removeProgressDialog();
        if (!NetworkErrorManager.hasError(request.getRawResponse(), null, this)) {
            // A reply without an error but with success false means no customer matched the
            // identifier and zip code.
            if (request.getResponseObject().getSubPacket().isSuccess()) {
                showDialog(getString(R.string.login_resetting_password), getString(R.string.login_password_sent));
            } else {
                showDialog(getString(R.string.login_resetting_password), getString(R.string.customer_not_found));
            }
        }
    }

    @RestCallback
    private void onFirstLoginUpdateResult(FirstLoginUpdateRequest request){
        removeProgressDialog();
        // The stored customer is updated from the fields' text at the time of the reply, then
        // saved. finish() keeps this screen out of the back stack; on error the user stays here to
        // retry.
        if(!NetworkErrorManager.hasError(request.getRawResponse(), request.getResponseObject(), this)){
            Customer current = Preferences.getCurrentCustomer();
            current.setEmail(emailText.getText().toString());
            current.setTelephone(phoneText.getText().toString());
            Preferences.setCurrentCustomer(current);

            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back from the reset page returns to the form instead of leaving; the null check covers a
        // back press before the views are bound.
        if(flipper != null && flipper.getDisplayedChild() == 1) {
            showLogin();
        } else {
            super.onBackPressed();
        }
    }
}
