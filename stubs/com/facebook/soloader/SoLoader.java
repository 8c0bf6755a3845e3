// Stand-in for SoLoader (the served one fails without an installed APK's native library folder): the
// app's JavaScript engine brings no native libraries here, so init only records that it ran.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static Context applicationContext;

    public static synchronized void init(Context context, boolean nativeExopackage) {
        applicationContext = context.getApplicationContext();
    }
}
