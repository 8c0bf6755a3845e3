/*
 * Defines the contract for a subscriptions screen: a View, a Renderer for the Presenter to drive,
 * a Repository exposing RxJava streams, the Presenter, and the SubscriptionInfo model. Renderer
 * receives SubscriptionInfo lists and raw upgrade data, while View receives SubscriptionsAdapter
 * items and finished dialog strings, so a conversion layer must sit between them. The Repository
 * reports reads as Single and actions as Completable, so callers learn of success or failure from
 * the stream.
 */
package com.beltavio.android.gps.features.subscriptions

import android.net.Uri
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.features.subscriptions.view.SubscriptionsAdapter
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import io.reactivex.Completable
import io.reactivex.Single

interface Subscriptions {

    /**
     * Works at display level: its dialog takes ready-made text rather than the hardware id, pet
     * name and upgrade info that Renderer receives.
     */
    interface View {

        fun closeView()

        fun hideProgressBar()

        fun openActivationScreen(trackerRemoteId: String)

        fun openChangePaymentIntervalScreen(upgradeOptionsModel: PaymentUpgradeOptionModel)

        fun openUrl(uri: Uri)

        fun showMessage(message: String)

        /**
         * subscriptionRemoteId and upgradeOption match the parameters of
         * Presenter.onPremiumUpgradeDialogUpgradeClicked, so they can be passed back when the user
         * confirms.
         */
        fun showPremiumUpgradeDialog(
            message: String,
            title: String,
            positiveText: String,
            subscriptionRemoteId: String,
            upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
        )

        fun showProgressBar()

        fun showSubscriptions(subscriptions: List<SubscriptionsAdapter.Subscription>)
    }

    /*
     * Interface through which the Presenter drives the UI
     */
    interface Renderer {

        // region ui display

        fun showSubscriptions(subscriptions: List<SubscriptionInfo>)

        fun showProgressBar()

        fun hideProgressBar()

        fun closeView()

        fun openActivationScreen(trackerRemoteId: String)

        fun openChangePaymentIntervalScreen(upgradeOptionsModel: PaymentUpgradeOptionModel)

        /**
         * petName is nullable because SubscriptionInfo.pet is nullable.
         */
        fun showUpgradePremiumDialog(
            hardwareId: String,
            petName: String?,
            subscriptionRemoteId: String,
            upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
            upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
        )

        fun openUrl(uri: Uri)

        fun showUpgradeToPremiumSuccess()

        fun showUpgradeToPremiumFailure()

        fun showResumeServicePauseSuccess()

        fun showResumeServicePauseFailure()

        fun showResumePaymentPauseSuccess()

        fun showResumePaymentPauseFailure()

        fun showNetworkError()

        // endregion
    }

    /**
     * Emits one full list per getSubscriptions subscription; resume and upgrade calls expose no
     * result beyond completion or error.
     */
    interface Repository {

        fun getSubscriptions(): Single<List<SubscriptionInfo>>

        fun startSync()

        fun resumePaymentPause(subscriptionRemoteId: String): Completable

        fun resumeServicePause(subscriptionRemoteId: String): Completable

        /**
         * upgradeType is a plain String here, whereas the dialog side carries the typed
         * UpgradeOption.
         */
        fun upgradeToPremium(subscriptionRemoteId: String, upgradeType: String): Completable

        /**
         * Completes as soon as the sync is done.
         */
        fun observeSyncCompletion(): Completable
    }

    /**
     * attachRenderer and detachRenderer bound the period in which a Renderer is registered with
     * the Presenter.
     */
    interface Presenter {

        fun attachRenderer(renderer: Renderer)

        fun detachRenderer()

        fun pause()

        fun resume()

        fun attemptToCloseView()

        /**
         * Takes the local Long subscriptionId, not the String remote id used by the Repository
         * actions.
         */
        fun onSubscriptionClicked(subscriptionId: Long)

        fun onPremiumUpgradeDialogUpgradeClicked(
            subscriptionRemoteId: String,
            upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
        )
    }

    /**
     * Holds both a local Long id and a remote String id; pet may be null.
     */
    data class SubscriptionInfo(
        val subscriptionId: Long,
        val subscriptionRemoteId: String,
        val trackerRemoteId: String,
        val trackerType: TrackerType,
        val isBeltavioCare: Boolean,
        val pet: Pet?,
        val status: Status,
        val interval: Subscription.Interval,
        val planType: PlanType,
    ) {
        /**
         * Sealed, so a when over Status with no else branch is checked at compile time to cover
         * every case.
         */
        sealed class Status {
            /**
             * A null action means no action is attached to the active subscription.
             */
            data class Active(val activeUntil: Long, val action: Action?) : Status() {
                sealed class Action {

                    data class Prepaid(val redirectUrl: String) : Action()

                    /**
                     * Carries the UpgradeOption expected by Renderer.showUpgradePremiumDialog.
                     */
                    data class UpgradePremium(
                        val upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
                        val upgradeOption: PaymentUpdateInfoResponse.UpgradeOption
                    ) : Action()

                    /**
                     * Carries the PaymentUpgradeOptionModel expected by
                     * openChangePaymentIntervalScreen; UpgradeYearly has the same shape.
                     */
                    data class UpgradeBiennially(
                        val upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
                        val upgradeOptionsModel: PaymentUpgradeOptionModel
                    ) : Action()

                    data class UpgradeYearly(
                        val upgradeInfo: PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo,
                        val upgradeOptionsModel: PaymentUpgradeOptionModel
                    ) : Action()
                }
            }

            data class Expired(
                val expiredAt: Long
            ) : Status()

            /**
             * Has the same fields as ServicePaused, so only the class tells the two apart.
             */
            data class Paused(
                val activeUntil: Long,
                val pausedUntil: Long,
            ) : Status()

            data class WillBePaused(
                val activeUntil: Long
            ) : Status()

            data class ServicePaused(
                val activeUntil: Long,
                val pausedUntil: Long
            ) : Status()

            data class Dunning(val validTo: Long) : Status()
        }

        data class Pet(
            val petName: String,
            val petImage: String?,
            val type: PetType,
        )

        /**
         * Premium is a singleton object with no data; Basic alone carries homeCountry.
         */
        sealed class PlanType {
            data class Basic(val homeCountry: String) : PlanType()

            object Premium : PlanType()
        }
    }
}
