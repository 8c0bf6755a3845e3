/*
 * Holds process-wide flags for console and network logging in an eagerly created singleton. Both
 * flags start false, and the enable methods only ever set them to true.
 */
package com.beltavio.android.network;

public class BeltavioNetworkSettings {
  public static BeltavioNetworkSettings sInstance = new BeltavioNetworkSettings();
  public boolean mIsConsoleLogEnabled;
  public boolean mIsNetworkLogEnabled;

  public static BeltavioNetworkSettings getInstance() {
    return sInstance;
  }

  public void enableConsoleLog() {
    mIsConsoleLogEnabled = true;
  }

  public void enableNetworkLog() {
    mIsNetworkLogEnabled = true;
  }

  public boolean isConsoleLogEnabled() {
    return mIsConsoleLogEnabled;
  }

  public boolean isNetworkLogEnabled() {
    return mIsNetworkLogEnabled;
  }
}
