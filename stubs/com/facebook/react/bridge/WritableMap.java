// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): a
// map of values sent to JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    HashMap<String, Object> toHashMap();
}
