/*
 * Base class for application modules, with empty open hooks for creation, background creation, low
 * memory, start, resume, foreground, background and reset. Every hook is marked @CallSuper, so
 * overrides are expected to call the base version.
 */
package com.beltavio.android.commons.util.app

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.annotation.CallSuper
import com.beltavio.android.utils.context.BeltavioUtils
import java.io.IOException

/**
 * The basic decorator for a services on application onCreate as well onLowMemory
 */
open class AppDecorator {

    /**
     * Reads FLAG_DEBUGGABLE from the app context's ApplicationInfo once, on first access, and
     * caches it. The app context must be available by then.
     */
    internal val isLibraryDebug: Boolean by lazy {
        val c: Context = BeltavioUtils.getAppContext()
        val appInfo = c.applicationInfo
        appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @CallSuper
    open fun onCreate() {
    }

    /**
     * Declared to throw IOException, so overrides may let it propagate to the caller.
     */
    @CallSuper
    @Throws(IOException::class)
    open fun onCreateAsync() {
    }

    @CallSuper
    open fun onLowMemory() {
    }

    @CallSuper
    open fun onAppStart(loggedIn: Boolean) {
    }

    @CallSuper
    open fun onResume() {
    }

    @CallSuper
    open fun onForeground() {
    }

    @CallSuper
    open fun onBackground() {
    }

    @CallSuper
    open fun onReset() {
    }
}
