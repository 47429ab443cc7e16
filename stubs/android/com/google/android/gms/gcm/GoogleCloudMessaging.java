package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging: not the real library (a Google service that does not run here, and not
 * served by the registries reached); only what the app calls, written from its callers. No server is asked:
 * register() makes up a registration id from the sender id and a random UUID.
 */
public final class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging();
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        return senderIds[0] + ":" + UUID.randomUUID();
    }

    /** Every intent handed over here is taken for a data message. */
    public String getMessageType(Intent intent) {
        return MESSAGE_TYPE_MESSAGE;
    }
}
