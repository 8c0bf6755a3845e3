// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// host's back handling, used when JavaScript does not take a back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
