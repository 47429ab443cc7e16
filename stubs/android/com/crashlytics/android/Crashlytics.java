package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics: not the real library (it reports to an outside service); only what the app calls,
 * written from its callers. Reports go to the log.
 */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
