package com.beltavio.android.gps.features.profile.view.renderer

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.StringRes
import com.beltavio.android.commons.data.common.ReferralBonusType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Active
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Dunning
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Expired
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Paused
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.ServicePaused
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.Unknown
import com.beltavio.android.gps.common.data.Subscription.SubscriptionStatus.WillBePaused
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.features.profile.Profile
import com.beltavio.android.gps.features.profile.Profile.Presenter.PaymentUpgradeAnswer
import com.beltavio.android.gps.features.profile.Profile.Repository.Share
import com.beltavio.android.gps.features.profile.Profile.Repository.UpgradeType
import com.beltavio.android.gps.features.profile.Profile.Repository.UpgradeType.Premium
import com.beltavio.android.gps.features.profile.Profile.SubscriptionData
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.toCurrencySymbol
import com.beltavio.android.gps.utils.formatter.TimeHelper
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse.UpgradeOption
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout.Answer
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout.Question
import com.beltavio.android.utils.io.FileService
import java.util.Date
import java.util.Locale

class ProfileRenderer(val view: Profile.View, context: Context) : Profile.Renderer {

	/**
	 * Only Resources are kept, so the Context itself is not held by the renderer.
	 */
	private val resources: Resources = context.resources

	override fun showProfileData(profile: Profile.Data) {
		val clickableReferText = resources.getString(R.string.profile_settingssubtitle)
		// The when must stay exhaustive, so a new bonus type will not compile until it is given a
		// string here.
		val referText = resources.getString(
				when (profile.user.bonusType) {
					ReferralBonusType.ONE_MONTH -> R.string.profile_referafriend
					ReferralBonusType.AMAZON_VOUCHER -> R.string.profile_referafriendamazon
				}
		)

		// A stored path whose file no longer exists becomes null, so the view never gets a path it
		// cannot load.
		val avatarPath = profile.user.profilePath
				?.takeIf { FileService.getInstance().fileExists(it) }

		// The first name is required for a name title, so a last name alone falls back to the
		// email.
		val title = when {
			profile.user.firstName != null && profile.user.lastName != null -> "${profile.user.firstName} ${profile.user.lastName}"
			profile.user.firstName != null -> "${profile.user.firstName}"
			else -> profile.user.email
		}

		// The activate button shows only when there is neither an active tracker nor a pet. Either
		// one switches to the pet and tracker row.
		if (profile.countActiveTrackers == 0 && profile.pets.isEmpty()) {
			view.showActivateButton(resources.getString(R.string.trackerlink_activatetracker))
		} else {
			view.showPetAndTrackerButton(
					resources.getString(R.string.profile_trackerlink),
					resources.getString(R.string.profile_trackerlink_subtext)
			)
		}

		view.showPetData(
				Profile.View.Data(
						referFriendTxt = referText,
						settingSubText = clickableReferText,
						avatarPath = avatarPath,
						title = title,
						isDebugMode = profile.user.isDebug
				)
		)
	}

	override fun showSubtitle(shares: List<Share>) {
		// Equal Share objects are dropped before joining, but two different shares from the same
		// sharer both appear. Names are joined with ", ".
		view.setShareRowSubtitle(shares.toSet()
				.joinToString { it.sharer })
	}

	override fun showPendingSharesBadge(count: Int) {
		view.setPendingSharesBadgeText(count.toString())
	}

	override fun hidePendingSharesBadge() {
		view.hidePendingSharesBadge()
	}

	override fun showReferAFriendScreen() {
		view.showReferAFriendActivity()
	}

	override fun hideReferAFriend() {
		view.hideReferAFriend()
	}

	override fun showEditProfileScreen() {
		view.showEditProfileScreen()
	}

	override fun showTrackerLinkScreen() {
		view.showTrackerLinkActivity()
	}

	override fun showSharedToYouScreen() {
		view.showSharedToYouScreen()
	}

	override fun showSharingRow() {
		view.showSharingRow()
	}

	override fun hideSharingRow() {
		view.hideSharingRow()
	}

	override fun showBillingScreen() {
		view.showBillingScreen()
	}

	override fun hideBillingRow() {
		view.hideBillingRow()
	}

	override fun showSubscriptionsScreen() {
		view.showSubscriptionsActivity()
	}

	override fun showSettingsScreen() {
		view.showSettingsActivity()
	}

	override fun showAboutScreen() {
		view.showAboutScreen()
	}

	override fun openUrl(url: String) {
		view.openUrl(Uri.parse(url))
	}

	override fun logout() {
		view.logout()
	}

	override fun showOpenPrepaidUrlDialog(url: String) {
		val title = resources.getString(R.string.tracker_prepaidurltitle)
		val message = resources.getString(R.string.tracker_prepaidurlmessage)
		view.showOpenPrepaidUrlDialog(url, title, message)
	}

	override fun showActivationScreen(isMobilePayEnabled: Boolean) {
		view.showActivationActivity(isMobilePayEnabled)
	}

	override fun showChangeIntervalScreen(paymentUpgradeOptionModel: PaymentUpgradeOptionModel) {
		view.showChangeIntervalActivity(paymentUpgradeOptionModel)
	}

	override fun showDebugScreen() {
		view.showDebugActivity()
	}

	override fun showUpgradeInfoFailure() {
		view.showUpgradeInfoFailureDialog(
				resources.getString(R.string.trackerdetails_upgradeservice),
				resources.getString(R.string.all_upgradenointernet)
		)
	}

	override fun showUpgradeDialog(subscriptionRemoteId: String, upgradeOptions: List<UpgradeOption>) {
		view.showUpgradeDialog(subscriptionRemoteId, upgradeOptions)
	}

	override fun openPaymentInfoUrl(hardwareId: String) {
		view.openUrl(MyApplication.instance.gpsLinkService.misc.getPaymentInfo(hardwareId))
	}

	override fun showPremiumUpgradeScreen(subscriptionRemoteId: String) {
		view.showPremiumUpgradeActivity(subscriptionRemoteId)
	}

	override fun showRatingDialog() {
		view.showRatingDialog()
	}

	override fun showDunningDialog() {
		view.showDunningDialog()
	}

	override fun hideDunning() {
		view.hideDunningDialog()
	}

	override fun showUpgradeQuestion(paymentModel: PaymentUpgradeOptionModel, type: UpgradeType, answerPaymentUpgrade: PaymentUpgradeAnswer, answerLater: PaymentUpgradeAnswer) {

		// The format receives the yearly saving first, then the currency symbol.
		fun getQuestion(model: PaymentUpgradeOptionModel): String {
			return resources.getString(
					R.string.str_upgrade_drawerdialog_title,
					model.savingPerYear,
					model.mUpgradeInfo.mCurrency.toCurrencySymbol()
			)
		}

		// The shared answer list is built lazily, so its strings are loaded only for the Prepaid,
		// Biennially and Yearly branches.
		val upgradeAnswers by lazy {
			listOf(
					Answer(
							text = resources.getString(R.string.tracker_upgrade),
							action = answerPaymentUpgrade
					),
					Answer(
							text = resources.getString(R.string.tracker_later),
							action = answerLater
					)
			)
		}

		// Premium builds its own answers so that the positive action is labelled "more infos"
		// rather than "upgrade".
		val (title, answerList) = when (type) {
			is UpgradeType.Prepaid -> {
				val title = resources.getString(R.string.str_upgrade_drawerdialog_prepaid_title)

				title to upgradeAnswers
			}
			is UpgradeType.Biennially -> {
				val title = getQuestion(paymentModel)
				title to upgradeAnswers
			}
			is UpgradeType.Yearly -> {
				val title = getQuestion(paymentModel)
				title to upgradeAnswers
			}
			is Premium -> {
				val title = resources.getString(R.string.str_upgrade_drawerdialog_premium_title)
				val answers = listOf(
						Answer(
								text = resources.getString(R.string.tracker_moreinfos),
								action = answerPaymentUpgrade
						),
						Answer(
								text = resources.getString(R.string.tracker_later),
								action = answerLater
						)
				)
				title to answers
			}
		}

		view.showUpgradeQuestion(
				type,
				paymentModel,
				Question(
						text = title,
						answers = answerList
				)
		)
	}

	/**
	 * The literals 0 and 1 in the size switch are row cases, not tunable limits.
	 */
	@Suppress("MagicNumber")
	override fun updateSubscriptionStatus(subData: SubscriptionData?) {
		if (subData != null) {
			val subscriptionIconResId = if (subData.isPremiumUser) R.drawable.ic_premium_white_24dp else R.drawable.ic_basic_primary_24dp

			// Zero subscriptions gives a generic title and no icon, one gives that subscription's
			// type and status, and two or more give a count, so 3 shows as the count "3".
			when (subData.subscriptionList.size) {
				0 -> {
					val title = resources.getString(R.string.account_title_subscriptions)
					val value = resources.getString(R.string.account_value_noactivesubscriptions)
					view.updateSubscriptionRow(true, title, value, R.color.BeltavioPrimary)
				}
				1 -> {
					val details = subData.subscriptionList.first()
					// The type name is uppercased with Locale.US so the title does not change with
					// the device locale, for example the Turkish dotless i.
					val dynamicTitle = details.subscriptionType?.representation?.toUpperCase(Locale.US) + " " + resources.getString(R.string.str_trackerdetails_subscription)
					// A missing status, or an Unknown one, gives an empty subtitle rather than no
					// row.
					val dynamicSubtitle = details.status?.let { getSubscriptionSubtitle(it) } ?: ""
					view.updateSubscriptionRow(true, dynamicTitle, dynamicSubtitle, subscriptionIconResId, R.color.BeltavioPrimary)
				}
				else -> {
					val title = resources.getString(R.string.account_title_subscriptions)
					val value = resources.getString(R.string.account_value_activesubscriptions, subData.subscriptionList.size.toString())
					view.updateSubscriptionRow(true, title, value, subscriptionIconResId, R.color.BeltavioPrimary)
				}
			}
		} else {
			// A null subscription state goes to the no-argument overload, which leaves the row to
			// the view's own defaults.
			view.updateSubscriptionRow()
		}
	}

	private fun getSubscriptionSubtitle(subscriptionStatus: SubscriptionStatus): String {
		// The date is taken as epoch milliseconds, as Date(Long) expects, and shown in the default
		// day format.
		fun subtitle(@StringRes res: Int, date: Long): String {
			return resources.getString(res, TimeHelper.defaultDayFormatter.format(Date(date)))
		}

		// Paused and ServicePaused share one text, and Dunning reuses the active text with its
		// validTo date.
		return when (subscriptionStatus) {
			is Expired -> subtitle(R.string.trackerdetails_expiredon, subscriptionStatus.expiredAt)
			is Active -> subtitle(R.string.str_subscription_active, subscriptionStatus.activeUntil)
			is Paused -> subtitle(R.string.trackerdetails_subscriptionpaused, subscriptionStatus.pausedUntil)
			is ServicePaused -> subtitle(R.string.trackerdetails_subscriptionpaused, subscriptionStatus.pausedUntil)
			is WillBePaused -> subtitle(R.string.str_subscription_willbepaused, subscriptionStatus.activeUntil)
			is Dunning -> subtitle(R.string.str_subscription_active, subscriptionStatus.validTo)
			is Unknown -> ""
		}
	}

	override fun showPremiumUpgradeScreen(subscriptionRemoteId: String, chosenOption: UpgradeOption) {
		view.showPremiumUpgradeActivity(subscriptionRemoteId, chosenOption)
	}

	override fun hideUpgradeQuestion() {
		view.hideUpgradeQuestion()
	}
}
