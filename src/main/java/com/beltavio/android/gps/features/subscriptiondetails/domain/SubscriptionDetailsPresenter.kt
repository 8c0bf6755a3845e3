/*
 * Presents one subscription's details and its call to action, and runs the remote actions the user
 * can trigger from them. resume subscribes to two repository streams and pause clears them; their
 * results reach whichever renderer is attached at the time. Clicks on calls to action either open
 * screens through the renderer or go through performRemoteAction. performRemoteAction allows one
 * request at a time, and the call to action is reset to NoAction after most successful steps.
 */
package com.beltavio.android.gps.features.subscriptiondetails.domain

import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails
import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails.SubscriptionCallToAction
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

/**
 * The presentation logic for a screen displaying some subscription details.
 */
class SubscriptionDetailsPresenter(
    private val subscriptionRemoteId: String,
    private var paymentUpgradeOption: PaymentUpdateInfoResponse.UpgradeOption?,
    private val hardwareId: String,
    private val repository: SubscriptionDetails.Repository,
    private val uiThread: Scheduler,
    private val linkService: GpsLinkService,
    private val config: SubscriptionDetails.Presenter.Config
) : SubscriptionDetails.Presenter {

    /**
     * Each use goes through ?., so results that arrive while no renderer is attached are dropped
     * instead of being queued.
     */
    private var renderer: SubscriptionDetails.Renderer? = null
    /**
     * pause calls clear rather than dispose, so the same composite can take new subscriptions on
     * the next resume.
     */
    private var viewDisposables = CompositeDisposable()
    /**
     * Starts out already disposed so the isDisposed guard lets the first action through. Once an
     * action completes or fails, its observer counts as disposed, so the next action is allowed.
     */
    private var actionDisposable: Disposable = Disposables.disposed()

    /**
     * Performs a remote action (e.g. an API call).
     *
     * Will show progress before performing the action and then hide it afterwards.
     */
    private fun performRemoteAction(
        request: Completable,
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The request runs on the io scheduler, and startSync runs there before the switch to
        // uiThread, so the sync starts before onComplete reaches the renderer. Progress is hidden
        // on completion, on error and on dispose, so a cancelled action never leaves the indicator
        // showing. While an action is still running, a further request is ignored.
        if (!actionDisposable.isDisposed) return
        // doOnSubscribe sits after observeOn, so it runs on the thread that calls
        // performRemoteAction. doOnEvent runs on uiThread.
        actionDisposable = request.subscribeOn(Schedulers.io())
            // Start the repository sync after a successful action was performed.
            .doOnComplete { repository.startSync() }
            .observeOn(uiThread)
            .doOnSubscribe { renderer?.showNetworkProgress() }
            .doOnDispose { renderer?.hideNetworkProgress() }
            .doOnEvent { renderer?.hideNetworkProgress() }
            .subscribeBy(onError = onError, onComplete = onComplete)
    }

    /**
     * Used by both SubscriptionPaused and SubscriptionWillBePaused, so the two show the same
     * success and failure messages.
     */
    private fun resumePaymentPause() {
        performRemoteAction(
            request = repository.resumePaymentPause(subscriptionRemoteId),
            onComplete = {
                renderer?.showResumePaymentPauseSuccess()
                // HINT: Make sure we hide any call to action after a success.
                renderer?.showCallToAction(SubscriptionCallToAction.NoAction)
            },
            onError = {
                SLog.e("Payment pause resume failed")
                renderer?.showResumePaymentPauseFailure()
            }
        )
    }

    /**
     * Works like resumePaymentPause, but reports the failure before logging it with the throwable.
     */
    private fun resumeServicePause() {
        performRemoteAction(
            request = repository.resumeServicePause(subscriptionRemoteId),
            onComplete = {
                renderer?.showResumeServicePauseSuccess()
                // HINT: Make sure we hide any call to action after a success.
                renderer?.showCallToAction(SubscriptionCallToAction.NoAction)
            },
            onError = {
                renderer?.showResumeServicePauseFailure()
                logError("Service paused resume failed: ", it, SLog)
            }
        )
    }

    /**
     * Nothing is replayed here; the renderer gets content only from streams that emit after it is
     * attached, or after the next resume.
     */
    override fun attachRenderer(renderer: SubscriptionDetails.Renderer) {
        this.renderer = renderer
    }

    /**
     * renderer is cleared before the dispose, so the hideNetworkProgress triggered by disposal
     * reaches no renderer. View streams are left to pause.
     */
    override fun detachRenderer() {
        renderer = null
        actionDisposable.dispose()
    }

    /**
     * Navigation cases reset the call to action to NoAction right away. The pause cases wait for
     * the remote result before resetting it.
     */
    override fun onCallToActionClicked(action: SubscriptionCallToAction) {
        when (action) {
            is SubscriptionCallToAction.UpgradeYearly -> {
                renderer?.openChangePaymentIntervalScreen(action.upgradeOptionsModel)
                renderer?.showCallToAction(SubscriptionCallToAction.NoAction)
            }
            is SubscriptionCallToAction.UpgradeBiennially -> {
                renderer?.openChangePaymentIntervalScreen(action.upgradeOptionsModel)
                renderer?.showCallToAction(SubscriptionCallToAction.NoAction)
            }
            is SubscriptionCallToAction.UpgradePremium -> {

                // The pet name is read synchronously on the calling thread. A null name picks the
                // dialog variant without a pet.
                val petNameToDisplay = repository.getPetName(action.hardwareId)

                petNameToDisplay?.let {
                    renderer?.showUpgradePremiumDialog(
                        action.hardwareId,
                        petNameToDisplay,
                        action.upgradeInfo,
                        action.upgradeOption
                    )
                } ?: run {
                    renderer?.showUpgradePremiumDialogNoPet(
                        action.hardwareId,
                        action.upgradeInfo,
                        action.upgradeOption
                    )
                }
            }
            SubscriptionCallToAction.NoAction -> {
                // Nothing to do.
            }
            is SubscriptionCallToAction.SubscriptionPaused -> {
                resumePaymentPause()
            }
            is SubscriptionCallToAction.ServicePaused -> {
                resumeServicePause()
            }
            is SubscriptionCallToAction.Dunning -> {
                // The link is built from the hardware id carried by the action.
                renderer?.openUrl(linkService.misc.getPaymentInfo(action.hardwareId))
                renderer?.showCallToAction(SubscriptionCallToAction.NoAction)
            }
            is SubscriptionCallToAction.Prepaid -> {
                // Unlike Dunning, this uses the presenter's own hardwareId, not one from the
                // action.
                renderer?.openActivationFlow(hardwareId, config.isMobilePayEnabled)
                renderer?.showCallToAction(SubscriptionCallToAction.NoAction)
            }
            is SubscriptionCallToAction.SubscriptionWillBePaused -> {
                resumePaymentPause()
            }
        }
    }

    /**
     * Called when the user confirms the premium dialog shown for UpgradePremium. Only the option's
     * upgradeType is sent.
     */
    override fun onPremiumUpgradeDialogUpgradeClicked(upgradeOption: PaymentUpdateInfoResponse.UpgradeOption) {
        performRemoteAction(
            request = repository.upgradeToPremium(subscriptionRemoteId, upgradeOption.upgradeType),
            onComplete = {
                renderer?.showUpgradeToPremiumSuccess()
                renderer?.showCallToAction(SubscriptionCallToAction.NoAction)
            },
            onError = {
                logError("Premium Upgrade failed: ", it, SLog)
                renderer?.showUpgradeToPremiumFailure()
            }
        )
    }

    /**
     * Ends both streams started by resume, so no updates arrive while paused.
     */
    override fun pause() {
        viewDisposables.clear()
    }

    override fun resume() {
        // paymentUpgradeOption is read when resume subscribes. The first emission sets the field
        // to null, so a later resume passes null. For example, the first resume passes the option
        // and an action is emitted; after pause and resume, observeAction receives null. Because
        // of onErrorReturnItem, an upstream error ends this stream with NoAction, which leaves the
        // onError handler with nothing to do.
        viewDisposables += repository
            .observeAction(subscriptionRemoteId, paymentUpgradeOption)
            // Clear upgrade cache after consuming the action
            .doOnNext { paymentUpgradeOption = null }
            .subscribeOn(Schedulers.io())
            // Never crash the subscription.
            .doOnError { logError("Error observing action: ", it, SLog) }
            .onErrorReturnItem(SubscriptionCallToAction.NoAction)
            .observeOn(uiThread)
            .subscribeBy(onError = {}, onNext = { callToAction -> renderer?.showCallToAction(callToAction) })

        // This stream has no fallback. After an error it is logged and the rows stay as they were
        // until the next resume subscribes again.
        viewDisposables += repository
            .observeSubscriptionDetails(subscriptionRemoteId)
            .subscribeOn(Schedulers.io())
            .observeOn(uiThread)
            .subscribeBy(
                onError = { logError("Error observing subscription details: ", it, SLog) },
                onNext = {
                    renderer?.setAddressRowText(it.homeCountryCode, it.subscriptionType)
                    renderer?.setSubscriptionRow(it.subscriptionType)
                    renderer?.setCareRowText(it.isBeltavioCareActive)
                    renderer?.setExpirationDateRowText(it.validToDate)
                    renderer?.setPaymentIntervalRowText(it.paymentInterval)
                }
            )
    }
}
