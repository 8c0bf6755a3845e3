/*
 * Base for sync implementations: starting, forcing, cancelling and checking a sync all do nothing
 * here. Going to the background starts a sync tagged "background_sync", and a reset cancels it.
 */
package com.beltavio.android.commons.util.app.modules

import androidx.work.Data
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.network.log.SLog

/**
 * Provides sync related methods; a sync is started when the app goes to the background
 */
open class AppSyncModule: AppDecorator() {

    /**
     * Delegates to the open two-argument overload, so a subclass that overrides that one also
     * covers this call and onBackground().
     */
    fun startSync(tag: String) {
        startSync(tag, null)
    }

    open fun forceSync(tag: String, data: Data? = null) {}

    open fun isSyncing(): Boolean = false

    open fun startSync(tag: String, data: Data?) {}

    override fun onBackground() {
        startSync("background_sync")
    }

    override fun onReset() {
        cancelSync()
    }

    open fun cancelSync() {}

    /**
     * Only logs the tag with the current epoch milliseconds; nothing here calls it.
     */
    fun logSyncStarted(tag: String) {
        SLog.w("[SYNC-STATUS] started with $tag at ${System.currentTimeMillis()}")
    }

    fun forceSyncStarted(tag: String) {
        SLog.w("[SYNC-STATUS] force started with $tag at ${System.currentTimeMillis()}")
    }
}
