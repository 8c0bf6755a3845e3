// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): an
// interface whose calls go to JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
