/*
 * Runs a device feature check as a fixed sequence of steps on an io thread and reports each step
 * to the attached renderer as it happens. For each step the presenter appends an in-progress entry
 * to stepHistory and posts a snapshot to the renderer through uiScheduler. It then waits so the
 * step's animation can play, queries the repository, and replaces that entry with its outcome. The
 * collected values become a FeatureCheck.Result, which is delivered on uiScheduler to
 * showFinishedState, or to invokeFailureAction if any step throws.
 */
package com.beltavio.android.gps.features.devicetest.checks.featurecheck

import com.crashlytics.android.Crashlytics
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheck.Result.LastSyncResult
import com.beltavio.android.network.log.SLog

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * uiScheduler carries every renderer call: progress updates posted from the io thread as well as
 * the final success or failure callback.
 */
class FeatureCheckPresenter(val repository: FeatureCheck.Repository, val uiScheduler: Scheduler) : FeatureCheck.Presenter {

    companion object {
        /**
         * Milliseconds. Each step's fixed sleep uses it, and it is also the minimum time the
         * location history step is shown.
         */
        const val animationDelay = 2500L
    }

    /**
     * Written only from the io thread inside attachRenderer; the UI only ever sees copies of it
     * made by updateStepAdapter.
     */
    private val stepHistory = mutableListOf<FeatureCheck.Step>()

    private var renderer: FeatureCheck.Renderer? = null

    /**
     * Starts as an already disposed instance so the field is never null before the first
     * attachRenderer.
     */
    private var disposable: Disposable = Disposables.disposed()

    /**
     * Wraps the pipeline error for Crashlytics while exposing the wrapped throwable's message and
     * stack trace, so the report points at where the failure happened.
     */
    class FeatureCheckException(val exception: Throwable) : Exception() {
        override fun getLocalizedMessage(): String? = exception.localizedMessage

        override fun getStackTrace(): Array<StackTraceElement> = exception.stackTrace
    }

    /**
     * Swaps the newest step for its finished form; every call follows an add of that step's
     * InProgress entry, and on an empty list it does nothing.
     */
    private fun <T> MutableList<T>.replaceLast(step: T) {
        if (this.isEmpty()) return
        this[this.size - 1] = step
    }

    private fun updateAnimation(type: FeatureCheck.Type) {
        uiScheduler.scheduleDirect { renderer?.updateAnimation(type) }
    }

    private fun updateStepAdapter() {
        // Copied before scheduling because the io thread keeps mutating stepHistory while the
        // posted runnable waits to run on the UI.
        val steps = stepHistory.toList()
        uiScheduler.scheduleDirect { renderer?.updateSteps(steps) }
    }

    /**
     * Blocks the calling thread, which is the io thread here, so the user sees the in-progress
     * animation for the full delay.
     */
    private fun waitForAnimation() {
        Thread.sleep(animationDelay)
    }

    override fun attachRenderer(renderer: FeatureCheck.Renderer) {
        this.renderer = renderer
        renderer.showLoadingState()

        val zipFullStatus =
                Single.fromCallable {
                    updateAnimation(FeatureCheck.Type.GEOFENCE)
                    stepHistory.add(FeatureCheck.Step.Geofence.InProgress)
                    updateStepAdapter()
                    waitForAnimation()
                    val activeGeofences = repository.activeGeofences
                    stepHistory.replaceLast(FeatureCheck.Step.Geofence.Success(activeGeofences))

                    stepHistory.add(FeatureCheck.Step.LocationHistory.InProgress)
                    updateStepAdapter()
                    updateAnimation(FeatureCheck.Type.LOCATION_HISTORY)
                    // Zipped with a delayed single so the animation runs for at least animationDelay
                    val isHistoryAvailable = Singles.zip(repository.isPositionHistoryAvailable, Completable.complete().delay(animationDelay, TimeUnit.MILLISECONDS).andThen(Single.just(Unit))).map { (first, _) -> first }.onErrorReturn { false }.blockingGet()
                    stepHistory.replaceLast(FeatureCheck.Step.LocationHistory.Done(isHistoryAvailable))
                    updateStepAdapter()

                    // The sharing step runs only for premium trackers; otherwise numberOfShares
                    // stays null in the result.
                    val isPremiumTracker = repository.isPremiumTracker
                    var numberOfShares: Int? = null
                    if (isPremiumTracker) {
                        updateAnimation(FeatureCheck.Type.SHARING)
                        stepHistory.add(FeatureCheck.Step.Sharing.InProgress)
                        updateStepAdapter()
                        waitForAnimation()
                        numberOfShares = repository.numberOfShares
                        stepHistory.replaceLast(FeatureCheck.Step.Sharing.Success(numberOfShares))
                        updateStepAdapter()
                    }

                    // Stays null when activity tracking is unsupported, which is different from
                    // Failure, meaning supported but never synced.
                    var lastActivitySync: LastSyncResult? = null
                    if (repository.isActivityTrackingSupported) {
                        updateAnimation(FeatureCheck.Type.ACTIVITY_SYNC)
                        stepHistory.add(FeatureCheck.Step.ActivitySync.InProgress)
                        updateStepAdapter()
                        waitForAnimation()
                        val lastSync = repository.lastSuccessfulActivitySync
                        // A null sync date becomes LastSyncResult.Failure for the result, while
                        // the step entry keeps the raw nullable date for display.
                        lastActivitySync = lastSync?.let { LastSyncResult.Success(it) }
                                ?: LastSyncResult.Failure
                        stepHistory.replaceLast(FeatureCheck.Step.ActivitySync.Done(lastSync))
                        updateStepAdapter()
                    }

                    FeatureCheck.Result(activeGeofences, isHistoryAvailable, numberOfShares, lastActivitySync)
                }.subscribeOn(Schedulers.io())
                        .observeOn(uiScheduler)

        // Any exception thrown by a repository call in the callable, apart from the history check,
        // ends up here.
        disposable = zipFullStatus.subscribeBy(onError = {
            SLog.e("Failed to do error check $it")
            Crashlytics.logException(FeatureCheckException(it))
            this.renderer?.invokeFailureAction()
        }, onSuccess = {
            this.renderer?.showFinishedState(it)
        })
    }

    /**
     * Later renderer calls are skipped through the null-safe access, but the running check keeps
     * going.
     */
    override fun detachRenderer() {
        renderer = null
    }
}
