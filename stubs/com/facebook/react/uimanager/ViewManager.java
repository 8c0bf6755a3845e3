// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): makes
// the native views that JavaScript places.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
