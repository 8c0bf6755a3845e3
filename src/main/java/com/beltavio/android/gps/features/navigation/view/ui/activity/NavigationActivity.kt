/*
 * Hosts four tab fragments (map, trackers, activity stats, profile) in one container under a
 * bottom bar, and serves as the view that a presenter drives. onCreate builds the presenter from a
 * repository, schedulers and remote-config flags, and wires bottom-bar clicks to it. It then shows
 * the map, attaches the renderer, and asks for location permission; only after the permission
 * answer does it route the launch intent or deep link to the presenter. The presenter calls back
 * through the Navigation.View methods to switch fragments, open dialogs, launch activities and set
 * badges. The lateinit fragment fields must be set by initializeFragments before showFragment or
 * allFragments is used.
 */
package com.beltavio.android.gps.features.navigation.view.ui.activity

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.crashlytics.android.Crashlytics
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.GpsScreenAnalytics.GpsScreen
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.view.ActivityStatsFragment
import com.beltavio.android.gps.features.cutoff.CutOff
import com.beltavio.android.gps.features.cutoff.CutOffActivity
import com.beltavio.android.gps.features.demo.upsell.DemoGuestUpsellDialog
import com.beltavio.android.gps.features.demo.upsell.DemoUpsellDialog
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate.ScreenMode
import com.beltavio.android.gps.features.karta.karta.view.KartaFragment
import com.beltavio.android.gps.features.karta.karta.view.animation.AnimationScheduler
import com.beltavio.android.gps.features.linkreferral.overview.view.ui.ReferralActivity
import com.beltavio.android.gps.features.navigation.Navigation
import com.beltavio.android.gps.features.navigation.domain.NavigationPresenter
import com.beltavio.android.gps.features.navigation.domain.Tab
import com.beltavio.android.gps.features.navigation.repository.NavigationRepository
import com.beltavio.android.gps.features.navigation.view.NavigationDeepLinkHandler
import com.beltavio.android.gps.features.navigation.view.NavigationIntentHandler
import com.beltavio.android.gps.features.navigation.view.renderer.NavigationRenderer
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.MenuId
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.FLEX
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.MAP
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.PROFILE
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.TRACKER
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.notracker.view.NoTrackerActivatedDialogFragment
import com.beltavio.android.gps.features.petcreation.GpsPetCreationActivity
import com.beltavio.android.gps.features.profile.view.ui.ProfileFragment
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.share.view.ui.activity.ShareActivity
import com.beltavio.android.gps.features.terms.GpsTermsActivity
import com.beltavio.android.gps.features.tracker.view.ui.SingleTrackerActivity
import com.beltavio.android.gps.features.tracker.view.ui.TrackerFragment
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.util.PermissionUtil
import com.beltavio.android.ui.util.BeltavioSocial
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.noties.ccf.CCFAnimator

class NavigationActivity : AppCompatActivity(), Navigation.View {

	/**
	 * Lazy, so the list is built on first use, which is after initializeFragments has assigned the
	 * lateinit fields; touching it earlier would throw UninitializedPropertyAccessException.
	 */
	private val allFragments: List<Fragment> by lazy { listOf(trackerFragment, profileFragment, activityFragment, kartaFragment) }
    /**
     * The handler holds a bound reference to onIntentResult, which uses the lateinit presenter, so
     * handleIntent must only run after onCreate has assigned it, as it does inside the permission
     * callback.
     */
    private val navigationIntentHandler = NavigationIntentHandler(this::onIntentResult)
    private val navigationDeepLinkHandler = NavigationDeepLinkHandler()

    /**
     * Each fragment field holds either the instance the fragment manager restored under its tag or
     * a fresh one, so recreation does not stack a second copy in the container.
     */
    private lateinit var trackerFragment: TrackerFragment
    private lateinit var activityFragment: ActivityStatsFragment
    private lateinit var profileFragment: ProfileFragment
    private lateinit var kartaFragment: KartaFragment

    private lateinit var bottomBar: BottomBarView
    /**
     * Public and lateinit; observeTrackerSelectedByMenu and observeSelectedTab delegate to it, so
     * outside callers may use them only after onCreate.
     */
    lateinit var presenter: Navigation.Presenter
    private lateinit var renderer: Navigation.Renderer

    private val rxPermission = RxPermissions(this)
    /**
     * Each scheduled animation interpolates between two ARGB colours through CCFAnimator and
     * writes every intermediate value to the navigation bar, which only exists from Lollipop on,
     * hence the guard inside the update lambda; the trailing lambda does nothing.
     */
    private val navBarAnimation = AnimationScheduler<Int>(1_000,
            { fromColor, toColor ->
                CCFAnimator.argb(fromColor, toColor).asValueAnimator {
                    if (SDK_INT >= LOLLIPOP) {
                        window.navigationBarColor = it
                    }
                }
            }, { })


    // -- LIFE CYCLE ---------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        // The layout must be inflated first or findViewById returns null, and bottomBar is needed
        // before any listener below is set.
        bottomBar = findViewById(R.id.navigation)

        // The presenter gets its data sources through the repository, the main-thread and io
        // schedulers for observing and working, and a config. Its terms check is null when the
        // remote terms-popup flag is off, otherwise it carries the terms and privacy-policy
        // last-updated values. It also receives a notification-cancel function, the sync starter,
        // activity-stats analytics and the link service.
        presenter = NavigationPresenter(
            NavigationRepository(
                LocatorDatabaseService.getInstance(),
                SharingService(BeltavioRetrofit.getInstance().trackerApi, LocatorDatabaseService.getInstance().tracker),
                SqlBriteDatabase.database,
                MyApplication.instance.bleModule.connectionModule,
                LibApp.getInstance().dynamicLinkModule
            ),
            AndroidSchedulers.mainThread(),
            Schedulers.io(),
            Navigation.Presenter.Config(
                MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value,
                if (!MyApplication.instance.gpsRemoteConfig.isTermsPopupActiveConfig.value) null
                else Navigation.Presenter.Config.TermsCheck(
                        MyApplication.instance.remoteConfig.termsLastUpdatedConfig.value,
                        MyApplication.instance.remoteConfig.privacyPolicyLastUpdatedConfig.value
                    )
            ),
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)::cancel,
            MyApplication.instance.sync::startSync,
            BeltavioAnalytics.getInstance().activityStatsAnalytics,
            MyApplication.instance.gpsLinkService
        )


        // The clicked menu item's id is forwarded as the tracker id the presenter selects.
        bottomBar.setOnSelectionClickedListener { presenter.onTrackerSelected(it.id) }
        // The four lambdas are positional in the order map, flex, tracker, profile; swapping them
        // would send a tab's click to the wrong presenter method.
        bottomBar.setOnNavigationListener(
            { presenter.onMapClicked() },
            { presenter.onFlexClicked() },
            { presenter.onTrackerClicked() },
            { presenter.onProfileClicked() }
        )

        renderer = NavigationRenderer(this, this)
        // Fragments must exist before showMapScreen, because showFragment reads allFragments; the
        // map is shown and highlighted as the default before the presenter is attached and starts
        // rendering.
        initializeFragments()
        showMapScreen()
        bottomBar.setActive(MAP)
        presenter.attachRenderer(renderer)

        val permissions = PermissionUtil.getLocationPermissions()

        // The deep-link and intent routing sits inside onNext, so it runs whether or not
        // permission was granted, but only once the user has answered; if the request errors, the
        // launch intent is never routed.
        rxPermission.request(*permissions).subscribeBy(
            onError = { SLog.e("RxPermssion Error: ${it.message}") },
            onNext = { granted ->
                if (granted) {
                    // Lets the map start using location now that it is allowed.
                    kartaFragment.onLocationPermissionGranted()
                    SLog.v("Access to location is granted")
                } else {
                    // On denial the user only sees a snackbar; the flow continues to intent
                    // handling below.
                    val message = getString(R.string.str_permission_locationcompass)
                    showSnackbar(message)
                }

                val deepLinkResult = navigationDeepLinkHandler.parseDeepLink(intent)
                if (deepLinkResult != null) {
                    presenter.openDeepLink(deepLinkResult)
                } else {
                    navigationIntentHandler.handleIntent(intent)
                }


            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops the presenter from rendering into a destroyed activity.
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause so the presenter can hold work while the screen is not in front.
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume so the presenter can pick up again; it mirrors the onPause call.
        presenter.resume()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Leaves the saved bundle in the crash log trail before the framework writes it.
        Crashlytics.log("onSaveInstanceState $outState")
        super.onSaveInstanceState(outState)
    }


    // -- BOTTOM BAR ---------------------------------------------------------------------------------------------------

    override fun setSelection(menuId: MenuId) = bottomBar.setSelection(menuId)
    override fun setMenuItems(items: List<MenuSelection<MenuId>>, selection: MenuSelection<MenuId>?) {
        bottomBar.setMenuItems(items, selection)
    }

    /**
     * Null when the bottom bar has no current selection.
     */
    override fun getCurrentSelection(): MenuId? = bottomBar.getCurrentSelection()

    override fun changeFlexLabel(imageId: Int, label: String) {
        // Relabels the FLEX tab and swaps its image, because that tab's content varies.
        bottomBar.changeNavigation(FLEX, label, imageId)
    }

    override fun changeTrackerNavigation(icon: Int) {
        bottomBar.changeNavigationImage(TRACKER, icon)
    }

    /**
     * The nullable cast (X?) lets a missing tag yield null instead of throwing, so the elvis
     * creates a new instance; a restored fragment keeps its tag and is reused.
     */
    private fun initializeFragments() {
        trackerFragment = supportFragmentManager.findFragmentByTag(TRACKERFRAGMENT_TAG)
            as TrackerFragment? ?:
                TrackerFragment()
        activityFragment = supportFragmentManager.findFragmentByTag(ACTIVITYFRAGMENT_TAG)
            as ActivityStatsFragment? ?:
                ActivityStatsFragment.newInstance()
        profileFragment = supportFragmentManager.findFragmentByTag(PROFILE_TAG)
            as ProfileFragment? ?:
                ProfileFragment()
        kartaFragment = supportFragmentManager.findFragmentByTag(KARTA_TAG)
            as KartaFragment? ?:
                KartaFragment()
    }


    /**
     * Two synchronous transactions. The first hides every other fragment that is added and
     * visible; the second shows the target or adds it. Example: on the map, the first tap on
     * trackers hides the map fragment, then adds TrackerFragment under "pet_tag"; a later tap only
     * shows it. commitNow makes isAdded accurate right away for the check below.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        var transaction = supportFragmentManager.beginTransaction()

        // @formatter:off
        allFragments
            .filterNot { it == fragment }
            .filter    { it.isAdded }
            .filterNot { it.isHidden }
           .forEach    { transaction.hide(it) }
        // @formatter:on

        transaction.commitNow()
        // A committed transaction cannot be reused, so a fresh one is begun.
        transaction = supportFragmentManager.beginTransaction()

        // Adding an already-added fragment fails in FragmentManager, so added fragments are only
        // shown.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_navigation_main_padding, fragment, tag)
        }

        transaction.commitNow()
    }

    /**
     * Any running animation is cancelled first so two animations don't write the bar at once. The
     * colour resource is resolved to ARGB, and the animation starts from the bar's current colour.
     */
    override fun setNavigationalBarColor(@ColorRes colorId: Int, animate: Boolean) {
        if (SDK_INT >= LOLLIPOP) {
            if (navBarAnimation.isRunning) navBarAnimation.cancelAnimation()
            val newColor = ContextCompat.getColor(this@NavigationActivity, colorId)

            if (animate) navBarAnimation.loadAnimation(window.navigationBarColor, newColor)
            else window.navigationBarColor = newColor
        }
    }

    /**
     * Exposes the presenter's stream of tracker ids chosen from the bottom menu to code holding
     * this activity.
     */
    fun observeTrackerSelectedByMenu(): Observable<Long> =
        presenter.observeTrackerSelectedByMenu()

    /**
     * Valid only after initializeFragments, since it reads the kartaFragment field.
     */
    override fun observeMapScreenMode(): Observable<ScreenMode> {
        return kartaFragment.observeScreenMode()
    }

    /**
     * Exhaustive when, mapping each presenter Tab to the bottom bar's NavigationType of the same
     * name.
     */
    override fun setTabHighlight(tab: Tab) {
        when (tab) {
            Tab.MAP -> bottomBar.setActive(MAP)
            Tab.TRACKER -> bottomBar.setActive(TRACKER)
            Tab.PROFILE -> bottomBar.setActive(PROFILE)
            Tab.FLEX -> bottomBar.setActive(FLEX)
        }
    }

    fun observeSelectedTab(): Observable<Tab> =
        presenter.observeSelectedTab()


    // -- AlERTS / DIALOGS / DEALY ---------------------------------------------------------------------------------------------------

    override fun showAssignPetDialog(message: String, trackerId: Long) {
        // OK reports the tracker id back to the presenter; cancel just dismisses.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onAssignPetDialogOkClicked(trackerId) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Title, text and email may be null; the email is passed to the presenter as is.
     */
    override fun showFriendsUseBeltavioDialog(text: String?, title: String?, email: String?) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onFriendsUseBeltavioClick(email) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * No buttons, so the dialog is closed only by back or an outside tap.
     */
    override fun showPopupDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .show()
    }

    /**
     * Either choice reports the same share id back, so the presenter can accept or decline that
     * share.
     */
    override fun showTrackerShareDialog(shareRemoteId: String, title: String, message: String, positive: String, negative: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)

            .setPositiveButton(positive) { _, _ -> presenter.onShareAccepted(shareRemoteId) }
            .setNegativeButton(negative) { _, _ -> presenter.onShareDeclined(shareRemoteId) }

            .show()
    }

    /**
     * OK hands the tracker id and the pay flag back so the presenter can choose the next step;
     * cancel does nothing.
     */
    override fun showSubscriptionExpiredDialog(message: String, trackerRemoteId: String, isMobilePayEnabled: Boolean) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onSubscriptionExpiredDialogOkClicked(trackerRemoteId, isMobilePayEnabled) }
            .setNegativeButton(android.R.string.cancel, null)
        .show()
    }

    override fun showNoTrackerActivatedDialog() {
        // Checks the tag first so a repeated call while the dialog is up does not open a second
        // copy.
        if (supportFragmentManager.findFragmentByTag("NO_TRACKER_ACTIVATED") == null) {
            NoTrackerActivatedDialogFragment.newInstance().show(supportFragmentManager,
                "NO_TRACKER_ACTIVATED");
        }
    }

    /**
     * The TRACKER item carries the pet badge and PROFILE the "more" badge; the methods below pair
     * with it.
     */
    override fun setBadgeOnPetViewText(text: String) {
        bottomBar.setBadgeText(TRACKER, text)
    }

	override fun showBadgeOnMoreViewText(text: String) {
		bottomBar.setBadgeText(PROFILE, text)
	}


	override fun hideBadgeOnPetView() {
		bottomBar.hideBadge(TRACKER)
	}

	override fun hideBadgeOnMoreView() {
		bottomBar.hideBadge(PROFILE)
	}

    // -- PAGES / FRAGMENTS ---------------------------------------------------------------------------------------------------

    /**
     * Main (first) Screen with the Map
     */
    override fun showMapScreen() = showFragment(kartaFragment, KARTA_TAG)

    /**
     * Tab that shows the trackers
     */
    override fun showTrackerScreen() = showFragment(trackerFragment, TRACKERFRAGMENT_TAG)

    /**
     * A second tap on the already active map tab is handled by the map fragment itself.
     */
    override fun handleSecondMapClick() = kartaFragment.onSecondMapClick()

    /**
     * Shows the activity page
     */
    override fun showActivityScreen(activityAggregation: ActivityAggregate?, startOfMonth: Long?) {
        // Shows the fragment before passing it the aggregate and month start, then logs the screen
        // view each time.
        showFragment(activityFragment, ACTIVITYFRAGMENT_TAG)
        activityFragment.updateDate(activityAggregation, startOfMonth)

        MyApplication.instance.analyticsService.screenAnalytics.logScreen(GpsScreen.ACTIVITY, this)
    }

    /**
     * Tab that shows the profile screen
     */
    override fun showProfileScreen() = showFragment(profileFragment, PROFILE_TAG)

    override fun showActivationFlow(trackerRemoteId: String?, isMobilePayEnabled: Boolean) {
        // The extension takes a lambda that fills the intent; the tracker id extra is left out
        // when null, while the pay flag is always sent.
        startActivity(TrackerActivationReactActivity::class.java) {
            if (trackerRemoteId != null) {
                putExtra("extra_trackerid", trackerRemoteId)
            }
            putExtra("extra_mobilepayenabled", isMobilePayEnabled)
        }
    }

    override fun showAssignPetScreen(trackerId: Long) {
        // The local tracker id goes in as the extra the pet-creation screen reads.
        startActivity(GpsPetCreationActivity::class.java) { putExtra("tracker_local_id_key", trackerId) }
    }

    override fun showUserProfileScreen() {
        // The profile tab is brought forward first so the sub-screen opens on top of it; settings,
        // shared-to-you and subscription follow the same order.
        showFragment(profileFragment, PROFILE_TAG)
        profileFragment.showEditProfileScreen()
    }

    override fun showTermsActivity() {
        startActivity(GpsTermsActivity::class.java)
    }

    override fun showReferralActivity() {
        startActivity(ReferralActivity::class.java)
    }

    override fun showSettingsScreen() {
        showFragment(profileFragment, PROFILE_TAG)
        profileFragment.showSettingsActivity()
    }

    override fun showSubscriptionScreen(subscriptionId: String, trackerRemoteId: String) {
        showFragment(trackerFragment, TRACKERFRAGMENT_TAG)
        // Opens subscription details inside the tracker tab, with null as the third argument.
        trackerFragment.showSubscriptionDetailScreen(subscriptionId, trackerRemoteId, null)
    }

    override fun showShareTrackerActivity(trackerId: Long) {
        startActivity(ShareActivity::class.java) { putExtra("tracker_id", trackerId) }
    }

    override fun showSharedToYouActivity() {
        showFragment(profileFragment, PROFILE_TAG)
        profileFragment.showSharedToYouScreen()
    }

    override fun showProfilePopup(trackerId: Long) {
        startActivity(SingleTrackerActivity::class.java) { putExtra("tracker_id", trackerId) }
    }

    override fun showSnackbarMessage(message: String, length: Int) {
        showSnackbar(message, length)
    }




    // -- ACTIONS / LIFE CYCLE TRIGGERS ---------------------------------------------------------------------------------------------------

    override fun pullNotification() {
        MyApplication.instance.gpsPullNotificationModule.pullNotification()
    }

    /**
     * Lets the presenter hand back handling to the map fragment when it decides to.
     */
    override fun onBackPressedDelegate() = kartaFragment.delegateOnBackPressed()

    /**
     * super.onBackPressed is not called, so back never finishes the activity by itself; leaving
     * happens through closeApp.
     */
    override fun onBackPressed() = presenter.onBackPressed()

	override fun openUrl(url: String) {
		try {
			// ACTION_VIEW throws ActivityNotFoundException when no installed app handles the URL;
			// a snackbar with length 0 is shown instead.
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
		} catch (e: ActivityNotFoundException) {
            showSnackbar(getString(R.string.all_activitynotfound), 0)
        }
	}


	// -- NAVIGATION ---------------------------------------------------------------------------------------------------

    override fun showCutOffAppVersionScreen() {
        // The cast picks the putExtra(String, Parcelable) overload; one CutOffActivity serves all
        // four modes, told apart by this extra.
        startActivity(CutOffActivity::class.java) { putExtra("mode_extra", CutOff.Mode.APP_UPDATE_REQUIRED as Parcelable) }
    }

    override fun showOldAppVersionScreen() {
        startActivity(CutOffActivity::class.java) { putExtra("mode_extra", CutOff.Mode.APP_UPDATE_OPTIONAL as Parcelable) }
    }

    override fun showOldOsCutOfScreen() {
        startActivity(CutOffActivity::class.java) { putExtra("mode_extra", CutOff.Mode.OS_VERSION_REQUIRED as Parcelable) }
    }

    override fun showOldOsVersionScreen() {
        startActivity(CutOffActivity::class.java) { putExtra("mode_extra", CutOff.Mode.OS_VERSION_OPTIONAL as Parcelable) }
    }

    /**
     * Finishes only this activity.
     */
    override fun closeApp() = finish()

    override fun openStore() {
        // Opens the store link through the shared link service.
        BeltavioSocial(this, MyApplication.instance.gpsLinkService).openStoreLink()
    }




    // -1 is the short snackbar duration
    fun showSnackbar(text: String, length: Int = -1) {
        // Callers that omit length get the default.
        bottomBar.showSnackbar(text, length)
    }

    /**
     * duration has a default but precedes required parameters, so callers wanting the default must
     * pass the rest by name.
     */
    fun showSnackbarWithAction(text: String, duration: Int = -1, actionText: String, action: () -> Unit) {
        bottomBar.showSnackbarWithAction(text, duration, actionText, action)
    }

    /**
     * Null when the bottom bar has no active navigation type.
     */
    override fun getActiveScreen(): NavigationType? = bottomBar.getActiveNavigationType()

    override fun openDemoUpsellDialog() {
        // These upsell dialogs are started as activities, not shown as fragments.
        startActivity(DemoUpsellDialog::class.java)
    }

    override fun openDemoGuestUpsellDialog() {
        startActivity(DemoGuestUpsellDialog::class.java)
    }

    fun hidePetSelection() {
        bottomBar.hidePetSelection()
    }

    fun showPetSelection() {
        bottomBar.showPetSelection()
    }




    /**
     * Target of the bound reference held by navigationIntentHandler; every parsed result goes to
     * the presenter.
     */
    private fun onIntentResult(result: NavigationIntentHandler.Result) {
        presenter.onIntentResult(result)
    }

    /**
     * These tags are used both to add fragments and to find them after recreation; changing one
     * means a restored fragment is no longer found and a duplicate is added.
     */
    companion object {
         const val ACTIVITYFRAGMENT_TAG = "activity_tag"
         const val TRACKERFRAGMENT_TAG = "pet_tag"
        const val PROFILE_TAG = "profile_tag"
        const val KARTA_TAG = "karta_tag"

        const val EXTRA_IS_LOGIN = "extra_islogin"
    }

}
