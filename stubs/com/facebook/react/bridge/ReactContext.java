// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// context of one React instance: its modules, the host activity and its listeners. JavaScript module
// calls are written to the device log (tag "ReactNativeJS"), since no JavaScript runs.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : nativeModules) {
            if (type.isInstance(module)) return type.cast(module);
        }
        return null;
    }

    /** The JavaScript module; each call on it is logged. */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            Log.i("ReactNativeJS", type.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.deepToString(args)));
            return null;
        }));
    }

    /** Called by the instance manager when the host activity comes to the front. */
    public void onHostResume(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    /** Called by the instance manager when the host activity is destroyed. */
    public void onHostDestroy() {
        currentActivity = null;
    }

    /** Called by the instance manager with the modules its packages created. */
    public void registerNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
