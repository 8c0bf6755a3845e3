/*
 * Connects a Repository to at most one attached Renderer. attachRenderer pushes the initial app
 * list, both unit systems and the demo-guest header. resume shows or hides the enhance-accuracy
 * option and, when it is shown, streams its state, and pause drops that stream. Every other
 * renderer call goes through a null check, so events that arrive before attach or after detach are
 * silently ignored.
 */
package com.beltavio.android.gps.features.settings.domain

import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.features.settings.Settings.App
import com.beltavio.android.gps.features.settings.Settings.Presenter
import com.beltavio.android.gps.features.settings.Settings.Renderer
import com.beltavio.android.gps.features.settings.Settings.Repository
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SettingsPresenter(val repository: Repository, val uiScheduler: Scheduler) :
    Presenter {
    /**
     * Holds only the resume subscription; clear keeps it usable for the next resume.
     */
    private val uiDisposables = CompositeDisposable()
    /**
     * Read once at construction, so later repository changes to the list are not seen here.
     */
    private val displayedApps: List<App> = repository.displayedApps
    private var renderer: Renderer? = null

    override fun attachRenderer(renderer: Renderer) {
        this.renderer = renderer
        renderer.showDisplayedApps(displayedApps)
        renderer.setDistanceUnitType(repository.distanceUnitSystem)
        renderer.setWeightUnitType(repository.weightUnitSystem)
        if (repository.isDemoGuest) {
            renderer.showDemoGuestHeader()
        }
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun pause() {
        uiDisposables.clear()
    }

    override fun resume() {
        // Rechecked on each resume, so the option can appear or vanish between pauses.
        if (repository.isEnhanceAccuracyOptionVisible) {
            renderer?.showEnhanceAccuracyOption()
            // Values are produced on io and delivered on uiScheduler, and renderer?. drops them if
            // the view was detached meanwhile.
            uiDisposables += repository.observeEnhanceAccuracy()
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribeBy(
                    onError = { SLog.e("Failed to observe enhance accuracy state") },
                    onNext = { isEnabled -> renderer?.setEnhanceAccuracy(isEnabled) }
                )
        } else {
            renderer?.hideEnhanceAccuracyOption()
        }
    }

    override fun onDistanceUnitSettingClicked() {
        renderer?.showDistanceUnitSelection(repository.distanceUnitSystem)
    }

    override fun onDistanceUnitSelected(unitSystem: UnitSystem) {
        // The renderer is updated first, and sync runs only after the new value is stored, so the
        // stored unit is what gets synced.
        renderer?.setDistanceUnitType(unitSystem)
        repository.distanceUnitSystem = unitSystem
        repository.sync()
    }

    override fun onWeightUnitSettingClicked() {
        renderer?.showWeightUnitSelection(repository.weightUnitSystem)
    }

    override fun onWeightUnitSelected(unitSystem: UnitSystem) {
        renderer?.setWeightUnitType(unitSystem)
        repository.weightUnitSystem = unitSystem
        repository.sync()
    }

    override fun onAppClicked(type: App.Type) {
        // Takes the first app with a matching type; a type not in the list leaves the click
        // unhandled.
        val app = displayedApps.find { it.type == type }
        app?.let {
            // Installed apps are opened directly, others in the app store
            val openFunction = if (it.isInstalled) {
                Renderer::openApp
            } else {
                Renderer::openAppStore
            }
            // Calls the chosen unbound reference with the renderer as receiver, using the App's
            // packageName rather than Type.getPackageName.
            renderer?.let { renderer -> openFunction.invoke(renderer, it.packageName) }
        }
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun onEnhanceAccuracyDisabledClicked() {
        renderer?.openEnhanceAccuracyScreen()
    }

    override fun onSignUpClicked() {
        renderer?.showSignUpScreen()
    }

    override fun onPushTestClicked() {
        renderer?.openPushTestScreen()
    }
}
