/*
 * Carries the work and UI schedulers that Delegate.Dependency requires, passed in as plain
 * constructor values.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.ui.arch.Delegate
import io.reactivex.Scheduler

class KartaDelegateDependency(
    override val workScheduler: Scheduler,
    override val uiScheduler: Scheduler,
) : Delegate.Dependency
