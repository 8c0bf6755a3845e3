/*
 * Runs the push notification test as a chain of blocking repository calls on an io thread and
 * reports each stage as a Step. Every change to the step list and every renderer call from the
 * test is posted to uiScheduler. There stepHistory is updated and the action button is chosen from
 * the newest step. attachRenderer starts a run, onRetryClicked clears the list and starts another,
 * and detachRenderer drops the renderer and disposes the running test. Button clicks map a step to
 * a dialog or the settings screen.
 */
package com.beltavio.android.gps.features.pushtest.domain

import com.beltavio.android.gps.features.pushtest.PushTest
import com.beltavio.android.gps.utils.links.GpsLinkService

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PushTestPresenter(val repository: PushTest.Repository,
                        val uiScheduler: Scheduler,
                        val gpsLinkService: GpsLinkService) : PushTest.Presenter {

    /**
     * Null while no view is attached. Every use goes through a safe call, so steps posted after
     * detach are recorded but not shown.
     */
    private var renderer: PushTest.Renderer? = null

    /**
     * Ordered list of the steps on screen; replaceStep swaps the first matching entry in place.
     */
    private val stepHistory: MutableList<PushTest.Presenter.Step> = ArrayList()

    /**
     * Holds the test subscription so detachRenderer can dispose it.
     */
    private val disposables = CompositeDisposable()

    private fun addStep(step: PushTest.Presenter.Step) {
        // Posted rather than run inline because the test calls this from an io thread.
        uiScheduler.scheduleDirect {
            stepHistory.add(step)
            renderer?.addStep(step)
            showActionButton(step)
        }
    }

    private fun replaceStep(oldStep: PushTest.Presenter.Step, newStep: PushTest.Presenter.Step) {
        uiScheduler.scheduleDirect {
            // oldStep must already be in the list; otherwise indexOf gives -1 and the assignment
            // throws.
            val i = stepHistory.indexOf(oldStep)
            stepHistory[i] = newStep
            // The whole list is resent because the renderer has no call that updates a single
            // entry.
            renderer?.showSteps(stepHistory.toList())
            showActionButton(newStep)
        }
    }

    private fun requestTestNotification() {
        addStep(PushTest.Presenter.Step.NotificationRequest.InProgress)
        // Anything thrown inside this action reaches onError, which appends a Failure step.
        disposables += Completable.fromAction {
            // blockingGet returns the error or null. Any error here, whatever its cause, is shown
            // as NoInternet and ends the run.
            val httpException = repository.requestTestNotification().blockingGet()
            if (httpException != null) {
                replaceStep(PushTest.Presenter.Step.NotificationRequest.InProgress, PushTest.Presenter.Step.NotificationRequest.NoInternet)
            } else {
                replaceStep(PushTest.Presenter.Step.NotificationRequest.InProgress, PushTest.Presenter.Step.NotificationRequest.Completed)
                addStep(PushTest.Presenter.Step.NotificationInProgress)
                // Waits at most pushTestTimeout, 20000 ms, for the notification to arrive; a
                // timeout comes back as a TimeoutException.
                val notificationObservingFailed = repository.observeTestNotification()
                        .timeout(pushTestTimeout, TimeUnit.MILLISECONDS)
                        .blockingGet()

                if (notificationObservingFailed == null) {
                    replaceStep(PushTest.Presenter.Step.NotificationInProgress, PushTest.Presenter.Step.NotificationResult.Success)
                    addStep(PushTest.Presenter.Step.TestSucces)
                } else {
                    when (notificationObservingFailed) {
                        is TimeoutException -> {
                            replaceStep(PushTest.Presenter.Step.NotificationInProgress, PushTest.Presenter.Step.PushTokenRequest.InProgress)
                            val refreshFailed = repository.refreshPushToken().blockingGet()
                            if (refreshFailed != null) {
                                replaceStep(PushTest.Presenter.Step.PushTokenRequest.InProgress, PushTest.Presenter.Step.NotificationResult.Failure)
                            } else {
                                replaceStep(PushTest.Presenter.Step.PushTokenRequest.InProgress, PushTest.Presenter.Step.PushTokenRequest.Completed)
                                addStep(PushTest.Presenter.Step.NotificationInProgress)

                                // The second attempt sends a new request and waits for the
                                // notification under one 20000 ms timeout that covers both. It is
                                // not retried again.
                                val rerequestFailed = repository.requestTestNotification()
                                        .andThen(repository.observeTestNotification())
                                        .timeout(pushTestTimeout, TimeUnit.MILLISECONDS)
                                        .blockingGet()

                                if (rerequestFailed == null) {
                                    replaceStep(PushTest.Presenter.Step.NotificationInProgress, PushTest.Presenter.Step.NotificationResult.Success)
                                    addStep(PushTest.Presenter.Step.TestSucces)
                                } else {
                                    replaceStep(PushTest.Presenter.Step.NotificationInProgress, PushTest.Presenter.Step.NotificationResult.Failure)
                                }

                            }
                        }
                        else -> replaceStep(PushTest.Presenter.Step.NotificationInProgress, PushTest.Presenter.Step.NotificationResult.Failure)
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).subscribeBy(onError = { addStep(PushTest.Presenter.Step.NotificationResult.Failure) })
    }

    /**
     * This when is exhaustive over every leaf, so a new Step fails to compile here until it is
     * given a button. For example, Disabled, NoInternet and Failure show retry.
     */
    private fun showActionButton(step: PushTest.Presenter.Step) = when (step) {
        PushTest.Presenter.Step.TestSucces -> renderer?.showDoneButton()
        PushTest.Presenter.Step.NotificationSupport.Disabled,
        PushTest.Presenter.Step.NotificationRequest.NoInternet,
        PushTest.Presenter.Step.NotificationResult.Failure -> renderer?.showRetryButton()
        PushTest.Presenter.Step.NotificationSupport.Enabled,
        PushTest.Presenter.Step.NotificationRequest.InProgress,
        PushTest.Presenter.Step.NotificationRequest.Completed,
        PushTest.Presenter.Step.NotificationInProgress,
        PushTest.Presenter.Step.PushTokenRequest.InProgress,
        PushTest.Presenter.Step.NotificationResult.Success,
        PushTest.Presenter.Step.PushTokenRequest.Completed -> renderer?.showNoButton()
    }

    private fun startTestPush() {
        // When notifications are unsupported, the run stops at Disabled, which gets the retry
        // button and a fix action.
        if (repository.areNotificationsSupported()) {
            addStep(PushTest.Presenter.Step.NotificationSupport.Enabled)
            requestTestNotification()
        } else {
            addStep(PushTest.Presenter.Step.NotificationSupport.Disabled)
        }
    }

    override fun attachRenderer(renderer: PushTest.Renderer) {
        // Each attach starts a new run, even if steps from an earlier run are still in
        // stepHistory.
        this.renderer = renderer
        startTestPush()
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        // clear disposes the test subscription. Steps already posted to uiScheduler still run but
        // reach no renderer.
        renderer = null
        disposables.clear()
    }

    override fun onDoneClicked() {
        renderer?.closeView()
    }

    override fun onFixClicked(step: PushTest.Presenter.Step) {
        when (step) {
            // Only Disabled has a fix, a dialog; the settings screen is opened later by
            // onNotificationDisabledDialogOkClicked.
            PushTest.Presenter.Step.NotificationSupport.Disabled -> renderer?.showNotificationDisabledDialog()
            PushTest.Presenter.Step.NotificationSupport.Enabled,
            PushTest.Presenter.Step.NotificationRequest.InProgress,
            PushTest.Presenter.Step.NotificationRequest.Completed,
            PushTest.Presenter.Step.NotificationRequest.NoInternet,
            PushTest.Presenter.Step.NotificationInProgress,
            PushTest.Presenter.Step.PushTokenRequest.InProgress,
            PushTest.Presenter.Step.PushTokenRequest.Completed,
            PushTest.Presenter.Step.NotificationResult.Success,
            PushTest.Presenter.Step.TestSucces,
            PushTest.Presenter.Step.NotificationResult.Failure -> { /* Pass */
            }
        }
    }

    override fun onInfoClicked(step: PushTest.Presenter.Step) {
        when (step) {
            // Only NoInternet, Failure and TestSucces open an info dialog; Failure passes the help
            // desk link for notification troubles.
            PushTest.Presenter.Step.NotificationRequest.NoInternet -> renderer?.showNoInternetDialog()
            PushTest.Presenter.Step.NotificationResult.Failure -> renderer?.showTestFailedDialog(gpsLinkService.helpdesk.articles.notificationTroubles)
            PushTest.Presenter.Step.NotificationResult.Success,
            PushTest.Presenter.Step.NotificationSupport.Enabled,
            PushTest.Presenter.Step.NotificationSupport.Disabled,
            PushTest.Presenter.Step.NotificationRequest.InProgress,
            PushTest.Presenter.Step.NotificationRequest.Completed,
            PushTest.Presenter.Step.NotificationInProgress,
            PushTest.Presenter.Step.PushTokenRequest.InProgress,
            PushTest.Presenter.Step.PushTokenRequest.Completed -> { /* Pass */
            }
            PushTest.Presenter.Step.TestSucces -> renderer?.showTestSuccessDialog()
        }
    }

    override fun onNotificationDisabledDialogOkClicked() {
        renderer?.openNotificationSettings()
    }

    override fun onRetryClicked() {
        // The view and history are cleared before the new run, so its first step starts an empty
        // list.
        renderer?.clearSteps()
        stepHistory.clear()
        startTestPush()
    }

    companion object {

        /**
         * 20 seconds in milliseconds, 20000, used for each timeout in requestTestNotification.
         */
        val pushTestTimeout: Long = TimeUnit.SECONDS.toMillis(20)

    }

}
