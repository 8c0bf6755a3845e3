/*
 * Shows a leaderboard screen of three stacked fragments (global, friends and a tabless "other"
 * board) and leaves every decision about what is visible to a LeaderBoard presenter. onCreate
 * builds the repository and presenter from app-wide singletons, then routes fragment callbacks,
 * refresh, info, toolbar and back presses into presenter methods. The presenter answers through
 * the LeaderBoard.View overrides here, which switch fragment visibility, rebuild tabs, feed items
 * and show dialogs or snackbars. Pause and resume are forwarded to the presenter, and the screen
 * only finishes when the presenter calls closeView.
 */
package com.beltavio.android.gps.features.leaderboard.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.login.LoginManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.GpsScreenAnalytics
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.leaderboard.LeaderBoard
import com.beltavio.android.gps.features.leaderboard.domain.LeaderBoardPresenter
import com.beltavio.android.gps.features.leaderboard.repository.LeaderBoardRepository
import com.beltavio.android.gps.features.leaderboard.view.fragments.FriendsBoardFragment
import com.beltavio.android.gps.features.leaderboard.view.fragments.GlobalBoardFragment
import com.beltavio.android.gps.features.leaderboard.view.fragments.OtherBoardFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.android.schedulers.AndroidSchedulers
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class LeaderBoardActivity : AppCompatActivity(), LeaderBoard.View {

    companion object {
        /**
         * The extra must hold a non-zero Long; onCreate fails on a missing or zero value.
         */
        const val EXTRA_TRACKER_ID = "extra_tracker_id"
    }

    private lateinit var presenter: LeaderBoard.Presenter
    private lateinit var tabLayout : TabLayout
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var globalBoardFragment: GlobalBoardFragment
    private lateinit var otherBoardFragment: OtherBoardFragment
    private lateinit var friendsBoardFragment: FriendsBoardFragment
    private lateinit var snackbarView : CoordinatorLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Kept so showTabs can remove the previous listener before adding a new one; otherwise
     * repeated calls would stack listeners and each selection would run several of them.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * The range 0..tabCount runs one past the last index, where getTabAt returns null and
     * mapNotNull drops it. The result is a new list, so tabs can be removed while iterating it.
     */
    private val TabLayout.tabs get() = (0..tabCount).mapNotNull(::getTabAt)

    override fun showHeaderMessage(message: String) {
        snackbarView.visibility = View.VISIBLE

        // LENGTH_INDEFINITE plus a behavior that refuses swipe dismissal keeps the header message
        // on screen until code dismisses it. The container is made visible first because it is the
        // snackbar's anchor.
        Snackbar.make(snackbarView, message, Snackbar.LENGTH_INDEFINITE).apply {
            behavior = object : BaseTransientBottomBar.Behavior() {
                override fun canSwipeDismissView(child: View): Boolean {
                    return false
                }
            }
        }.also {
            it.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)

        // getLongExtra yields 0L when the extra is absent, and takeIf turns 0 into null, so
        // requireNotNull throws IllegalArgumentException for a missing or zero id.
        val trackerId = requireNotNull(
            intent.getLongExtra(EXTRA_TRACKER_ID, 0L)
                .takeIf { it != 0L }
        )

        val api = BeltavioRetrofit.getInstance()
        val db = SqlBriteDatabase.database
        val sync = MyApplication.instance.sync
        val loginManager = LoginManager.getInstance()
        val dbService = LocatorDatabaseService.getInstance().syncDbService
        // Passing sync::startSync as a function reference lets the repository trigger a sync
        // without holding the sync object itself.
        val repository = LeaderBoardRepository(api, db, sync::startSync, loginManager, dbService)
        val uiScheduler = AndroidSchedulers.mainThread()
        presenter = LeaderBoardPresenter(trackerId, repository, uiScheduler)

        /* find views */
        tabLayout = findViewById(R.id.tab_leaderboard_tabs)
        findViewById<ImageView>(R.id.iv_leaderboard_info).setOnClickListener {
            presenter.onInfoClicked()
        }
        progressBar = findViewById(R.id.pbar_leaderboard)
        snackbarView = findViewById(R.id.coord_leaderboard_snackbar)
        // These unchecked casts throw if the layout has no fragment with that id or a fragment of
        // another type.
        otherBoardFragment = supportFragmentManager.findFragmentById(R.id.f_leaderboard_other) as OtherBoardFragment
        friendsBoardFragment =
            (supportFragmentManager.findFragmentById(R.id.f_leaderboard_friends) as FriendsBoardFragment).apply {
                // The presenter must already be assigned here, because these bound references
                // capture that instance.
                this.onFacebookLoginError = presenter::onFacebookLoginError
                this.onFacebookLoginSuccess = presenter::onFacebookLoginSuccess
                this.onOptOutClicked = presenter::onOptOutClicked
            }
        globalBoardFragment =
            (supportFragmentManager.findFragmentById(R.id.f_leaderboard_global) as GlobalBoardFragment).apply {
                this.onOptOutClicked = presenter::onOptOutClicked
            }

        refreshLayout = findViewById(R.id.v_leaderboard_refresh)
        refreshLayout.apply {
            setOnRefreshListener {
                presenter.onRefresh()
                //Hide refreshing anim as we have own progress indication
                refreshLayout.isRefreshing = false
            }
            setColorSchemeColors(ContextCompat.getColor(context, R.color.BeltavioAccent))
        }


        findViewById<Toolbar>(R.id.tb_leaderboard).setNavigationOnClickListener { presenter.attemptToCloseView() }

        /* set initial UI visibility
         *
         * Presenter will change visibility of shown view
         */
        showFragment(null)

        // Attached last, so every lateinit field is set before the presenter can call back into
        // this view.
        presenter.attachRenderer(LeaderBoardRenderer(this, this))
    }

    override fun updateOptOutVisibility(isVisible: Boolean) {
        globalBoardFragment.updateOptOutVisibility(isVisible)
    }

    override fun onPause() {
        super.onPause()

        presenter.pause()
    }

    override fun onResume() {
        super.onResume()

        presenter.resume()

        MyApplication.instance.analyticsService.screenAnalytics.logScreen(
            GpsScreenAnalytics.GpsScreen.LEADERBOARD,
            this
        )
    }

    /**
     * super is not called, so back only closes the screen if the presenter responds with
     * closeView.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    /**
     * For example, showFragment(globalBoardFragment) makes global VISIBLE and friends and other
     * GONE, while null hides all three.
     */
    private fun showFragment(visibleFragment: Fragment?) {
        listOf(globalBoardFragment, friendsBoardFragment, otherBoardFragment)
            .forEach {
                it.view?.visibility = if (visibleFragment == it) View.VISIBLE else View.GONE
            }
    }

    private fun showFriendsBoard() {
        showFragment(friendsBoardFragment)
    }

    private fun showGlobalBoard() {
        showFragment(globalBoardFragment)
    }

    private fun showOtherBoard() {
        showFragment(otherBoardFragment)
    }

    override fun closeView() {
        finish()
    }

    override fun showOptOutDialog(title: String, message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setTitle(title)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.onOptOutDialogOkClicked()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showGlobalItems(entries: List<LeaderBoardAdapter.Item.Pet>, petEntries: List<LeaderBoardAdapter.Item.Pet>) {
        globalBoardFragment.showBoardItems(entries, petEntries)
    }

    override fun showAlert(text: String) {
        AlertDialog.Builder(this)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showMessage(message: String) {
        Snackbar.make(tabLayout,message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showOtherView() {
        // The other board has no tabs, so the tab strip is hidden while it is shown.
        tabLayout.visibility = View.GONE

        showOtherBoard()
    }

    override fun showNetworkProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideNetworkProgress() {
        progressBar.visibility = View.GONE
    }

    override fun showTabs(vararg tabs: LeaderBoard.View.Tab) {
        // An empty call leaves the current tabs, listener and visible fragment as they were.
        if (tabs.isEmpty()) return

        tabLayout.visibility = View.VISIBLE

        // The position is read before any tab is removed so the same slot can be reselected
        // afterwards; it is -1 when nothing is selected.
        val selectedTab = tabLayout.selectedTabPosition

        tabLayout.tabs.forEach {
            // Tabs whose tag is not a requested Tab are removed, including tabs with a missing or
            // foreign tag, which the safe cast turns into null.
            if (it.tag as? LeaderBoard.View.Tab !in tabs) tabLayout.removeTab(it)
        }

        // An existing tab with the same tag is reused. The lazy delegate creates and adds a new
        // tab only when find fails, so new tabs are appended in the order they appear in the
        // argument.
        fun tabFor(tab: LeaderBoard.View.Tab) = when (tab) {
            LeaderBoard.View.Tab.GLOBAL -> {
                val newTab by lazy {
                    tabLayout
                        .newTab()
                        .setTag(tab)
                        .setText(R.string.gamification_global)
                        .also(tabLayout::addTab)
                }
                tabLayout.tabs.find { it.tag == tab } ?: newTab
            }
            LeaderBoard.View.Tab.FRIENDS -> {
                val newTab by lazy {
                    tabLayout
                        .newTab()
                        .setTag(tab)
                        .setText(R.string.gamification_friends)
                        .also(tabLayout::addTab)
                }
                tabLayout.tabs.find { it.tag == tab } ?: newTab
            }
        }

        // Maps each TabLayout.Tab to the function that shows its fragment. A Tab passed twice
        // resolves to the same key and keeps one entry.
        val tabMap = tabs.map {
            tabFor(it) to when (it) {
                LeaderBoard.View.Tab.GLOBAL -> ::showGlobalBoard
                LeaderBoard.View.Tab.FRIENDS -> ::showFriendsBoard
            }
        }.toMap()

        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                tabMap[tab]?.invoke()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        }.also { tabLayout.addOnTabSelectedListener(it) }

        // Example: the GLOBAL and FRIENDS tabs were shown with position 1 selected, and only
        // GLOBAL remains. getTabAt(1) returns null, so the code falls back to position 0. A
        // previous position of -1 falls back the same way.
        val selectedTabActual = tabLayout.getTabAt(selectedTab) ?: tabLayout.getTabAt(0)

        selectedTabActual?.select()

        // Selecting a tab that is already selected fires onTabReselected, not onTabSelected. This
        // explicit call makes sure the matching fragment is shown anyway.
        tabMap[selectedTabActual]?.invoke()
    }

    override fun showFacebookConnect(isAvailable: Boolean) {
        friendsBoardFragment.isFacebookConnectShown = isAvailable
    }

    override fun showFriendItems(
        entries: List<LeaderBoardAdapter.Item.Pet>,
        petEntries: List<LeaderBoardAdapter.Item.Pet>
    ) {
        friendsBoardFragment.showBoardItems(entries, petEntries)
    }
}
