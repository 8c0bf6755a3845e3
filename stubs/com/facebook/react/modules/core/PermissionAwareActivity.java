// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): an
// activity that asks for permissions on behalf of modules.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
