/*
 * Mirrors the show-AR setting onto the map's AR button: each emitted value reaches the renderer on
 * the UI scheduler, with subscription done on the work scheduler.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase

import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateArUseCase(
    dependency: Karta.Presenter.UseCaseDependency
) :
    UseCase, Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        return repository.observeShowArOption()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { renderer?.updateArButtonVisibility(it) }
            )
    }
}
