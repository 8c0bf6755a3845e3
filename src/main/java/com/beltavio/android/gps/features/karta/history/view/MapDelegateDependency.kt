package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.ui.arch.Delegate
import io.reactivex.Scheduler

/**
 * The schedulers the history map's delegates share: background work runs on [ioScheduler], map
 * updates on [uiScheduler].
 */
interface MapDelegateDependency : Delegate.Dependency {
    val ioScheduler: Scheduler

    override val workScheduler: Scheduler
        get() = ioScheduler
}
