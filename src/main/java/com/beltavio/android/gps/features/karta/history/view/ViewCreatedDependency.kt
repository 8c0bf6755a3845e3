/*
 * Carries the two Rx schedulers that Delegate.Dependency requires, one for work and one for UI.
 */
package com.beltavio.android.gps.features.karta.history.view

import com.beltavio.android.ui.arch.Delegate
import io.reactivex.Scheduler

class ViewCreatedDependency(override val workScheduler: Scheduler, override val uiScheduler: Scheduler): Delegate.Dependency
