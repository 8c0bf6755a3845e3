/*
 * Holds length limits and simple checks for user input: angle brackets, email format and minimum
 * password length.
 */
package com.beltavio.android.utils.data;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.Nullable;

public class ValidationUtils {

  //~ Static fields/initializers

  public static final int MIN_PASSWORD_LENGTH = 8;
  public static final int MIN_PASSWORD_LENGTH_OLD = 6;
  public static final int MAX_PASSWORD_LENGTH = 63;

  public static final int MAX_FIRSTNAME_LENGTH = 25;
  public static final int MAX_LASTNAME_LENGTH = 25;

  //~ Methods

  public static boolean containsIllegalCharacters(@Nullable String str) {
    // Null counts as having no illegal characters.
    return str != null && (str.contains("<") || str.contains(">"));
  }

  public static boolean isMailValid(String mail) {
    // Null or empty mail is rejected before the platform email pattern is matched against the
    // whole string.
    return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
  }

  public static boolean isPasswordValid(String password, int minLength) {
    return !TextUtils.isEmpty(password) && password.length() >= minLength;
  }
}
