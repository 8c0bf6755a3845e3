package com.beltavio.android.commons

import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.Constants

/**
 * LibApp as the tests' application. Every test builds a new application in the same JVM, while
 * LeakCanary allows one install per process, so its record of the last install is cleared first.
 * Requests go to the local server (Constants.LOCAL_SERVER_PROPERTY); a test that answers them
 * sets that property to its own server before the application starts.
 */
class CommonsTestApp : LibApp() {
    override fun onCreate() {
        Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals").getDeclaredField("installedRefWatcher").apply {
            isAccessible = true
            set(null, null)
        }
        if (System.getProperty(Constants.LOCAL_SERVER_PROPERTY).isNullOrEmpty()) {
            System.setProperty(Constants.LOCAL_SERVER_PROPERTY, "http://127.0.0.1:9/")
        }
        super.onCreate()
    }
}
