// Stand-in for react-native-code-push's React package (shipped as sources for the React Native engine,
// which cannot run here): no update can be downloaded here, so the bundle is always the one packaged
// in the app's assets, and it adds no modules.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {
    private static final String DEFAULT_JS_BUNDLE_NAME = "index.android.bundle";
    private static final String ASSETS_BUNDLE_PREFIX = "assets://";

    private final String deploymentKey;
    private final Context context;
    private final boolean isDebugMode;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
        this.deploymentKey = deploymentKey;
        this.context = context;
        this.isDebugMode = isDebugMode;
    }

    /** The bundle to load: with no installed update, the one in the app's assets. */
    public static String getJSBundleFile() {
        return ASSETS_BUNDLE_PREFIX + DEFAULT_JS_BUNDLE_NAME;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
