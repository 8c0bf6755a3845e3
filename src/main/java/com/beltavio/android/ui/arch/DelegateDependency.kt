package com.beltavio.android.ui.arch

import io.reactivex.Scheduler

/**
 * Delegate.Dependency for owners that name their work scheduler ioScheduler.
 */
interface DelegateDependency : Delegate.Dependency {
    val ioScheduler: Scheduler
    override val workScheduler: Scheduler
        get() = ioScheduler
}
