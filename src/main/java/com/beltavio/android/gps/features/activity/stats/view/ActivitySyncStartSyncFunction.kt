/*
 * Exposes the activity sync module's startSync as a String-to-Completable function, passing the
 * argument through and returning the module's Completable unchanged.
 */
package com.beltavio.android.gps.features.activity.stats.view

import com.beltavio.android.gps.features.ble.module.activitysync.ActivitySyncModule

import io.reactivex.Completable

class ActivitySyncStartSyncFunction(private val module: ActivitySyncModule) : (String) -> Completable {
    override fun invoke(p1: String): Completable {
        return module.startSync(p1)
    }

}
