/*
 * Exposes the app sync module's startSync as a String consumer, so unlike the activity variant the
 * caller gets nothing back.
 */
package com.beltavio.android.gps.features.activity.stats.view

import com.beltavio.android.commons.util.app.modules.AppSyncModule

class AppSyncStartSyncFunction(private val module: AppSyncModule) : (String) -> Unit {
    override fun invoke(p1: String) {
        module.startSync(p1)
    }

}
