// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// builder of the instance manager.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    final List<ReactPackage> packages = new ArrayList<>();
    Application application;
    String bundleAssetName;
    String jsMainModulePath;
    String jsBundleFile;
    JavaScriptExecutorFactory executorFactory;
    boolean useDeveloperSupport;
    LifecycleState initialLifecycleState;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder setJavaScriptExecutorFactory(JavaScriptExecutorFactory executorFactory) {
        this.executorFactory = executorFactory;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    /**
     * The path is only stored here. React Native turns it into a bundle loader, or into an asset
     * URL when it names an asset.
     */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManager build() {
        // Failures here throw IllegalStateException, while React Native's builder uses its
        // assertion helpers, which throw their own exception type.
        if (application == null) throw new IllegalStateException("Application property has not been set");
        if (initialLifecycleState == null) throw new IllegalStateException("Initial lifecycle state was not set");
        if (jsBundleFile == null && bundleAssetName == null && jsMainModulePath == null) {
            throw new IllegalStateException("JS Bundle File or Asset URL has to be provided");
        }
        return new ReactInstanceManager(this);
    }
}
