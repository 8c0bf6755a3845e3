/*
 * Loads one tracker's records from the repository on the io scheduler and renders them on the UI
 * scheduler, choosing the records and header from the kind of result. attachView must be called
 * first: it stores the renderer, shows the avatar, then starts the first load. onRefresh reruns
 * the load, and detachRenderer drops the renderer and cancels any load in progress. The disposable
 * field marks whether a load is running, and bestRecords feeds the best day, week and month
 * clicks.
 */
package com.beltavio.android.gps.features.records.domain

import com.crashlytics.android.Crashlytics
import com.beltavio.android.gps.features.records.Records
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class RecordsPresenter(
    val trackerId: Long,
    val repository: Records.Repository,
    val uiScheduler: Scheduler
) : Records.Presenter {

    private var renderer: Records.Renderer? = null

    /**
     * Starting disposed lets the first loadRecords call pass its guard; a subscription that has
     * finished or failed also reports disposed, so later refreshes can start again.
     */
    private var disposable: Disposable = Disposables.disposed()

    private var bestRecords: Records.PetRecords? = null

    override fun attachView(renderer: Records.Renderer) {
        this.renderer = renderer
        // A missing avatar is only logged as a MissingAvatarException; the records load still
        // starts.
        repository.getAvatar(trackerId)
            ?.also { renderer.showAvatar(it) }
            ?: Crashlytics.logException(MissingAvatarException())
        loadRecords()
    }

    private fun loadRecords() {
        // A load is still running; don't start another one.
        if (!disposable.isDisposed) {
            return
        }
        disposable = repository.loadRecords(trackerId)
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .doOnSubscribe { renderer?.showNetworkSpinner() }
            .doFinally { renderer?.hideNetworkSpinner() }
            .subscribeBy(
                onError = {
                    renderer?.showNetworkError()
                    logError("Error observing rank ", it, SLog.Companion)
                },
                onSuccess = ::showRecordsResult
            )
    }

    private fun showRecordsResult(recordsResult: Records.RecordsResult) {
        // Cleared first so a result without records leaves no stale best records from an earlier
        // load.
        bestRecords = null
        when (recordsResult) {
            is Records.RecordsResult.RecordsAvailable -> {
                // Only this branch stores records in bestRecords, which the best day, week and month click
                // handlers read. Until it has run, those clicks do nothing.
                bestRecords = recordsResult.recordsResult
                renderer?.showRecords(recordsResult.recordsResult)
            }
            Records.RecordsResult.Demo -> {
                renderer?.showRecords(Records.PetRecords.demoRecords)
                renderer?.showDemoHeader()
            }
            Records.RecordsResult.UnsupportedTracker -> {
                renderer?.showRecords(Records.PetRecords.emptyRecords)
                renderer?.showUnsupportedTrackerHeader()
            }
            Records.RecordsResult.NoPetAssigned -> {
                renderer?.showRecords(Records.PetRecords.emptyRecords)
                renderer?.showNoPetAssignedHeader()
            }
            // Unlike the other empty cases, this one shows no header.
            Records.RecordsResult.OnlyLocalPet -> {
                renderer?.showRecords(Records.PetRecords.emptyRecords)
            }
            Records.RecordsResult.InactiveSubscription -> {
                renderer?.showRecords(Records.PetRecords.emptyRecords)
                renderer?.showInactiveSubscriptionHeader()
            }
        }
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        renderer = null
        // Because the renderer is cleared before disposing, the doFinally spinner hide that
        // disposal triggers finds no renderer to call.
        disposable.dispose()
    }

    override fun onBestDayClicked() {
        // If records, best or bestDay is null, nothing opens.
        bestRecords?.best?.bestDay?.let { bestDay -> renderer?.openBestDayView(bestDay) }
    }

    override fun onBestMonthClicked() {
        bestRecords?.best?.bestMonth?.let { bestMonth -> renderer?.openBestMonthView(bestMonth) }
    }

    override fun onBestWeekClicked() {
        bestRecords?.best?.bestWeek?.let { bestWeek -> renderer?.openBestWeekView(bestWeek) }
    }

    override fun onInfoClicked() {
        renderer?.showRecordsInfo()
    }

    override fun onRefresh() {
        // Does nothing while a load is still running.
        loadRecords()
    }

    class MissingAvatarException : Exception()
}
