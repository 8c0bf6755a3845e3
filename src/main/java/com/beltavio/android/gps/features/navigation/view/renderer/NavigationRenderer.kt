/*
 * Turns presenter requests into calls on the navigation view, looking up strings and picking color
 * resource ids before it delegates. Most methods pass straight through to Navigation.View. The
 * ones that do more work map share errors to messages, keep the bottom bar selection on a given
 * tracker, choose the system navigation bar color and lightness, and convert NavigationItem lists
 * into MenuSelection entries. All of the color logic starts from getTrackerStateColor, which sorts
 * an item into all-good, warning or error. getBackgroundColor, getImage, toMenuSelection and
 * setNavigationBarStyle all build on that result. No mutable state is kept; the only fields are
 * the view and the Resources taken from the context at construction.
 */
package com.beltavio.android.gps.features.navigation.view.renderer

import android.content.Context
import android.content.res.Resources

import androidx.annotation.ColorRes

import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate
import com.beltavio.android.gps.features.navigation.Navigation
import com.beltavio.android.gps.features.navigation.domain.NavigationPresenter
import com.beltavio.android.gps.features.navigation.domain.Tab
import com.beltavio.android.gps.features.navigation.view.data.NavigationItem
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.utils.io.FileService

import io.reactivex.Observable

class NavigationRenderer(private val view: Navigation.View, context: Context) : Navigation.Renderer {

    /**
     * Read once at construction so every string lookup below goes through this instance; the
     * Context itself is not kept as a field.
     */
    private val resources: Resources = context.resources

    companion object {

        /**
         * colorAllGood must stay identical to R.color.BeltavioDefault as returned by
         * getTrackerStateColor. Both getBackgroundColor and setNavigationBarStyle compare against
         * it by value.
         */
        @ColorRes const val colorAllGood = R.color.BeltavioDefault
        /**
         * Used in place of colorAllGood in the system navigation bar, so an all-good item gives a
         * light gray bar rather than the brand color.
         */
        @ColorRes const val colorAllGoodNavbar = R.color.SystemExtraLightGray
        @ColorRes const val colorWarning = R.color.BeltavioWarning
        @ColorRes const val colorError = R.color.BeltavioError
        @ColorRes const val colorDefault = R.color.BeltavioPrimary

        /**
         * Same resource as colorAllGoodNavbar, so all-good items get the same light gray behind
         * their avatar as in the navigation bar.
         */
        @ColorRes const val backgroundColorAllGood = R.color.SystemExtraLightGray
        @ColorRes const val backgroundColorDefault = R.color.BeltavioDefault
    }

    /**
     * The when is used as an expression, so it must cover every error value and yields exactly one
     * string resource. UNKNOWN falls back to the generic call-failed text that declineShareFailed
     * also shows.
     */
    override fun acceptShareFailure(error: SharingService.AcceptShareError) {
        val response = resources.getString(
            when (error) {
                SharingService.AcceptShareError.ALREADY_ACCEPTED -> R.string.main_sharealreadyaccepted_error
                SharingService.AcceptShareError.ACCEPTED_BY_OTHER_USER -> R.string.main_shareacceptedbyotheruser_error
                SharingService.AcceptShareError.SAME_OWNER -> R.string.main_shareacceptedbyowner_error
                SharingService.AcceptShareError.SHARE_INACTIVE -> R.string.main_shareinactive_error
                SharingService.AcceptShareError.INVALID_STATE -> R.string.main_shareinvalidstate_error
                SharingService.AcceptShareError.UNKNOWN -> R.string.main_sharecallfailed
            }
        )
        // Every snackbar in this class passes 0 as the second argument.
        view.showSnackbarMessage(response, 0)
    }

    override fun acceptShareSuccess() {
        view.showSnackbarMessage(
            resources.getString(R.string.main_shareaccepted),
            0
        )
    }

    override fun closeApp() {
        view.closeApp()
    }

    override fun declineShareFailed() {
        view.showSnackbarMessage(
            resources.getString(R.string.main_sharecallfailed),
            0
        )
    }

    override fun declineShareSuccess() {
        view.showSnackbarMessage(
            resources.getString(R.string.main_sharedeclined),
            0
        )
    }

    /**
     * Calls setSelection only when the view is not already on this tracker, so repeated calls with
     * the same id do not select again. For example, a current Tracker(5) with trackerId 5 does
     * nothing, while a trackerId of 7 selects Tracker(7). A non-tracker selection gives a null id
     * and always selects.
     */
    override fun ensureSelection(trackerId: Long) {
        val currentSelection = view.getCurrentSelection()
        val currentTrackerId = if (currentSelection is BottomBarView.MenuId.Tracker) {
            currentSelection.id
        } else {
            null
        }
        if (currentTrackerId == null || currentTrackerId != trackerId) {
            view.setSelection(BottomBarView.MenuId.Tracker(trackerId))
        }
    }

    override fun getActiveScreen(): BottomBarView.NavigationType? {
        return view.getActiveScreen()
    }

    override fun handleSecondMapClick() {
        view.handleSecondMapClick()
    }

    override fun hideBadgeOnMoreView() {
        view.hideBadgeOnMoreView()
    }

    override fun hideBadgeOnPetView() {
        view.hideBadgeOnPetView()
    }

    override fun isBackEventConsumedByMap(): Boolean {
        return view.onBackPressedDelegate()
    }

    override fun observeMapScreenMode(): Observable<ScreenModeDelegate.ScreenMode> {
        return view.observeMapScreenMode()
    }

    /**
     * Trackers and OTHER pets share the generic icon, and dogs and cats share the profile icon.
     * The nested when must stay exhaustive over PetData.Type.
     */
    override fun onActiveItemChanged(activeItem: Navigation.Repository.ActiveItem) {
        val iconRes = when (activeItem) {
            is Navigation.Repository.ActiveItem.Tracker -> R.drawable.ic_petname_other_white_24dp
            is Navigation.Repository.ActiveItem.Pet -> when (activeItem.type) {
                PetData.Type.DOG,
                PetData.Type.CAT -> R.drawable.ic_petprofile_white_24dp
                PetData.Type.OTHER -> R.drawable.ic_petname_other_white_24dp
            }
        }
        view.changeTrackerNavigation(iconRes)
    }

    override fun openDemoGuestEndDialog() {
        view.openDemoGuestUpsellDialog()
    }

    override fun openDemoGuestUpsellDialog() {
        view.openDemoGuestUpsellDialog()
    }

    override fun openDemoUpsellDialog() {
        view.openDemoUpsellDialog()
    }

    override fun openReferralScreen() {
        view.showReferralActivity()
    }

    override fun openSettingsScreen() {
        view.showSettingsScreen()
    }

    override fun openSharedToYouScreen() {
        view.showSharedToYouActivity()
    }

    override fun openStore() {
        view.openStore()
    }

    override fun openUrl(url: String) {
        view.openUrl(url)
    }

    override fun pullNotification() {
        view.pullNotification()
    }

    /**
     * Always shows the fixed text "1", while the more-view badge below shows the count it is
     * given.
     */
    override fun setBadgeOnPetView() {
        view.setBadgeOnPetViewText("1")
    }

    /**
     * Returns a bar color and an isLight flag. For example, an item with InaccuratePosition in MAP
     * mode gives colorWarning with true. An Operational item gives BeltavioDefault, which matches
     * colorAllGood, so it becomes colorAllGoodNavbar with true.
     */
    override fun setNavigationBarStyle(type: NavigationPresenter.NavigationBarType) {
        val (color, isLight) = when (type) {
            is NavigationPresenter.NavigationBarType.Map -> when (type.mode) {
                // History mode ignores the item's state and always uses light gray with isLight
                // false.
                ScreenModeDelegate.ScreenMode.HISTORY -> colorAllGoodNavbar to false
                ScreenModeDelegate.ScreenMode.MAP, ScreenModeDelegate.ScreenMode.AUGMENTED_REALITY -> {
                    // The substitution below works only if getTrackerStateColor returns the same
                    // resource id as colorAllGood for all-good items.
                    val statusColor = type.item.getTrackerStateColor()
                    (statusColor
                        .takeUnless { it == colorAllGood }
                        ?: colorAllGoodNavbar) to true
                }
            }
            // Any non-map screen uses the primary color with isLight false.
            NavigationPresenter.NavigationBarType.Other -> colorDefault to false
        }
        view.setNavigationalBarColor(color, isLight)
    }

    /**
     * Keeps the order of items. The selection is converted separately with the same function, and
     * null reaches the view when nothing is selected.
     */
    override fun setNavigationItems(items: List<NavigationItem>, selection: NavigationItem?) {
        val petMenuSelection = items.map { it.toMenuSelection() }
        val active = selection?.toMenuSelection()
        view.setMenuItems(petMenuSelection, active)
    }

    override fun setTabHighlight(tab: Tab) {
        view.setTabHighlight(tab)
    }

    override fun showActivity(aggregation: ActivityAggregate?, day: Long?) {
        view.showActivityScreen(aggregation, day)
    }

    /**
     * The flex slot is shared: this method and showBlogLabel relabel the same view element with
     * different icons and strings.
     */
    override fun showActivityTrackingLabel() {
        view.changeFlexLabel(R.drawable.ic_activity_white_24dp, resources.getString(R.string.bottombar_activity))
    }

    override fun showAssignPetDialog(trackerId: Long) {
        view.showAssignPetDialog(
            resources.getString(R.string.activitymonitoring_assignpetdialogmessage),
            trackerId
        )
    }

    override fun showAssignPetScreen(trackerId: Long) {
        view.showAssignPetScreen(trackerId)
    }

    /**
     * The count is shown as given, with no capping; 0 becomes "0".
     */
    override fun showBadgeOnMoreView(number: Int) {
        view.showBadgeOnMoreViewText(number.toString())
    }

    override fun showBlogLabel() {
        view.changeFlexLabel(R.drawable.ic_blog_white_24dp, resources.getString(R.string.bottombar_blog))
    }

    override fun showCutOffAppVersionScreen() {
        view.showCutOffAppVersionScreen()
    }

    override fun showCutOffOsScreen() {
        view.showOldOsCutOfScreen()
    }

    override fun showFriendUsesBeltavioDialog(message: String?, title: String?, email: String?) {
        view.showFriendsUseBeltavioDialog(message, title, email)
    }

    override fun showMapScreen() {
        view.showMapScreen()
    }

    override fun showNoTrackerActivatedDialog() {
        view.showNoTrackerActivatedDialog()
    }

    override fun showOldAppVersion() {
        view.showOldAppVersionScreen()
    }

    override fun showOldOsScreen() {
        view.showOldOsVersionScreen()
    }

    override fun showPopupDialog(message: String) {
        view.showPopupDialog(message)
    }

    override fun showProfileActivity(trackerId: Long) {
        view.showProfilePopup(trackerId)
    }

    override fun showProfileScreen() {
        view.showProfileScreen()
    }

    override fun showShareTrackerScreen(trackerId: Long) {
        view.showShareTrackerActivity(trackerId)
    }

    override fun showSubscriptionExpiredDialog(trackerRemoteId: String, isMobilePayEnabled: Boolean) {
        view.showSubscriptionExpiredDialog(
            resources.getString(R.string.activitymonitoring_subscriptionexpireddialogmessage),
            trackerRemoteId,
            isMobilePayEnabled
        )
    }

    override fun showSubscriptionScreen(subscriptionId: String, trackerRemoteId: String) {
        view.showSubscriptionScreen(subscriptionId, trackerRemoteId)
    }

    override fun showTermsScreen() {
        view.showTermsActivity()
    }

    override fun showTrackerActivationScreen(trackerRemoteId: String?, isMobilePayEnabled: Boolean) {
        view.showActivationFlow(trackerRemoteId, isMobilePayEnabled)
    }

    override fun showTrackerScreen() {
        view.showTrackerScreen()
    }

    override fun showTrackerShareDialog(shareRemoteId: String) {
        view.showTrackerShareDialog(
            shareRemoteId,
            resources.getString(R.string.main_sharereceivedtitle),
            resources.getString(R.string.main_sharedialogmessage),
            resources.getString(R.string.all_accept),
            resources.getString(R.string.all_decline)
        )
    }

    override fun showUserProfile() {
        view.showUserProfileScreen()
    }

    /**
     * Builds the bottom bar entry for one item. Ownership decides the share flag, and the
     * subscription status decides the pause flag. Only Paused and ServicePaused count as an error;
     * a null or Unknown subscription counts as no error.
     */
    private fun NavigationItem.toMenuSelection(): MenuSelection<BottomBarView.MenuId> {
        val isShared = when (ownership) {
            NavigationItem.Ownership.Me,
            NavigationItem.Ownership.Demo -> false
            NavigationItem.Ownership.Shared -> true
        }

        val hasError = when (subscription) {
            is Subscription.SubscriptionStatus.Paused,
            is Subscription.SubscriptionStatus.ServicePaused -> true
            is Subscription.SubscriptionStatus.Active,
            is Subscription.SubscriptionStatus.Expired,
            is Subscription.SubscriptionStatus.WillBePaused,
            is Subscription.SubscriptionStatus.Dunning,
            null,
            Subscription.SubscriptionStatus.Unknown -> false
        }

        // Share wins over pause: a shared item whose subscription is Paused gets SHARE, not PAUSE.
        val indicator = when {
            isShared -> MenuSelection.Indicator.SHARE
            hasError -> MenuSelection.Indicator.PAUSE
            else -> null
        }
        // Tracker entries get a PNG placeholder chosen by tracker type, with state-based
        // background and border. Pet entries use getImage. Both kinds use a MenuId.Tracker id,
        // which is the form ensureSelection compares against.
        return when (this) {
            is NavigationItem.Tracker -> MenuSelection(
                id = BottomBarView.MenuId.Tracker(this.trackerId),
                name = name,
                image = MenuSelection.Image.Png(
                    drawableRes = Placeholder.getTrackerImage(this.type),
                    backgroundColor = getBackgroundColor(),
                    borderColor = getTrackerStateColor()
                ),
                errorIcon = errorType,
                batteryLevel = batteryLevel,
                indicator = indicator
            )
            is NavigationItem.Pet -> {
                // Pets are identified by their tracker's id.
                MenuSelection(
                    id = BottomBarView.MenuId.Tracker(this.trackerId),
                    name = name,
                    image = getImage(),
                    errorIcon = errorType,
                    batteryLevel = batteryLevel,
                    indicator = indicator
                )
            }
        }
    }

    /**
     * Uses the pet's photo when filePath is set and the file exists. Otherwise it falls back to a
     * vector icon chosen by pet type. The state color is passed in the first and last vector
     * arguments.
     */
    private fun NavigationItem.Pet.getImage(): MenuSelection.Image {
        // Existence is checked on every conversion, so a photo deleted from disk falls back to the
        // icon on the next update.
        return if (this.filePath != null && FileService.getInstance().fileExists(this.filePath)) {
            MenuSelection.Image.File(this.filePath, this.getTrackerStateColor())
        } else {
            val iconRes = when (this.type) {
                PetData.Type.DOG -> R.drawable.ic_dog_white_24dp
                PetData.Type.CAT -> R.drawable.ic_cat_white_24dp
                PetData.Type.OTHER -> R.drawable.ic_other_circularmenu_24dp
            }
            MenuSelection.Image.Vector(
                iconRes,
                this.getTrackerStateColor(),
                this.getBackgroundColor(),
                this.getTrackerStateColor()
            )
        }
    }

    /**
     * An all-good item gets the light gray background. Any warning or error item gets the
     * BeltavioDefault background, so its state color is drawn against a fixed backdrop.
     */
    @ColorRes
    private fun NavigationItem.getBackgroundColor() = if (this.getTrackerStateColor() == colorAllGood) backgroundColorAllGood else backgroundColorDefault

    /**
     * Live tracking, being nearby or an Operational state each give the all-good color on their
     * own, whatever else holds. For example, a tracker that is not live and not nearby, with
     * InaccuratePosition, gives colorWarning.
     */
    @ColorRes
    private fun NavigationItem.getTrackerStateColor(): Int {
        if (this.isLiveTrackingActive || this.isNearby || this.trackerState is TrackerState.Operational) {
            return R.color.BeltavioDefault
        }
        // Every state other than InaccuratePosition that reaches this point, including unknown
        // ones, is shown as an error.
        return when (trackerState) {
            is TrackerState.InaccuratePosition -> colorWarning
            else -> colorError
        }
    }
}
