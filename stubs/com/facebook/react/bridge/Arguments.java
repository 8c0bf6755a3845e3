// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): makes
// the maps sent to JavaScript.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
