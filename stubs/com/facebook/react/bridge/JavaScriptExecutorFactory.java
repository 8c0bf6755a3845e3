// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): makes
// the JavaScript executor.
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
