// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): told
// the result of a permission request.
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
