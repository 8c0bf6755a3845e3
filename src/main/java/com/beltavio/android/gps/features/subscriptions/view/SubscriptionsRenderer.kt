/*
 * Turns subscription state and presenter results into localized strings and list rows, then hands
 * them to Subscriptions.View. showSubscriptions maps each SubscriptionInfo to one
 * SubscriptionsAdapter.Subscription: a status label, a tracker name, images, a status-dependent
 * ordered list of property rows and an optional action label. The other Renderer methods either
 * forward straight to the view or first resolve a message string. Every date shown goes through
 * the single shared formatter below.
 */
package com.beltavio.android.gps.features.subscriptions.view

import android.content.Context
import android.net.Uri
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.features.subscriptions.Subscriptions
import com.beltavio.android.gps.features.subscriptions.Subscriptions.SubscriptionInfo
import com.beltavio.android.gps.utils.extensions.toCurrencySymbol
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.ui.util.htmlCompat
import java.text.SimpleDateFormat
import java.util.Locale

class SubscriptionsRenderer(
    val view: Subscriptions.View,
    val context: Context
) : Subscriptions.Renderer {

    /**
     * Built once with the default locale at construction, so later locale changes do not affect
     * it. For example, 1700000000000 ms formats as "Nov 14, 2023" in UTC with an English locale.
     * SimpleDateFormat keeps mutable state, so concurrent calls from several threads would need
     * outside synchronization.
     */
    private val dateFormatter = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

    override fun showProgressBar() {
        view.showProgressBar()
    }

    override fun hideProgressBar() {
        view.hideProgressBar()
    }

    override fun showSubscriptions(subscriptions: List<SubscriptionInfo>) {
        // The label shows the status for Expired and both pause kinds, but the plan name for
        // active, will-be-paused and dunning subscriptions. Either string then goes through
        // htmlCompat.
        view.showSubscriptions(subscriptions.map { subscription ->
            val planShortDescription = when (subscription.status) {
                is SubscriptionInfo.Status.Expired -> context.getString(R.string.subscriptions_value_statusexpired)
                is SubscriptionInfo.Status.Paused,
                is SubscriptionInfo.Status.ServicePaused -> context.getString(R.string.subscriptions_value_statuspaused)
                is SubscriptionInfo.Status.WillBePaused,
                is SubscriptionInfo.Status.Active,
                is SubscriptionInfo.Status.Dunning -> when (subscription.planType) {
                    // Premium is matched by equality and Basic by type, because Basic carries a
                    // homeCountry value.
                    SubscriptionInfo.PlanType.Premium -> R.string.subscriptions_value_premiumplan
                    is SubscriptionInfo.PlanType.Basic -> R.string.subscriptions_value_basicplan
                }.let(context::getString)
            }.htmlCompat

            // The property rows are lazy, so each is built only if the status branch below uses
            // it. Expired builds none of them.
            val careProperty by lazy {
                SubscriptionPropertiesAdapter.Property(
                    context.getString(R.string.subscriptions_title_care),
                    when (subscription.isBeltavioCare) {
                        true -> context.getString(R.string.subscriptions_value_careactive)
                        false -> context.getString(R.string.subscriptions_value_careinactive)
                    }
                )
            }

            // This when is an expression over the enum, so adding an Interval constant fails
            // compilation until a label is chosen here.
            val intervalProperty by lazy {
                SubscriptionPropertiesAdapter.Property(
                    context.getString(R.string.subscriptions_title_interval),
                    when (subscription.interval) {
                        Subscription.Interval.MONTHLY -> context.getString(R.string.subscriptionactivity_billinginterval_monthly_subtitle)
                        Subscription.Interval.ANNUALLY -> context.getString(R.string.subscriptionactivity_billinginterval_yearly_subtitle)
                        Subscription.Interval.BIENNIALLY -> context.getString(R.string.subscriptionactivity_billinginterval_biennially_subtitle)
                        Subscription.Interval.FIVE_YEARS -> context.getString(R.string.subscriptionactivity_billinginterval_5years_subtitle)
                        Subscription.Interval.CUSTOM -> context.getString(R.string.subscriptionactivity_prepaid)
                    }
                )
            }

            // Null when the home country cannot be resolved to a display name
            val coverageProperty by lazy {
                // Premium always reads as worldwide. Basic resolves its home country code to a
                // display name in the default locale, for example "DE" to "Germany" in English.
                when (subscription.planType) {
                    SubscriptionInfo.PlanType.Premium ->
                        SubscriptionPropertiesAdapter.Property(
                            context.getString(R.string.subscriptions_title_coverage),
                            context.getString(R.string.subscriptions_value_coverageworldwide)
                        )
                    is SubscriptionInfo.PlanType.Basic ->
                        SubscriptionPropertiesAdapter.Property(
                            context.getString(R.string.subscriptions_title_coverage),
                            try {
                                // The cast repeats the branch's type check to reach homeCountry.
                                Locale("", (subscription.planType as SubscriptionInfo.PlanType.Basic).homeCountry).displayName
                            } catch (e: Exception) {
                                // Any exception from building the Locale becomes null. The elvis
                                // then returns null from the lazy block, and listOfNotNull drops
                                // the coverage row instead of showing an empty one.
                                null
                            } ?: return@lazy null
                        )
                }
            }

            val subscriptionId = subscription.subscriptionId

            // With pet name "Bella" and remote id "T123" this gives "Bella (T123)". With no pet or
            // no pet name it falls back to the bare remote id.
            val trackerName =
                subscription.pet?.petName?.let { petName -> "$petName (${subscription.trackerRemoteId})" }
                    ?: subscription.trackerRemoteId

            val trackerImage = Placeholder.getTrackerImage(subscription.trackerType)

            // Stays null when the subscription has no pet. A pet without an image gets a vector
            // placeholder chosen by pet type.
            val petPlaceholder = subscription.pet?.let { pet ->
                when (val petImage = pet.petImage) {
                    null -> SubscriptionsAdapter.Subscription.PetImage.Vector(Placeholder.getPetPlaceholder(pet.type))
                    else -> SubscriptionsAdapter.Subscription.PetImage.File(petImage)
                }
            }

            // Row order depends on status. Active and Dunning put the renewal date before
            // coverage, while the pause states append their date after coverage. Expired shows no
            // rows at all.
            val properties = when (val status = subscription.status) {
                is SubscriptionInfo.Status.Active -> {
                    listOfNotNull(
                        intervalProperty,
                        careProperty,
                        createRenewalProperty(status.activeUntil),
                        coverageProperty
                    )
                }
                is SubscriptionInfo.Status.Expired -> emptyList()
                is SubscriptionInfo.Status.Paused -> {
                    listOfNotNull(
                        intervalProperty,
                        careProperty,
                        coverageProperty,
                        createPausedUntilProperty(status.pausedUntil)
                    )
                }
                is SubscriptionInfo.Status.ServicePaused -> {
                    listOfNotNull(
                        intervalProperty,
                        careProperty,
                        coverageProperty,
                        createPausedUntilProperty(status.pausedUntil)
                    )
                }
                is SubscriptionInfo.Status.WillBePaused -> {
                    // For a pause scheduled in the future, the "paused at" date is the end of the
                    // active period, activeUntil.
                    listOfNotNull(
                        intervalProperty,
                        careProperty,
                        coverageProperty,
                        SubscriptionPropertiesAdapter.Property(
                            context.getString(R.string.subscriptions_title_pausedat),
                            status.activeUntil.toDateString()
                        )
                    )
                }
                is SubscriptionInfo.Status.Dunning -> {
                    // In dunning, validTo is shown as the renewal date.
                    listOfNotNull(
                        intervalProperty,
                        careProperty,
                        createRenewalProperty(status.validTo),
                        coverageProperty
                    )
                }
            }

            // The result is null only for an Active subscription without an action, which leaves
            // actionText null.
            val primaryButton = when (val status = subscription.status) {
                is SubscriptionInfo.Status.Active ->
                    when (status.action) {
                        is SubscriptionInfo.Status.Active.Action.Prepaid -> context.getString(R.string.subscriptions_btn_prepaid)
                        is SubscriptionInfo.Status.Active.Action.UpgradeBiennially -> context.getString(R.string.subscriptions_btn_upgradebiennially)
                        is SubscriptionInfo.Status.Active.Action.UpgradePremium -> context.getString(R.string.subscriptions_btn_upgradepremium)
                        is SubscriptionInfo.Status.Active.Action.UpgradeYearly -> context.getString(R.string.subscriptions_btn_upgradeyearly)
                        // The when over action must list null explicitly, because action is
                        // nullable and the expression has to be exhaustive.
                        null -> null
                    }
                is SubscriptionInfo.Status.Expired -> context.getString(R.string.subscriptions_btn_reactivate)
                is SubscriptionInfo.Status.Paused -> context.getString(R.string.subscriptions_btn_resumeservice)
                is SubscriptionInfo.Status.ServicePaused -> context.getString(R.string.subscriptions_btn_resumeservice)
                is SubscriptionInfo.Status.WillBePaused -> context.getString(R.string.subscriptions_btn_resumefuturepause)
                is SubscriptionInfo.Status.Dunning -> context.getString(R.string.subscriptions_btn_updatepaymentdata)
            }

            // Each mapped item is built from the values computed above. The whole list goes to the
            // view in one call, after every subscription has been mapped.
            SubscriptionsAdapter.Subscription(
                id = subscriptionId,
                name = trackerName,
                status = planShortDescription,
                trackerImage = trackerImage,
                petImage = petPlaceholder,
                properties = properties,
                actionText = primaryButton
            )
        })
    }

    /**
     * The date is in epoch milliseconds, as required by toDateString.
     */
    private fun createRenewalProperty(date: Long) =
        SubscriptionPropertiesAdapter.Property(
            context.getString(R.string.subscriptions_title_renewal),
            date.toDateString()
        )

    /**
     * Shared by Paused and ServicePaused, which show the same row.
     */
    private fun createPausedUntilProperty(date: Long) =
        SubscriptionPropertiesAdapter.Property(
            context.getString(R.string.subscriptions_title_pauseduntil),
            date.toDateString()
        )

    /**
     * DateFormat.format(Object) accepts any Number as milliseconds since the epoch, so the Long is
     * passed as is, without wrapping it in a Date.
     */
    private fun Long.toDateString() =
        dateFormatter.format(this)

    override fun showNetworkError() {
        // Every network failure reported by the presenter shows the same no-internet message.
        view.showMessage(context.getString(R.string.all_errornointernet))
    }

    /**
     * This method and the four below only forward to the view. Navigation and closing are handled
     * entirely there.
     */
    override fun openActivationScreen(trackerRemoteId: String) {
        view.openActivationScreen(trackerRemoteId)
    }

    override fun openChangePaymentIntervalScreen(upgradeOptionsModel: PaymentUpgradeOptionModel) {
        view.openChangePaymentIntervalScreen(upgradeOptionsModel)
    }

    override fun openUrl(uri: Uri) {
        view.openUrl(uri)
    }

    override fun closeView() {
        view.closeView()
    }

    /**
     * Each success or failure method only resolves one string and passes it to view.showMessage.
     * Nothing here reloads or changes the list.
     */
    override fun showResumeServicePauseSuccess() {
        view.showMessage(context.getString(R.string.subscriptions_message_servicepausesuccess))
    }

    override fun showResumeServicePauseFailure() {
        view.showMessage(context.getString(R.string.subscriptions_message_servicepausefailure))
    }

    override fun showResumePaymentPauseSuccess() {
        view.showMessage(
            context.getString(R.string.subscriptions_message_paymentpausesuccess)
        )
    }

    override fun showResumePaymentPauseFailure() {
        view.showMessage(
            context.getString(R.string.subscriptions_message_paymentpausefailure)
        )
    }

    override fun showUpgradeToPremiumSuccess() {
        view.showMessage(context.getString(R.string.subscriptions_message_premiumsuccess))
    }

    override fun showUpgradeToPremiumFailure() {
        view.showMessage(
            context.getString(R.string.subscriptions_message_premiumfailure)
        )
    }

    override fun showUpgradePremiumDialog(
        hardwareId: String,
        petName: String?,
        subscriptionRemoteId: String,
        upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
        upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
    ) {
        // Both format strings take the same values, but the pet variant puts petName first and
        // shifts every later argument by one. The currency symbol appears twice because it
        // precedes both the price difference and the new price.
        val message = if (petName == null) {
            context.getString(
                R.string.subscriptions_alert_message_upgradepremiumnopet,
                hardwareId,
                upgradeInfo.currency.toCurrencySymbol(),
                upgradeInfo.remainingPeriodPriceDifference,
                (upgradeInfo.validToNew.toLong() * 1_000L).toDateString(),
                upgradeInfo.currency.toCurrencySymbol(),
                upgradeInfo.priceNew
            )
        } else {
            context.getString(
                R.string.subscriptions_alert_message_upgradepremiumpet,
                petName,
                hardwareId,
                upgradeInfo.currency.toCurrencySymbol(),
                upgradeInfo.remainingPeriodPriceDifference,
                (upgradeInfo.validToNew.toLong() * 1_000L).toDateString(),
                upgradeInfo.currency.toCurrencySymbol(),
                upgradeInfo.priceNew
            )
        }

        // Only the message, title and button text are built here. The subscriptionRemoteId and
        // upgradeOption values are passed to the view unchanged.
        view.showPremiumUpgradeDialog(
            message = message,
            title = context.getString(R.string.subscriptions_alert_title_upgradepremium),
            positiveText = context.getString(R.string.subscriptions_alert_btn_upgradepremium),
            subscriptionRemoteId = subscriptionRemoteId,
            upgradeOption = upgradeOption
        )
    }
}
