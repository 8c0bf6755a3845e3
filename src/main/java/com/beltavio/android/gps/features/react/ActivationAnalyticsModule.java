/*
 * Exposes two JavaScript-callable methods that log an activation analytics event or screen view at
 * verbose level and forward it to the shared activation analytics tracker.
 */
package com.beltavio.android.gps.features.react;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.beltavio.android.gps.analytics.BeltavioAnalytics;

/**
 * Bridges activation analytics calls from JavaScript to BeltavioAnalytics. JavaScript finds it by
 * the getName string, not by the class name.
 */
public class ActivationAnalyticsModule extends ReactContextBaseJavaModule {

    public static final String ANALYTICS_CATEGORY = "Activation";
    public static final String TAG = "ANALYTICS_ACTIVATION";

    public ActivationAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return "ReactAnalytics";
    }

    @ReactMethod
    public void eventOccured(String action , String label) {
        // The log line joins category, action and label, e.g. action "tap" with label "next" gives
        // "Activation tap_next", while the tracker receives action and label as separate values.
        Log.v(TAG, ANALYTICS_CATEGORY + " "+action+"_"+label);
        BeltavioAnalytics.getInstance().getActivationAnalytics().eventOccured(action,label);
    }

    @ReactMethod
    public void screenShown(String screenName){
        Log.v(TAG, ANALYTICS_CATEGORY + " "+screenName);
        // Screen views go through send rather than eventOccured, so they carry only the screen
        // name.
        BeltavioAnalytics.getInstance().getActivationAnalytics().send(screenName);
    }
}
