/*
 * Shows one tracker's pet-points records (overall total, average day, best day, week and month)
 * and a rank block, acting as the passive view for a Records presenter. onCreate builds the
 * repository and presenter from a required tracker id, binds and labels every view, and attaches
 * the renderer last. User actions (info icon, best-record taps, swipe refresh, toolbar navigation,
 * back) go to the presenter. The presenter answers through the Records.View methods implemented
 * here. Picking a best record finishes the screen with an aggregate and day as its result.
 */
package com.beltavio.android.gps.features.records.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.GpsScreenAnalytics
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import com.beltavio.android.gps.features.records.Records
import com.beltavio.android.gps.features.records.domain.RecordsPresenter
import com.beltavio.android.gps.features.records.repository.RecordsRepository
import com.beltavio.android.gps.features.records.view.custom.PetPointsUnitView
import com.beltavio.android.gps.features.records.view.custom.RecordView
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.utils.io.FileService
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class RecordsActivity : AppCompatActivity(), Records.View {

    lateinit var overallView: RecordView

    lateinit var infoIcon: ImageView

    lateinit var averageDayView: RecordView

    lateinit var bestDayView: RecordView

    lateinit var bestWeekView: RecordView

    lateinit var bestMonthView: RecordView

    lateinit var snackbarView: CoordinatorLayout

    lateinit var rankAvatarView: CircleImageView

    lateinit var rankView: TextView

    lateinit var petPointsRankView: PetPointsUnitView

    lateinit var rankContainerView: ConstraintLayout

    lateinit var progressBar: MaterialProgressBar

    lateinit var rankTitleView: TextView

    lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * The presenter is attached to this renderer rather than to the activity directly; showRecords
     * also borrows its day, week and month formatters for the subtitles.
     */
    private lateinit var renderer: Records.Renderer
    private lateinit var presenter: Records.Presenter

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_records)
        // a missing tracker id arrives as 0
        val trackerId = requireNotNull(intent.getLongExtra(EXTRA_TRACKER_ID, 0L).takeIf { it != 0L })
        val client = BeltavioRetrofit.getInstance()
        val repository = RecordsRepository(client, SqlBriteDatabase.database)
        // Results are delivered on the Android main thread, so the view callbacks below can touch
        // widgets directly.
        presenter = RecordsPresenter(trackerId, repository, AndroidSchedulers.mainThread())
        renderer = RecordsRenderer(this, this)
        overallView = findViewById<RecordView>(R.id.v_records_overall).apply {
            title = getString(R.string.gamification_overallpetpoints)
            setIcon(R.drawable.ic_goal_petpoints, R.color.BeltavioPrimary)
        }
        infoIcon = findViewById<ImageView>(R.id.iv_records_info).apply {
            setOnClickListener { presenter.onInfoClicked() }
        }
        averageDayView = findViewById<RecordView>(R.id.v_records_averageday).apply {
            title = getString(R.string.gamification_averageday)
            setIcon(R.drawable.ic_average_white_24dp, R.color.BeltavioPrimary)
        }
        bestDayView = findViewById<RecordView>(R.id.v_records_bestday).apply {
            title = getString(R.string.gamification_bestday)
            setIcon(R.drawable.ic_records_white_24dp, R.color.BeltavioPrimary)
            badge = RecordView.BadgeType.DAY
            // Starts empty; showRecords replaces it with a formatted date or "-".
            subTitle = ""
            setOnClickListener { presenter.onBestDayClicked() }
        }
        bestWeekView = findViewById<RecordView>(R.id.v_records_bestweek).apply {
            title = getString(R.string.gamification_bestweek)
            setIcon(R.drawable.ic_records_white_24dp, R.color.BeltavioPrimary)
            badge = RecordView.BadgeType.WEEK
            subTitle = ""
            setOnClickListener { presenter.onBestWeekClicked() }
        }
        bestMonthView = findViewById<RecordView>(R.id.v_records_bestmonth).apply {
            title = getString(R.string.gamification_bestmonth)
            setIcon(R.drawable.ic_records_white_24dp, R.color.BeltavioPrimary)
            badge = RecordView.BadgeType.MONTH
            subTitle = ""
            setOnClickListener { presenter.onBestMonthClicked() }
        }
        snackbarView = findViewById(R.id.coord_records_snackbar)
        rankAvatarView = findViewById(R.id.iv_records_avatar)
        rankView = findViewById(R.id.tv_records_rank)
        petPointsRankView = findViewById(R.id.v_records_rank)
        rankContainerView = findViewById(R.id.col_records_rankcontainer)
        progressBar = findViewById(R.id.pbar_records)
        rankTitleView = findViewById(R.id.tv_records_ranktitle)
        refreshLayout = findViewById<SwipeRefreshLayout>(R.id.v_records_refresh).apply {
            setColorSchemeColors(
                ContextCompat.getColor(
                    context,
                    R.color.BeltavioAccent
                )
            )
            setOnRefreshListener {
                presenter.onRefresh()
                // The swipe circle is cleared at once; loading progress is shown only through
                // progressBar via showNetworkSpinner and hideNetworkSpinner.
                refreshLayout.isRefreshing = false
            }
        }
        // Toolbar navigation and back both ask the presenter, which decides whether to call
        // closeView.
        findViewById<Toolbar>(R.id.tb_records)
            .setNavigationOnClickListener { presenter.attemptToCloseView() }
        // Runs after every lateinit field is assigned, so a callback made during attach finds the
        // views already set.
        presenter.attachView(renderer)
    }

    @Override
    override fun onResume() {
        super.onResume()
        MyApplication.instance
            .analyticsService
            .screenAnalytics
            .logScreen(GpsScreenAnalytics.GpsScreen.RECORDS, this)
    }

    @Override
    override fun onBackPressed() {
        // super is not called, so back never finishes the activity on its own; only closeView
        // does.
        presenter.attemptToCloseView()
    }

    @Override
    override fun closeView() {
        finish()
    }

    @Override
    override fun openActivityStats(aggregation: ActivityAggregate, day: Long) {
        val intent = Intent().apply {
            putExtra("extra_aggregate", aggregation as Parcelable)
            putExtra("extra_day", day)
        }
        setResult(Activity.RESULT_OK, intent)
        closeView()
    }

    @Override
    override fun showAlert(text: String) {
        AlertDialog.Builder(this)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    @Override
    override fun showAvatar(avatarImage: Records.AvatarImage) {
        when (avatarImage) {
            is Records.AvatarImage.Pet -> {
                val avatarImageFile = avatarImage.imagePath
                if (avatarImageFile != null && FileService.getInstance().fileExists(avatarImageFile)) {
                    Glide.with(this)
                        .load(avatarImageFile)
                        .into(rankAvatarView)
                } else {
                    rankAvatarView.setDisableCircularTransformation(true)
                    val avatarPlaceholder =
                        Placeholder.getPetPlaceholder(avatarImage.type)
                    rankAvatarView.setImageResource(avatarPlaceholder)
                }
            }
            is Records.AvatarImage.Tracker -> {
                rankAvatarView.setDisableCircularTransformation(true)
                rankAvatarView.setImageResource(Placeholder.getTrackerImage(avatarImage.trackerType))
            }
        }
    }

    @Override
    override fun showHeaderMessage(message: String) {
        // The container is made visible first. The bar is indefinite and cannot be swiped away, so
        // the message stays until another snackbar replaces it.
        snackbarView.visibility = View.VISIBLE
        Snackbar.make(snackbarView, message, Snackbar.LENGTH_INDEFINITE)
            .apply {
                behavior = object : BaseTransientBottomBar.Behavior() {
                    override fun canSwipeDismissView(child: View): Boolean = false
                }
            }.show()
    }

    override fun showMessage(message: String) {
        // Anchored on overallView; unlike showHeaderMessage, it disappears after the short
        // duration.
        Snackbar.make(overallView, message, Snackbar.LENGTH_SHORT).show()
    }

    @Override
    override fun showNetworkSpinner() {
        progressBar.visibility = View.VISIBLE
    }

    @Override
    override fun hideNetworkSpinner() {
        // INVISIBLE keeps the bar's layout space, so the content around it does not shift when
        // loading ends.
        progressBar.visibility = View.INVISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun showRecords(records: Records.PetRecords) {
        overallView.petPoints = records.overall
        val averageDayInfo = records.average
        // A missing average leaves the average-day view with null points.
        averageDayView.petPoints = averageDayInfo?.petPointsDay

        // The rank block has three states. A rank of 5 shows "# 5" with its points, NoRank shows
        // "-" with cleared points, and a null rank hides the container, title and info icon
        // together.
        when (val rankInfo = records.rank) {
            is Records.PetRecords.RankInfo.Rank -> {
                arrayOf(rankContainerView, rankTitleView, infoIcon).forEach {
                    it.visibility = View.VISIBLE
                }
                rankView.text = StringBuilder("# ")
                    .append(rankInfo.rank)
                    .toString()
                petPointsRankView.petPoints = rankInfo.points
            }
            Records.PetRecords.RankInfo.NoRank -> {
                arrayOf(rankContainerView, rankTitleView, infoIcon).forEach {
                    it.visibility = View.VISIBLE
                }
                rankView.text = "-"
                petPointsRankView.petPoints = null
            }
            null -> arrayOf(rankContainerView, rankTitleView, infoIcon).forEach {
                it.visibility = View.GONE
            }
        }

        // Null data gives null points and a "-" subtitle. If the formatter returns null for a day,
        // the elvis also falls back to "-".
        fun RecordView.setRecordData(data: Records.PetRecords.Best.Data?, getDateString: (Long) -> String?) {
            petPoints = data?.petPoints
            val subTitle = data?.let {
                getDateString(it.day)
            } ?: "-"
            this.subTitle = subTitle
        }

        // When records.best is null, all three best views get null data and show "-".
        bestDayView.setRecordData(records.best?.bestDay, renderer::getDayString)
        bestWeekView.setRecordData(records.best?.bestWeek, renderer::getWeekString)
        bestMonthView.setRecordData(records.best?.bestMonth, renderer::getMonthString)
    }

    companion object {
        /**
         * Key for the tracker id the starting intent must carry as a nonzero Long.
         */
        const val EXTRA_TRACKER_ID = "extra_tracker_id"
    }
}
