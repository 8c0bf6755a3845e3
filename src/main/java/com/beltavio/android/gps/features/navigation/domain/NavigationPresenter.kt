/*
 * Presenter for the bottom-navigation shell. It turns tab clicks, back presses, notification
 * intent results and deep links into calls on an attached renderer, and records the current tab in
 * a subject that other code can observe. Every renderer call is null-safe, so while no renderer is
 * attached those calls do nothing. resume subscribes to several repository streams into one
 * CompositeDisposable and pause clears them, so the two calls should come in pairs. The chosen
 * tracker lives in the shared ActiveTracker, which this presenter both reads and updates.
 */
package com.beltavio.android.gps.features.navigation.domain

import com.crashlytics.android.Crashlytics
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.util.app.modules.DynamicLinkModule
import com.beltavio.android.gps.analytics.ActivityStatsAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.navigation.Navigation
import com.beltavio.android.gps.features.navigation.view.NavigationDeepLinkHandler
import com.beltavio.android.gps.features.navigation.view.NavigationIntentHandler
import com.beltavio.android.gps.features.navigation.view.data.NavigationItem
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

/**
 * The repository is used both through blocking getters and through Rx streams. Stream work is
 * subscribed on workScheduler and delivered on uiThread. cancelNotification and startSync are
 * plain callbacks supplied by the caller.
 */
class NavigationPresenter(
    private val repository: Navigation.Repository,
    private val uiThread: Scheduler,
    private val workScheduler: Scheduler,
    private val config: Navigation.Presenter.Config,
    private val cancelNotification: (id: Int) -> Unit,
    private val startSync: (reason: String) -> Unit,
    private val activityStatsAnalytics: ActivityStatsAnalytics,
    private val linkService: GpsLinkService,
) : Navigation.Presenter {

    /**
     * Nullable so the presenter can outlive its view; each use goes through ?. and is skipped
     * while detached.
     */
    private var renderer: Navigation.Renderer? = null
    /**
     * BehaviorSubject replays the latest tab to each new subscriber. It also drives the
     * navigation-bar style stream built in resume.
     */
    private val selectedTab = BehaviorSubject.create<Tab>()
    /**
     * A PublishRelay has no replay, so a subscriber only receives tracker ids chosen through
     * onTrackerSelected after it subscribed.
     */
    private val trackerSelectedByMenuRelay = PublishRelay.create<Long>()

    /**
     * Cleared rather than disposed in pause, so the same container can take new subscriptions on
     * the next resume.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun attachRenderer(renderer: Navigation.Renderer) {
        this.renderer = renderer
        // Each attach resets the tab to MAP, whatever tab was selected before.
        selectedTab.onNext(Tab.MAP)
    }

    override fun detachRenderer() {
        // Subscriptions made in resume keep running until pause; only their renderer calls stop
        // having an effect.
        this.renderer = null
    }

    override fun observeSelectedTab(): Observable<Tab> {
        return selectedTab
    }

    override fun observeTrackerSelectedByMenu(): Observable<Long> {
        return trackerSelectedByMenuRelay
    }

    override fun onAssignPetDialogOkClicked(trackerId: Long) {
        renderer?.showAssignPetScreen(trackerId)
    }

    override fun onBackPressed() {
        when (renderer?.getActiveScreen()) {
            // On any non-map screen, back returns to the map, highlights the map tab and emits MAP
            // so the navigation-bar style is recomputed.
            BottomBarView.NavigationType.FLEX,
            BottomBarView.NavigationType.TRACKER,
            BottomBarView.NavigationType.PROFILE,
            -> {
                renderer?.showMapScreen()
                renderer?.setTabHighlight(Tab.MAP)
                selectedTab.onNext(Tab.MAP)
            }

            // the map may consume the back event itself, otherwise the app is closed
            BottomBarView.NavigationType.MAP,
            null,
            -> if (renderer?.isBackEventConsumedByMap() != true) {
                renderer?.closeApp()
            }
        }
    }

    /**
     * FLEX is emitted before the tracker count is checked, so the tab changes even when no tracker
     * supports activity tracking. With a count of 0 the blog URL opens and the method returns
     * false. With a count of 2 the activity screen opens, analytics are logged, the setup dialogs
     * are checked and it returns true.
     */
    override fun onFlexClicked(): Boolean {
        selectedTab.onNext(Tab.FLEX)
        val count: Int = repository.getTrackerWithActivityTrackingCount()
        if (count == 0) {
            renderer?.openUrl(linkService.blog.tabbar)
            return false
        }
        renderer?.showActivity()
        activityStatsAnalytics.activityTabClicked()
        showActivityTrackingDialogs()
        return true
    }

    override fun onFriendsUseBeltavioClick(email: String?) {
        // The referral analytics event is logged first, then the referral screen opens.
        BeltavioAnalytics.getInstance().referralAnalytics.openFromFriendsUseBeltavio()
        renderer?.openReferralScreen()
    }

    /**
     * Maps each intent result to a renderer call or repository action. Many results are routed
     * through openDeepLink, so they behave like the matching incoming link. When a repository
     * lookup returns null, that result is dropped without a message.
     */
    override fun onIntentResult(result: NavigationIntentHandler.Result) {

        fun openShareDeepLink(shareId: String) {
            // The share id is first resolved to the tracker's remote id; an unknown share opens
            // nothing.
            repository.getTrackerRemoteIdFromShareId(shareId)?.let {
                openDeepLink(NavigationDeepLinkHandler.DeepLink.Share(it))
            }
        }

        // A subscription push opens the tracker's subscription details over the tracker screen.
        fun openSubscription(trackerRemoteId: String) {
            repository.getTrackerAndSubscriptionRemoteId(trackerRemoteId)?.let {
                renderer?.showSubscriptionScreen(it.subscriptionRemoteId, trackerRemoteId)
            }
        }

        when (result) {

            is NavigationIntentHandler.Result.BatteryCritical -> {
                // critical battery is ignored
            }

            is NavigationIntentHandler.Result.BatteryLow -> {
                openDeepLink(NavigationDeepLinkHandler.DeepLink.Profile(result.trackerRemoteId))
            }

            is NavigationIntentHandler.Result.OpenUrl -> {
                renderer?.openUrl(result.url)
            }

            is NavigationIntentHandler.Result.ShareCreated -> {
                // With withUi the user decides in a dialog. Otherwise the choice was already made
                // from the notification, so the notification is cancelled when it has an id and
                // the share is accepted or declined at once.
                if (result.withUi) {
                    renderer?.showTrackerShareDialog(result.shareRemoteId)
                } else {
                    result.notificationId?.let(cancelNotification)
                    if (result.shareAccepted) {
                        onShareAccepted(result.shareRemoteId)
                    } else {
                        onShareDeclined(result.shareRemoteId)
                    }
                }
            }

            is NavigationIntentHandler.Result.SubscriptionExpired -> {
                // Expired and nearly-expired subscription results both take this same path.
                openSubscription(result.trackerRemoteId)
            }

            is NavigationIntentHandler.Result.OpenStore -> {
                renderer?.openStore()
            }

            is NavigationIntentHandler.Result.Popup -> {
                renderer?.showPopupDialog(result.message)
            }

            is NavigationIntentHandler.Result.FriendUsesBeltavio -> {
                renderer?.showFriendUsesBeltavioDialog(
                    result.message,
                    result.title,
                    result.email
                )
            }

            is NavigationIntentHandler.Result.SetActiveTracker -> {
                // The remote id is resolved to the local id, which is converted to Long for
                // ActiveTracker; an unknown remote id leaves the active tracker unchanged.
                repository.getTrackerIdFromRemoteId(result.trackerRemoteId)?.let {
                    ActiveTracker.setActive(it.toLong())
                }
            }

            is NavigationIntentHandler.Result.GeofenceIn -> {
                // Geofence entry and exit both open the map focused on that tracker.
                openDeepLink(NavigationDeepLinkHandler.DeepLink.Map(result.trackerRemoteId))
            }

            is NavigationIntentHandler.Result.GeofenceOut -> {
                openDeepLink(NavigationDeepLinkHandler.DeepLink.Map(result.trackerRemoteId))
            }

            is NavigationIntentHandler.Result.ShareExpiredToOwner -> {
                openShareDeepLink(result.shareRemoteId)
            }

            is NavigationIntentHandler.Result.ShareEndedToOwner -> {
                openShareDeepLink(result.shareRemoteId)
            }

            is NavigationIntentHandler.Result.SubscriptionNearlyExpired -> {
                openSubscription(result.trackerRemoteId)
            }

            is NavigationIntentHandler.Result.ReferralAccepted -> {
                openDeepLink(NavigationDeepLinkHandler.DeepLink.LinkReferral)
            }

            is NavigationIntentHandler.Result.ShareAccepted -> {
                openShareDeepLink(result.shareRemoteId)
            }

            is NavigationIntentHandler.Result.EndDemoMode -> {
                // Demo guests get a different upsell dialog from other demo users.
                if (repository.isDemoGuest()) {
                    renderer?.openDemoGuestUpsellDialog()
                } else {
                    renderer?.openDemoUpsellDialog()
                }
            }

            is NavigationIntentHandler.Result.PullNotification -> {
                renderer?.pullNotification()
            }

            is NavigationIntentHandler.Result.SubscriptionCreated -> {
                repository.getTrackerIdFromRemoteId(result.trackerRemoteId)?.let {
                    ActiveTracker.setActive(it.toLong())
                }
            }

            is NavigationIntentHandler.Result.OpenActivityTab -> {
                openDeepLink(
                    NavigationDeepLinkHandler.DeepLink.Activity(
                        result.trackerRemoteId,
                        result.timestampSeconds,
                        result.aggregation
                    )
                )
            }

            NavigationIntentHandler.Result.OpenReferAFriend -> {
                openDeepLink(NavigationDeepLinkHandler.DeepLink.LinkReferral)
            }

            NavigationIntentHandler.Result.NoAction -> {
                // NoAction only logs a warning; the UI does not change.
                SLog.w("Received a deep link that could not be handled")
            }

            is NavigationIntentHandler.Result.ShareReminder -> {
                // The reminder opens the share screen for the local tracker id, if the remote id
                // resolves.
                repository.getTrackerIdFromRemoteId(result.trackerRemoteId)?.let {
                    renderer?.showShareTrackerScreen(it.toLong())
                }
            }
        }
    }

    override fun onMapClicked(): Boolean {
        // A tap on the map while the map is already showing is passed to handleSecondMapClick;
        // otherwise the map screen is shown. Unlike the back path, no tab highlight is set here.
        when (renderer?.getActiveScreen()) {
            BottomBarView.NavigationType.MAP -> {
                renderer?.handleSecondMapClick()
            }

            BottomBarView.NavigationType.FLEX,
            BottomBarView.NavigationType.TRACKER,
            BottomBarView.NavigationType.PROFILE,
            -> {
                renderer?.showMapScreen()
            }

            null -> {
                renderer?.showMapScreen()
            }
        }
        // MAP is emitted on every branch and the method always returns true.
        selectedTab.onNext(Tab.MAP)
        return true
    }

    override fun onProfileClicked(): Boolean {
        // The screen is shown before the tab is emitted.
        renderer?.showProfileScreen()
        selectedTab.onNext(Tab.PROFILE)
        return true
    }

    /**
     * Accepting runs asynchronously, and its outcome reaches the renderer through
     * acceptShareSuccess or acceptShareFailure.
     */
    override fun onShareAccepted(shareRemoteId: String) {
        acceptShare(shareRemoteId)
    }

    override fun onShareDeclined(shareRemoteId: String) {
        declineShare(shareRemoteId)
    }

    override fun onSubscriptionExpiredDialogOkClicked(
        trackerRemoteId: String,
        isMobilePayEnabled: Boolean,
    ) {
        // The Mobile Pay flag is passed through unchanged, so the activation screen gets the same
        // value the dialog was shown with.
        renderer?.showTrackerActivationScreen(trackerRemoteId, isMobilePayEnabled)
    }

    override fun onTrackerClicked(): Boolean {
        // The screen is shown before the tab is emitted.
        renderer?.showTrackerScreen()
        selectedTab.onNext(Tab.TRACKER)
        return true
    }

    override fun onTrackerSelected(trackerId: Long) {
        // The tracker is made active before the relay emits, so subscribers that read
        // ActiveTracker see the new id.
        ActiveTracker.setActive(trackerId)
        trackerSelectedByMenuRelay.accept(trackerId)
        // With exactly one tracker the view always returns to the map. With, say, three trackers
        // it stays put and only rechecks the activity dialogs when the activity screen is showing.
        // With three trackers on the profile screen nothing else happens.
        if (repository.getTrackerCount() == 1) {
            renderer?.showMapScreen()
            renderer?.setTabHighlight(Tab.MAP)
            selectedTab.onNext(Tab.MAP)
        } else {
            if (renderer?.getActiveScreen() == BottomBarView.NavigationType.FLEX) {
                showActivityTrackingDialogs()
            }
        }
    }

    /**
     * Each link type resolves remote tracker ids to local ids through the repository before
     * showing a screen.
     */
    override fun openDeepLink(deepLink: NavigationDeepLinkHandler.DeepLink) {
        when (deepLink) {
            NavigationDeepLinkHandler.DeepLink.LinkReferral -> {
                BeltavioAnalytics.getInstance().referralAnalytics.openFromDeepLink()
                renderer?.openReferralScreen()
            }

            is NavigationDeepLinkHandler.DeepLink.Map -> {
                // An unknown tracker still opens the map, and the active tracker stays as it was.
                repository.getTrackerIdFromRemoteId(deepLink.trackerRemoteId)?.let {
                    ActiveTracker.setActive(it.toLong())
                }
                renderer?.showMapScreen()
            }

            is NavigationDeepLinkHandler.DeepLink.Profile -> {
                // With no matching local tracker the profile activity is not opened.
                repository.getTrackerIdFromRemoteId(deepLink.trackerRemoteId)?.let {
                    renderer?.showProfileActivity(it.toLong())
                }
            }

            is NavigationDeepLinkHandler.DeepLink.Share -> {
                repository.getTrackerIdFromRemoteId(deepLink.trackerRemoteId)?.let {
                    renderer?.showShareTrackerScreen(it.toLong())
                }
            }

            is NavigationDeepLinkHandler.DeepLink.Activity -> {
                // The tracker id is optional here; when it is null or unknown, the activity opens
                // for the current active tracker.
                deepLink.trackerRemoteId?.let { trackerRemoteId: String ->
                    repository.getTrackerIdFromRemoteId(trackerRemoteId)?.let {
                        ActiveTracker.setActive(it.toLong())
                    }
                }
                // The tab is emitted and highlighted before the activity screen opens.
                selectedTab.onNext(Tab.FLEX)
                renderer?.setTabHighlight(Tab.FLEX)

                // Each intent aggregation maps one-to-one to an ActivityAggregate. A null
                // aggregation is passed on as null, leaving the choice to the renderer.
                val aggregate = when (deepLink.aggregation) {
                    NavigationIntentHandler.Result.Aggregation.DAY -> {
                        ActivityAggregate.DAY
                    }

                    NavigationIntentHandler.Result.Aggregation.WEEK -> {
                        ActivityAggregate.WEEK
                    }

                    NavigationIntentHandler.Result.Aggregation.MONTH -> {
                        ActivityAggregate.MONTH
                    }

                    null -> {
                        null
                    }
                }

                renderer?.showActivity(aggregation = aggregate, day = deepLink.date)
            }

        }
    }

    override fun pause() {
        // Only resume's subscriptions are cancelled; share accept and decline calls are not held
        // here.
        compositeDisposable.clear()
    }

    /**
     * Each call adds a new set of subscriptions, so calling it twice without a pause in between
     * subscribes everything twice.
     */
    override fun resume() {
        // Items are sorted by name in descending order, ignoring case: "Bella", "ace", "Max"
        // become "Max", "Bella", "ace".
        compositeDisposable += repository.observeNavigationItems()
            .map { original ->
                original.sortedWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { navItem -> navItem.name })
            }
            .subscribeOn(workScheduler)
            .map { list ->
                val firstMatchingActiveTracker = list.firstOrNull { item ->
                    item.trackerId == ActiveTracker.activeTracker
                }
                // Pairs the sorted list with the item for the active tracker, falling back to the
                // first item. For an empty list the paired item is null.
                list to (firstMatchingActiveTracker ?: list.firstOrNull())
            }
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    SLog.e("Error during pet selection observation: ${it.message}")
                },
                onNext = { (list, activeItem) ->
                    showNavigationItems(list, activeItem)
                }
            )

        // This stream has no scheduler operators, so the renderer is called on whatever thread the
        // repository emits on. Only the first true flag in the chain is acted on. With cut-off OS
        // and old app both true, only the cut-off OS screen is shown; when every flag is false,
        // nothing is shown.
        compositeDisposable += repository.observeCutOffVersion()
            .subscribeBy(
                onError = { SLog.e("Error loading cutoff params ${it.message}") },
                onNext = {
                    if (it.showOldOsVersion) {
                        renderer?.showOldOsScreen()
                    } else if (it.showCutOffOsVersion) {
                        renderer?.showCutOffOsScreen()
                    } else if (it.showCutOffAppVersion) {
                        renderer?.showCutOffAppVersionScreen()
                    } else if (it.showOldAppVersion) {
                        renderer?.showOldAppVersion()
                    }
                }
            )

        // Each emitted item is forwarded to the renderer, which is also asked to select its
        // tracker id.
        compositeDisposable += repository.observeActiveItem()
            .subscribeOn(workScheduler)
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    SLog.e("Error during observing active item: ${it.message}")
                },
                onNext = {
                    renderer?.onActiveItemChanged(it)
                    renderer?.ensureSelection(it.trackerId)
                }
            )

        // combineLatest waits until all four sources have emitted once. The badge shows if a
        // device test is available, or if a firmware update or a dunning entry with dunningSince
        // above 0 matches the selected tracker. Firmware entries are matched by trackerRemoteId
        // and dunning entries by trackerHwId, both against the same value. Example: no test, no
        // firmware match, a dunning match with dunningSince 0, so the badge is hidden.
        compositeDisposable += Observables.combineLatest(
            repository.observeActiveTrackerId(),
            repository.observeFirmwareUpdates(),
            repository.getDunningInfos(),
            repository.observeDeviceTestAvailability()
        ) { selectedTracker, firmwareUpdates, dunningInfos, testAvailabilities ->
            testAvailabilities ||
                    firmwareUpdates.any { it.trackerRemoteId == selectedTracker } ||
                    dunningInfos.any { it.trackerHwId == selectedTracker && it.dunningSince > 0 }
        }
            .subscribeOn(workScheduler)
            .observeOn(uiThread)
            .subscribeBy(
                onError = { SLog.e("Error when calculating badges") },
                onNext = {
                    if (it) {
                        renderer?.setBadgeOnPetView()
                    } else {
                        renderer?.hideBadgeOnPetView()
                    }
                }
            )

        // Any count other than 0 is shown as a badge on the more view; 0 hides it.
        compositeDisposable += repository.observePendingSharesCount()
            .subscribeOn(workScheduler)
            .observeOn(uiThread)
            .subscribeBy(
                onError = { SLog.e("Error when calculating pending shares") },
                onNext = {
                    if (it != 0) {
                        renderer?.showBadgeOnMoreView(it)
                    } else {
                        renderer?.hideBadgeOnMoreView()
                    }
                }
            )

        // The renderer's screen-mode stream is looked up once, when resume runs. With no renderer
        // attached at that point, a constant MAP mode is used.
        compositeDisposable += Observables.combineLatest(
            selectedTab,
            RxCompat.mapToOptional(
                Observables.combineLatest(
                    repository.observeNavigationItems(),
                    ActiveTracker.observeActiveTracker()
                )
            ) {
                // Picks the item whose tracker id equals the active tracker. The result is wrapped
                // as an optional so that a missing match still emits, and it is unwrapped with
                // toNullable below.
                it.first.firstOrNull { item -> it.second == item.trackerId }
            },
            renderer?.observeMapScreenMode() ?: Observable.just(ScreenModeDelegate.ScreenMode.MAP)
        ) { tab, activeItemOpt, screenMode ->
            val activeItem = activeItemOpt.toNullable()
            // The map style needs both the MAP tab and a matching item. On the MAP tab with no
            // matching item, the style is Other.
            if (activeItem != null && tab == Tab.MAP) {
                NavigationBarType.Map(activeItem, screenMode)
            } else {
                NavigationBarType.Other
            }
        }
            .subscribeOn(workScheduler)
            .observeOn(uiThread)
            .distinctUntilChanged()
            .subscribeBy(
                onError = { SLog.e("Error when coloring navbar ${it.message}") },
                onNext = { renderer?.setNavigationBarStyle(it) }
            )

        // Each emission is marked consumed before it is acted on, including actions that match
        // neither branch.
        compositeDisposable += repository.observeDynamicLinks()
            .subscribeOn(workScheduler)
            .observeOn(uiThread)
            .subscribeBy(
                onError = { SLog.e("Error in dynamic link observable ${it.message}") },
                onNext = {
                    repository.dynamicLinkConsumed()
                    if (it == DynamicLinkModule.NavigationAction.ReferAFriend) {
                        // Referral and shared-to-you links both end on the profile tab, with the
                        // highlight and the subject updated together.
                        renderer?.openReferralScreen()
                        renderer?.setTabHighlight(Tab.PROFILE)
                        selectedTab.onNext(Tab.PROFILE)
                    } else if (it == DynamicLinkModule.NavigationAction.SharedToYou) {
                        renderer?.openSharedToYouScreen()
                        renderer?.setTabHighlight(Tab.PROFILE)
                        selectedTab.onNext(Tab.PROFILE)
                    }
                }
            )

        // Runs synchronously on every resume, so the terms check is repeated each time the screen
        // resumes.
        showTerms()
    }

    /**
     * Only a Success result starts a sync, and it does so before the renderer is told. An error
     * result or a failed call shows the failure message.
     */
    private fun acceptShare(shareRemoteId: String) {
        // This subscription is not added to compositeDisposable, so pause does not cancel it. A
        // success result of any other type leaves the renderer untouched.
        repository.acceptShareRequest(shareRemoteId)
            .subscribeOn(workScheduler)
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    SLog.e("Error accepting share ${it.message}")
                    renderer?.acceptShareFailure(SharingService.AcceptShareError.UNKNOWN)
                },
                onSuccess = {
                    if (it is SharingService.AcceptShareResult.Success) {
                        startSync("Sync after share accepted")
                        renderer?.acceptShareSuccess()
                    } else if (it is SharingService.AcceptShareResult.Error) {
                        renderer?.acceptShareFailure(it.error)
                    }
                }
            )
    }

    private fun declineShare(shareRemoteId: String) {
        // Success is signalled by completion alone; any error shows the failure state.
        repository.declineShareRequest(shareRemoteId)
            .subscribeOn(workScheduler)
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    SLog.e("Share was declines ${it.message}")
                    renderer?.declineShareFailed()
                },
                onComplete = {
                    renderer?.declineShareSuccess()
                }
            )
    }

    /**
     * Acts only on the user's own trackers that have the ACTIVITY_TRACKING capability, and shows
     * at most one dialog. A missing pet comes first; an expired subscription is checked only when
     * a pet is assigned. A null tracking info shows nothing.
     */
    private fun showActivityTrackingDialogs() {
        repository.getActivityTrackingInfo()?.takeIf {
            it.capabilities.contains(TrackerCapability.ACTIVITY_TRACKING)
                    && it.isOwnTracker
        }?.let { info ->
            if (info.petId == null) {
                renderer?.showAssignPetDialog(info.trackerId)
            } else if (info.subscriptionStatus is Subscription.SubscriptionStatus.Expired) {
                renderer?.showSubscriptionExpiredDialog(
                    info.trackerRemoteId,
                    config.isMobilePayEnabled
                )
            }
        }
    }

    /**
     * An empty list opens a dialog, but the empty list is still passed to the renderer.
     */
    private fun showNavigationItems(
        items: List<NavigationItem>,
        selectedNavigationItem: NavigationItem?,
    ) {
        if (items.isEmpty()) {
            if (repository.isDemoGuest()) {
                renderer?.openDemoGuestEndDialog()
            } else {
                renderer?.showNoTrackerActivatedDialog()
            }
        }
        renderer?.setNavigationItems(items, selectedNavigationItem)

        val isActiveTrackerSet = ActiveTracker.isTrackerActive
        val tracker = items.any {
            it.trackerId == ActiveTracker.activeTracker
        }

        // The active tracker is replaced when none is set or it is not in the list. Example:
        // active tracker 7 and items with ids 3 and 5, so the selected item's id, or else the
        // first item's id, becomes active. An empty list leaves ActiveTracker unchanged.
        if (!isActiveTrackerSet || !tracker) {
            listOfNotNull(selectedNavigationItem, items.firstOrNull())
                .map { it.trackerId }
                .firstOrNull()
                ?.let { ActiveTracker.setActive(it) }
        }

        // The blog label shows only when no item can track activity and none is a demo tracker.
        // Two non-demo trackers without the capability give the blog label; adding a demo tracker
        // gives the activity label.
        val count = items.count { it.capabilities.contains(TrackerCapability.ACTIVITY_TRACKING) }
        if (count == 0 && items.map { it.ownership }.filterIsInstance<NavigationItem.Ownership.Demo>()
                .isEmpty()
        ) {
            renderer?.showBlogLabel()
        } else {
            renderer?.showActivityTrackingLabel()
        }
    }

    private fun showTerms() {
        // Nothing is checked when the config has no terms check. A null acceptance info shows no
        // screen and is only logged to Crashlytics.
        config.termsCheck?.let { termsCheck ->
            val lastUpdated: Long = termsCheck.lastUpdated
            val termAcceptanceInfo = repository.getTermAcceptanceInfo()
            if (termAcceptanceInfo != null) {
                // Both acceptances must exist and be no older than their own update times. With
                // lastUpdated 1000, tos 1200, a privacy policy update of 1000 and privacy 900, the
                // terms screen is shown.
                if (termAcceptanceInfo.tosAcceptedBy != null && termAcceptanceInfo.privacyPolicyAcceptedBy != null &&
                    termAcceptanceInfo.tosAcceptedBy >= lastUpdated && termAcceptanceInfo.privacyPolicyAcceptedBy >= termsCheck.privacyPolicyLastUpdated
                ) {
                    // terms up to date, don't need to display popup
                } else {
                    renderer?.showTermsScreen()
                }
            } else {
                Crashlytics.logException(NoUserAvailableException())
            }
        }
    }

    /**
     * Map is a data class and Other is a single object, so distinctUntilChanged in resume drops
     * repeated identical styles.
     */
    sealed class NavigationBarType {
        data class Map(
            val item: NavigationItem,
            val mode: ScreenModeDelegate.ScreenMode,
        ) : NavigationBarType()

        object Other : NavigationBarType()
    }

    /**
     * Created only to be logged to Crashlytics; it is not thrown in this presenter.
     */
    class NoUserAvailableException : Exception()
}
