/*
 * Starts and stops the map's widget updates (altitude, compass, speed and AR) in step with the
 * presenter lifecycle, and shows a tooltip when a widget is tapped. resume subscribes four fresh
 * use cases and collects their disposables. pause disposes them.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.widget

import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateAltitudeUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateArUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateCompassUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateSpeedUseCase
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.addAll
import io.reactivex.disposables.CompositeDisposable

class WidgetDelegate(private val dependency: Karta.Presenter.DelegateDependency) :
        Karta.Presenter.DelegateDependency by dependency, Delegate {

    /**
     * clear() disposes the current subscriptions but leaves the container usable, so a later
     * resume can add new ones.
     */
    private val uiDisposables = CompositeDisposable()

    /**
     * Does nothing when there is no active tracker or no attached renderer.
     */
    fun onWidgetClicked(widget: Widget) {
        trackerCache.activeTracker?.let { renderer?.showWidgetTooltip(it, widget) }
    }

    override fun pause() {
        uiDisposables.clear()
    }

    /**
     * Each call builds new use-case instances, so calling resume twice without a pause in between
     * would run duplicate subscriptions.
     */
    override fun resume() {
        uiDisposables.addAll(
                listOf<UseCase>(
                        UpdateAltitudeUseCase(useCaseDependency),
                        UpdateCompassUseCase(useCaseDependency),
                        UpdateSpeedUseCase(useCaseDependency),
                        UpdateArUseCase(useCaseDependency)
                )
                        .map(UseCase::subscribe)
        )
    }

    enum class Widget {
        SPEED, COMPASS, ALTITUDE
    }
}
