package com.beltavio.android.ui.arch

import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

/**
 * One piece of presenter logic: subscribe() starts it and hands back what stops it.
 */
interface UseCase {

    fun subscribe(): Disposable

    /**
     * What every use case runs on: work off the main thread, results on the UI scheduler, and an
     * error handler for streams that have no own one.
     */
    interface Dependency {
        val workScheduler: Scheduler
        val uiScheduler: Scheduler
        val defaultOnError: (Throwable) -> Unit
            get() = { SLog.e("use case failed: $it") }
    }
}
