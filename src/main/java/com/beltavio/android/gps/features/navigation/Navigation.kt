/*
 * Declares the navigation feature's contract as four nested interfaces plus small data holders,
 * with no logic of its own. A Presenter takes user and system events and receives, through
 * attachRenderer, a Renderer that it tells what to show. A Repository supplies data both as RxJava
 * streams and as synchronous lookups. A View offers lower-level screen calls. Renderer and View
 * share many operations, but where they differ the View variant takes finished text or Android
 * resource ids. For example, the View's showSubscriptionExpiredDialog takes a message string that
 * the Renderer's version lacks. Trackers are addressed both by local Long ids and by remote String
 * ids, and several Repository lookups convert between the two.
 */
package com.beltavio.android.gps.features.navigation

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.commons.util.app.modules.DynamicLinkModule
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate
import com.beltavio.android.gps.features.navigation.domain.NavigationPresenter
import com.beltavio.android.gps.features.navigation.domain.Tab
import com.beltavio.android.gps.features.navigation.repository.NavigationRepository
import com.beltavio.android.gps.features.navigation.view.NavigationDeepLinkHandler
import com.beltavio.android.gps.features.navigation.view.NavigationIntentHandler
import com.beltavio.android.gps.features.navigation.view.data.NavigationItem
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateData
import com.beltavio.android.ui.data.PetData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Serves only as a namespace, so callers refer to the parts as Navigation.Presenter,
 * Navigation.Renderer, Navigation.Repository and Navigation.View.
 */
interface Navigation {

    /**
     * Receives tab clicks, back presses, intent results, deep links and dialog answers, and
     * exposes the selected tab and the tracker chosen from the menu as streams.
     */
    interface Presenter {
        /**
         * Gives the Presenter the Renderer its commands are sent to; detachRenderer below is the
         * matching release.
         */
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()

        /**
         * Takes an already parsed intent, so the Presenter never handles a raw Android Intent.
         */
        fun onIntentResult(result: NavigationIntentHandler.Result)

        fun pause()
        fun resume()

        /**
         * Selection is by local Long id, while share, subscription and deep-link calls elsewhere
         * use remote String ids.
         */
        fun onTrackerSelected(trackerId: Long)

        /**
         * Each tab-click handler returns a Boolean to its caller, unlike the other event methods
         * in this interface, which return Unit.
         */
        fun onTrackerClicked(): Boolean
        fun onMapClicked(): Boolean
        fun onFlexClicked(): Boolean
        fun onProfileClicked(): Boolean

        fun onBackPressed()

        /**
         * Accept and decline take the same remote share id that the Renderer's
         * showTrackerShareDialog receives.
         */
        fun onShareAccepted(shareRemoteId: String)
        fun onShareDeclined(shareRemoteId: String)

        fun openDeepLink(deepLink: NavigationDeepLinkHandler.DeepLink)

        /**
         * The email may be null, and it passes on unchanged to the nullable email of
         * showFriendUsesBeltavioDialog.
         */
        fun onFriendsUseBeltavioClick(email: String?)

        /**
         * Emits local tracker ids, the same Long form that onTrackerSelected takes.
         */
        fun observeTrackerSelectedByMenu(): Observable<Long>

        fun observeSelectedTab(): Observable<Tab>

        fun onAssignPetDialogOkClicked(trackerId: Long)

        /**
         * Uses the same pair of arguments as Renderer.showSubscriptionExpiredDialog, so the values
         * shown in the dialog can come straight back here.
         */
        fun onSubscriptionExpiredDialogOkClicked(trackerRemoteId: String, isMobilePayEnabled: Boolean)

        /**
         * termsCheck is nullable, so a Config can be built without any terms timestamps at all.
         */
        class Config(val isMobilePayEnabled: Boolean, val termsCheck: TermsCheck?) {
            // Holds two separate Long timestamps, one for the terms and one for the privacy
            // policy, so each can be compared on its own.
            class TermsCheck(val lastUpdated: Long, val privacyPolicyLastUpdated: Long)
        }
    }

    /**
     * The Presenter-facing display surface; most methods take ids or domain objects rather than
     * ready text.
     */
    interface Renderer {
        /**
         * Passing null as selection leaves the list without a chosen item.
         */
        fun setNavigationItems(items: List<NavigationItem>, selection: NavigationItem?)
        fun ensureSelection(trackerId: Long)
        fun setNavigationBarStyle(type: NavigationPresenter.NavigationBarType)
        fun hideBadgeOnPetView()
        fun setBadgeOnPetView()
        fun hideBadgeOnMoreView()
        fun showBadgeOnMoreView(number: Int)
        fun showCutOffAppVersionScreen()
        fun showCutOffOsScreen()
        fun showOldAppVersion()
        fun showOldOsScreen()
        fun showBlogLabel()
        fun onActiveItemChanged(activeItem: Repository.ActiveItem)
        fun showActivityTrackingLabel()
        /**
         * Asks whether the map handled the back press, so the caller can tell whether any further
         * back handling is still needed.
         */
        fun isBackEventConsumedByMap(): Boolean
        fun showProfileActivity(trackerId: Long)
        fun showShareTrackerScreen(trackerId: Long)
        fun openReferralScreen()
        fun showFriendUsesBeltavioDialog(message: String?, title: String?, email: String?)
        fun openSettingsScreen()
        fun showTrackerScreen()
        fun showMapScreen()
        fun showUserProfile()
        fun openSharedToYouScreen()
        fun showProfileScreen()
        fun showSubscriptionScreen(subscriptionId: String, trackerRemoteId: String)
        fun acceptShareSuccess()
        fun acceptShareFailure(error: SharingService.AcceptShareError)
        fun declineShareSuccess()
        fun declineShareFailed()
        fun showTrackerShareDialog(shareRemoteId: String)
        /**
         * trackerRemoteId defaults to null, so callers may start activation without naming a
         * tracker, but they must always pass isMobilePayEnabled.
         */
        fun showTrackerActivationScreen(trackerRemoteId: String? = null, isMobilePayEnabled: Boolean)
        /**
         * Both parameters default to null, so showActivity() with no arguments is a valid call.
         */
        fun showActivity(aggregation: ActivityAggregate? = null, day: Long? = null)
        fun openUrl(url: String)
        fun openStore()
        fun closeApp()
        fun showPopupDialog(message: String)
        fun openDemoUpsellDialog()
        fun openDemoGuestUpsellDialog()
        fun openDemoGuestEndDialog()
        fun setTabHighlight(tab: Tab)
        fun pullNotification()
        fun showNoTrackerActivatedDialog()
        /**
         * Returns null when the bar has no active screen type to report.
         */
        fun getActiveScreen(): BottomBarView.NavigationType?
        fun handleSecondMapClick()
        /**
         * The screen mode arrives as a stream, so callers subscribe to it instead of polling.
         */
        fun observeMapScreenMode(): Observable<ScreenModeDelegate.ScreenMode>
        fun showTermsScreen()
        fun showSubscriptionExpiredDialog(trackerRemoteId: String, isMobilePayEnabled: Boolean)
        fun showAssignPetDialog(trackerId: Long)
        fun showAssignPetScreen(trackerId: Long)
    }

    /**
     * Mixes hot Observable streams for changing state with plain synchronous getters for one-off
     * lookups.
     */
    interface Repository {
        fun observeActiveTrackerId(): Observable<String>
        /**
         * Returns null when no local id matches the remote id; callers must handle that case.
         */
        fun getTrackerIdFromRemoteId(trackerRemoteId: String): Long?
        fun observeNavigationItems(): Observable<List<NavigationItem>>
        fun observeCutOffVersion(): Observable<SharedPrefHelperBase.CutOffVersionResult>
        fun observeDeviceTestAvailability(): Observable<Boolean>

        /**
         * Nullable, so there may be no acceptance data; Terms itself also allows each timestamp to
         * be null.
         */
        fun getTermAcceptanceInfo(): Terms?
        fun getTrackerAndSubscriptionRemoteId(trackerRemoteId: String): NavigationRepository.TrackerAndSubscriptionRemoteId?
        fun getActivityTrackingInfo(): ActivityTrackingInfo?
        fun observePendingSharesCount(): Observable<Int>
        /**
         * Consumed through dynamicLinkConsumed, which is declared alongside as a separate call.
         */
        fun observeDynamicLinks(): Observable<DynamicLinkModule.NavigationAction>
        fun observeFirmwareUpdates(): Observable<Set<FirmwareUpdateData>>
        fun isDemoGuest(): Boolean
        fun dynamicLinkConsumed()

        /**
         * Accepting yields a result value through Single, while declining only signals completion
         * or error through Completable.
         */
        fun acceptShareRequest(shareRemoteId: String): Single<SharingService.AcceptShareResult>
        fun declineShareRequest(shareRemoteId: String): Completable

        fun getDunningInfos(): Observable<List<DunningInfo>>

        fun observeActiveItem(): Observable<ActiveItem>

        fun getTrackerIdFromSubscriptionId(subscriptionRemoteId: String): Long?
        fun getTrackerRemoteIdFromShareId(shareRemoteId: String): String?
        fun getTrackerWithActivityTrackingCount(): Int

        fun getTrackerCount(): Int
        fun getTrackerAndSubscriptionRemoteIdFromPet(petRemoteId: String): NavigationRepository.TrackerAndSubscriptionRemoteId?

        data class ActivityTrackingInfo(val petId: Long?, val capabilities: List<TrackerCapability>, val subscriptionStatus: Subscription.SubscriptionStatus?, val trackerId: Long, val trackerRemoteId: String, val isOwnTracker: Boolean)
        /**
         * dunningSince is a Long and trackerHwId a hardware id string, so this type carries
         * neither a local tracker id nor a remote one.
         */
        data class DunningInfo(val trackerHwId: String, val dunningSince: Long)
        /**
         * Sealed with exactly two subclasses, so a when over ActiveItem covering Tracker and Pet
         * needs no else branch; both carry trackerId through the base class.
         */
        sealed class ActiveItem(val trackerId: Long) {
            class Tracker(trackerId: Long) : ActiveItem(trackerId)

            // name may be null but type may not, so a Pet item always has a PetData.Type.
            class Pet(trackerId: Long, val name: String?, val type: PetData.Type) : ActiveItem(trackerId)
        }

        /**
         * Both fields are nullable Doubles, so each acceptance can be absent on its own.
         */
        data class Terms(val tosAcceptedBy: Double?, val privacyPolicyAcceptedBy: Double?)
    }

    /**
     * The lower-level screen API; unlike the Renderer it takes resolved strings and resource ids.
     */
    interface View {
        /**
         * Returns null when no menu item is currently selected.
         */
        fun getCurrentSelection(): BottomBarView.MenuId?

        fun setMenuItems(items: List<MenuSelection<BottomBarView.MenuId>>, selection: MenuSelection<BottomBarView.MenuId>?)

        /**
         * The color must be a color resource id, as the annotation marks, and isAnimated decides
         * whether the change is animated.
         */
        fun setNavigationalBarColor(@ColorRes color: Int, isAnimated: Boolean)

        fun hideBadgeOnPetView()

        fun showBadgeOnMoreViewText(text: String)

        fun setBadgeOnPetViewText(text: String)

        fun hideBadgeOnMoreView()

        fun showCutOffAppVersionScreen()

        fun showOldAppVersionScreen()

        fun showOldOsCutOfScreen()

        fun showOldOsVersionScreen()

        fun showTrackerScreen()

        fun showUserProfileScreen()

        fun showProfileScreen()

        fun showMapScreen()

        fun showReferralActivity()

        fun showSharedToYouActivity()

        fun closeApp()

        fun showSubscriptionScreen(subscriptionId: String, trackerRemoteId: String)

        fun showPopupDialog(message: String)

        /**
         * length defaults to -1 when the caller gives no duration.
         */
        fun showSnackbarMessage(message: String, length: Int = -1)

        fun openUrl(url: String)

        fun openStore()

        fun setTabHighlight(tab: Tab)

        fun pullNotification()

        fun openDemoUpsellDialog()

        fun openDemoGuestUpsellDialog()

        fun handleSecondMapClick()

        fun observeMapScreenMode(): Observable<ScreenModeDelegate.ScreenMode>

        fun getActiveScreen(): BottomBarView.NavigationType?

        fun showFriendsUseBeltavioDialog(message: String?, title: String?, email: String?)

        /**
         * Takes all dialog texts as arguments, whereas the Renderer's version takes only the share
         * id.
         */
        fun showTrackerShareDialog(shareRemoteId: String, title: String, message: String, positive: String, negative: String)

        fun showTermsActivity()

        fun showNoTrackerActivatedDialog()

        fun showSettingsScreen()

        fun showActivationFlow(trackerRemoteId: String?, isMobilePayEnabled: Boolean)

        fun showActivityScreen(aggregation: ActivityAggregate?, day: Long?)

        fun showShareTrackerActivity(trackerId: Long)

        /**
         * Returns the Boolean the View reports after handling a back press.
         */
        fun onBackPressedDelegate(): Boolean

        fun showSubscriptionExpiredDialog(message: String, trackerRemoteId: String, isMobilePayEnabled: Boolean)

        fun showAssignPetDialog(message: String, trackerId: Long)

        /**
         * icon must be a drawable resource id, as the annotation marks.
         */
        fun changeTrackerNavigation(@DrawableRes icon: Int)

        fun showAssignPetScreen(trackerId: Long)

        fun changeFlexLabel(imageRes: Int, label: String)

        fun setSelection(menuId: BottomBarView.MenuId)

        fun showProfilePopup(trackerId: Long)
    }
}
