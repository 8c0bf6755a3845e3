/*
 * Declares the contract for a subscription-state screen split into a Renderer, a View, a Presenter
 * and a Repository. The Repository returns a tracker's SubscriptionInfo as an RxJava Maybe and
 * resumes payment or service pauses as Completables. The Presenter is given a Renderer and
 * receives action clicks that carry a SubscriptionInfo. The View draws a ready-made Update built
 * from plain strings, colour and drawable resources, and help steps.
 */
package com.beltavio.android.gps.features.states.subscription

import android.net.Uri

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.states.common.StateInfoHelpStepsAdapter
import com.beltavio.android.gps.features.states.common.TraitView

import io.reactivex.Completable
import io.reactivex.Maybe

interface SubscriptionStateInfo {

    /**
     * Unlike View, the Renderer's dialog and error methods take no message text, and
     * showSubscriptionState takes the raw SubscriptionInfo instead of an Update.
     */
    interface Renderer {
        fun closeView()
        fun showActivateTrackerScreen(trackerRemoteId: String)
        fun showSubscriptionState(stateInfo: SubscriptionInfo)
        fun showNetworkSpinner()
        fun hideNetworkSpinner()
        fun showResumePaymentSuccessDialog()
        fun showResumePaymentFailureError()
        fun showResumeServiceSuccessDialog()
        fun showResumeServiceFailedError()
    }

    interface View {
        fun closeView()
        fun hideNetworkSpinner()
        fun showActivateTrackerScreen(trackerRemoteId: String)
        fun showMessage(message: String)
        fun showNetworkSpinner()
        fun showResumePaymentSuccessDialog(message: String)
        fun showResumeServiceSuccessDialog(message: String)
        fun showState(update: Update)

        /**
         * Several constructor parameters are not properties themselves; they are copied into
         * differently named properties below (description becomes subtitle, actionColor becomes
         * headerColor, and so on).
         */
        class Update(
            val title: String,
            description: String,
            @ColorRes actionColor: Int,
            @ColorRes actionTextColor: Int,
            actionLabel: String,
            val actionDescription: String,
            onActionClicked: (Presenter) -> Unit,
            val careTrait: TraitInfo,
            val planTrait: TraitInfo,
            serviceStatusTrait: TraitInfo,
            help: List<StateInfoHelpStepsAdapter.Step>
        ) {
            val subtitle: String = description
            @ColorRes val headerColor: Int = actionColor
            @ColorRes val headerTextColor: Int = actionTextColor
            val actionText: String = actionLabel
            // The click handler takes the Presenter as an argument, so an Update stores no
            // Presenter reference of its own.
            val actionAction: (Presenter) -> Unit = onActionClicked
            val statusTrait: TraitInfo = serviceStatusTrait
            val steps: List<StateInfoHelpStepsAdapter.Step> = help

            class TraitInfo(
                val title: String,
                val text: String,
                @DrawableRes val icon: Int,
                val state: TraitView.State,
                val isSelected: Boolean
            )
        }
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun attemptToCloseView()
        fun onActionClicked(stateInfo: SubscriptionInfo)
        fun onResumePaymentSuccessDialogOkClicked()
        fun onResumeServiceSuccessDialogOkClicked()
    }

    interface Repository {
        /**
         * The Maybe can complete with no SubscriptionInfo; the resume calls only signal completion
         * or error.
         */
        fun getSubscriptionState(trackerId: Long): Maybe<SubscriptionInfo>
        fun resumePaymentPause(subscriptionRemoteId: String): Completable
        fun resumeServicePause(subscriptionRemoteId: String): Completable
        fun startSync()
    }

    class SubscriptionInfo(
        val subscriptionRemoteId: String,
        val trackerRemoteId: String,
        val state: State,
        val isCareEnabled: Boolean,
        val planType: Subscription.PlanType
    ) {

        /**
         * Sealed, so a when over State can be exhaustive across its four cases;
         * WillBePaymentPaused is the only one without a faqLink.
         */
        sealed class State {
            class Expired(val expiresAt: Long, val faqLink: Uri) : State()
            class PaymentPaused(val pausedUntil: Long, val faqLink: Uri) : State()
            class WillBePaymentPaused(val pausedAt: Long) : State()
            class ServicePaused(val resumesAt: Long, val faqLink: Uri) : State()
        }
    }
}
