/*
 * Static helpers that read the running app's package data, device id and install state from a
 * Context, and that launch another app or its store page. Most getters fall back to a fixed
 * default string through returnOrDefault when the context is null or the value is empty.
 */
package com.beltavio.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppUtils {

  //~ Static fields/initializers

  public static final String DEFAULT_MOBILE_ID = "NoMobileIdFound";
  public static final String DEFAULT_PACKAGE_NAME = "no.pkg.found";
  public static final String DEFAULT_PACKAGE_VERSION = "UnknownVersion";

  //~ Methods

  @NonNull
  public static String getAppVersionName(@Nullable Context context) {
    if (context == null) return DEFAULT_PACKAGE_VERSION;

    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return returnOrDefault(packageInfo.versionName, DEFAULT_PACKAGE_VERSION);
    } catch (PackageManager.NameNotFoundException e) {
      // A failed lookup of the app's own package is rethrown as a RuntimeException instead of
      // falling back to the default.
      throw new RuntimeException("Could not get package name: " + e);
    }
  }

  @NonNull
  public static String getMobileIdentifer(@Nullable Context context) {
    if (context == null) return DEFAULT_MOBILE_ID;
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return returnOrDefault(id, DEFAULT_MOBILE_ID);
  }

  @NonNull
  public static String getPackageName(@Nullable Context context) {
    if (context == null) return DEFAULT_PACKAGE_NAME;
    return returnOrDefault(context.getPackageName(), DEFAULT_PACKAGE_NAME);
  }

  public static boolean isAppInstalled(@Nullable Context context, String packageName) {
    if (context == null) return false;

    PackageManager pm = context.getPackageManager();
    try {
      // GET_ACTIVITIES only adds activity data to the result; presence is decided by whether the
      // lookup throws.
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean isInstalledFromStore(Context context) {
    try {
      @SuppressWarnings("deprecation")
      String installed = context.getPackageManager()
              .getInstallerPackageName(context.getPackageName());

      // A null or empty installer name counts as not installed from a store, and so does any
      // Throwable.
      return !TextUtils.isEmpty(installed);
    } catch (Throwable t) {
      return false;
    }
  }

  public static boolean isInstalledFromUpdate(@Nullable Context context) {
    // A null context counts as updated, the same answer as a failed lookup below.
    if (context == null) return true;
    try {
      // The app counts as updated when first install time differs from last update time; a fresh
      // install has both equal.
      return !(context.getPackageManager()
              .getPackageInfo(context.getPackageName(), 0).firstInstallTime
              == context.getPackageManager()
              .getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return true;
  }

  public static void openAppOrStore(@Nullable Context context, String packageName) {
    if (context == null) {
      Log.e("OPENSTORE", "Cannot open store because context is not available.");
      return;
    }

    // A null launch intent means the package has no launchable activity, so its store details page
    // opens instead.
    final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

    // open store
    if (intent == null) {
      Intent uriIntent = new Intent(Intent.ACTION_VIEW);
      uriIntent.setData(Uri.parse("market://details?id=" + packageName));
      // NEW_TASK lets startActivity work from a non-Activity context such as the application
      // context.
      uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(uriIntent);
      return;
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @NonNull
  public static String returnOrDefault(@Nullable String value, @NonNull String defaultValue) {
    // Null and empty both map to defaultValue, so returnOrDefault("", "x") returns "x".
    return TextUtils.isEmpty(value) ? defaultValue : value;
  }

}
