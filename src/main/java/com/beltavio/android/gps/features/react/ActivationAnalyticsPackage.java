/*
 * A React Native package that hands the bridge a single native module, built with the bridge's
 * application context, and registers no view managers, so it exposes native functions to
 * JavaScript but adds no native UI components.
 */
package com.beltavio.android.gps.features.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers {@link ActivationAnalyticsModule} with the React Native activation screen; no views.
 */
public class ActivationAnalyticsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new ActivationAnalyticsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
