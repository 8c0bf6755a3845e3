// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): a
// function handed from JavaScript to a module method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
