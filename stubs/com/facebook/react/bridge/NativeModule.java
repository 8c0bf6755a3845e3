// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): a
// module that native code offers to JavaScript.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
