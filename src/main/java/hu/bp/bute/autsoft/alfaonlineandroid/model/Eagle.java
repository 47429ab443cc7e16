/*
 * Stores arbitrary objects as JSON strings in a private SharedPreferences file named after the
 * package, using one static Gson instance. init must run before any put, get or remove; each of
 * those otherwise logs and throws a RuntimeException. Writes use commit, so they finish before the
 * call returns.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class Eagle {
    private static final String LOG_TAG = "Eagle";

    private static SharedPreferences preferences;
    private static Gson gson;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public static <T> void put(String key, T element) {
        if (preferences == null || gson == null) {
            Log.e(LOG_TAG, "Eagle must be initialized before use!");
            throw new RuntimeException("Eagle must be initialized before use!");
        }

        // Serialization uses the element's runtime class, so element must be non-null, and fields
        // declared by subclasses are kept.
        String jsonString = gson.toJson(element, element.getClass());
        preferences.edit().putString(key, jsonString).commit();
    }

    public static <T> T get(String key, Type type) {
        if (preferences == null || gson == null) {
            Log.e(LOG_TAG, "Eagle must be initialized before use!");
            throw new RuntimeException("Eagle must be initialized before use!");
        }

        // A missing key yields the empty string, which Gson parses to null, so this overload
        // returns null for an absent key.
        String content = preferences.getString(key, "");

        return (T) gson.fromJson(content, type);
    }

    public static <T> T get(String key, Type type, T defValue) {
        if (preferences == null || gson == null) {
            Log.e(LOG_TAG, "Eagle must be initialized before use!");
            throw new RuntimeException("Eagle must be initialized before use!");
        }

        String content = preferences.getString(key, "");

        Log.v(LOG_TAG, "get(): " + content);

        T ret = gson.fromJson(content, type);

        // Falls back to defValue both for an absent key and for a stored JSON null.
        if (ret != null) {
            return ret;
        } else {
            return defValue;
        }
    }

    public static void remove(String key) {
        if (preferences == null || gson == null) {
            Log.e(LOG_TAG, "Eagle must be initialized before use!");
            throw new RuntimeException("Eagle must be initialized before use!");
        }

        preferences.edit().remove(key).commit();
    }
}
