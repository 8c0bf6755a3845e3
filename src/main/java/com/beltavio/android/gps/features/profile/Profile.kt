/*
 * Declares the contract of the profile screen as nested interfaces and model types under one
 * Profile namespace. A Presenter is given a Renderer through attachRenderer and draws its data
 * from a Repository, which exposes Rx streams (Observable) for live values and Single or plain
 * getters for one-off reads. The Renderer works in domain terms, while View takes display-ready
 * values such as Uri, preformatted strings and drawable ints. The upgrade prompt ties the layers
 * together: Repository.UpgradeType and Presenter.PaymentUpgradeAnswer are passed through both
 * Renderer and View, and the chosen answer comes back to the Presenter.
 */
package com.beltavio.android.gps.features.profile

import android.net.Uri
import com.gojuno.koptional.Optional
import com.beltavio.android.commons.data.common.ReferralBonusType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout
import io.reactivex.Observable
import io.reactivex.Single

interface Profile {

    /**
     * Inside Renderer, the unqualified Data in showProfileData resolves to Profile.Data, because
     * Renderer declares no nested Data of its own.
     */
    interface Renderer {
        fun showProfileData(profile: Data)
        fun hideUpgradeQuestion()
        fun hideSharingRow()
        fun hideBillingRow()
        fun hideReferAFriend()
        fun hideDunning()
        fun showRatingDialog()
        fun showActivationScreen(isMobilePayEnabled: Boolean)
        fun showTrackerLinkScreen()
        fun showAboutScreen()
        fun showSettingsScreen()
        fun showSubscriptionsScreen()
        fun showSharedToYouScreen()
        fun showReferAFriendScreen()
        fun showBillingScreen()
        fun openUrl(url: String)
        fun openPaymentInfoUrl(hardwareId: String)
        fun showPendingSharesBadge(count: Int)
        fun hidePendingSharesBadge()
        fun showDunningDialog()
        fun showUpgradeDialog(subscriptionRemoteId: String, upgradeOptions: List<PaymentUpdateInfoResponse.UpgradeOption>)
        fun showOpenPrepaidUrlDialog(url: String)
        fun showEditProfileScreen()
        fun showChangeIntervalScreen(paymentUpgradeOptionModel: PaymentUpgradeOptionModel)
        fun showSharingRow()
        fun showUpgradeInfoFailure()
        /**
         * The parameter order here is payment model, then type, then the two answers;
         * View.showUpgradeQuestion takes type first and then the model.
         */
        fun showUpgradeQuestion(
            paymentModel: PaymentUpgradeOptionModel,
            type: Repository.UpgradeType,
            answerPaymentUpgrade: Presenter.PaymentUpgradeAnswer,
            answerLater: Presenter.PaymentUpgradeAnswer
        )
        fun showPremiumUpgradeScreen(subscriptionRemoteId: String, chosenOption: PaymentUpdateInfoResponse.UpgradeOption)
        fun showPremiumUpgradeScreen(subscriptionRemoteId: String)
        fun logout()
        /**
         * Null here is how an absent subscription reaches the renderer, while
         * Repository.observeSubscriptions signals absence with an Optional.
         */
        fun updateSubscriptionStatus(subData: Profile.SubscriptionData?)
        fun showSubtitle(shares: List<Profile.Repository.Share>)
        fun showDebugScreen()
    }

    /**
     * Every method returns Unit, so the Presenter reports results only through the Renderer it was
     * given.
     */
    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun resume()
        fun pause()

        fun onActivateTrackerClicked()
        fun onTrackerLinkClicked()
        fun onAboutClicked()
        fun onSettingsClicked()
        fun onSubscriptionsClicked()
        fun onShareToYouClicked()
        fun onReferAFriendClicked()
        fun onBillingClicked()
        fun onUpgradeOptionChosen(subscriptionRemoteId: String, chosenOption: PaymentUpdateInfoResponse.UpgradeOption)
        fun onUpgradeOptionLaterClicked()
        fun openPrepaidUrl(url: String)
        fun onEditProfileClicked()
        fun onLogoutClicked()
        fun onUpgradeQuestionAnswered(
            upgradeType: Repository.UpgradeType,
            paymentModel: PaymentUpgradeOptionModel
        )
        fun onDunningCTAClicked()
        fun onRateInStoreClicked()
        fun onRateLaterClicked()
        fun onDebugClicked()

        /**
         * AnswerLater is a class, not an object, so each instance has identity equality; test
         * answers with is, not ==.
         */
        sealed class PaymentUpgradeAnswer {
            class AnswerLater : PaymentUpgradeAnswer()
            class AnswerPaymentUpgrade(val paymentModel: PaymentUpgradeOptionModel): PaymentUpgradeAnswer()
        }

        /**
         * Being a data class, Config gets structural equals and copy, unlike Profile.Data.
         */
        data class Config(
            val isMobilePayEnabled: Boolean,
            val isUpgradeInfoEnabled: Boolean
        )
    }

    /**
     * Methods returning Single defer their work until subscribed, while the plain Boolean and
     * String getters answer at once on the calling thread.
     */
    interface Repository {
        fun observeProfileData(): Observable<Data>
        fun observeShares(): Observable<List<Share>>
        fun observeIsActiveTrackerDunning(): Observable<SubscriptionDunningStatus>
        /**
         * An empty Optional means no subscription data is available, as distinct from a
         * SubscriptionData whose list is empty.
         */
        fun observeSubscriptions(): Observable<Optional<SubscriptionData>>
        fun isDemoUser(): Single<Boolean>
        fun isDemoGuest(): Boolean
        fun getIsUpgradeInfoEnabled(): Single<Boolean>
        fun getIsMobilePayEnabled(): Boolean
        fun getHardwareIdFromActiveTracker(): String
        /**
         * There are three outcomes: an empty Optional, UpgradeInfo.Failure, or UpgradeInfo.Success
         * with options.
         */
        fun getUpgradeOptions(): Single<Optional<UpgradeInfo>>
        fun getActiveTrackerTypes(): Single<List<TrackerType>>
        /**
         * Each of these Long and Int values comes back wrapped in a Single, whose emitted value
         * has to be read before it can be compared with another.
         */
        fun getLastRated(): Single<Long>
        fun getRateLastLaterClicked(): Single<Long>
        fun storeRated()
        fun storeRateLater()
        fun getAppOpens(): Single<Int>
        fun getFirstAppOpenTime(): Single<Long>
        fun getUpgradeInfoLaterClickedTime(): Single<Long>
        fun storeUpgradeLaterTimestamp()
        fun getBlacklistedDevices(): Single<List<String>>
        fun isDebugUser(): Boolean

        /**
         * Every Share carries its sharer whether it is Pending or Accepted, so code that only
         * needs the name can read it without matching on the subtype.
         */
        sealed class Share(val sharer: String) {
            class Pending(sharer: String): Share(sharer)
            class Accepted(sharer: String): Share(sharer)
        }

        /**
         * Failure keeps the tracker hardware id, so a failed lookup can still be tied to its
         * tracker; only Success adds the subscription id and option list.
         */
        sealed class UpgradeInfo(val trackerHardwareId: String){
            class Success(trackerHardwareId: String, val subscriptionRemoteId: String, val upgradeOptions: List<PaymentUpdateInfoResponse.UpgradeOption>) : UpgradeInfo(
                trackerHardwareId
            )

            class Failure(trackerHardwareId: String) : UpgradeInfo(trackerHardwareId)
        }

        /**
         * These subtypes are objects, so == comparisons and exhaustive when branches both work.
         */
        sealed class SubscriptionDunningStatus {
            object Dunning : SubscriptionDunningStatus()
            object NotDunning : SubscriptionDunningStatus()
            object NoSubscription : SubscriptionDunningStatus()
        }

        /**
         * Only Premium and Prepaid carry extra fields, a subscription id and a URL respectively;
         * Yearly and Biennially hold just the hardware id.
         */
        sealed class UpgradeType(val trackerHardwareId: String) {
            class Premium(trackerHardwareId: String, val subscriptionRemoteId: String) :
                UpgradeType(trackerHardwareId)

            class Yearly(trackerHardwareId: String) :
                UpgradeType(trackerHardwareId)

            class Biennially(trackerHardwareId: String) :
                UpgradeType(trackerHardwareId)

            class Prepaid(trackerHardwareId: String, val prepaidUrl: String) :
                UpgradeType(trackerHardwareId)
        }
    }

    /**
     * Profile.Data is a plain class without generated equals, so two emissions with the same
     * values still compare as different.
     */
    class Data(
        val countActiveTrackers: Int,
        val pets: List<PetData.Type>,
        val user: User,
    ) {
        /**
         * Only email is non-null; firstName, lastName and profilePath may each be null.
         */
        class User(
            val firstName: String?,
            val lastName: String?,
            val email: String,
            val profilePath: String?,
            val isDebug: Boolean,
            val bonusType: ReferralBonusType
        )
    }

    /**
     * A data class, so identical subscription states compare equal.
     */
    data class SubscriptionData(
        val isPremiumUser: Boolean,
        val subscriptionList: List<SubscriptionDetails.Details>
    )

    /**
     * Holds the Android-facing counterparts of the Renderer calls, with text already built into
     * strings, for example the share subtitle and badge text.
     */
    interface View {
        /**
         * Here the unqualified Data is View.Data, the nested class below, not Profile.Data,
         * because a nested name takes precedence inside View.
         */
        fun showPetData(data: Data)
        fun hideUpgradeQuestion()
        fun hideSharingRow()
        fun hideBillingRow()
        fun hideReferAFriend()
        fun hideDunningDialog()
        fun showRatingDialog()
        fun setShareRowSubtitle(text: String)
        fun setPendingSharesBadgeText(text: String)
        fun showSharingRow()
        fun hidePendingSharesBadge()
        fun showDunningDialog()
        /**
         * This takes a Uri, whereas Renderer.openUrl takes a String.
         */
        fun openUrl(url: Uri)
        fun showPetAndTrackerButton(title: String, subtitle: String)
        fun showSharedToYouScreen()
        fun showActivateButton(title: String)
        fun showActivationActivity(isMobilePayEnabled: Boolean)
        fun showTrackerLinkActivity()
        fun showAboutScreen()
        fun showSettingsActivity()
        fun showSubscriptionsActivity()
        fun showReferAFriendActivity()
        fun showBillingScreen()
        fun showDebugActivity()
        fun showUpgradeDialog(subscriptionRemoteId: String, upgradeOptions: List<PaymentUpdateInfoResponse.UpgradeOption>)
        fun showOpenPrepaidUrlDialog(url: String, title: String, message: String)
        fun showEditProfileScreen()
        fun showChangeIntervalActivity(paymentUpgradeOptionModel: PaymentUpgradeOptionModel)
        fun showPremiumUpgradeActivity(
            subscriptionRemoteId: String,
            chosenOption: PaymentUpdateInfoResponse.UpgradeOption
        )

        fun showUpgradeInfoFailureDialog(title: String, message: String)
        fun logout()
        /**
         * The two answers are carried in a single Question whose answer type is a
         * Presenter.PaymentUpgradeAnswer subtype.
         */
        fun showUpgradeQuestion(
            upgradeType: Repository.UpgradeType,
            paymentModel: PaymentUpgradeOptionModel,
            question: QuestionRowLayout.Question<out Presenter.PaymentUpgradeAnswer>
        )
        fun showPremiumUpgradeActivity(subscriptionRemoteId: String)
        /**
         * Every parameter has a default, so a bare call passes isShown false, empty texts, and 0
         * for both the drawable and the tint.
         */
        fun updateSubscriptionRow(
            isShown: Boolean = false,
            title: String = "",
            subTitle: String = "",
            imageDrawable: Int = 0,
            tint: Int  = 0
        )

        /**
         * Holds prepared text and flags for the view; profilePath stays nullable, as in
         * Profile.Data.User.
         */
        class Data(
            val referAFriendText: String,
            val settingsText: String,
            val profilePath: String?,
            val title: String,
            val showDebugRow: Boolean
        )
    }
}
