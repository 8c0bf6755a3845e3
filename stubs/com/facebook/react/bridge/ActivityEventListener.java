// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): told
// of the host activity's results and new intents.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
