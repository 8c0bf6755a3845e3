/*
 * Connects a view to the enhance-accuracy repository. It turns taps on the fix actions into view
 * commands and pushes status snapshots to the view. attachView shows one status at once. resume
 * then subscribes to the repository's stream on the IO scheduler and delivers updates on
 * uiScheduler, and pause drops that subscription. Every view call after attachView goes through a
 * nullable reference, so calls made after detachView do nothing.
 */
package com.beltavio.android.gps.features.enhanceaccuracy.domain

import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.BATTERY_SAVING_MODE
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.OFF
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class EnhanceAccuracyPresenter(
    val repository: EnhanceAccuracy.Repository,
    val uiScheduler: Scheduler
) : EnhanceAccuracy.Presenter {

    /**
     * clear() disposes the current subscription but keeps the container usable, so a later resume
     * can add a new one.
     */
    private val uiDisposable = CompositeDisposable()

    private var view: EnhanceAccuracy.View? = null

    override fun attachView(view: EnhanceAccuracy.View) {
        this.view = view

        view.showEnhanceAccuracyStatus(repository.getEnhanceAccuracyStatus())
    }

    override fun attemptToCloseView() {
        view?.closeView()
    }

    override fun detachView() {
        view = null
    }

    override fun onFixBluetoothClicked() {
        view?.enableBluetooth()
    }

    /**
     * Only OFF and BATTERY_SAVING_MODE lead to an action. Battery saving first shows a dialog
     * whose OK opens GPS settings through onGpsBatterySavingModeDialogOkClicked.
     */
    override fun onFixGpsClicked(gpsStatus: EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus) {
        when (gpsStatus) {
            OFF -> view?.showGpsSettings()

            BATTERY_SAVING_MODE -> view?.showBatterySavingModeDialog()

            else -> {}
        }
    }

    override fun onFixLocationPermissionClicked() {
        view?.askForLocationPermission()
    }

    override fun onGpsBatterySavingModeDialogOkClicked() {
        view?.showGpsSettings()
    }

    override fun pause() {
        uiDisposable.clear()
    }

    /**
     * Each call adds another subscription, so calls must alternate with pause or duplicate updates
     * reach the view. An error ends the stream after logging, and nothing more arrives until the
     * next resume.
     */
    override fun resume() {
        uiDisposable += repository.observeEnhanceAccuracyStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    logError("Error observing enhance accuracy status: ", it, SLog)
                },
                onNext = {
                    view?.showEnhanceAccuracyStatus(it)
                }
            )
    }
}
