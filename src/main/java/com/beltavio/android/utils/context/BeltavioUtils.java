/*
 * Holds one process-wide Context in a static field; setContext must run before getAppContext,
 * which otherwise returns null.
 */
package com.beltavio.android.utils.context;

import android.annotation.SuppressLint;
import android.content.Context;

public final class BeltavioUtils {

  //~ Static fields/initializers

  @SuppressLint("StaticFieldLeak")
  public static Context sContext;

  //~ Methods

  public static Context getAppContext() {
    return sContext;
  }

  public static void setContext(Context context) {
    // Null is rejected, so setContext never stores null.
    if (context == null) {
      throw new IllegalArgumentException("Context passed can't be null");
    }
    sContext = context;
  }
}
