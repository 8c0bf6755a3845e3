/*
 * Handles taps on the map's message box and keeps its message updated while the screen is resumed.
 * onMessageClicked does nothing without a renderer and shows a dialog when offline. Otherwise it
 * acts on the active tracker: for the user's own tracker it routes by subscription status, either
 * to the payment page or to the subscription status view, and then it may show email verification.
 * resume adds an UpdateMessageUseCase subscription to a CompositeDisposable and pause clears it,
 * so the two calls are expected to alternate.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.message

import com.beltavio.android.gps.analytics.DeviceStatesAnalytics.OpenedBy
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics.State
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Active
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Dunning
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Expired
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Paused
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.ServicePaused
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Unknown
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.WillBePaused
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Owner.Demo
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Owner.Me
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Owner.Share
import com.beltavio.android.gps.features.karta.karta.Karta.Presenter.DelegateDependency
import com.beltavio.android.gps.features.karta.karta.domain.delegate.message.usecase.UpdateMessageUseCase
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.ui.arch.Delegate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

class MessageBoxDelegate(
    private val dependency: DelegateDependency,
    private val linkService: GpsLinkService
) : DelegateDependency by dependency, Delegate {

    private val disposables = CompositeDisposable()

    fun onMessageClicked() {
        // With no renderer attached there is nothing to show, so the click is ignored.
        val renderer = renderer ?: return

        if (!repository.isNetworkAvailable) {
            renderer.showNoNetworkErrorDialog()
            return
        }

        // With no active tracker the click does nothing at all, not even the email check.
        trackerCache.activeTracker?.let { tracker ->
            when (val owner = tracker.owner) {
                is Me -> {
                    // Active and WillBePaused go straight on to the email check. Dunning opens the
                    // payment page and then also goes on to the email check. Expired, Paused,
                    // ServicePaused and Unknown return early and skip the email check.
                    when (owner.subscriptionStatus) {
                        is Active, is WillBePaused -> { /* nothing to do */
                        }
                        is Dunning -> {
                            val paymentInfoLink = linkService.misc.getPaymentInfo(tracker.remoteId)
                            renderer.openUrl(paymentInfoLink)
                            BeltavioAnalytics.getInstance().deviceStatesAnalytics.onSubHeaderClicked(State.Dunning)
                        }
                        is Expired, is Paused, is ServicePaused -> {
                            renderer.showSubscriptionStatusView(
                                tracker.id,
                                OpenedBy.OPENED_BY_SUBHEADER
                            )
                            // Returning here keeps the email verification screen from opening on
                            // top of the subscription status view.
                            return
                        }
                        Unknown -> return
                    }
                }
                // Demo and shared trackers skip subscription handling and go straight to the email
                // check.
                Demo, Share -> { /* nothing to do */
                }
            }

            // This is reached for Me with Active, WillBePaused or Dunning, and for Demo or Share.
            // A Dunning owner with an unverified email therefore gets both the payment URL and the
            // verification screen.
            if (!repository.isEmailVerified) {
                renderer.showEmailVerificationScreen()
                BeltavioAnalytics.getInstance().deviceStatesAnalytics.onSubHeaderClicked(State.EmailNotActivated)
            }
        }
    }

    override fun pause() {
        // clear disposes the running use case but leaves the composite usable, so a later resume
        // can add a new subscription.
        disposables.clear()
    }

    override fun resume() {
        // Each resume adds a new subscription, so two resumes without a pause between them would
        // leave two running at once.
        disposables += UpdateMessageUseCase(useCaseDependency).subscribe()
    }
}
