/*
 * Turns subscription data and call outcomes from its caller into localized text, drawables, colors
 * and dialog content, then hands only the finished values to the view. The row setters map plan
 * types, payment intervals and dates onto string resources, with fallbacks for NONE or null.
 * showCallToAction picks a message and a button label for each call-to-action case, and the dialog
 * and message methods fill format strings whose argument order must match the resources. Every
 * date goes through one formatting helper, so all dates appear in the same default-locale style.
 * Navigation and progress calls pass straight through to the view.
 */
package com.beltavio.android.gps.features.subscriptiondetails.view.renderer

import android.content.Context
import android.net.Uri

import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails
import com.beltavio.android.gps.utils.extensions.toCurrencySymbol
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * context is used only to look up resources, and view is the only place any method sends its
 * result; the class keeps no state between calls.
 */
class SubscriptionDetailsRenderer(val context: Context, val view: SubscriptionDetails.View) : SubscriptionDetails.Renderer {

    /**
     * Uses the default date style in the device's default locale and builds a new formatter on
     * each call. Callers that hold epoch numbers must wrap them in a Date first, so the same day
     * can appear with a different day/month order on devices with different locales.
     */
    private fun getSimpleFormat(simpleFormat: Date) =
        SimpleDateFormat.getDateInstance().format(simpleFormat)

    /**
     * Hides the network progress ui element.
     */
    override fun hideNetworkProgress() {
        view.hideNetworkProgress()
    }

    /**
     * Opens the activation flow.
     * @param hardwareId Hardware id of the beltavio to update the payment for
     * @param isMobilePayEnabled Flag if mobile pay is enabled for this beltavio
     */
    override fun openActivationFlow(hardwareId: String, isMobilePayEnabled: Boolean) {
        view.openActivationFlow(hardwareId, isMobilePayEnabled)
    }

    /**
     * Opens the change payment interval screen.
     * @param paymentUpgradeOptionModel Model used to hold payment info needed to open change payment interval screen.
     */
    override fun openChangePaymentIntervalScreen(paymentUpgradeOptionModel: PaymentUpgradeOptionModel) {
        view.openChangePaymentIntervalScreen(paymentUpgradeOptionModel)
    }

    /**
     * Open an url somewhere on the net
     * @param link The link to be opened
     */
    override fun openUrl(link: Uri) {
        view.openUrl(link)
    }

    /**
     * Adds the content to the address row
     */
    override fun setAddressRowText(countryCode: String, subscriptionType: Subscription.PlanType?) {
        view.setAddressRowText(
            when (subscriptionType) {
                Subscription.PlanType.BASIC -> {
                    // A locale with an empty language and only the country code exists just to ask
                    // the JDK for the country's display name in the device language, for example
                    // "DE" shows as "Germany" on an English device. An empty countryCode gives an
                    // empty name, which ifEmpty turns into null so the elvis falls back to the raw
                    // code.
                    val locale = Locale("", countryCode)
                    locale.displayCountry.ifEmpty { null }
                }
                // Premium plans are not tied to one country, so the row shows the worldwide label
                // instead of the code.
                Subscription.PlanType.PREMIUM -> context.getString(R.string.subscriptionactivity_worldwide)
                // NONE or null gives null here, so the row ends up showing the raw countryCode.
                Subscription.PlanType.NONE, null -> null
            } ?: countryCode
        )
    }

    /**
     * Adds the content to the care row
     */
    override fun setCareRowText(isCareActive: Boolean) {
        view.setCareRowText(
            when (isCareActive) {
                true -> context.getString(R.string.all_active)
                false -> context.getString(R.string.all_inactive)
            }
        )
    }

    /**
     * Adds the content to the expiration row
     * @param date Date to be displayed
     */
    override fun setExpirationDateRowText(date: Date) {
        view.setExpirationDateRowText(getSimpleFormat(date))
    }

    /**
     * Adds the content to the payment interval row
     */
    override fun setPaymentIntervalRowText(interval: Subscription.Interval?) {
        view.setPaymentIntervalRowText(
            when (interval) {
                // A null interval skips the getString lookup through the safe call and reaches the
                // literal "Unknown". That literal is not a resource, so it is not translated.
                null -> null
                Subscription.Interval.MONTHLY -> R.string.subscriptionactivity_billinginterval_monthly_subtitle
                Subscription.Interval.ANNUALLY -> R.string.subscriptionactivity_billinginterval_yearly_subtitle
                Subscription.Interval.BIENNIALLY -> R.string.subscriptionactivity_billinginterval_biennially_subtitle
                Subscription.Interval.FIVE_YEARS -> R.string.subscriptionactivity_billinginterval_5years_subtitle
                // CUSTOM intervals are labelled with the prepaid text rather than an interval
                // name.
                Subscription.Interval.CUSTOM -> R.string.subscriptionactivity_prepaid
            }?.let { context.getString(it) } ?: "Unknown"
        )
    }

    /**
     * Adds the content to the subscription row along with the right icon
     */
    override fun setSubscriptionRow(subscriptionType: Subscription.PlanType?) {
        // BASIC and PREMIUM show the plan's representation uppercased in the default locale, and
        // the !! throws NullPointerException if that representation is null. Every branch sets
        // both the row and the header icon, so the header always matches the row.
        when (subscriptionType) {
            Subscription.PlanType.BASIC -> {
                view.setSubscriptionRowTextAndIcon(
                    subscriptionType.representation!!.uppercase(Locale.getDefault()),
                    R.drawable.ic_basic_primary_24dp,
                    R.color.BeltavioPrimary
                )
                view.setHeaderIcon(R.drawable.ic_basic_big_primarybg_24dp)
            }
            Subscription.PlanType.PREMIUM -> {
                view.setSubscriptionRowTextAndIcon(
                    subscriptionType.representation!!.uppercase(Locale.getDefault()),
                    R.drawable.ic_premium_white_24dp,
                    R.color.BeltavioPrimary
                )
                view.setHeaderIcon(R.drawable.ic_premium_big_primarybg_24dp)
            }
            // NONE and null reuse the premium row and header icons with a fixed placeholder text,
            // so no branch leaves the header icon unset.
            Subscription.PlanType.NONE, null -> {
                view.setSubscriptionRowTextAndIcon(
                    "UNKOWN",
                    R.drawable.ic_premium_white_24dp,
                    R.color.BeltavioPrimary
                )
                view.setHeaderIcon(R.drawable.ic_premium_big_primarybg_24dp)
            }
        }
    }

    /**
     * Show a call to action depending on the use case
     */
    override fun showCallToAction(callToAction: SubscriptionDetails.SubscriptionCallToAction) {
        // Each branch resolves a message and a button label, then wraps the label together with
        // the same callToAction object. The view therefore receives the exact case it must act on
        // when the button is used.
        when (callToAction) {
            is SubscriptionDetails.SubscriptionCallToAction.UpgradeYearly -> {
                // The format arguments are, in order, hardware id, currency symbol and yearly
                // saving. Changing this order would put values in the wrong places of the
                // translated text.
                val textView3Subscription = context.getString(
                    R.string.str_upgradeactivity_subtitleannually_nopet,
                    callToAction.hardwareId,
                    callToAction.upgradeInfo.currency.toCurrencySymbol(),
                    callToAction.upgradeOptionsModel.savingPerYear
                )

                val buttonSubscription = context.getString(R.string.tracker_upgrade)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.UpgradeBiennially -> {
                // Same arguments and order as the yearly case; only the message resource differs.
                val textView3Subscription = context.getString(
                    R.string.str_upgradeactivity_subtitlebienannually_nopet,
                    callToAction.hardwareId,
                    callToAction.upgradeInfo.currency.toCurrencySymbol(),
                    callToAction.upgradeOptionsModel.savingPerYear
                )

                val buttonSubscription = context.getString(R.string.tracker_upgrade)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.UpgradePremium -> {
                // The premium upgrade case needs no format arguments, so both strings come
                // straight from resources.
                val textView3Subscription =
                    context.getString(R.string.trackerdetails_upgradepremium)
                val buttonSubscription = context.getString(R.string.str_upgrade_premium)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.SubscriptionPaused -> {
                // pausedUntil is passed to Date unchanged, so it is read as milliseconds since the
                // epoch, unlike validToNew further down, which is scaled by 1000.
                val textView3Subscription = context.getString(
                    R.string.servicepause_servicepausedcontent,
                    getSimpleFormat(Date(callToAction.pausedUntil))
                )
                val buttonSubscription = context.getString(R.string.servicepause_resumenow)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.ServicePaused -> {
                // Renders exactly like SubscriptionPaused; only the case object inside the button
                // differs, which is how the view can tell the two apart.
                val textView3Subscription = context.getString(
                    R.string.servicepause_servicepausedcontent,
                    getSimpleFormat(Date(callToAction.pausedUntil))
                )
                val buttonSubscription = context.getString(R.string.servicepause_resumenow)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.SubscriptionWillBePaused -> {
                // Uses activeUntil, the end of the still-active period, with the same resume
                // button as the paused cases.
                val textView3Subscription = context.getString(
                    R.string.str_subscription_willbepaused,
                    getSimpleFormat(Date(callToAction.activeUntil))
                )
                val buttonSubscription = context.getString(R.string.servicepause_resumenow)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.Dunning -> {
                val textView3Subscription = context.getString(R.string.str_subscription_dunning)
                val buttonSubscription =
                    context.getString(R.string.subscriptionactivity_updatepayment)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.Prepaid -> {
                // validToDate is already a Date, so it needs no conversion before formatting.
                val textView3Subscription = context.getString(
                    R.string.subscriptionactivity_prepaidinfo,
                    getSimpleFormat(callToAction.validToDate)
                )
                val buttonSubscription =
                    context.getString(R.string.subscriptionactivity_enableautorenew)
                view.showCallToAction(
                    textView3Subscription,
                    SubscriptionDetails.View.CallToActionButton(buttonSubscription, callToAction)
                )
            }
            is SubscriptionDetails.SubscriptionCallToAction.NoAction -> {
                // NoAction sends null for both the text and the button. The typed locals make the
                // call match the view's nullable parameters.
                val textView3Subscription: String? = null
                val buttonSubscription: SubscriptionDetails.View.CallToActionButton? = null
                view.showCallToAction(textView3Subscription, buttonSubscription)
            }
        }
    }

    /**
     * Shows the network progress to indicate that something is happening
     */
    override fun showNetworkProgress() {
        // Together with hideNetworkProgress this is passed straight through; any pairing of show
        // and hide calls is left to the caller.
        view.showNetworkProgress()
    }


    /**
     * Shows a message that resuming the suspension of the payment for the beltavio failed.
     */
    override fun showResumePaymentPauseFailure() {
        val message = context.getString(R.string.trackeralert_resumesuccess)
        view.showMessage(message)
    }

    /**
     * Shows a message that resuming the suspension of the payment for the beltavio was successfull.
     */
    override fun showResumePaymentPauseSuccess() {
        val message = context.getString(R.string.trackeralert_resumesuccess)
        view.showMessage(message)
    }

    /**
     * Shows a message that resuming from a service pause failed.
     */
    override fun showResumeServicePauseFailure() {
        // These message methods differ only in the string resource they resolve, and each ends in
        // view.showMessage.
        val message = context.getString(R.string.servicepause_resumefailed)
        view.showMessage(message)
    }

    /**
     * Shows a message that resuming from a service pause was successfull.
     */
    override fun showResumeServicePauseSuccess() {
        val message = context.getString(R.string.servicepause_resumesuccessmessage)
        view.showMessage(message)
    }

    /**
     * Shows the dialog to upgrade a beltavio for a certain pet.
     */
    override fun showUpgradePremiumDialog(
        hardwareId: String,
        petName: String,
        upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
        upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
    ) {
        // The arguments are, in order, pet name, hardware id, currency symbol, remaining-period
        // price difference, new validity end date, currency symbol again and new price. validToNew
        // is multiplied by 1000 to get the millisecond count Date expects, so 1,700,000,000
        // becomes 1,700,000,000,000.
        val description = context.getString(
            R.string.premiumfeature_upgrademessage_new,
            petName,
            hardwareId,
            upgradeInfo.currency.toCurrencySymbol(),
            upgradeInfo.remainingPeriodPriceDifference,
            getSimpleFormat(Date((upgradeInfo.validToNew * 1000L).toLong())),
            upgradeInfo.currency.toCurrencySymbol(),
            upgradeInfo.priceNew
        )
        val title = context.getString(R.string.premiumfeature_upgrade_title)
        val button = context.getString(R.string.str_btn_getpremium)

        // upgradeOption is passed to the view unchanged, next to the three resolved strings.
        view.showPremiumUpgradeDialog(description, title, button, upgradeOption)
    }

    /**
     * Shows dialog to upgrade a beltavio when no pet is associated
     */
    override fun showUpgradePremiumDialogNoPet(
        hardwareId: String,
        upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
        upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
    ) {
        // Same arguments as the pet variant without the leading pet name. The order must stay in
        // step with the nopet resource, and the currency symbol is again given twice because the
        // format uses it in two places.
        val description = context.getString(
            R.string.premiumfeature_upgrademessage_nopet,
            hardwareId,
            upgradeInfo.currency.toCurrencySymbol(),
            upgradeInfo.remainingPeriodPriceDifference,
            getSimpleFormat(Date((upgradeInfo.validToNew * 1000L).toLong())),
            upgradeInfo.currency.toCurrencySymbol(),
            upgradeInfo.priceNew
        )
        val title = context.getString(R.string.premiumfeature_upgrade_title)
        val button = context.getString(R.string.str_btn_getpremium)

        view.showPremiumUpgradeDialog(description, title, button, upgradeOption)
    }

    /**
     * Shows if upgrading the beltavio to premium failed.
     */
    override fun showUpgradeToPremiumFailure() {
        // The upgrade failure and success methods only resolve their resource and show it as a
        // message; no other view state is changed.
        val message = context.getString(R.string.str_updatepayment_upgradecallfailed_message)
        view.showMessage(message)
    }

    /**
     * Shows a message to indicate the success of the upgrade to premium for a beltavio.
     */
    override fun showUpgradeToPremiumSuccess() {
        val message = context.getString(R.string.str_updatepayment_upgradecallsuccess_message)
        view.showMessage(message)
    }
}
