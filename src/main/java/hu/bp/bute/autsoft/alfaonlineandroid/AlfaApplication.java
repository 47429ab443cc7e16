/*
 * Runs once when the process starts. It turns on crash reporting, prepares the Eagle store, and
 * records the installed app's version code as a string.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Eagle;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;

import io.fabric.sdk.android.Fabric;

public class AlfaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // This must come before the version-code write below, because Eagle.put throws until init
        // has run.
        Eagle.init(this.getApplicationContext());

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Preferences.setVersionCode(String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, no version code is stored and
            // Preferences.getVersionCode returns null.
            e.printStackTrace();
        }


    }
}
