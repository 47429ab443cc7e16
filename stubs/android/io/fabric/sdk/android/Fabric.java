package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric: not the real library (it reports to an outside service); only what the app calls,
 * written from its callers. It logs the kits it is started with and nothing else.
 */
public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        for (Object kit : kits)
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
    }
}
