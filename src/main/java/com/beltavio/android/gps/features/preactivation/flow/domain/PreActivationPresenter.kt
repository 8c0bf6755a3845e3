/*
 * Drives the pre-activation flow. On creation it turns off the scan condition check and starts a
 * BLE scan. Once a view attaches, it shows the turn-on-tracker screen and subscribes on the io
 * scheduler to the repository's nearby-tracker lookup, keeping any result for the Next click. The
 * button handlers open the activation view, with a tracker remote id only when one is supplied,
 * and then close the flow. detachView turns the condition check back on and disposes the lookup.
 */
package com.beltavio.android.gps.features.preactivation.flow.domain

import com.beltavio.android.gps.features.ble.module.scan.BleScanModule
import com.beltavio.android.gps.features.preactivation.flow.PreActivation
import com.beltavio.android.network.log.SLog
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PreActivationPresenter(
    val repository: PreActivation.Repository,
    val config: PreActivation.Presenter.Config,
    val scanModule: BleScanModule
) : PreActivation.Presenter {

    private var view: PreActivation.View? = null
    /**
     * Written from the io thread by the subscription and read on the Next click, hence volatile;
     * it stays null if the lookup fails, completes empty or has not finished yet.
     */
    @Volatile private var nearbyTracker: PreActivation.Repository.NearbyTracker? = null
    /**
     * Starts as an already-disposed placeholder, so detachView can call dispose before any
     * attachView without a null check.
     */
    private var disposable: Disposable = Disposables.disposed()

    init {
        scanModule.isScanConditionCheckEnabled = false
        scanModule.triggerScan()
    }

    override fun attachView(view: PreActivation.View) {
        this.view = view
        view.showTurnOnTrackerScreen()

        disposable = repository.nearbyTracker
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { SLog.e("Failed to get a nearby tracker: ${it.message}") },
                onSuccess = { nearbyTracker = it }
            )
    }

    override fun detachView() {
        view = null
        scanModule.isScanConditionCheckEnabled = true
        disposable.dispose()
    }

    override fun attemptBackPress(screen: PreActivation.View.Screen) {
        when(screen) {
            PreActivation.View.Screen.TURN_ON_TRACKER -> view?.closeView()
            PreActivation.View.Screen.TRACKER_FOUND -> view?.goBack()
        }
    }

    override fun onTurnOnNoClicked() {
        view?.showActivationView(config.isMobilePayEnabled)
        view?.closeView()
    }

    override fun onTurnOnYesClicked(trackerRemoteId: String) {
        view?.showActivationView(config.isMobilePayEnabled, trackerRemoteId)
        view?.closeView()
    }

    override fun onTurnOnTrackerNextClicked() {
        // Copied to a local so the value checked for null is the same one passed to the found
        // screen, even if the io thread writes in between.
        val tracker = nearbyTracker
        if (tracker == null) {
            view?.showActivationView(config.isMobilePayEnabled)
            view?.closeView()
        } else {
            view?.showFoundTrackerScreen(tracker)
        }
    }
}
