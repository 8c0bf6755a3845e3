// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// JavaScript side's device event emitter.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
