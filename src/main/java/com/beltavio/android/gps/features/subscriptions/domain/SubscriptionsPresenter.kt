/*
 * Drives a subscriptions screen: it loads subscription info from the repository on resume and
 * turns a click on a subscription into either renderer navigation or a repository action. Each
 * action goes through performAction, which runs it on the work scheduler, then starts a sync,
 * waits for sync completion, reloads the list and renders it on the UI scheduler, with a progress
 * bar shown meanwhile. The cached subscriptions list is written by both load paths, compared
 * against by updateActions and read by onSubscriptionClicked. Every renderer call is null-safe, so
 * results that arrive while no renderer is attached are dropped.
 */
package com.beltavio.android.gps.features.subscriptions.domain

import com.beltavio.android.gps.features.subscriptions.Subscriptions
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
import obfuscated.logError

class SubscriptionsPresenter(val repository: Subscriptions.Repository,
                             val uiScheduler: Scheduler,
                             val workScheduler: Scheduler,
                             val linkService: GpsLinkService
) : Subscriptions.Presenter {

    /**
     * Null until attachRenderer and again after detachRenderer; every UI call uses ?. so callbacks
     * in that gap do nothing.
     */
    private var renderer: Subscriptions.Renderer? = null

    /**
     * Last list delivered by a load, after updateActions; it starts empty, so clicks before the
     * first load find no entry and are ignored.
     */
    private var subscriptions: List<Subscriptions.SubscriptionInfo> = emptyList()

    /**
     * Starts disposed so the first action is allowed; it becomes disposed again once the
     * subscribed chain succeeds or fails.
     */
    private var actionDisposable: Disposable = Disposables.disposed()
    /**
     * Holds only the resume load; clear() in pause cancels it but, unlike dispose(), leaves the
     * container usable for the next resume.
     */
    private var viewDisposables = CompositeDisposable()

    private fun performAction(action: Completable) {
        // don't allow actions while an action is in progress
        if (!actionDisposable.isDisposed) {
            return
        }

        // A second action that arrives while one is running is dropped, and its Completable is
        // never subscribed.
        val singleAction = action.subscribeOn(workScheduler)
                .observeOn(workScheduler)
                .andThen( Completable.defer {
                    repository.startSync()
                    repository.observeSyncCompletion()
                }
                )
                .andThen(repository.getSubscriptions())
                .map { updateActions(it) }
                .doOnSuccess { subscriptions = it }
                .observeOn(uiScheduler)
                .doOnSubscribe { renderer?.showProgressBar() }
                .doOnEvent { _, _ -> renderer?.hideProgressBar() }
                .doOnDispose { renderer?.hideProgressBar() }

        // A failure in the action, the sync or the reload ends here and is only logged; the
        // caller's own doOnError has already told the renderer about a failed action.
        actionDisposable = singleAction.subscribeBy( onError = {
            logError("Error performing action: ", it, SLog.Companion)
        },
        onSuccess = {
            renderer?.showSubscriptions(it)
        }
        )
    }

    /**
     * Keeps each new entry unless it is Active, an entry with the same id existed before, and the
     * class of its action differs from the old one; in that case the action is cleared.
     */
    private fun updateActions(newSubscriptions: List<Subscriptions.SubscriptionInfo>): List<Subscriptions.SubscriptionInfo> {
        return newSubscriptions.map { subInfo ->
            val oldSub = subscriptions.firstOrNull { it.subscriptionId == subInfo.subscriptionId }
            // Example: old UpgradeYearly and new UpgradeBiennially give different classes, so the
            // action becomes null; old Expired and new Active with a null action compare null to
            // null, so the entry is kept.
            if (oldSub == null || subInfo.status !is Subscriptions.SubscriptionInfo.Status.Active ||
                    (oldSub.status as? Subscriptions.SubscriptionInfo.Status.Active)?.action?.javaClass ==  (subInfo.status as Subscriptions.SubscriptionInfo.Status.Active).action?.javaClass) {
                subInfo
            } else {
                subInfo.copy(
                        status = subInfo.status.copy(
                                action = null
                        )
                )
            }

        }
    }

    override fun attachRenderer(renderer: Subscriptions.Renderer) {
        this.renderer = renderer
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        this.renderer = null
    }

    override fun onPremiumUpgradeDialogUpgradeClicked(subscriptionRemoteId: String,
                                                      upgradeOption: PaymentUpdateInfoResponse.UpgradeOption) {
        // The success or failure message is shown on the UI scheduler before performAction starts
        // the sync and reload.
        val action = repository.upgradeToPremium(subscriptionRemoteId, upgradeOption.upgradeType)
                .observeOn(uiScheduler)
                .doOnError {
                    renderer?.showUpgradeToPremiumFailure()
                }
                .doOnComplete {
                    renderer?.showUpgradeToPremiumSuccess()
                }

        performAction(action)
    }

    override fun onSubscriptionClicked(subscriptionId: Long) {
        // The lookup uses the cached list, so a click reflects the list as it was last rendered.
        val subscriptionInfo = subscriptions.firstOrNull { it.subscriptionId == subscriptionId }
        if (subscriptionInfo != null) {
            val subStatus = subscriptionInfo.status
            when (subStatus) {
                is Subscriptions.SubscriptionInfo.Status.Active-> {
                    // A null action, including one cleared by updateActions, makes the click do
                    // nothing.
                    when (val action = subStatus.action) {
                        is Subscriptions.SubscriptionInfo.Status.Active.Action.UpgradeYearly -> {
                            renderer?.openChangePaymentIntervalScreen(action.upgradeOptionsModel)
                        }
                        is Subscriptions.SubscriptionInfo.Status.Active.Action.UpgradeBiennially -> {
                            renderer?.openChangePaymentIntervalScreen(action.upgradeOptionsModel)
                        }
                        is Subscriptions.SubscriptionInfo.Status.Active.Action.UpgradePremium -> {
                            renderer?.showUpgradePremiumDialog(subscriptionInfo.trackerRemoteId,
                                    subscriptionInfo.pet?.petName,
                                    subscriptionInfo.subscriptionRemoteId,
                                    action.upgradeInfo,
                                    action.upgradeOption)
                        }
                        is Subscriptions.SubscriptionInfo.Status.Active.Action.Prepaid -> {
                            renderer?.openActivationScreen(subscriptionInfo.trackerRemoteId)
                        }
                        null -> {}

                    }
                }
                is Subscriptions.SubscriptionInfo.Status.Expired -> {
                    renderer?.openActivationScreen(subscriptionInfo.trackerRemoteId)
                }
                is Subscriptions.SubscriptionInfo.Status.WillBePaused, is Subscriptions.SubscriptionInfo.Status.Paused -> {
                    val action = repository.resumePaymentPause(subscriptionInfo.subscriptionRemoteId)
                            .observeOn(uiScheduler)
                            .doOnError {
                                renderer?.showResumePaymentPauseFailure()
                            }
                            .doOnComplete {
                                renderer?.showResumePaymentPauseSuccess()
                            }

                    performAction(action)
                }
                is Subscriptions.SubscriptionInfo.Status.ServicePaused -> {
                    val action = repository.resumeServicePause(subscriptionInfo.subscriptionRemoteId)
                            .observeOn(uiScheduler)
                            .doOnError {
                                renderer?.showResumeServicePauseFailure()
                            }
                            .doOnComplete {
                                renderer?.showResumeServicePauseSuccess()
                            }

                    performAction(action)
                }
                is Subscriptions.SubscriptionInfo.Status.Dunning -> {
                    // Dunning only opens the payment info URL for the tracker; no repository call
                    // is made.
                    renderer?.openUrl(linkService.misc.getPaymentInfo(subscriptionInfo.trackerRemoteId))
                }
                else -> {}
            }
        }
    }

    override fun pause() {
        // Only the list load is cancelled, and its doOnDispose hides the progress bar; a running
        // action in actionDisposable continues.
        viewDisposables.clear()
    }

    override fun resume() {
        // Unlike performAction, this load starts no sync and reads the repository as it is, adding
        // one subscription on each resume.
        viewDisposables += repository.getSubscriptions()
                .subscribeOn(workScheduler)
                .map { updateActions(it) }
                .doOnSuccess { subscriptions = it }
                .observeOn(uiScheduler)
                .doOnSubscribe { renderer?.showProgressBar() }
                .doOnEvent { _, _ -> renderer?.hideProgressBar() }
                .doOnDispose { renderer?.hideProgressBar() }
                .subscribeBy( onError = {
                    logError("error observing subscriptions: ", it, SLog.Companion)
                },
                onSuccess = {
                    renderer?.showSubscriptions(it)
                })
    }
}
