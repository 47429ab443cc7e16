/*
 * Runs the login screen as a chain of asynchronous steps. First the server address is looked up by
 * username, then a key pair is built in a background task whose public key comes back as a local
 * broadcast. That key is exchanged for an RSA-encrypted AES key and IV, then the login request is
 * sent, and the reply opens either the dashboard or the first-login screen. A user who is already
 * logged in is sent straight to the dashboard, and stored credentials trigger an automatic login
 * on every resume. A second flipper page requests a new password; it also needs the server
 * address, so getIpForResetPassword tells the shared address callback which chain to continue. An
 * incoming notification key is passed on to the next activity.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.GcmManager;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.AESKey;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities.LoginReply;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.GetNewPasswordRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.KeyExchangeRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.model.requestEntities.LoginRequestObject;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.network.NetworkErrorManager;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetNewPasswordRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.GetServerIpRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.KeyExchangeRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.LoginRequest;
import hu.bp.bute.autsoft.alfaonlineandroid.security.KeyBuilder;
import hu.bp.bute.autsoft.alfaonlineandroid.security.KeyBuilderTask;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseActivity;

import javax.crypto.Cipher;

public class LoginActivity extends BaseActivity {
    private static final String LOG_TAG = "LoginActivity";

    /**
     * keyGeneratorReceiver reads the generated public key under KEY_GENERATED_KEY from broadcasts
     * that match FILTER_KEY_GENERATOR.
     */
    public static final String KEY_GENERATED_KEY = "KEY_GENERATED_KEY";
    public static final String FILTER_GCM_REGISTRATION = "GCM_REGISTRATION";
    public static final String FILTER_KEY_GENERATOR = "FILTER_KEY_GENERATOR";

    public static final String EXTRA_NOTIFICATION_KEY = "EXTRA_NOTIFICATION_KEY";

    private GcmManager gcm;
    /**
     * -1 means no notification key was received; any other value is forwarded to the next
     * activity.
     */
    private int notificationKey = -1;

    // UI references.
    private EditText mLoginView;
    private EditText mPasswordView;
    private EditText mResetUserName;
    private EditText mZipCode;
    private View mProgressView;
    private View mLoginFormView;
    private Button mLoginButton;
    private Button resetButton;
    private Button backButton;
    private Button sendResetButton;
    private ViewFlipper viewFlipper;
    private TextView version;

    /**
     * Set to true by the reset button when the server address is unknown, and set back to false by
     * attemptLogin; onGetServerIpResult reads it to choose between the reset request and key
     * building.
     */
    private boolean getIpForResetPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(EXTRA_NOTIFICATION_KEY)) {
            notificationKey = getIntent().getIntExtra(EXTRA_NOTIFICATION_KEY, -1);
        }

        // User already logged in
        if (Preferences.isLoggedIn(getApplicationContext())) {
            // The notification key is forwarded so the dashboard can act on it.
            Intent i = new Intent(this, DashboardActivity.class);
            if (notificationKey != -1) {
                i.putExtra(EXTRA_NOTIFICATION_KEY, notificationKey);
            }
            startActivity(i);
            finish();
            // Returning here skips the layout, the GCM start and the view binding, since this
            // activity is finishing anyway.
            return;
        }

        setContentView(R.layout.activity_login);

        gcm = new GcmManager();
        gcm.startGcmService(getApplicationContext());

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        mLoginView = (EditText) findViewById(R.id.username);
        mPasswordView = (EditText) findViewById(R.id.password);
        version = (TextView) findViewById(R.id.version);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        resetButton = (Button) findViewById(R.id.reset_password_button);
        backButton = (Button) findViewById(R.id.back_button);
        sendResetButton = (Button) findViewById(R.id.reset_button);
        mResetUserName = (EditText) findViewById(R.id.reset_username);
        mZipCode = (EditText) findViewById(R.id.zipcode);

        // The label reads the version string resource, the versionName, " - " and the versionCode;
        // if the lookup fails, the label keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(getString(R.string.version) + " " + pInfo.versionName + " - " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Event listeners
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show a progress spinner, and kick off a background task to
                // perform the user login attempt.
                int nameLength = mLoginView.getText().length();
                int passLength = mPasswordView.getText().length();
                // Both fields are required, and every empty field gets its own error.
                if (passLength > 0 && nameLength > 0) {
                    attemptLogin();
                } else {
                    if (nameLength == 0)
                        mLoginView.setError(getString(R.string.login_username_missing));
                    if (passLength == 0)
                        mPasswordView.setError(getString(R.string.login_password_missing));
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.showNext();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.showPrevious();
            }
        });

        sendResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nameLength = mResetUserName.getText().length();
                int zipLength = mZipCode.getText().length();
                if (nameLength > 0 && zipLength > 0) {
                    showProgress(true);
                    // With a non-empty stored server address, the reset request goes out at once.
                    // Otherwise, on a first launch for example, getServerIp is called with the
                    // reset username and onGetServerIpResult then calls
                    // createGetNewPasswordRequest.
                    if (!(Preferences.getServerIp() == null || Preferences.getServerIp().length() <= 0)) {
                        createGetNewPasswordRequest();
                    } else {
                        getIpForResetPassword = true;
                        getRestWorker().getServerIp(mResetUserName.getText().toString());
                    }
                } else {
                    if (nameLength == 0)
                        mResetUserName.setError(getString(R.string.login_username_missing));
                    if (zipLength == 0)
                        mZipCode.setError(getString(R.string.login_zip_missing));
                }
            }
        });

        // The spinner starts out visible, and fillLoginForm in onResume then decides whether the
        // form or an automatic login is shown.
        showProgress(true);
        if (getIntent().hasExtra("EXTRA_MESSAGE")) {
            showDialog(getString(R.string.general_error), getIntent().getStringExtra("EXTRA_MESSAGE"));
        }

    }

    /**
     * Reads both fields when it runs, so on the address-first path it sends whatever is in the
     * fields when the address reply arrives.
     */
    private void createGetNewPasswordRequest() {
        GetNewPasswordRequestObject obj = new GetNewPasswordRequestObject();
        obj.setIdentifier(mResetUserName.getText().toString());
        obj.setZipCode(mZipCode.getText().toString());
        getRestWorker().getNewPassword(obj);
    }

    private void __DEBUG_FILL() {
        mLoginView.setText("DEMO_USER");
        mPasswordView.setText("DEMO_PASSWORD");
        attemptLogin();
    }

    @Override
    public AppRESTWorkerEngine constructRestWorkerEngine(WorkerHolder iWorkerHolder) {
        return new AppRESTWorkerEngine(this, iWorkerHolder);
    }

    @Override
    protected RestWorker constructRestWorker() {
        return new AppRESTWorker();
    }

    /**
     * The cast relies on constructRestWorker returning an AppRESTWorker.
     */
    @Override
    protected AppRESTWorker getRestWorker() {
        return (AppRESTWorker) super.getRestWorker();
    }

    @RestCallback
    private void onGetServerIpResult(GetServerIpRequest request) {
        if (!NetworkErrorManager.hasUsernameError(request.getRawResponse(),
                request.getResponseObject(), this)) {
            Preferences.setServerIp("http://" + request.getResponseObject().getAddress());
            if (getIpForResetPassword) {
                createGetNewPasswordRequest();
            } else {
                // Key building starts the login chain; its result arrives in keyGeneratorReceiver,
                // which sends exchangeKeys, whose reply reaches onKeyExchangeResult.
                new KeyBuilderTask(getApplicationContext()).execute();
            }
        } else {
            showProgress(false);
        }
    }

    @RestCallback
    private void onGetNewPasswordResult(GetNewPasswordRequest request) {
        // The form is restored first, so it returns whether or not an error dialog follows.
        showProgress(false);
        if (!NetworkErrorManager.hasError(request.getRawResponse(), null, this)) {
            if (request.getResponseObject().getSubPacket().isSuccess()) {
                showDialog(getString(R.string.login_resetting_password), getString(R.string.login_password_sent));
            } else {
                showDialog(getString(R.string.login_resetting_password), getString(R.string.customer_not_found));
            }
        }
    }

    @RestCallback
    private void onLoginResult(LoginRequest request) {
        if (!NetworkErrorManager.hasError(request.getRawResponse(),
                request.getResponseObject(), this)) {
            // Without a token in the login reply, the token stored from the key exchange stays in
            // use. The customer becomes both the current and the main customer, which is why the
            // first-login title starts out non-italic.
            if (request.getResponseObject().getSubPacket().getAuthToken() != null) {
                LoginReply loginReply = request.getResponseObject().getSubPacket();
                Preferences.setAuthToken(loginReply.getAuthToken());
                Preferences.setCurrentCustomer(loginReply.getCustomer());
                Preferences.setMainCustomer(loginReply.getCustomer());
                Preferences.setAvailableCustomers(loginReply.getAvailableCustomers());
            }
            // Credentials are stored even without a token, so fillLoginForm retries them
            // automatically on the next resume.
            Preferences.setUsername(mLoginView.getText().toString());
            Preferences.setPassword(mPasswordView.getText().toString());
            Preferences.setLoggedIn(getApplicationContext());

            Intent i;
            // The server's isFirstLogin flag chooses the next screen; finish() keeps the login
            // screen out of the back stack.
            if (!request.getResponseObject().getSubPacket().isFirstLogin()) {
                i = new Intent(this, DashboardActivity.class);
            } else {
                i = new Intent(this, FirstLoginActivity.class);
            }

            if (notificationKey != -1) {
                i.putExtra(EXTRA_NOTIFICATION_KEY, notificationKey);
            }

            startActivity(i);
            finish();
        } else {
            showProgress(false);
        }
    }

    @RestCallback
    public void onKeyExchangeResult(KeyExchangeRequest request) {
        if (!NetworkErrorManager.hasError(request.getRawResponse(), null, this)) {
            byte[] encryptedIv = Base64.decode(request.getResponseObject().getInitializationVector(),
                    Base64.URL_SAFE);
            byte[] encryptedKey = Base64.decode(request.getResponseObject().getKey(), Base64.URL_SAFE);
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, KeyBuilder.getInstance().getKeyPair().getPrivate());
                byte[] ivBytes = cipher.doFinal(encryptedIv);
                byte[] keyBytes = cipher.doFinal(encryptedKey);
                AESKey keys = new AESKey(keyBytes, ivBytes);
                Preferences.setAESKeys(keys);
            } catch (Exception e) {
                showProgress(false);
                showErrorDialog(getString(R.string.network_error), getString(R.string.unexpected_error));
                return;
            }
            // The token from this reply is optional, and a later login reply can replace it.
            if (request.getResponseObject().getAuthToken() != null) {
                Preferences.setAuthToken(request.getResponseObject().getAuthToken());
            }

            // ANDROID_ID serves as the device id. Both it and the GCM registration id are stored
            // and sent with the login request.
            String devId = Settings.Secure.getString(getApplicationContext().getContentResolver() , Settings.Secure.ANDROID_ID);
            Preferences.setDeviceId(devId);
            Preferences.setPushToken(gcm.getRegistrationId(getApplicationContext()));

            LoginRequestObject ro = new LoginRequestObject();
            ro.setUsername(mLoginView.getEditableText().toString());
            // The request always sends firstLogin false; the server's reply, not this flag,
            // decides which screen opens.
            ro.setFirstLogin(false);
            ro.setPushToken(gcm.getRegistrationId(getApplicationContext()));
            ro.setPassword(mPasswordView.getEditableText().toString());
            ro.setDeviceId(devId);
            getRestWorker().login(ro);
        } else {
            showProgress(false);
        }
    }

    /**
     * Clears the reset flag so that the address callback continues with key building; the version
     * code is stored for later requests.
     */
    public void attemptLogin() {
        getIpForResetPassword = false;
        showProgress(true);
        //VERSION
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String code = String.valueOf(pInfo.versionCode);
        getRestWorker().getServerIp(mLoginView.getText().toString());
        Preferences.setVersionCode(code);
    }

    /**
     * Form and spinner are mutually exclusive; true hides the form and shows the spinner.
     */
    public void showProgress(boolean show) {
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Receives the generated public key and sends it as the client key for the key exchange. It is
     * registered only between onResume and onPause, so a key broadcast while paused is not
     * received.
     */
    private BroadcastReceiver keyGeneratorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyExchangeRequestObject request = new KeyExchangeRequestObject();
            request.setPublicClientKey(intent.getStringExtra(KEY_GENERATED_KEY));
            getRestWorker().exchangeKeys(request);
        }
    };

    /**
     * Registered for registration broadcasts, but its handler does nothing.
     */
    private BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(keyGeneratorReceiver, new IntentFilter(FILTER_KEY_GENERATOR));
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(gcmReceiver, new IntentFilter(FILTER_GCM_REGISTRATION));

        // Runs on every resume, so returning to this screen with stored credentials starts a new
        // login attempt.
        fillLoginForm();
    }

    /**
     * Auto-login needs a non-null username and a non-empty password; with a stored username "jdoe"
     * and password "", the form is shown and no request is sent.
     */
    private void fillLoginForm() {
        mLoginView.setText(Preferences.getUsername());
        mPasswordView.setText(Preferences.getPassword());

        if (Preferences.getUsername() != null && Preferences.getPassword() != null
                && !Preferences.getPassword().equals("")) {
            showProgress(true);
            attemptLogin();
        } else {
            showProgress(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the same two receivers that onResume registered.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(keyGeneratorReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(gcmReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back from the reset page (child 1) returns to the login page instead of leaving the
        // activity.
        if (viewFlipper != null && viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.showPrevious();
        } else {
            super.onBackPressed();
        }
    }

}
