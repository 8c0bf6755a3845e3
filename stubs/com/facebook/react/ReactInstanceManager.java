// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// instance manager. It creates the React context with the packages' native modules, follows the host
// activity's life and passes activity results to the modules; with no JavaScript running, back presses
// go straight to the host's default handling.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final String bundleAssetName;
    private final String jsMainModulePath;
    private final JavaScriptExecutorFactory executorFactory;
    private final boolean useDeveloperSupport;
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentReactContext;
    private DefaultHardwareBackBtnHandler backButtonHandler;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        application = builder.application;
        packages = new ArrayList<>(builder.packages);
        jsBundleFile = builder.jsBundleFile;
        bundleAssetName = builder.bundleAssetName;
        jsMainModulePath = builder.jsMainModulePath;
        executorFactory = builder.executorFactory;
        useDeveloperSupport = builder.useDeveloperSupport;
        lifecycleState = builder.initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** The context made when the first root view started, or null before that. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /** Where the JavaScript would be loaded from: the bundle file, else the bundle asset. */
    public String getJSBundleSource() {
        if (useDeveloperSupport && jsMainModulePath != null) return jsMainModulePath;
        if (jsBundleFile != null) return jsBundleFile;
        return bundleAssetName == null ? null : "assets://" + bundleAssetName;
    }

    public JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
        return executorFactory;
    }

    void attachRootView(ReactRootView rootView) {
        if (currentReactContext != null) return;
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
            reactPackage.createViewManagers(context);
        }
        context.registerNativeModules(modules);
        currentReactContext = context;
        Activity activity = rootView.getContext() instanceof Activity ? (Activity) rootView.getContext() : null;
        if (lifecycleState == LifecycleState.RESUMED) context.onHostResume(activity);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backButtonHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) currentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        backButtonHandler = null;
        if (currentReactContext != null) currentReactContext.onHostDestroy();
    }

    /** Drops the context, which onHostDestroy has already told; the manager is not used again. */
    public void destroy() {
        currentReactContext = null;
    }

    public void onBackPressed() {
        if (backButtonHandler != null) backButtonHandler.invokeDefaultOnBackPressed();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
