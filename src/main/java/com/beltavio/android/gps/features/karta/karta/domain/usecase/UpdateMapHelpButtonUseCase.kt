/*
 * Keeps the map help button's visibility in step with the repository's map-help-shown flag, which
 * is observed on the work scheduler and applied on the UI scheduler. The safe call on renderer
 * skips an update while no renderer is attached, without ending the subscription.
 */
package com.beltavio.android.gps.features.karta.karta.domain.usecase

import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateMapHelpButtonUseCase(
    dependency: Karta.Presenter.UseCaseDependency
) : UseCase, Karta.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        return repository.observeMapHelpShown()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { isShown ->
                    renderer?.updateMapHelpVisibility(isShown)
                }
            )
    }
}
