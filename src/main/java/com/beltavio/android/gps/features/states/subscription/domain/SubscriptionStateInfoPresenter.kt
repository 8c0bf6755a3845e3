/*
 * Loads one tracker's subscription state when a renderer attaches and either shows it with
 * analytics events or closes the view if no state comes back. Clicking the state's action button
 * leads to one of three outcomes. Paused-payment states call the payment-resume request, and a
 * paused service calls the service-resume request; both show a spinner and then a success or error
 * dialog. Expired opens the activation screen. The renderer is held as a nullable field, so every
 * UI call after detach is skipped.
 */
package com.beltavio.android.gps.features.states.subscription.domain

import com.gojuno.koptional.None
import com.gojuno.koptional.toOptional
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.states.subscription.SubscriptionStateInfo
import com.beltavio.android.network.log.SLog
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class SubscriptionStateInfoPresenter(
    val trackerId: Long,
    val repository: SubscriptionStateInfo.Repository,
    val uiScheduler: Scheduler,
    val openedBy: DeviceStatesAnalytics.OpenedBy?
) : SubscriptionStateInfo.Presenter {

    /**
     * Holds only the state-loading subscription, and detachRenderer clears it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts already disposed so that the guard in onActionClicked lets the first click through.
     */
    private var actionDisposable: Disposable = Disposables.disposed()

    private var renderer: SubscriptionStateInfo.Renderer? = null

    override fun attachRenderer(renderer: SubscriptionStateInfo.Renderer) {
        this.renderer = renderer

        // An empty Maybe is turned into None, so a missing state still reaches onSuccess as null
        // and closes the view instead of completing silently. The work runs on the io scheduler,
        // and results arrive on uiScheduler.
        disposables += repository.getSubscriptionState(trackerId)
            .subscribeOn(Schedulers.io())
            .map { it.toOptional() }
            .switchIfEmpty(Maybe.just(None))
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { logError("Error requesting the subscription info ", it, SLog) },
                onSuccess = { optional ->
                    val stateInfo = optional.toNullable()
                    if (stateInfo == null) {
                        // A null state means the repository had nothing it could show, so the view
                        // is closed.
                        SLog.e("Unsupported subscription state")
                        this@SubscriptionStateInfoPresenter.renderer?.closeView()
                    } else {
                        this@SubscriptionStateInfoPresenter.renderer?.showSubscriptionState(stateInfo)
                        // Both analytics events fire only after a state has been handed to the
                        // renderer.
                        BeltavioAnalytics.getInstance()
                            .deviceStatesAnalytics
                            .onOpenDialogClicked(openedBy = openedBy, state = stateInfo.state)
                        BeltavioAnalytics.getInstance()
                            .deviceStatesAnalytics
                            .onDialogShown(subscriptionState = stateInfo.state)
                    }
                }
            )
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        renderer = null
        // clear() disposes the pending load but leaves the composite usable if a renderer attaches
        // again.
        disposables.clear()
    }

    override fun onActionClicked(stateInfo: SubscriptionStateInfo.SubscriptionInfo) {
        // Ignores clicks while a resume request is still running. Once the request completes or
        // fails, its observer reports disposed and the next click proceeds.
        if (!actionDisposable.isDisposed) return

        // The click is tracked before branching, so every state is counted, including Expired.
        BeltavioAnalytics.getInstance().deviceStatesAnalytics.onButtonClicked(stateInfo.state)
        when (stateInfo.state) {
            is SubscriptionStateInfo.SubscriptionInfo.State.WillBePaymentPaused,
            is SubscriptionStateInfo.SubscriptionInfo.State.PaymentPaused -> {
                // The spinner is shown on subscribe, and doOnEvent hides it on both completion and
                // error.
                val subscribable = repository.resumePaymentPause(stateInfo.subscriptionRemoteId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiScheduler)
                    .doOnSubscribe { renderer?.showNetworkSpinner() }
                    .doOnEvent { renderer?.hideNetworkSpinner() }
                actionDisposable = subscribable.subscribeBy(
                    onError = {
                        logError("failed to resume payment pause: ", it, SLog)
                        renderer?.showResumePaymentFailureError()
                    },
                    onComplete = {
                        repository.startSync()
                        renderer?.showResumePaymentSuccessDialog()
                    }
                )
            }
            is SubscriptionStateInfo.SubscriptionInfo.State.Expired -> {
                // Show the Activate tracker screen,
                // then close the current flow.
                renderer?.showActivateTrackerScreen(stateInfo.trackerRemoteId)
                // The activation screen is opened first, then this view is closed.
                renderer?.closeView()
            }
            is SubscriptionStateInfo.SubscriptionInfo.State.ServicePaused -> {
                val subscribable = repository.resumeServicePause(stateInfo.subscriptionRemoteId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiScheduler)
                    .doOnSubscribe { renderer?.showNetworkSpinner() }
                    .doOnEvent { renderer?.hideNetworkSpinner() }
                actionDisposable = subscribable.subscribeBy(
                    onError = {
                        logError("failed to resume service pause: ", it, SLog)
                        renderer?.showResumeServiceFailedError()
                    },
                    onComplete = {
                        repository.startSync()
                        renderer?.showResumeServiceSuccessDialog()
                    }
                )
            }
        }
    }

    /**
     * Dismissing either success dialog ends the flow by closing the view.
     */
    override fun onResumePaymentSuccessDialogOkClicked() {
        renderer?.closeView()
    }

    override fun onResumeServiceSuccessDialogOkClicked() {
        renderer?.closeView()
    }
}
