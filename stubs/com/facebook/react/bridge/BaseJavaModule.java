// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// base of the native modules.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
}
