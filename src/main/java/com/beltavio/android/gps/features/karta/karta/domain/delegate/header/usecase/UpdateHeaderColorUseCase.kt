/*
 * Streams the active tracker's header color to the renderer. Each tracker change is mapped to a
 * HeaderColor on workScheduler, and updates are delivered on uiScheduler.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase

import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateHeaderColorUseCase(dependency: Karta.Presenter.UseCaseDependency) : UseCase,
    Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        return trackerCache
            .observeActiveTrackerChanges()
            .map(HeaderColor::fromTracker)
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { SLog.e("failed to observe color scheme") },
                onNext = { option -> renderer?.updateHeaderColorScheme(option) }
            )
    }

    enum class HeaderColor {
        OPERATIONAL,
        ERROR,
        NEARBY,
        INACCURATE,
        LIVE;

        /**
         * The empty companion gives fromTracker a receiver, which makes HeaderColor::fromTracker
         * resolvable above.
         */
        companion object
    }
}
