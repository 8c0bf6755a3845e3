/*
 * Drives the screen shown while the tracker count is zero: attachView starts a scan and a stream
 * that opens an accept dialog for each new pending share id, resume watches for a positive count
 * to close the view, and click handlers forward to the attached view. Attach-scoped and
 * resume-scoped subscriptions live in separate composites so detachView and pause end only their
 * own.
 */
package com.beltavio.android.gps.features.notracker.domain

import com.beltavio.android.gps.features.ble.module.scan.BleScanModule
import com.beltavio.android.gps.features.notracker.NoTracker
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import obfuscated.logError

class NoTrackerPresenter(
    val repository: NoTracker.Repository,
    val scanModule: BleScanModule,
    val uiScheduler: Scheduler,
    val workScheduler: Scheduler
) : NoTracker.Presenter {
    /**
     * Holds the resume-scoped count watch; it is cleared, not disposed, in pause, so resume can
     * add to it again.
     */
    private val disposables = CompositeDisposable()
    private val viewDisposables = CompositeDisposable()

    private var view: NoTracker.View? = null

    override fun attachView(view: NoTracker.View) {
        this.view = view

        scanModule.isScanConditionCheckEnabled = false
        scanModule.triggerScan()

        // Emits only while the latest count is zero; distinct drops ids already seen in this
        // subscription, so lists [a] then [a, b] open dialogs for a, then b.
        viewDisposables += Observables.combineLatest(repository.observePendingShares(), repository.observeTrackerCount().filter { it == 0})
            .subscribeOn(workScheduler)
            .map { it.first }
            .flatMap { Observable.fromIterable(it) }
            .distinct()
            .observeOn(uiScheduler)
            .subscribeBy(
                onNext = (view::openAcceptPendingShareDialog),
                onError = { logError("failed to observe pending shares ", it, SLog.Companion) }
            )
    }

    override fun detachView() {
        view = null
        // Restores the scan condition check that attachView turned off.
        scanModule.isScanConditionCheckEnabled = true
        viewDisposables.dispose()
    }

    override fun onActivateTrackerClicked() {
        view?.showTrackerActivationScreen()
    }

    override fun onBuyClicked() {
        view?.openShop()
    }

    override fun onStartDemoModeClicked() {
        view?.openDemoModeScreen()
    }

    override fun onLogoutClicked() {
        view?.showLogoutDialog()
    }

    override fun onLogoutOkClicked() {
        view?.logout()
    }

    override fun pause() {
        disposables.clear()
    }

    override fun resume() {
        disposables += repository.observeTrackerCount()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .filter { it > 0 }
            .firstOrError()
            .subscribeBy(
                onSuccess = {
                    view?.apply {
                        closeView()
                    }
                },
                onError = { logError("failed to observe tracker count ", it, SLog.Companion) }
            )
    }
}
