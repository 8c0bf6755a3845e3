/*
 * Tracks which of three screen modes the map screen shows and publishes every change through a
 * relay that replays the latest mode to new subscribers. Back presses and second map clicks return
 * from history or augmented reality to the map. While resumed, a use case listens to the relay,
 * ignores consecutive repeats, activates only the presenter matching the mode, then asks the
 * renderer to show it on the UI scheduler; pausing disposes that subscription.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate

import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.features.karta.augmentedreality.AugmentedReality
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class ScreenModeDelegate(
    private val dependency: Karta.Presenter.DelegateDependency,
    private val getArPresenter: () -> AugmentedReality.Presenter?,
    private val getHistoryPresenter: () -> History.Presenter?
) : Karta.Presenter.DelegateDependency by dependency, Delegate {

    var screenMode = ScreenMode.MAP
        /**
         * Every assignment is forwarded to the relay, so observers and the use case never miss a
         * change made through updateScreenMode.
         */
        private set(newMode) {
            field = newMode
            screenModeRelay.accept(newMode)
        }

    /**
     * Property initializers do not run the setter, so the relay starts with MAP directly and any
     * subscriber gets a value at once.
     */
    private val screenModeRelay = BehaviorRelay.createDefault(screenMode)

    private val disposables = CompositeDisposable()

    fun observeScreenMode(): Observable<ScreenMode> = screenModeRelay.hide()

    /**
     * True means the press was consumed by leaving history or AR; on MAP, false lets the caller
     * handle it.
     */
    fun onBackPressed(): Boolean = when (screenMode) {
        ScreenMode.HISTORY, ScreenMode.AUGMENTED_REALITY -> {
            updateScreenMode(newScreenMode = ScreenMode.MAP)
            true
        }
        ScreenMode.MAP -> false
    }

    fun onSecondMapClick() {
        when (screenMode) {
            ScreenMode.HISTORY -> updateScreenMode(newScreenMode = ScreenMode.MAP)
            ScreenMode.AUGMENTED_REALITY -> updateScreenMode(newScreenMode = ScreenMode.MAP)
            ScreenMode.MAP -> Unit
        }
    }


    /**
     * clear disposes the current use case subscription but keeps the container usable for the next
     * resume.
     */
    override fun pause() = disposables.clear()

    /**
     * A fresh use case is built on every resume; because the relay replays its current value,
     * presenters and renderer resync immediately.
     */
    override fun resume() = disposables.plusAssign(UpdateScreenModeUseCase(
        dependency = useCaseDependency,
        stateRelay = screenModeRelay,
        getArPresenter = getArPresenter,
        getHistoryPresenter = getHistoryPresenter
    ).subscribe())


    fun updateScreenMode(newScreenMode: ScreenMode) { screenMode = newScreenMode }


    enum class ScreenMode {
        HISTORY, AUGMENTED_REALITY, MAP
    }

    class UpdateScreenModeUseCase(
        dependency: Karta.Presenter.UseCaseDependency,
        private val stateRelay: BehaviorRelay<ScreenMode>,
        val getArPresenter: () -> AugmentedReality.Presenter?,
        val getHistoryPresenter: () -> History.Presenter?
    ) : Karta.Presenter.UseCaseDependency by dependency, UseCase {

        override fun subscribe() = stateRelay
            .distinctUntilChanged()
            // Activates only the presenter belonging to the new screen mode
            .doOnNext { screenMode ->
                val (isHistoryActive, isArActive) = when (screenMode) {
                    ScreenMode.HISTORY -> true to false
                    ScreenMode.AUGMENTED_REALITY -> false to true
                    ScreenMode.MAP -> false to false
                    null -> return@doOnNext
                }
                // Either presenter may be absent; a null one is simply skipped.
                getHistoryPresenter()?.isActive = isHistoryActive
                getArPresenter()?.setActive(isArActive)
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { screenMode -> renderer?.showScreenMode(screenMode) }
            )
    }
}
