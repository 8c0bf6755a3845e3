/*
 * Checks varargs of strings or objects, returning false at the first empty string or null, and
 * true otherwise, including for no arguments.
 */
package com.beltavio.android.utils.data;

import android.text.TextUtils;

public class AssertionUtils {

  //~ Methods

  public static boolean areStringsNotEmpty(String... args) {
    for (String arg : args) {
      if (TextUtils.isEmpty(arg)) {
        return false;
      }
    }

    return true;
  }

  public static boolean isNotNull(Object... args) {
    for (Object arg : args) {
      if (arg == null) {
        return false;
      }
    }

    return true;
  }
}
