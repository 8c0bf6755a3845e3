/*
 * Presents the profile screen: it turns the renderer's clicks into navigation calls on the
 * renderer or writes to the repository, and fills the screen from repository streams. resume()
 * subscribes to subscription, profile-data and share streams. It also chooses at most one row
 * dialog each time the active tracker changes, and showDialog applies that choice. pause() drops
 * those subscriptions, so resume() and pause() are meant to be called in pairs. The renderer is
 * nullable, and every call to it uses ?., so events that arrive after detachRenderer() do nothing.
 */
package com.beltavio.android.gps.features.profile.domain

import android.os.Build
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.profile.Profile
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class ProfilePresenter(
    val repository: Profile.Repository,
    val mainThread: Scheduler,
    val workerThread: Scheduler
) : Profile.Presenter {

    private var renderer: Profile.Renderer? = null
    private val disposables = CompositeDisposable()

    private var handleUpgradeQuestionDisposable: Disposable = Disposables.disposed()

    /**
     * Demo guests lose the refer-a-friend and billing rows only here, at attach time, so a
     * renderer attached later gets the same treatment again.
     */
    override fun attachRenderer(renderer: Profile.Renderer) {
        this.renderer = renderer
        if (repository.isDemoGuest()) {
            renderer.hideReferAFriend()
            renderer.hideBillingRow()
        }
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun onAboutClicked() {
        renderer?.showAboutScreen()
    }

    override fun onActivateTrackerClicked() {
        // Passes the repository's mobile-pay flag so the activation screen can adapt; it is read
        // fresh on each click.
        renderer?.showActivationScreen(repository.getIsMobilePayEnabled())
    }

    override fun onBillingClicked() {
        renderer?.showBillingScreen()
    }

    override fun onDebugClicked() {
        // Clicks from non-debug users are ignored silently, so the debug screen can't be reached
        // by them even if the row is visible.
        if (repository.isDebugUser()) {
            renderer?.showDebugScreen()
        }
    }

    override fun onDunningCTAClicked() {
        renderer?.openPaymentInfoUrl(repository.getHardwareIdFromActiveTracker())
    }

    override fun onEditProfileClicked() {
        renderer?.showEditProfileScreen()
    }

    override fun onLogoutClicked() {
        renderer?.logout()
    }

    override fun onRateInStoreClicked() {
        repository.storeRated()
    }

    override fun onRateLaterClicked() {
        repository.storeRateLater()
    }

    override fun onReferAFriendClicked() {
        BeltavioAnalytics.getInstance().referralAnalytics.openReferralFromRow()
        renderer?.showReferAFriendScreen()
    }

    override fun onSettingsClicked() {
        renderer?.showSettingsScreen()
    }

    override fun onShareToYouClicked() {
        renderer?.showSharedToYouScreen()
    }

    override fun onSubscriptionsClicked() {
        renderer?.showSubscriptionsScreen()
    }

    override fun onTrackerLinkClicked() {
        renderer?.showTrackerLinkScreen()
    }

    /**
     * Matches the raw upgradeType string against each enum's representation. A premium-difference
     * option opens the premium screen, and a yearly or biennial no-payment option opens the
     * change-interval screen. Any other type navigates nowhere, but the upgrade question is still
     * hidden.
     */
    override fun onUpgradeOptionChosen(
        subscriptionRemoteId: String,
        chosenOption: PaymentUpdateInfoResponse.UpgradeOption
    ) {
        val upgradeOption = chosenOption.upgradeType

        if (upgradeOption == Subscription.UpgradeTypes.PREMIUM_DIFFERENCE_PAYMENT.representation) {
            renderer?.showPremiumUpgradeScreen(
                subscriptionRemoteId,
                chosenOption
            )
        } else if (upgradeOption == Subscription.UpgradeTypes.BIENNIALLY_NO_PAYMENT.representation
            || upgradeOption == Subscription.UpgradeTypes.YEARLY_NO_PAYMENT.representation
        ) {
            renderer?.showChangeIntervalScreen(
                PaymentUpgradeOptionModel(
                    chosenOption,
                    subscriptionRemoteId
                )
            )
        }

        renderer?.hideUpgradeQuestion()
    }

    override fun onUpgradeOptionLaterClicked() {
        // The stored timestamp is what getIsUpgradeInfoDialogShown compares against, so the
        // upgrade dialog stays away for MIN_DAYS_BETWEEN_UPGRADE_DIALOGS days after this click.
        repository.storeUpgradeLaterTimestamp()
        handleUpgradeQuestionDisposable.dispose()
        renderer?.hideUpgradeQuestion()
    }

    override fun onUpgradeQuestionAnswered(
        upgradeType: Profile.Repository.UpgradeType,
        paymentModel: PaymentUpgradeOptionModel
    ) {
        // Exhaustive over the sealed UpgradeType. Prepaid and Premium take their data from
        // upgradeType itself, and only Yearly and Biennially use paymentModel.
        when (upgradeType) {
            is Profile.Repository.UpgradeType.Prepaid -> renderer?.showOpenPrepaidUrlDialog(
                upgradeType.prepaidUrl
            )
            is Profile.Repository.UpgradeType.Yearly -> renderer?.showChangeIntervalScreen(
                paymentModel
            )
            is Profile.Repository.UpgradeType.Biennially -> renderer?.showChangeIntervalScreen(
                paymentModel
            )
            is Profile.Repository.UpgradeType.Premium -> renderer?.showPremiumUpgradeScreen(
                upgradeType.subscriptionRemoteId
            )
        }
    }

    override fun openPrepaidUrl(url: String) {
        renderer?.openUrl(url)
    }

    override fun pause() {
        // clear() keeps the CompositeDisposable usable, so a later resume() can add new
        // subscriptions to it; dispose() would make later additions be disposed at once.
        disposables.clear()
        handleUpgradeQuestionDisposable.dispose()
    }

    override fun resume() {
        // Each stream is subscribed on workerThread and delivered on mainThread, so renderer calls
        // happen on the main scheduler. After an error the stream is only logged and stays ended
        // until the next resume().
        disposables += repository.observeSubscriptions()
            .subscribeOn(workerThread)
            .observeOn(mainThread)
            .subscribeBy(
                onError = { SLog.i("Error when observing subscriptions: $it") },
                onNext = { renderer?.updateSubscriptionStatus(it.toNullable()) }
            )

        disposables += repository.observeProfileData()
            .subscribeOn(workerThread)
            .observeOn(mainThread)
            .subscribeBy(
                onError = { SLog.i("Error during requesting of profile data: $it") },
                onNext = { renderer?.showProfileData(it) }
            )

        // An empty share list hides the whole row. Otherwise the row, subtitle and badge are
        // updated; for example, three shares of which two are Share.Pending show a badge of 2, and
        // none pending hides the badge.
        disposables += repository.observeShares().subscribeOn(workerThread).observeOn(mainThread)
            .subscribeBy(
                onError = { SLog.i("Error during requesting of profile data: $it") },
                onNext = {
                    if (it.isEmpty()) {
                        renderer?.hideSharingRow()
                    } else {
                        renderer?.showSharingRow()

                        renderer?.showSubtitle(it)

                        val pendingSharesAmount = it.filterIsInstance<Profile.Repository.Share.Pending>().size
                        when (pendingSharesAmount) {
                            0 -> renderer?.hidePendingSharesBadge()
                            else -> renderer?.showPendingSharesBadge(pendingSharesAmount)
                        }
                    }
                }
            )

        // switchMap drops the pending dialog check when the active tracker changes. concatEager
        // subscribes to all four checks at once but emits in list order, and first() keeps the
        // earliest result, falling back to NoDialog when all are empty. Priority is therefore demo
        // user, then rating, then dunning, then upgrade.
        disposables += ActiveTracker.observeActiveTracker().switchMap {
            Maybe.concatEager(
                listOf(
                    repository.isDemoUser().flatMapMaybe {
                        // For a demo user this NoDialog comes first and wins, so demo users never
                        // get the rating, dunning or upgrade dialogs.
                        if (it) Maybe.just(RowDialog.NoDialog as RowDialog) else Maybe.empty()
                    },
                    getIsRatingDialogShown(),
                    getIsDunningDialogShown(),
                    getIsUpgradeInfoDialogShown()
                )
            ).first(RowDialog.NoDialog).toObservable()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { SLog.i("Error loading dunning: $it") },
                onNext = { showDialog(it) }
            )
    }

    /**
     * Picks the first option whose upgradeType UpgradeTypes.from recognises and maps only that
     * one. For options [unknown, PREPAID without redirectUrl, YEARLY], PREPAID is picked, its null
     * URL makes the result null, and YEARLY is never tried.
     */
    internal fun getUpgrade(
        upgradeInfo: Profile.Repository.UpgradeInfo.Success
    ): Pair<PaymentUpgradeOptionModel, Profile.Repository.UpgradeType>? {
        val toUpgradeType = { upgradeOption: PaymentUpdateInfoResponse.UpgradeOption ->
            when (Subscription.UpgradeTypes.from(upgradeOption.upgradeType)) {
                // Biennially is built from the tracker hardware id, whereas Yearly below receives
                // the option's upgradeType string.
                Subscription.UpgradeTypes.BIENNIALLY_NO_PAYMENT ->
                    Profile.Repository.UpgradeType.Biennially(upgradeInfo.trackerHardwareId)
                Subscription.UpgradeTypes.YEARLY_NO_PAYMENT ->
                    Profile.Repository.UpgradeType.Yearly(upgradeOption.upgradeType)
                Subscription.UpgradeTypes.PREPAID -> {
                    upgradeOption.redirectUrl?.let {
                        Profile.Repository.UpgradeType.Prepaid(
                            upgradeInfo.trackerHardwareId,
                            it
                        )
                    }
                }
                Subscription.UpgradeTypes.PREMIUM_DIFFERENCE_PAYMENT ->
                    Profile.Repository.UpgradeType.Premium(
                        upgradeInfo.trackerHardwareId,
                        upgradeInfo.subscriptionRemoteId
                    )
                else -> null
            }
        }

        return upgradeInfo.upgradeOptions.firstOrNull {
            Subscription.UpgradeTypes.from(it.upgradeType) != null
        }?.let { upgradeOption ->
            toUpgradeType(upgradeOption)?.let {
                PaymentUpgradeOptionModel(
                    upgradeOption,
                    upgradeInfo.subscriptionRemoteId
                ) to it
            }
        }
    }

    private fun getIsDunningDialogShown(): Maybe<RowDialog> {
        // Only the first dunning status is used, so a later change for the same tracker doesn't
        // re-run the dialog choice; a tracker change does.
        return repository.observeIsActiveTrackerDunning()
            .firstElement()
            .flatMap {
                when (it) {
                    Profile.Repository.SubscriptionDunningStatus.Dunning -> Maybe.just(RowDialog.DunningDialog as RowDialog)
                    Profile.Repository.SubscriptionDunningStatus.NoSubscription -> Maybe.empty<RowDialog>()
                    Profile.Repository.SubscriptionDunningStatus.NotDunning -> Maybe.empty<RowDialog>()
                }
            }
    }

    private fun getIsUpgradeInfoDialogShown(): Maybe<RowDialog> {
        // Both conditions must hold. With the feature enabled, a "later" click 29 days ago gives
        // empty and one 31 days ago goes on to fetch options. A stored timestamp of 0 always
        // passes the day check.
        return Singles.zip(
            repository.getIsUpgradeInfoEnabled(),
            repository.getUpgradeInfoLaterClickedTime()
        ).flatMapMaybe { (isUpgradeInfoDialogEnabled, upgradeInfoLaterClickedTimestamp) ->
            if (isUpgradeInfoDialogEnabled
                && (System.currentTimeMillis() - upgradeInfoLaterClickedTimestamp) >
                TimeUnit.DAYS.toMillis(MIN_DAYS_BETWEEN_UPGRADE_DIALOGS)
            ) {
                // Emits an UpgradeDialog only for a Success that getUpgrade can map. A Failure, an
                // empty Optional (null here) or an unmappable Success all give empty.
                repository.getUpgradeOptions()
                    .flatMapMaybe { maybeUpgradeOptions ->
                        when (val upgradeOptions = maybeUpgradeOptions.toNullable()) {
                            is Profile.Repository.UpgradeInfo.Success -> getUpgrade(upgradeOptions)?.let { (model, type) ->
                                Maybe.just(
                                    RowDialog.UpgradeDialog(
                                        model,
                                        type,
                                        Profile.Presenter.PaymentUpgradeAnswer.AnswerPaymentUpgrade(model),
                                        Profile.Presenter.PaymentUpgradeAnswer.AnswerLater()
                                    )
                                )
                            } ?: Maybe.empty()
                            is Profile.Repository.UpgradeInfo.Failure -> Maybe.empty()
                            null -> Maybe.empty()
                        }
                    }
            } else {
                Maybe.empty()
            }
        }
    }

    /**
     * All six checks must pass. For example, 9 app opens, first open 10 days ago, never clicked
     * later or rated (both 0, so the 90-day and rated checks pass), device not blacklisted and no
     * Cat or Classic2.Standard tracker gives RateDialog. With 8 opens it gives empty, since the
     * opens check is strictly greater than 8.
     */
    private fun getIsRatingDialogShown(): Maybe<RowDialog> = Single.zip(
        repository.getAppOpens(),
        repository.getFirstAppOpenTime(),
        repository.getRateLastLaterClicked(),
        repository.getLastRated(),
        repository.getBlacklistedDevices(),
        repository.getActiveTrackerTypes(),
        { appOpens: Int,
          firstAppOpen: Long,
          rateLastShown: Long,
          lastRatedTime: Long,
          blacklistedDevices: List<String>,
          availableTrackerTypes: List<TrackerType> ->
            listOf(
                appOpens > 8,
                (System.currentTimeMillis() - firstAppOpen) >= TimeUnit.DAYS.toMillis(7),
                System.currentTimeMillis() - rateLastShown > TimeUnit.DAYS.toMillis(90),
                lastRatedTime == 0L || System.currentTimeMillis() - lastRatedTime >= TimeUnit.DAYS.toMillis(
                    365
                ),
                !blacklistedDevices.contains(Build.DEVICE),
                !availableTrackerTypes.any { it == TrackerType.Cat || it == TrackerType.Classic2.Standard }
            ).all { it }
        }
    ).flatMapMaybe { isShown -> if (isShown) Maybe.just(RowDialog.RateDialog as RowDialog) else Maybe.empty() }

    fun showDialog(dialog: RowDialog) {
        // only show one at a time
        when (dialog) {
            // Hides only the dunning row, not an upgrade question that is already showing.
            RowDialog.RateDialog -> {
                renderer?.hideDunning()
                renderer?.showRatingDialog()
            }
            // Hides the upgrade question so dunning takes its place.
            RowDialog.DunningDialog -> {
                renderer?.hideUpgradeQuestion()
                renderer?.showDunningDialog()
            }
            is RowDialog.UpgradeDialog -> {
                // The answer objects travel with the dialog so the renderer can report the user's
                // choice back.
                renderer?.hideDunning()
                renderer?.showUpgradeQuestion(
                    dialog.paymentModel,
                    dialog.type,
                    dialog.answerPaymentUpgrade,
                    dialog.answerLater
                )
            }
            // Hides both kinds of row dialog; the rating dialog is left as it is.
            RowDialog.NoDialog -> {
                renderer?.hideDunning()
                renderer?.hideUpgradeQuestion()
            }
        }
    }

    /**
     * The possible outcomes of the dialog choice in resume(). Only UpgradeDialog carries data: the
     * chosen option model, its mapped type, and the two answers passed to the renderer.
     */
    sealed class RowDialog {
        object RateDialog : RowDialog()
        object DunningDialog : RowDialog()
        data class UpgradeDialog(
            val paymentModel: PaymentUpgradeOptionModel,
            val type: Profile.Repository.UpgradeType,
            val answerPaymentUpgrade: Profile.Presenter.PaymentUpgradeAnswer.AnswerPaymentUpgrade,
            val answerLater: Profile.Presenter.PaymentUpgradeAnswer.AnswerLater
        ) : RowDialog()

        object NoDialog : RowDialog()
    }

    companion object {
        /**
         * Minimum days between a "later" click on the upgrade question and showing it again; it is
         * converted to milliseconds with TimeUnit.DAYS.
         */
        const val MIN_DAYS_BETWEEN_UPGRADE_DIALOGS = 30L
    }
}
