/*
 * A React Native package that carries a pet id from its construction to the one native module it
 * creates, so JavaScript reaches native functions tied to that pet; it contributes no view
 * managers.
 */
package com.beltavio.android.gps.features.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers {@link NativeGeneralModule} for the pet the activation is for; no views.
 */
public class NativeGeneralPackage implements ReactPackage {

    /**
     * Fixed at construction and passed unchanged to each module this package creates.
     */
    private final long petId;

    public NativeGeneralPackage(long petId) {
        this.petId = petId;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new NativeGeneralModule(reactContext, petId));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
