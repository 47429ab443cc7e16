/*
 * Runs KeyBuilder.build off the main thread and, once it finishes, sends the resulting certificate
 * string as a local broadcast with action FILTER_KEY_GENERATOR and extra KEY_GENERATED_KEY. The
 * extra is null when build failed.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.security;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

public class KeyBuilderTask extends AsyncTask<Void, String, String> {
    private Context context;

    public KeyBuilderTask(Context context){
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        return KeyBuilder.getInstance().build();
    }

    @Override
    protected void onPostExecute(String s) {

        // Without a context no broadcast is sent, and the result is dropped.
        if (context != null){
            Intent intent = new Intent("FILTER_KEY_GENERATOR");
            intent.putExtra("KEY_GENERATED_KEY", s);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
