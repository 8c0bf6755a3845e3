// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// root view of a React application. It starts the instance's context and shows, in plain text, which
// JavaScript component would run here and from where.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        jsModuleName = moduleName;
        appProperties = initialProperties;
        reactInstanceManager.attachRootView(this);
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText(moduleName + "\n(" + reactInstanceManager.getJSBundleSource() + ")");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
