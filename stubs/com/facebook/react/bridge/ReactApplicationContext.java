// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// React context over the application context.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

}
