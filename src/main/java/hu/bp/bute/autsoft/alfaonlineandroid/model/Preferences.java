/*
 * Gives typed, static access to the app's saved settings and session data. Most values pass
 * through Eagle as JSON under the key constants below, so Eagle.init must have run first, and
 * those getters return null when nothing was stored. Only the logged-in flag is written directly,
 * to the SharedPreferences file named by SHARED_PREF_NAME, which is a different file from Eagle's
 * package-named one.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Customer;

import java.util.ArrayList;
import java.util.List;

public class Preferences {
    private static final String LOG_TAG = "Preferences";
    public static final String BASE_URL = "https://backend.example/app/";
    public static final String NEWS_URL ="https://www.news-portal.example/";
    public static final String NEWS_SERVICE_PATH ="news/index.php";
    public static final String NEWS_READ_PATH="news/dismiss.php";

    /**
     * GcmManager keeps its registration data in this file too, alongside the logged-in flag. Eagle
     * does not use it.
     */
    public static final String SHARED_PREF_NAME = "AlfaOnline";
    public final static String VERSION_CODE = "VERSION_CODE";

    private static final String SERVER_IP = "server_ip";
    private static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String PUSH_TOKEN = "PUSH_TOKEN";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private static final String AES_KEYS = "AES_KEYS";
    private static final String USERNAME = "USERNAME";
    private static final String PASSWORD = "PASSWORD";
    private static final String CURRENT_CUSTOMER = "CURRENT_CUSTOMER";
    private static final String AVAILABLE_CUSTOMERS = "AVAILABLE_CUSTOMERS";
    private static final String MAIN_CUSTOMER = "MAIN_CUSTOMER";
    private static final String CURRENT_BOOKING = "CURRENT_BOOKING";
    private static final String BOOKING_LIST = "BOOKING_LIST";
    private static final String ACTOR_NOTIFICATIONS = "ACTOR_NOTIFICATIONS";
    private static final String UNREAD_ACTOR_NOTIFICATIONS = "UNREAD_ACTOR_NOTIFICATIONS";

    public static void setVersionCode(String versionCode){
        // The version code is saved as a JSON string. For example, versionCode 12 arrives as "12"
        // and is stored with its quotes.
        Eagle.put(VERSION_CODE, versionCode);
    }

    public static String getVersionCode(){
        return Eagle.get(VERSION_CODE, String.class);
    }

    public static void setServerIp(String ip) {
        Eagle.put(SERVER_IP, ip);
    }

    public static String getServerIp() {
        return Eagle.get(SERVER_IP, String.class);
    }

    /**
     * Each call opens a fresh editor, and the caller must commit it for the change to persist.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preferences.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sp.edit();
    }

    public static void setLoggedIn(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(IS_LOGGED_IN, true);
        // commit writes synchronously, so isLoggedIn sees true at once, including from
        // GcmIntentService on its worker thread.
        editor.commit();
    }

    public static void removeLoggedIn(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // The flag is stored as false rather than removed; isLoggedIn treats both cases as false.
        editor.putBoolean(IS_LOGGED_IN, false);
        editor.commit();
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Preferences.SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // Defaults to false when the flag was never written, so GcmIntentService shows no push
        // notifications on a fresh install.
        return sp.getBoolean(IS_LOGGED_IN, false);
    }

    public static void setDeviceId(String id) {
        Eagle.put(DEVICE_ID, id);
    }

    public static String getDeviceId() {
        return Eagle.get(DEVICE_ID, String.class);
    }

    public static void setPushToken(String token) {
        Eagle.put(PUSH_TOKEN, token);
    }

    public static String getPushToken() {
        return Eagle.get(PUSH_TOKEN, String.class);
    }

    public static void setAuthToken(String token) {
        Eagle.put(AUTH_TOKEN, token);
    }

    public static String getAuthToken() {
        return Eagle.get(AUTH_TOKEN, String.class);
    }

    public static void setAESKeys(AESKey keys) {
        // Gson writes both byte arrays as JSON number arrays and builds an AESKey from them again
        // on read.
        Eagle.put(AES_KEYS, keys);
    }

    public static AESKey getAESKeys() {
        return Eagle.get(AES_KEYS, AESKey.class);
    }

    public static void setUsername(String username) {
        Eagle.put(USERNAME, username);
    }

    public static String getUsername() {
        return Eagle.get(USERNAME, String.class);
    }

    public static void setPassword(String password) {
        Eagle.put(PASSWORD, password);
    }

    public static String getPassword() {
        return Eagle.get(PASSWORD, String.class);
    }

    public static void setCurrentCustomer(Customer customer) {
        Eagle.put(CURRENT_CUSTOMER, customer);
    }

    public static Customer getCurrentCustomer() {
        return Eagle.get(CURRENT_CUSTOMER, Customer.class);
    }

    public static List<Customer> getAvailableCustomers() {
        // The TypeToken keeps the generic element type, so entries come back as Customer objects
        // rather than Gson maps. An absent key gives null, not an empty list.
        return Eagle.get(AVAILABLE_CUSTOMERS, new TypeToken<ArrayList<Customer>>() {}.getType());
    }

    public static void setAvailableCustomers(List<Customer> availableCustomers) {
        // A null or empty list deletes the key instead of storing "[]", so getAvailableCustomers
        // then returns null.
        if (availableCustomers != null && !availableCustomers.isEmpty()) {
            Eagle.put(AVAILABLE_CUSTOMERS, availableCustomers);
        } else {
            Eagle.remove(AVAILABLE_CUSTOMERS);
        }
    }

    public static void setMainCustomer(Customer mainCustomer) {
        Eagle.put(MAIN_CUSTOMER, mainCustomer);
    }

    public static Customer getMainCustomer() {
        return Eagle.get(MAIN_CUSTOMER, Customer.class);
    }

    /**
     * Removes the auth token and all three customer entries. Device id, push token, keys, username
     * and password stay. The logged-in flag lives in the other file and needs removeLoggedIn.
     */
    public static void logoutCustomer() {
        Eagle.remove(AUTH_TOKEN);
        Eagle.remove(CURRENT_CUSTOMER);
        Eagle.remove(MAIN_CUSTOMER);
        Eagle.remove(AVAILABLE_CUSTOMERS);
    }


    public static String getInlineNewsFlashUrl() {
        // Returned without a scheme, unlike BASE_URL and NEWS_URL.
        return "www.news-portal.example/news/inline";
    }
}
