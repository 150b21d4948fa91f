package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (a device service, not served here): register returns a
 * registration id made from the app's package and the sender ids, the same for the same input.
 */
public class GoogleCloudMessaging {
    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        String source = packageName + ":" + String.join(",", senderIds);
        return UUID.nameUUIDFromBytes(source.getBytes("UTF-8")).toString();
    }
}
