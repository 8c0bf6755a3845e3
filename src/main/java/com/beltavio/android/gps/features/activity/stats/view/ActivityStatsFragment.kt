/*
 * Shows activity statistics as five charts, a goal view and a header, all driven by a presenter
 * through the ActivityStats.View contract. onViewCreated builds the repository and presenter from
 * application singletons, looks up the views and points their click callbacks at presenter
 * methods. It then attaches a renderer that wraps this fragment and asks the presenter for the
 * date held in the arguments. The presenter answers through the overrides below, each of which
 * forwards to a chart, the snackbar area or the refresh layout. Pull-to-sync depends on two flags
 * that are set from different places, and a stored persistent snackbar is shown again after any
 * transient one.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.GpsScreenAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.activity.goal.view.GoalSettingsActivity
import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.domain.ActivityStatsPresenter
import com.beltavio.android.gps.features.activity.stats.repository.ActivityStatsRepository
import com.beltavio.android.gps.features.activity.stats.view.diagrams.activity.ActivityStatsOverviewBarChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.aggregate.ActivityStatsAggregateLineChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.breakdown.ActivityStatsBreakdownCircleGroupChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.goal.ActivityStatsGoalView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.petpoints.ActivityStatsPetPointsCircleChartView
import com.beltavio.android.gps.features.activity.stats.view.diagrams.sleep.ActivityStatsSleepBarChartView
import com.beltavio.android.gps.features.activity.stats.view.header.ActivityStatsHeaderView
import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPreconditionImp
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.gps.features.leaderboard.view.LeaderBoardActivity
import com.beltavio.android.gps.features.navigation.domain.Tab
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.records.view.RecordsActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.gps.utils.extensions.startActivityForResult
import com.beltavio.android.network.BeltavioRetrofit

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Each override keeps little logic of its own and hands the call to one child view. The presenter
 * must exist before any click callback fires, because those callbacks are bound to presenter
 * methods when onViewCreated runs.
 */
class ActivityStatsFragment : Fragment(), ActivityStats.View {

    companion object {

        /**
         * Key used both in the fragment arguments and in the result Intent from the records
         * screen. It is read back as a Parcelable ActivityAggregate.
         */
        const val EXTRA_AGGREGATE = "extra_aggregate"
        /**
         * Key for a day timestamp in the arguments and the records result. A stored value of 0 is
         * treated as no day when onViewCreated reads it.
         */
        const val EXTRA_DAY = "extra_day"
        /**
         * Passed by showRecordsScreen and matched in onActivityResult. No other request code is
         * handled.
         */
        const val BEST_RECORDS_RESULT_REQUEST_CODE = 100

        fun newInstance(): ActivityStatsFragment {
            return ActivityStatsFragment()
        }
    }

    /**
     * Assigned only in onViewCreated. updateDate checks isInitialized before using it, but the
     * view overrides and onDestroy use it directly.
     */
    internal lateinit var presenter: ActivityStats.Presenter
    private lateinit var chartContainerView: LinearLayout
    private lateinit var overviewChart: ActivityStatsOverviewBarChartView
    private lateinit var aggregateChart: ActivityStatsAggregateLineChartView
    private lateinit var sleepChart: ActivityStatsSleepBarChartView
    private lateinit var breakdownChart: ActivityStatsBreakdownCircleGroupChartView
    private lateinit var petPointsChart: ActivityStatsPetPointsCircleChartView
    private lateinit var goalView: ActivityStatsGoalView
    private lateinit var headerView: ActivityStatsHeaderView
    private lateinit var snackbarView: CoordinatorLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Set from the points chart header state: true when the header is collapsed, false when it is
     * expanded.
     */
    private var isRefreshAvailable = false
    /**
     * Set by enablePullToSync and disablePullToSync. It must be true together with
     * isRefreshAvailable for the refresh layout to be enabled.
     */
    private var isRefreshSupported = false
    /**
     * The current persistent snackbar, or null when none is shown. showMessage reads it to decide
     * what to restore after a transient message goes away.
     */
    private var headerSnackbar: Snackbar? = null
    /**
     * Starts already disposed, so the dispose() calls in onViewCreated and onDestroy do nothing
     * before the first subscription exists.
     */
    private var selectedTabDisposable: Disposable = Disposables.disposed()

    /**
     * Resolved on first use, which needs the fragment to be attached to resources. The value is
     * cached for the life of the instance.
     */
    private val marginBottomChartContainerHeader: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.marginbottom_activitystats_header)
    }

    private val marginBottomChartContainerNoHeader: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.marginbottom_activitystats_noheader)
    }

    /**
     * Computed once, on the first tooltip, as half the display width minus 8dp. For example, on a
     * 1080px wide display where 8dp converts to 21px, the width is 540 - 21 = 519. If there is no
     * activity, the metrics are never filled in and the width starts from 0.
     */
    private val tooltipWidth: Int by lazy {
        val displayMetrics = DisplayMetrics()
        val windowManager: WindowManager? = activity?.windowManager
        val display: Display? = windowManager?.defaultDisplay
        display?.getMetrics(displayMetrics)
        val displayWidthPixels = displayMetrics.widthPixels
        (displayWidthPixels / 2) - (8f).convertDpToPx().toInt()
    }

    /**
     * Clears only the five charts. The goal view, the header and any snackbar keep their state.
     */
    override fun clearStats() {
        overviewChart.clearData()
        aggregateChart.clearData()
        sleepChart.clearData()
        breakdownChart.clearData()
        petPointsChart.clearData()
    }

    /**
     * Network progress is shown only on the points chart, and enableNetworkProgress shows it
     * there.
     */
    override fun disableNetworkProgress() {
        petPointsChart.hideProgressbar()
    }

    override fun disablePullToSync() {
        // pull to refresh does nothing while syncing is not supported
        refreshLayout.setOnRefreshListener { }
        // Clearing this flag disables the layout through updatePullToSyncState, whatever the
        // header state is.
        isRefreshSupported = false
        updatePullToSyncState()
    }

    override fun enableNetworkProgress() {
        petPointsChart.showProgressbar()
    }

    /**
     * The flag is set and the enabled state recomputed before the real listener is installed.
     */
    override fun enablePullToSync() {
        isRefreshSupported = true
        updatePullToSyncState()
        refreshLayout.setOnRefreshListener {
            presenter.onSyncDeviceClicked()
            // The spinner is reset right after the sync request. From then on, any loading
            // indicator comes only from showLoadingIcon and hideLoadingIcon.
            refreshLayout.isRefreshing = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance survives configuration changes, so fields such as headerSnackbar
        // and the lazy values are kept. onViewCreated still runs again for each new view.
        retainInstance = true
    }

    override fun hideGoalChart() {
        goalView.visibility = View.GONE
    }

    override fun hideIsConnectedIcon() {
        petPointsChart.hideIsConnectedIcon()
    }

    override fun hideLeaderBoardTooltip() {
        petPointsChart.hideLeaderBoardTooltip()
    }

    override fun hideLoadingIcon() {
        refreshLayout.isRefreshing = false
    }

    /**
     * Reverses showHeader. It hides the snackbar container, dismisses the stored snackbar, sets
     * the chart container's bottom margin back to the no-header size and forgets the snackbar, so
     * a later transient message has nothing to restore.
     */
    override fun hidePersistentMessage() {
        snackbarView.visibility = View.GONE
        headerSnackbar?.dismiss()
        val chartLayoutParams = chartContainerView.layoutParams as FrameLayout.LayoutParams
        chartLayoutParams.setMargins(
                chartLayoutParams.leftMargin,
                chartLayoutParams.topMargin,
                chartLayoutParams.rightMargin,
                marginBottomChartContainerNoHeader
        )
        chartContainerView.layoutParams = chartLayoutParams
        headerSnackbar = null
    }

    override fun hideRecordsTooltip() {
        petPointsChart.hideRecordsTooltip()
    }

    /**
     * Only the records request is handled, and resultCode is not checked. A null Intent is
     * ignored. If the day extra is missing, it defaults to the current time, and the aggregate may
     * be null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            BEST_RECORDS_RESULT_REQUEST_CODE -> {
                if (data != null) {
                    // updateDate either forwards to the presenter or, if the presenter does not
                    // exist yet, stores the values in the arguments.
                    updateDate(data.getParcelableExtra(EXTRA_AGGREGATE), data.getLongExtra(EXTRA_DAY,
                            System.currentTimeMillis()))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activitystats, container, false)
    }

    /**
     * Releases the tab subscription and detaches the renderer that onViewCreated attached to the
     * presenter.
     */
    override fun onDestroy() {
        super.onDestroy()

        selectedTabDisposable.dispose()
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()

        // Lifecycle is forwarded so the presenter can stop and restart its own work.
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()

        presenter.resume()

        // blockingGet waits on the calling thread for the first selected tab. If the host is not a
        // NavigationActivity, the chain yields null and no screen is logged.
        val currentTab = (activity as? NavigationActivity)?.presenter?.observeSelectedTab()?.firstElement()?.blockingGet()
        // The screen view is logged only while the FLEX tab is the selected one.
        if (currentTab == Tab.FLEX) {
            MyApplication.instance
                .analyticsService
                .screenAnalytics
                .logScreen(GpsScreenAnalytics.GpsScreen.ACTIVITY, activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activityApi = BeltavioRetrofit.getInstance().getActivityApi()

        // Every dependency comes from application-wide singletons. The debug flag is observed live
        // from the "debugmode" shared preference.
        val statsRepository = ActivityStatsRepository(
                database = SqlBriteDatabase.database,
                network = activityApi,
                isDebugObservable = LocatorSharedPrefHelper.getInstance().rxSharedPreferences.getBoolean("debugmode").asObservable(),
                bleConnectionModule = MyApplication.instance.bleModule.connectionModule,
                activitySyncStatusObservable = MyApplication.instance.bleModule.activitySyncModule.observeActivitySyncState(),
                databaseService = LocatorDatabaseService.getInstance(),
                getNetworkObserver = NetworkObserverProvider,
                startSync = AppSyncStartSyncFunction(MyApplication.instance.sync),
                syncDbService = LocatorDatabaseService.getInstance().syncDbService,
                preferences = LocatorSharedPrefHelper.getInstance()
        )

        // ScanPreconditionImp is the only dependency here that needs the view's context.
        presenter = ActivityStatsPresenter(
                repository = statsRepository,
                uiThread = AndroidSchedulers.mainThread(),
                analytics = BeltavioAnalytics.getInstance().activityStatsAnalytics,
                gamificationAnalytics = BeltavioAnalytics.getInstance().gamificationAnalytics,
                scanPreconditions = ScanPreconditionImp(view.context),
                syncPreconditions = SyncPreconditionImp(),
                bleSyncEventObserver = MyApplication.instance.bleModule.events.activity,
                startTrackerSync = ActivitySyncStartSyncFunction(MyApplication.instance.bleModule.activitySyncModule)
        )

        snackbarView = view.findViewById(R.id.coord_activitystats_snackbar)
        overviewChart = view.findViewById(R.id.chart_activitystats_overview)
        aggregateChart = view.findViewById(R.id.chart_activitystats_aggregate)
        sleepChart = view.findViewById(R.id.chart_activitystats_sleep)
        // The three breakdown circles each report their click to a separate presenter method.
        breakdownChart = view.findViewById<ActivityStatsBreakdownCircleGroupChartView>(R.id.chart_activitystats_breakdown).apply {
            activeCircleAction = presenter::onActiveCircleClicked
            lazyCircleAction = presenter::onLazyCircleClicked
            dynamicCircleAction = presenter::onDynamicCircleClicked
        }
        chartContainerView = view.findViewById(R.id.ll_activitystats_chartcontainer)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.v_activitystats_refresh).apply {
            setColorSchemeColors(ContextCompat.getColor(context, R.color.BeltavioAccent))
        }

        // Unlike the other charts, this one is not found by id. It is built around the main layout
        // and receives every points-related callback.
        petPointsChart = ActivityStatsPetPointsCircleChartView(view.findViewById(R.id.ll_activitystats_main)).apply {
            onLeftArrowClicked = presenter::onPreviousClicked
            onRightArrowClicked = presenter::onNextClicked
            onRecordsClicked = presenter::onRecordsClicked
            onLeaderBoardClicked = presenter::onLeaderBoardClicked
            onLeaderboardTooltipClicked = presenter::onLeaderBoardTooltipClicked
            onRecordsTooltipClicked = presenter::onRecordsTooltipClicked
            // A collapsed header makes pull-to-sync available and an expanded one makes it
            // unavailable. For example, with sync supported, collapsing enables the refresh layout
            // and expanding disables it again.
            onStateChangedAction = { headerState ->
                isRefreshAvailable = when (headerState) {
                    ActivityStatsPetPointsCircleChartView.HeaderState.COLLAPSED -> true
                    ActivityStatsPetPointsCircleChartView.HeaderState.EXPANDED -> false
                }

                updatePullToSyncState()
            }
        }
        goalView = view.findViewById<ActivityStatsGoalView>(R.id.v_activitystats_goal).apply {
            onGoalClickedAction = presenter::onEditGoalsClicked
        }
        headerView = view.findViewById<ActivityStatsHeaderView>(R.id.view_activitystats_header).apply {
            // Maps the header tab to the presenter's aggregate. updateDateInformation performs the
            // reverse mapping.
            onTimespanClicked = { interval ->
                val aggregate = when (interval) {
                    ActivityStatsHeaderView.Tab.DAY -> ActivityAggregate.DAY
                    ActivityStatsHeaderView.Tab.WEEK -> ActivityAggregate.WEEK
                    ActivityStatsHeaderView.Tab.MONTH -> ActivityAggregate.MONTH
                }
                presenter.onIntervalClicked(aggregate)
            }
            onSyncDeviceClicked = presenter::onSyncDeviceClicked
        }

        // Any earlier subscription is disposed first, because a retained instance can run
        // onViewCreated more than once.
        selectedTabDisposable.dispose()
        // The host must be a NavigationActivity, since this cast is not a safe cast. The stream is
        // reduced to whether FLEX is selected. An error is printed and ends the stream.
        selectedTabDisposable = (activity as NavigationActivity).observeSelectedTab()
                .subscribeOn(Schedulers.io())
                .map { it == Tab.FLEX }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onNext = this::updateFragmentVisibility
                )

        // The renderer is attached only after every view field has been assigned, so calls routed
        // back into this fragment find them set.
        presenter.attachRenderer(
                ActivityStatsRenderer(
                        view = this,
                        context = view.context,
                        linkService = MyApplication.instance.gpsLinkService
                )
        )

        // Missing arguments give null for both values. A day of 0, which is what getLong returns
        // when EXTRA_DAY is absent, also becomes null, leaving the choice to the presenter.
        presenter.updateDate(
                aggregate = arguments?.getParcelable(EXTRA_AGGREGATE),
                day = arguments?.getLong(EXTRA_DAY, 0L)?.takeIf { it != 0L }
        )
    }

    override fun openGoalSettingsActivity(petId: Long) {
        startActivity(GoalSettingsActivity::class.java) {
            putExtra(GoalSettingsActivity.INTENT_EXTRA_PET_ID, petId)
        }
    }

    override fun setExpandedArrowIconColor(color: Int) {
        petPointsChart.setExpandedArrowIconColor(color)
    }

    /**
     * Nothing is shown when the fragment has no fragment manager. The dialog is added with the tag
     * "explanation".
     */
    override fun showClassificationExplanation(classification: ActivityClassification, percent: Int, dateText: String) {
        fragmentManager?.let { fragmentManager ->
            ActivityClassificationExplanationDialog
                    .newInstance(classification, percent, dateText)
                    .show(fragmentManager, "explanation")
        }
    }

    /**
     * The dialog is skipped when the fragment has no context. The OK button only dismisses it.
     */
    override fun showDialog(message: String) {
        context?.let {
            AlertDialog.Builder(it)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    override fun showGoalChart() {
        goalView.visibility = View.VISIBLE
    }

    override fun showIsConnectedIcon() {
        petPointsChart.showIsConnectedIcon()
    }

    override fun showLeaderBoardActivity(trackerId: Long) {
        startActivity(LeaderBoardActivity::class.java) {
            putExtra(LeaderBoardActivity.EXTRA_TRACKER_ID, trackerId)
        }
    }

    /**
     * Only the positive button reaches the presenter, and it passes back the same tracker and pet
     * ids. Cancel only dismisses the dialog.
     */
    override fun showLeaderBoardOptInDialog(trackerId: Long, petId: Long, title: String, message: String) {
        context?.let {
            AlertDialog.Builder(it)
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(R.string.gamification_leaderboardjoin) { _, _ ->
                        presenter.onLeaderBoardOptInDialogOkClicked(
                                trackerId = trackerId,
                                petId = petId
                        )
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        }
    }

    /**
     * Both tooltips use the same cached tooltipWidth.
     */
    override fun showLeaderBoardTooltip(text: String) {
        petPointsChart.showLeaderBoardTooltip(text, tooltipWidth)
    }

    override fun showLoadingIcon() {
        refreshLayout.isRefreshing = true
    }

    /**
     * A short message anchored on the header. When it is dismissed, the stored persistent snackbar
     * is shown again if there is one. Otherwise the container is hidden and the margin reset. For
     * example, an upsell snackbar followed by showMessage brings the upsell back after the short
     * message goes away.
     */
    override fun showMessage(message: String) {
        Snackbar.make(headerView, message, Snackbar.LENGTH_SHORT)
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(snackbar: Snackbar?, event: Int) {
                        headerSnackbar?.let { showHeader(it) } ?: hidePersistentMessage()
                    }
                }).show()
    }

    /**
     * The message stays until hidePersistentMessage runs. It is stored so that showMessage can
     * restore it.
     */
    override fun showPersistentMessage(message: String) {
        val snackbar = Snackbar.make(snackbarView, message, Snackbar.LENGTH_INDEFINITE).apply {
            // the persistent message must not be swiped away
            behavior = object : BaseTransientBottomBar.Behavior() {
                override fun canSwipeDismissView(child: View): Boolean {
                    return false
                }
            }
        }

        headerSnackbar = snackbar
        showHeader(snackbar)
    }

    /**
     * Same as showPersistentMessage, plus an action button that opens the given link.
     */
    override fun showPersistentUpsellMessage(message: String, link: Uri) {
        val snackbar = Snackbar.make(snackbarView, message, Snackbar.LENGTH_INDEFINITE).apply {
            // the persistent message must not be swiped away
            behavior = object : BaseTransientBottomBar.Behavior() {
                override fun canSwipeDismissView(child: View): Boolean {
                    return false
                }
            }
            setAction(R.string.activitymonitoringupsell_moreinfo) {
                // Opens the link with ACTION_VIEW, so any app that handles the Uri can take it.
                startActivity(Intent(Intent.ACTION_VIEW, link))
            }
        }

        headerSnackbar = snackbar
        showHeader(snackbar)
    }

    override fun showRecordsScreen(trackerId: Long) {
        // Started for a result, so the day and aggregate picked on the records screen come back
        // through onActivityResult.
        startActivityForResult(RecordsActivity::class.java, BEST_RECORDS_RESULT_REQUEST_CODE) {
            putExtra(RecordsActivity.EXTRA_TRACKER_ID, trackerId)
        }
    }

    override fun showRecordsTooltip(text: String) {
        petPointsChart.showRecordsTooltip(text, tooltipWidth)
    }

    /**
     * Every chart gets its own part of the stats with the same animation time. Only the points
     * chart receives nextInFuture.
     */
    override fun showStats(stats: ActivityStats.View.Stats, animationTime: Long?, nextInFuture: Boolean) {
        overviewChart.showStats(stats.overview, animationTime)
        aggregateChart.showStats(stats.aggregate, animationTime)
        sleepChart.showStats(stats.sleep, animationTime)
        breakdownChart.showStats(stats.breakdown, animationTime)
        petPointsChart.showStats(stats.petPoints, animationTime, nextInFuture)
    }

    override fun updateActivityGoal(goal: Int?) {
        // The goal is nullable, and null is passed to the view as is.
        goalView.goal = goal
    }

    /**
     * Public entry that works before the view exists. Without a presenter, the values go into the
     * arguments, creating the Bundle if needed, for onViewCreated to read.
     */
    fun updateDate(aggregate: ActivityAggregate?, day: Long?) {
        if (this::presenter.isInitialized) {
            presenter.updateDate(aggregate, day)
        } else {
            val args = arguments ?: Bundle().also { arguments = it }
            // A null value leaves any earlier stored argument unchanged. For example,
            // updateDate(WEEK, null) keeps a day that was stored before.
            aggregate?.let { args.putParcelable(EXTRA_AGGREGATE, aggregate) }
            day?.let { args.putLong(EXTRA_DAY, day) }
        }
    }

    /**
     * Updates both the date text on the points chart and the selected header tab.
     */
    override fun updateDateInformation(dateString: String, aggregate: ActivityAggregate) {
        petPointsChart.setDate(dateString)

        val tab = when (aggregate) {
            ActivityAggregate.DAY -> ActivityStatsHeaderView.Tab.DAY
            ActivityAggregate.WEEK -> ActivityStatsHeaderView.Tab.WEEK
            ActivityAggregate.MONTH -> ActivityStatsHeaderView.Tab.MONTH
        }
        headerView.tab = tab
    }

    override fun updateHeaderColor(@ColorRes color: Int) {
        petPointsChart.setHeaderColor(color)
    }

    /**
     * Picture given as a file path. The overload below takes a drawable resource instead.
     */
    override fun updateHeaderImage(imageFilePath: String) {
        petPointsChart.setHeaderPicture(imageFilePath)
    }

    override fun updateHeaderImage(@DrawableRes image: Int) {
        petPointsChart.setHeaderPicture(image)
    }

    /**
     * Mirror of hidePersistentMessage. It shows the container, raises the chart container's bottom
     * margin to the header size so the snackbar has room, then shows the snackbar.
     */
    private fun showHeader(snackbar: Snackbar) {
        snackbarView.visibility = View.VISIBLE
        val chartLayoutParams = chartContainerView.layoutParams as FrameLayout.LayoutParams
        chartLayoutParams.setMargins(
                chartLayoutParams.leftMargin,
                chartLayoutParams.topMargin,
                chartLayoutParams.rightMargin,
                marginBottomChartContainerHeader
        )
        chartContainerView.layoutParams = chartLayoutParams
        snackbar.show()
    }

    /**
     * Receives true while the FLEX tab is selected and false otherwise.
     */
    private fun updateFragmentVisibility(isVisible: Boolean) {
        petPointsChart.onFragmentVisibilityChange(isVisible)
    }

    /**
     * Enabled only when both flags are true. For example, sync supported with an expanded header
     * leaves it disabled.
     */
    private fun updatePullToSyncState() {
        refreshLayout.isEnabled = isRefreshSupported && isRefreshAvailable
    }
}
