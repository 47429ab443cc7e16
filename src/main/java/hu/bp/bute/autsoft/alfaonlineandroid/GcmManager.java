package hu.bp.bute.autsoft.alfaonlineandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;

import java.io.IOException;
import java.sql.Timestamp;

public class GcmManager {

    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
    static final String TAG = "GCM message";
    Context context;

    public void startGcmService(Context aContext) {
        context = aContext;
        String regid = getRegistrationId(context);

        if (regid.length() == 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                        String regid = gcm.register("YOUR_GCM_SENDER_ID");
                        setRegistrationId(context, regid);
                    } catch (IOException e) {
                        Log.d("error", e.getMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }
            }.execute(null, null, null);
        } else {
            Intent i = new Intent("GCM_REGISTRATION");
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(i);
        }
    }

    /**
     * Gets the current registration id, or an empty string if the app is not
     * registered.
     *
     * @return registration id, or empty string if the app is not registered on
     *         the server.
     */
    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences();

        String registrationId = prefs.getString("gcmID", "");
        if (registrationId.length() == 0) {
            Log.v(TAG, "Registration not found.");
            return "";
        }
        // a registration made by another app version is not reused
        int registeredVersion = prefs.getInt("registeredAppVersion",
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            Log.v(TAG, "App version changed or registration expired.");
            return "";
        } else if (prefs.contains("gcmRegistrationFailed")) {
            Log.v(TAG, "not finished GCM registration found, retry");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences() {
        return context.getSharedPreferences(Preferences.SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Checks if the registration has expired.
     *
     * @return true if the registration has expired.
     */
    private boolean isRegistrationExpired() {
        final SharedPreferences prefs = getGCMPreferences();
        // checks if the information is not stale
        long expirationTime = prefs.getLong("serverExpirationTime", -1);
        return System.currentTimeMillis() > expirationTime;
    }

    /**
     * Stores the registration id, app versionCode, and expiration time in the
     * application's {@code SharedPreferences}.
     *
     * @param context   application's context.
     * @param regId     registration id
     */
    private void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion(context);
        Log.v(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcmID", regId);
        editor.putInt("registeredAppVersion", appVersion);
        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;
        Log.v(TAG, "Setting registration expiry time to " + new Timestamp(expirationTime));
        editor.putLong("serverExpirationTime", expirationTime);
        editor.commit();
        Intent i = new Intent("GCM_REGISTRATION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
