// Stand-in for Crashlytics (not served by the registries): breadcrumbs, caught exceptions and the user
// id go to the device log (tag "Crashlytics") instead of the crash-reporting service.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;

    public static void log(String message) {
        Log.i(TAG, tagged(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, tagged("non-fatal exception"), throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "user identifier set to " + identifier);
    }

    private static String tagged(String message) {
        String user = userIdentifier;
        return user == null ? message : "[" + user + "] " + message;
    }
}
