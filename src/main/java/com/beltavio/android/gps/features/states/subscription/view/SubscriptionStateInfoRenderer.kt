/*
 * Turns a subscription's state into display text, icons and colours for a subscription screen, and
 * passes simple spinner, close and message requests on to that screen. Every user-facing string is
 * resolved from resources through the held Context before it reaches the view, so the view only
 * receives finished values. showSubscriptionState builds a care trait and a plan trait that all
 * states share. It then picks one of four state branches and builds a single Update, which it
 * hands to view.showState. The action in each Update is a lambda that takes a presenter, so a
 * click goes back to presenter.onActionClicked with the same stateInfo the screen was built from.
 */
package com.beltavio.android.gps.features.states.subscription.view

import android.content.Context

import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.states.common.StateInfoHelpStepsAdapter
import com.beltavio.android.gps.features.states.common.TraitView
import com.beltavio.android.gps.features.states.subscription.SubscriptionStateInfo
import com.beltavio.android.ui.util.LinkUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Apart from the date formatter, the renderer keeps no state of its own, so each call renders only
 * from its arguments and the injected view and context.
 */
class SubscriptionStateInfoRenderer(
    private val view: SubscriptionStateInfo.View,
    private val context: Context
) : SubscriptionStateInfo.Renderer {

    /**
     * The pattern renders dates such as "Mar 5, 2024" in the device's default locale, which is
     * read once at construction. One instance is shared by every formatting call, and
     * SimpleDateFormat is not thread-safe, so rendering should stay on a single thread.
     */
    private val dateFormatter = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

    /**
     * Date(Long) reads the value as epoch milliseconds, so a timestamp in seconds would come out
     * as a date in January 1970.
     */
    private fun formatTimestamp(timestamp: Long) = dateFormatter.format(Date(timestamp))

    /**
     * This method and the next three forward straight to the view with no translation.
     */
    override fun closeView() = view.closeView()

    override fun hideNetworkSpinner() = view.hideNetworkSpinner()

    override fun showActivateTrackerScreen(trackerRemoteId: String) = view.showActivateTrackerScreen(trackerRemoteId)

    override fun showNetworkSpinner() = view.showNetworkSpinner()

    /**
     * The failure paths use the generic showMessage, while the success paths use dedicated dialog
     * methods; the text for both is resolved here.
     */
    override fun showResumePaymentFailureError() = view.showMessage(context.getString(R.string.trackeralert_resumefailed))

    override fun showResumePaymentSuccessDialog() = view.showResumePaymentSuccessDialog(context.getString(R.string.trackeralert_resumesuccess))

    override fun showResumeServiceFailedError() = view.showMessage(context.getString(R.string.servicepause_resumefailed))

    override fun showResumeServiceSuccessDialog() = view.showResumeServiceSuccessDialog(context.getString(R.string.servicepause_resumesuccessmessage))

    /**
     * The care and plan traits are built before the state branch so that all four Update variants
     * can reuse the same two objects.
     */
    override fun showSubscriptionState(stateInfo: SubscriptionStateInfo.SubscriptionInfo) {
        val careTrait = SubscriptionStateInfo.View.Update.TraitInfo(
            context.getString(R.string.subscriptionactivity_care),
            when (stateInfo.isCareEnabled) {
                // With care enabled, ServicePaused and PaymentPaused show the paused label instead
                // of enabled; WillBePaymentPaused and Expired still show enabled.
                true -> when (stateInfo.state) {
                    is SubscriptionStateInfo.SubscriptionInfo.State.ServicePaused,
                    is SubscriptionStateInfo.SubscriptionInfo.State.PaymentPaused -> context.getString(R.string.trackerlist_paused)
                    else -> context.getString(R.string.subscriptioninfo_enabled)
                }
                // A disabled care flag shows disabled whatever the subscription state is.
                false -> context.getString(R.string.subscriptioninfo_disabled)
            },
            R.drawable.ic_care_white_24dp,
            TraitView.State.OK,
            false
        )

        // The plan trait always uses TraitView.State.OK and false, even when the service itself is
        // paused or expired.
        val planTrait = SubscriptionStateInfo.View.Update.TraitInfo(
            context.getString(R.string.str_trackerdetails_subscription),
            when (stateInfo.planType) {
                // This when and the icon when below have no else branch, so as expressions they
                // compile only while they cover every PlanType value; a new value must be added to
                // both.
                Subscription.PlanType.BASIC -> context.getString(R.string.tracker_basic)
                Subscription.PlanType.PREMIUM -> context.getString(R.string.action_premium)
                Subscription.PlanType.NONE -> context.getString(R.string.subscriptionplan_none)
            },
            when (stateInfo.planType) {
                // NONE shares the basic icon, so only PREMIUM gets the premium icon, even though
                // NONE has its own label.
                Subscription.PlanType.BASIC,
                Subscription.PlanType.NONE -> R.drawable.ic_basic_primary_24dp
                Subscription.PlanType.PREMIUM -> R.drawable.ic_premium_white_24dp
            },
            TraitView.State.OK,
            false
        )

        // The state when also has no else, and each branch relies on a smart cast of
        // stateInfo.state to read that state's own fields (resumesAt, pausedAt, pausedUntil,
        // faqLink). ServicePaused and PaymentPaused render the same, except that the date in the
        // description comes from resumesAt in one and pausedUntil in the other. Those two and
        // Expired mark service status as ERROR with true and add one FAQ help step with index "?".
        // WillBePaymentPaused is the only branch with an OK status and an empty help list, and it
        // formats pausedAt into both the description and the action description. Expired swaps the
        // resume label for the reactivate label.
        view.showState(
            when (stateInfo.state) {
                is SubscriptionStateInfo.SubscriptionInfo.State.ServicePaused -> SubscriptionStateInfo.View.Update(
                    title = context.getString(R.string.tracker_subscription_subtitle_paused),
                    description = context.getString(
                        R.string.subscriptioninfo_pausedsubtitle,
                        stateInfo.trackerRemoteId,
                        formatTimestamp(stateInfo.state.resumesAt)
                    ),
                    actionLabel = context.getString(R.string.servicepause_resumenow),
                    actionDescription = context.getString(R.string.trackeralert_resumeadvice),
                    actionColor = R.color.BeltavioDefault,
                    actionTextColor = R.color.BeltavioBlack,
                    onActionClicked = { presenter ->
                        presenter.onActionClicked(stateInfo)
                    },
                    careTrait = careTrait,
                    planTrait = planTrait,
                    serviceStatusTrait = SubscriptionStateInfo.View.Update.TraitInfo(
                        context.getString(R.string.subscriptioninfo_servicestatus),
                        context.getString(R.string.trackerlist_paused).capitalize(),
                        R.drawable.ic_update_white_24dp,
                        TraitView.State.ERROR,
                        true
                    ),
                    help = listOf(
                        StateInfoHelpStepsAdapter.Step(
                            index = "?",
                            description = LinkUtils.createdLinkableString(context, R.string.trackerinfo_faqlink, stateInfo.state.faqLink),
                            type = StateInfoHelpStepsAdapter.Step.Type.ERROR
                        )
                    )
                )
                is SubscriptionStateInfo.SubscriptionInfo.State.WillBePaymentPaused -> SubscriptionStateInfo.View.Update(
                    title = context.getString(R.string.subscriptioninfo_subscriptionwillbepaused),
                    description = context.getString(
                        R.string.trackeralert_pausedfrom,
                        formatTimestamp(stateInfo.state.pausedAt)
                    ),
                    actionLabel = context.getString(R.string.servicepause_resumenow),
                    actionDescription = context.getString(
                        R.string.trackeralert_resumebeforepause,
                        formatTimestamp(stateInfo.state.pausedAt)
                    ),
                    actionColor = R.color.BeltavioDefault,
                    actionTextColor = R.color.BeltavioBlack,
                    onActionClicked = { presenter -> presenter.onActionClicked(stateInfo) },
                    careTrait = careTrait,
                    planTrait = planTrait,
                    serviceStatusTrait = SubscriptionStateInfo.View.Update.TraitInfo(
                        context.getString(R.string.subscriptioninfo_servicestatus),
                        context.getString(R.string.subscriptioninfo_subscriptionactive),
                        R.drawable.ic_update_white_24dp,
                        TraitView.State.OK,
                        false
                    ),
                    help = emptyList()
                )
                is SubscriptionStateInfo.SubscriptionInfo.State.Expired -> SubscriptionStateInfo.View.Update(
                    title = context.getString(R.string.tracker_subscription_subtitle_expired),
                    description = context.getString(R.string.str_error_no_subscription_title, stateInfo.trackerRemoteId),
                    actionLabel = context.getString(R.string.alertdialog_reactivate),
                    actionDescription = context.getString(R.string.trackerdetails_activityupgradedialogmessage),
                    actionColor = R.color.BeltavioDefault,
                    actionTextColor = R.color.BeltavioBlack,
                    onActionClicked = { presenter -> presenter.onActionClicked(stateInfo) },
                    careTrait = careTrait,
                    planTrait = planTrait,
                    serviceStatusTrait = SubscriptionStateInfo.View.Update.TraitInfo(
                        context.getString(R.string.subscriptioninfo_servicestatus),
                        context.getString(R.string.trackerlist_expired).capitalize(),
                        R.drawable.ic_update_white_24dp,
                        TraitView.State.ERROR,
                        true
                    ),
                    help = listOf(
                        StateInfoHelpStepsAdapter.Step(
                            index = "?",
                            description = LinkUtils.createdLinkableString(context, R.string.trackerinfo_faqlink, stateInfo.state.faqLink),
                            type = StateInfoHelpStepsAdapter.Step.Type.ERROR
                        )
                    )
                )
                is SubscriptionStateInfo.SubscriptionInfo.State.PaymentPaused -> SubscriptionStateInfo.View.Update(
                    title = context.getString(R.string.tracker_subscription_subtitle_paused),
                    description = context.getString(
                        R.string.subscriptioninfo_pausedsubtitle,
                        stateInfo.trackerRemoteId,
                        formatTimestamp(stateInfo.state.pausedUntil)
                    ),
                    actionLabel = context.getString(R.string.servicepause_resumenow),
                    actionDescription = context.getString(R.string.trackeralert_resumeadvice),
                    actionColor = R.color.BeltavioDefault,
                    actionTextColor = R.color.BeltavioBlack,
                    onActionClicked = { presenter ->
                        presenter.onActionClicked(stateInfo)
                    },
                    careTrait = careTrait,
                    planTrait = planTrait,
                    serviceStatusTrait = SubscriptionStateInfo.View.Update.TraitInfo(
                        context.getString(R.string.subscriptioninfo_servicestatus),
                        context.getString(R.string.trackerlist_paused).capitalize(),
                        R.drawable.ic_update_white_24dp,
                        TraitView.State.ERROR,
                        true
                    ),
                    help = listOf(
                        StateInfoHelpStepsAdapter.Step(
                            index = "?",
                            description = LinkUtils.createdLinkableString(context, R.string.trackerinfo_faqlink, stateInfo.state.faqLink),
                            type = StateInfoHelpStepsAdapter.Step.Type.ERROR
                        )
                    )
                )
            }
        )
    }
}
