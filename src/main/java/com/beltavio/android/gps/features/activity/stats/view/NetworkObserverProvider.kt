/*
 * Supplies the network observer by reading the application singleton on every call, so the lookup
 * happens when invoked, not when this object loads.
 */
package com.beltavio.android.gps.features.activity.stats.view

import com.beltavio.android.commons.util.NetworkObserver
import com.beltavio.android.gps.utils.app.MyApplication

object NetworkObserverProvider : () -> NetworkObserver {
    override fun invoke(): NetworkObserver {
        return MyApplication.instance.networkObserverModule.observer
    }
}
