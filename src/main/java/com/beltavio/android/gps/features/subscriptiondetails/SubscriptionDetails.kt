/*
 * Declares the contract for a subscription details screen: a Presenter driven by lifecycle calls
 * and user clicks, a Repository that supplies reactive data and Completable operations, a Renderer
 * that takes domain values, and a View that takes display-ready strings and resource ids. The
 * Presenter receives a Renderer through attachRenderer and gives it up with detachRenderer.
 * Details carries the subscription state. SubscriptionCallToAction is a closed set of prompts that
 * moves between Repository.observeAction, Renderer.showCallToAction, View buttons and
 * Presenter.onCallToActionClicked.
 */
package com.beltavio.android.gps.features.subscriptiondetails

import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date

interface SubscriptionDetails {
    /**
     * Takes raw domain values such as plan types, dates, intervals and flags, while View takes
     * already formatted text, so turning values into text happens between the two.
     */
    interface Renderer {

        fun showUpgradePremiumDialog(
            hardwareId: String,
            petName: String,
            upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
            upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
        )

        /**
         * Same as showUpgradePremiumDialog but without a pet name, which Repository.getPetName can
         * return as null.
         */
        fun showUpgradePremiumDialogNoPet(
            hardwareId: String,
            upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
            upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
        )

        fun showNetworkProgress()

        fun hideNetworkProgress()

        fun openChangePaymentIntervalScreen(paymentUpgradeOptionModel: PaymentUpgradeOptionModel)

        fun showUpgradeToPremiumSuccess()

        fun showUpgradeToPremiumFailure()

        /**
         * The plan type is nullable, so implementations must handle a missing type.
         */
        fun setSubscriptionRow(subscriptionType: Subscription.PlanType?)

        /**
         * The address row depends on both the home country code and the plan type, not on the
         * country alone.
         */
        fun setAddressRowText(countryCode: String, subscriptionType: Subscription.PlanType?)

        fun setExpirationDateRowText(date: Date)

        fun setPaymentIntervalRowText(interval: Subscription.Interval?)

        fun setCareRowText(isCareActive: Boolean)

        fun showResumeServicePauseSuccess()

        fun showResumeServicePauseFailure()

        fun showResumePaymentPauseSuccess()

        fun showResumePaymentPauseFailure()

        fun openUrl(link: Uri)

        fun showCallToAction(callToAction: SubscriptionCallToAction)

        fun openActivationFlow(hardwareId: String, isMobilePayEnabled: Boolean)
    }

    interface View {
        fun showMessage(message: String)

        fun setSubscriptionRowTextAndIcon(subtitle: String, @DrawableRes icon: Int, @ColorRes color: Int)

        fun setAddressRowText(text: String)

        fun setExpirationDateRowText(text: String)

        fun setPaymentIntervalRowText(text: String)

        fun setCareRowText(text: String)

        fun showPremiumUpgradeDialog(
            message: String,
            title: String,
            positiveText: String,
            upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
        )

        fun openChangePaymentIntervalScreen(paymentUpgradeOptionModel: PaymentUpgradeOptionModel)

        fun openUrl(link: Uri)

        fun showNetworkProgress()

        fun hideNetworkProgress()

        /**
         * Both parameters default to null, so a caller may pass text only, a button only, or
         * neither.
         */
        fun showCallToAction(upgradeText: String? = null, callToActionButton: CallToActionButton? = null)

        fun setHeaderIcon(@DrawableRes iconRes: Int)

        fun openActivationFlow(hardwareId: String, isMobilePayEnabled: Boolean)

        /**
         * The button carries the same action type that Presenter.onCallToActionClicked accepts, so
         * a click can be passed back unchanged.
         */
        class CallToActionButton(val text: String, val action: SubscriptionCallToAction)
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)

        fun detachRenderer()

        fun pause()

        fun resume()

        fun onPremiumUpgradeDialogUpgradeClicked(upgradeOption: PaymentUpdateInfoResponse.UpgradeOption)

        fun onCallToActionClicked(action: SubscriptionCallToAction)

        /**
         * The flag has the same meaning as the isMobilePayEnabled argument of openActivationFlow.
         */
        class Config(val isMobilePayEnabled: Boolean)
    }

    interface Repository {
        fun observeSubscriptionDetails(subscriptionRemoteId: String): Observable<Details>

        /**
         * initialUpgradeOption defaults to null, so callers may observe actions without a
         * preselected upgrade.
         */
        fun observeAction(
            subscriptionRemoteId: String,
            initialUpgradeOption: PaymentUpdateInfoResponse.UpgradeOption? = null
        ): Observable<SubscriptionCallToAction>

        /**
         * Unlike the other members, this is a plain synchronous call, and it may return null.
         */
        fun getPetName(hardwareId: String): String?

        fun resumeServicePause(subscriptionRemoteId: String): Completable

        fun resumePaymentPause(subscriptionRemoteId: String): Completable

        /**
         * The upgrade type is passed as a raw String rather than as a typed option.
         */
        fun upgradeToPremium(subscriptionRemoteId: String, upgradeType: String): Completable

        fun startSync()
    }

    /**
     * status, subscriptionType and paymentInterval are nullable, but every Date field and the
     * country code are required.
     */
    data class Details(
        val status: Subscription.SubscriptionStatus?,
        val subscriptionType: Subscription.PlanType?,
        val validToDate: Date,
        val pausedUntil: Date,
        val isBeltavioCareActive: Boolean,
        val paymentInterval: Subscription.Interval?,
        val dunningSinceDate: Date,
        val homeCountryCode: String
    )

    /**
     * Each subtype holds only the data its prompt needs, and NoAction is a single shared object.
     */
    sealed class SubscriptionCallToAction {
        object NoAction : SubscriptionCallToAction()
        /**
         * The yearly and biennial upgrades carry a PaymentUpgradeOptionModel, the type
         * openChangePaymentIntervalScreen accepts.
         */
        data class UpgradeYearly(
            val hardwareId: String,
            val upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
            val upgradeOptionsModel: PaymentUpgradeOptionModel
        ) : SubscriptionCallToAction()

        data class UpgradeBiennially(
            val hardwareId: String,
            val upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
            val upgradeOptionsModel: PaymentUpgradeOptionModel
        ) : SubscriptionCallToAction()

        /**
         * Carries the raw UpgradeOption, which is what showUpgradePremiumDialog and
         * onPremiumUpgradeDialogUpgradeClicked take.
         */
        data class UpgradePremium(
            val hardwareId: String,
            val upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
            val upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
        ) : SubscriptionCallToAction()

        /**
         * Dunning and the pause variants hold their dates as Long values, whereas Details holds
         * them as Date.
         */
        data class Dunning(val hardwareId: String, val dunningSince: Long) : SubscriptionCallToAction()
        data class ServicePaused(val hardwareId: String, val pausedUntil: Long) : SubscriptionCallToAction()
        data class SubscriptionPaused(val hardwareId: String, val pausedUntil: Long) : SubscriptionCallToAction()
        data class SubscriptionWillBePaused(val hardwareId: String, val activeUntil: Long) :
            SubscriptionCallToAction()

        /**
         * The reactivation link is a String here, while openUrl takes a Uri, so it must be parsed
         * before it is opened.
         */
        data class Prepaid(val reactivationUrl: String, val validToDate: Date) : SubscriptionCallToAction()
    }
}
