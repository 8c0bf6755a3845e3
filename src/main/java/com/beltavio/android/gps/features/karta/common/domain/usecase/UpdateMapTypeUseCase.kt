/*
 * Shows each map type emitted by the given stream through showMapType, subscribing on the work
 * scheduler and delivering every value on the UI scheduler.
 */
package com.beltavio.android.gps.features.karta.common.domain.usecase

import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateMapTypeUseCase(
    dependency: UseCase.Dependency,
    private val observeMapType: Observable<MapTypeDelegate.MapType>,
    private val showMapType: (MapTypeDelegate.MapType) -> Unit
) : UseCase,
    UseCase.Dependency by dependency {

    /**
     * Disposing the returned subscription stops further updates, and an error ends the stream
     * after defaultOnError handles it.
     */
    override fun subscribe(): Disposable {
        return observeMapType
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = showMapType
            )
    }
}
