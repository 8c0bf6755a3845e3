/*
 * Builds the profile screen as the passive view of a presenter–renderer pair. onViewCreated
 * assembles a repository from app singletons, creates the presenter with two RxJava schedulers,
 * binds every row and routes its clicks to presenter callbacks, and attaches the renderer only
 * after all of that. The Profile.View methods then let the presenter toggle rows, fill subtitles,
 * show dialogs and start other activities. onResume and onPause are forwarded to the presenter,
 * and onDestroyView detaches the renderer, so each view hierarchy sees one attach followed by one
 * detach.
 */
package com.beltavio.android.gps.features.profile.view.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.TrackerProfileAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.about.AboutActivity
import com.beltavio.android.gps.features.billing.view.BillingInvoiceActivity
import com.beltavio.android.gps.features.debug.view.DebugActivity
import com.beltavio.android.gps.features.linkreferral.overview.view.ui.ReferralActivity
import com.beltavio.android.gps.features.login.LogoutDialogFragment
import com.beltavio.android.gps.features.navigation.view.ui.fragments.NavigationBaseFragment
import com.beltavio.android.gps.features.paymentinterval.ChangePaymentIntervalActivity
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.features.profile.Profile
import com.beltavio.android.gps.features.profile.domain.ProfilePresenter
import com.beltavio.android.gps.features.profile.repository.ProfileRepository
import com.beltavio.android.gps.features.profile.view.renderer.ProfileRenderer
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.settings.view.ui.activity.SettingsActivity
import com.beltavio.android.gps.features.sharedtoyou.view.ui.SharedToYouActivity
import com.beltavio.android.gps.features.subscriptions.view.SubscriptionsActivity
import com.beltavio.android.gps.features.tracker.UpgradeSubscriptionDialog
import com.beltavio.android.gps.features.trackerlink.view.ui.activities.TrackerLinkActivity
import com.beltavio.android.gps.features.user.GpsUserDetailsActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.setImageLeft
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.ui.feature.apprating.RatingQuestionDelegate
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout
import com.beltavio.android.ui.util.UiSharedPreferences
import com.beltavio.android.ui.util.find
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements Profile.View; every override below only changes widgets or starts screens, and
 * decisions about what to show stay with the presenter.
 */
class ProfileFragment : NavigationBaseFragment(), Profile.View {

//region Variables

    private lateinit var presenter: Profile.Presenter
    /**
     * Built around this fragment in onViewCreated and handed to the presenter through
     * attachRenderer.
     */
    private lateinit var renderer: Profile.Renderer
    /**
     * Taken from the analytics singleton when the fragment is constructed; it is used only when an
     * upgrade question is answered.
     */
    private val analytics: TrackerProfileAnalytics = BeltavioAnalytics.getInstance().trackerProfileAnalytics

    /**
     * All row fields are lateinit and are bound in onViewCreated, so Profile.View calls that
     * arrive before that point would find them unassigned.
     */
    private lateinit var rowQuestion: QuestionRowLayout
    private lateinit var rowUpgrade: QuestionRowLayout
    private lateinit var rowUserDetails: RowNavigationLayout
    private lateinit var rowSettings: RowNavigationLayout
    private lateinit var rowDebug: RowNavigationLayout
    private lateinit var rowTrackerLink: RowNavigationLayout
    private lateinit var rowAbout: RowNavigationLayout
    private lateinit var rowBilling: RowNavigationLayout
    private lateinit var rowLogout: RowNavigationLayout
    private lateinit var rowSubscription: RowNavigationLayout
    /**
     * Only the container of the dunning prompt is kept; its call-to-action button is wired once in
     * onViewCreated and is not stored.
     */
    private lateinit var rowDunning: RelativeLayout
    private lateinit var rowReferAFriend: RowNavigationLayout
    private lateinit var rowShowToYou: RowNavigationLayout

    private lateinit var collapsingBar: BeltavioCompactCollapsingBar
    /**
     * Header above the upgrade question, shown and hidden together with rowUpgrade.
     */
    private lateinit var upgradeTitleView: TextView
//endregion

    //region Fragment Life Cycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attachRenderer call at the end of onViewCreated.
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view's context is used so the renderer is built from the inflated hierarchy's
        // context.
        val context: Context = view.context

        renderer = ProfileRenderer(this, context)

        // Each dependency comes from an app-wide singleton, so every new view hierarchy gets a
        // fresh repository over the same shared database, preferences and network client.
        val repository = ProfileRepository(
                SqlBriteDatabase.database,
                LocatorSharedPrefHelper.getInstance().rxSharedPreferences,
                UiSharedPreferences.getInstance(),
                LocatorSharedPrefHelper.getInstance(),
                LocatorDatabaseService.getInstance(),
                BeltavioRetrofit.getInstance(),
                MyApplication.instance.gpsRemoteConfig)

        // Receives the Android main-thread scheduler and the RxJava io scheduler; the presenter
        // decides which work runs on each.
        presenter = ProfilePresenter(repository, AndroidSchedulers.mainThread(), Schedulers.io())

        // A color resource id, not a resolved ARGB value; setImageLeft receives it as a resource
        // to tint each icon.
        val color: Int = R.color.BeltavioPrimary
        rowUserDetails = view.findViewById<RowNavigationLayout>(R.id.rl_profile_userdetails)
                .apply {
                    setImageLeft(R.drawable.ic_person2_white_24dp, color)
                    setOnClickListener { presenter.onEditProfileClicked() }
                }
        rowShowToYou = view.findViewById<RowNavigationLayout>(R.id.rl_profile_sharedtoyou)
                .apply {
                    setImageLeft(R.drawable.ic_device_share_24dp, color)
                    setOnClickListener { presenter.onShareToYouClicked() }
                }
        rowReferAFriend = view.findViewById<RowNavigationLayout>(R.id.rl_fragment_profile_referafriend)
                .apply {
                    setImageLeft(R.drawable.ic_refer_white_24dp, color)
                    setOnClickListener { presenter.onReferAFriendClicked() }
                }
        rowDebug = view.findViewById<RowNavigationLayout>(R.id.rl_profile_debug)
                .apply {
                    setImageLeft(R.drawable.ic_settings_white_24dp, color)
                    setOnClickListener { presenter.onDebugClicked() }
                }
        // Only the icon is set here; the click listener, title and subtitle arrive later through
        // showTrackerLinkButton, depending on whether the presenter calls showPetAndTrackerButton
        // or showActivateButton.
        rowTrackerLink = view.findViewById<RowNavigationLayout>(R.id.rl_profile_trackerlink)
                .apply { setImageLeft(R.drawable.ic_petname_other_white_24dp, color) }
        rowSettings = view.findViewById<RowNavigationLayout>(R.id.rl_profile_settings)
                .apply {
                    setOnClickListener { presenter.onSettingsClicked() }
                    setImageLeft(R.drawable.ic_settings_white_24dp, color)
                }
        rowAbout = view.findViewById<RowNavigationLayout>(R.id.rl_profile_about)
                .apply {
                    setImageLeft(R.drawable.ic_petname_other_white_24dp, color)
                    setOnClickListener { presenter.onAboutClicked() }
                }
        rowBilling = view.findViewById<RowNavigationLayout>(R.id.rl_profile_billing)
                .apply {
                    setImageLeft(R.drawable.ic_invoice, color)
                    setOnClickListener { presenter.onBillingClicked() }
                }
        // The question row starts hidden and becomes visible only in showRatingDialog.
        rowQuestion = view.findViewById(R.id.rl_profile_question)
        rowQuestion.setVisibility(View.GONE)
        rowLogout = view.findViewById<RowNavigationLayout>(R.id.rl_profile_signout)
                .apply {
                    setImageLeft(R.drawable.ic_signout_white_24dp, color)
                    setOnClickListener { presenter.onLogoutClicked() }
                }
        // No icon is set here, because updateSubscriptionRow supplies the drawable and tint
        // together with the texts.
        rowSubscription = view.find<RowNavigationLayout>(R.id.rl_fragment_tracker_subscription)
                .apply { setOnClickListener { presenter.onSubscriptionsClicked() } }
        view.findViewById<Button>(R.id.btn_fragment_tracker_dunning)
                .setOnClickListener { presenter.onDunningCTAClicked() }
        upgradeTitleView = view.findViewById(R.id.tv_fragment_tracker_upgradetitle)
        rowUpgrade = view.findViewById(R.id.rl_fragment_tracker_upgrade)
        rowDunning = view.findViewById(R.id.rl_fragment_tracker_dunning)

        // The collapsing bar wraps the root view, and showPetData later fills its title, portrait
        // and header.
        collapsingBar = BeltavioCompactCollapsingBar(view)

        // Runs last so that anything the renderer pushes back into Profile.View finds every
        // lateinit view already bound.
        presenter.attachRenderer(renderer)
    }
    //endregion

    //region Profile.View implementation
    override fun updateSubscriptionRow(isShown: Boolean, title: String, subTitle: String, @DrawableRes imageDrawable: Int, @ColorRes tint: Int) {
        // The texts and icon are updated even when the row is hidden, so a later call with isShown
        // true shows current content.
        rowSubscription.visibility = if (isShown) View.VISIBLE else View.GONE
        rowSubscription.setTvTitle(title)
        rowSubscription.setSubtitle(subTitle)
        rowSubscription.setImageLeft(imageDrawable, tint)
    }

    override fun hideUpgradeQuestion() {
        upgradeTitleView.visibility = View.GONE
        rowUpgrade.hideQuestion()
    }

    override fun showUpgradeQuestion(upgradeType: Profile.Repository.UpgradeType, paymentModel: PaymentUpgradeOptionModel, question: QuestionRowLayout.Question<Profile.Presenter.PaymentUpgradeAnswer>) {
        upgradeTitleView.visibility = View.VISIBLE
        // upgradeType and paymentModel are captured from this call, so an answer always refers to
        // the offer that was on screen. For each answer the analytics event is logged before the
        // presenter is told.
        rowUpgrade.showQuestion(question) { answer ->
            when (answer.data) {
                is Profile.Presenter.PaymentUpgradeAnswer.AnswerLater -> {
                    analytics.logUpgradeQuestionLaterClicked()
                    presenter.onUpgradeOptionLaterClicked()
                }
                is Profile.Presenter.PaymentUpgradeAnswer.AnswerPaymentUpgrade -> {
                    analytics.logUpgradeQuestionOkClicked()
                    presenter.onUpgradeQuestionAnswered(upgradeType, paymentModel)
                }
            }
        }
    }

    override fun hideDunningDialog() {
        rowDunning.visibility = View.GONE
    }

    override fun hideReferAFriend() {
        rowReferAFriend.visibility = View.GONE
    }

    override fun hideSharingRow() {
        rowShowToYou.visibility = View.GONE
    }

    override fun showSharingRow() {
        rowShowToYou.visibility = View.VISIBLE
    }

    override fun setShareRowSubtitle(text: String) {
        rowShowToYou.setSubtitle(text)
    }

    override fun setPendingSharesBadgeText(text: String) {
        // Shows the badge on the sharing row.
        rowShowToYou.showBadge()
    }

    override fun hidePendingSharesBadge() {
        rowShowToYou.hideBadge()
    }

    override fun hideBillingRow() {
        rowBilling.visibility = View.GONE
    }

    override fun showOpenPrepaidUrlDialog(url: String, title: String, message: String) {
        // Shows the dialog only while the fragment has a context; when detached, the request is
        // dropped.
        context?.let {
            AlertDialog.Builder(it)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.all_open) { _, _ -> presenter.openPrepaidUrl(url) }
                    .show()
        }
    }

    override fun showDebugActivity() {
        startActivity(DebugActivity::class.java)
    }

    override fun showRatingDialog() {
        // The row is made visible before the activity check, so it is shown even if no activity is
        // available to build the delegate.
        rowQuestion.setVisibility(View.VISIBLE)
        activity?.run {
            // The delegate drives the question row and reports store rating or postponing through
            // the two presenter callbacks.
            RatingQuestionDelegate(
                    rowQuestion,
                    "gps",
                    this,
                    LibApp.instance.linkService,
                    { presenter.onRateInStoreClicked() },
                    { presenter.onRateLaterClicked() }
            ).show()
        }
    }

    override fun showReferAFriendActivity() {
        startActivity(ReferralActivity::class.java)
    }

    override fun showSharedToYouScreen() {
        startActivity(SharedToYouActivity::class.java)
    }

    override fun showAboutScreen() {
        startActivity(AboutActivity::class.java)
    }

    override fun showBillingScreen() {
        startActivity(BillingInvoiceActivity::class.java)
    }

    override fun showChangeIntervalActivity(paymentUpgradeOptionModel: PaymentUpgradeOptionModel) {
        // The whole model is stored under this key, so PaymentUpgradeOptionModel must be
        // Parcelable or Serializable for putExtra to accept it.
        startActivity(ChangePaymentIntervalActivity::class.java) {
            putExtra("subscription_id", paymentUpgradeOptionModel)
        }
    }

    override fun showPremiumUpgradeActivity(subscriptionRemoteId: String) {
        // Overload without a chosen option; the other overload also adds upgrade_option_key.
        startActivity(PremiumFeatureActivity::class.java) {
            putExtra("subscription_id_key", subscriptionRemoteId)
        }
    }

    override fun showUpgradeDialog(subscriptionRemoteId: String, upgradeOptions: List<PaymentUpdateInfoResponse.UpgradeOption>) {
        with(UpgradeSubscriptionDialog.newInstance(upgradeOptions)) {
            // The dialog reports an index into the same list it was built from. For example,
            // position 1 selects upgradeOptions[1], the second option, so positions must stay
            // within the list bounds.
            setCallback { position -> presenter.onUpgradeOptionChosen(subscriptionRemoteId, upgradeOptions[position]) }
            show(childFragmentManager, "dialog_upgrade_option")
        }
    }

    /**
     * Only an OK button, which just dismisses; nothing is reported back to the presenter.
     */
    override fun showUpgradeInfoFailureDialog(title: String, message: String) {
        context?.let {
            AlertDialog.Builder(it)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    override fun showPremiumUpgradeActivity(subscriptionRemoteId: String, chosenOption: PaymentUpdateInfoResponse.UpgradeOption) {
        startActivity(PremiumFeatureActivity::class.java) {
            putExtra("upgrade_option_key", chosenOption)
            putExtra("subscription_id_key", subscriptionRemoteId)
        }
    }

    override fun showTrackerLinkActivity() {
        startActivity(TrackerLinkActivity::class.java)
    }

    override fun showPetAndTrackerButton(title: String, subtitle: String) {
        // Both variants reuse the single tracker-link row; whichever is called last sets the row's
        // action.
        showTrackerLinkButton(title, subtitle) { presenter.onTrackerLinkClicked() }
    }

    override fun showActivateButton(title: String) {
        // Passes a null subtitle, which showTrackerLinkButton turns into an empty string.
        showTrackerLinkButton(title, null) { presenter.onActivateTrackerClicked() }
    }

    override fun showEditProfileScreen() {
        startActivity(GpsUserDetailsActivity::class.java)
    }

    override fun showSettingsActivity() {
        startActivity(SettingsActivity::class.java)
    }

    /**
     * The same title goes to both the user-details row and the collapsing bar, and the debug row's
     * visibility follows showDebugRow on each call.
     */
    override fun showPetData(data: Profile.View.Data) {
        rowUserDetails.setSubtitle(data.title)
        collapsingBar.setTitle(data.title)
        rowSettings.setSubtitle(data.settingsText)
        rowReferAFriend.setSubtitle(data.referAFriendText)
        rowDebug.visibility = if (data.showDebugRow) View.VISIBLE else View.GONE
        // With a profile path, that one image is used both as the portrait and as the blurred
        // header.
        data.profilePath?.let {
            collapsingBar.setPortrait(it)
            collapsingBar.setHeaderBlurred(it)
        } ?: let {
            collapsingBar.setHeaderColor(R.color.BeltavioPrimary)
            collapsingBar.setPortrait(R.drawable.ic_defaultuser_big_primarybg_24dp)
        }
    }

    override fun showSubscriptionsActivity() {
        startActivity(SubscriptionsActivity::class.java)
    }

    override fun showActivationActivity(isMobilePayEnabled: Boolean) {
        // The activation screen reads whether mobile pay is enabled from this extra.
        startActivity(TrackerActivationReactActivity::class.java) {
            putExtra("extra_mobilepayenabled", isMobilePayEnabled)
        }
    }

    override fun showDunningDialog() {
        rowDunning.visibility = View.VISIBLE
    }

    override fun openUrl(url: Uri) {
        // The system picks the app that handles the URI; if none can, startActivity throws
        // ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, url))
    }

    override fun logout() {
        // Does not sign out by itself; it only shows the logout dialog fragment under the tag
        // "dialog_logout".
        LogoutDialogFragment().show(childFragmentManager, "dialog_logout")
    }
    //endregion

    //region Helper
    private fun showTrackerLinkButton(title: String, subtitle: String?, clickAction: () -> Unit) {
        // Each call replaces the row's previous click listener, so only the most recent action
        // runs on tap.
        with(rowTrackerLink) {
            setTvTitle(title)
            // An empty string clears any subtitle left over from an earlier call.
            setSubtitle(subtitle ?: "")
            setOnClickListener { clickAction() }
        }
    }
    //endregion
}
