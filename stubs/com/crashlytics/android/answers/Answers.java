// Stand-in for Fabric's Answers (not served by the registries): events go to the device log (tag
// "Answers") instead of the analytics service.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final String TAG = "Answers";
    private static final Answers fallback = new Answers();

    /** The kit Fabric.with started, or one shared instance before that. */
    public static Answers getInstance() {
        Answers started = Fabric.getKit(Answers.class);
        return started != null ? started : fallback;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logShare(ShareEvent event) {
        Log.i(TAG, event.toString());
    }
}
