// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): an
// ActivityEventListener that ignores both events unless overridden.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
