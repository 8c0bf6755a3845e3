/*
 * Shows a five-point rating dialog whose behaviour is decided by a presenter that a subclass
 * supplies through providePresenter. onCreate reads the FiveRatingData from the intent, builds the
 * repository, analytics and main-thread scheduler, obtains the presenter and attaches this view to
 * it. The presenter then drives the screen through the view callbacks: content, rate-button state,
 * star locking, spinner, failure dialog and closing. User input (star taps, the rate button, back,
 * the toolbar close icon, dismissing the failure dialog) is routed back to the presenter rather
 * than handled here.
 */
package com.beltavio.android.ui.feature.pullnotification.fiverating.view

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.FivePointsRatingView
import com.beltavio.android.ui.feature.pullnotification.common.analytics.PullNotificationAnalytics
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import com.beltavio.android.ui.feature.pullnotification.common.extension.getPullButtonColors
import com.beltavio.android.ui.feature.pullnotification.common.views.PullButtons
import com.beltavio.android.ui.feature.pullnotification.common.views.PullHeader
import com.beltavio.android.ui.feature.pullnotification.fiverating.FiveRating
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.FiveRatingRepository
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.data.FiveRatingData
import com.beltavio.android.ui.util.UiSharedPreferences
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 * Activity that can display a rating dialog with 5 stars
 */
internal abstract class FiveRatingActivity : AppCompatActivity(), FiveRating.View {

    companion object {
        /**
         * Extra key under which callers must put a parcelable FiveRatingData; if it is missing,
         * the activity finishes at once.
         */
        const val INTENT_PULLRATINGDIALOGDATA = "intent_pullratingdialogdata"
    }

    /**
     * Assigned only after the intent data is parsed, so it stays uninitialized when onCreate exits
     * early.
     */
    private lateinit var presenter: FiveRating.Presenter
    private lateinit var headerView: PullHeader
    private lateinit var ratingBar: FivePointsRatingView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var buttonsView: PullButtons
    private lateinit var progressBar: MaterialProgressBar

    /**
     * Methode that create an [FiveRating.Presenter] for this view
     */
    abstract fun providePresenter(
        fiveRatingData: FiveRatingData,
        repository: FiveRating.Repository,
        analytics: PullNotificationAnalytics,
        uiSchedulers: Scheduler
    ): FiveRating.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_ratingdialog)
        // Touches outside the dialog window do not finish it, so the screen can only be closed
        // through the presenter's closeView.
        setFinishOnTouchOutside(false)

        val pullRatingDialogData = intent.getParcelableExtra<FiveRatingData>(INTENT_PULLRATINGDIALOGDATA)
        // Returns before any lateinit field is assigned; onDestroy guards for exactly this case.
        if (pullRatingDialogData == null) {
            SLog.e("Could not parse pull notification data")
            finish()
            return
        }

        ratingBar = findViewById(R.id.view_ratingdialog_ratingbar)
        progressBar = findViewById(R.id.pbar_ratedialog)

        // init presenter
        val fiveRatingRepository = FiveRatingRepository(
            BeltavioRetrofit.getInstance().genericApi,
            UiSharedPreferences.getInstance())
        val analytics = PullNotificationAnalytics(LibApp.getInstance().googleTrackerModule.tracker)
        // The main-thread scheduler is passed so the presenter can deliver results to the views on
        // the UI thread.
        presenter = providePresenter(pullRatingDialogData, fiveRatingRepository, analytics, AndroidSchedulers.mainThread())

        headerView = findViewById(R.id.view_ratingdialog_header)
        titleView = findViewById(R.id.view_ratingdialog_title)
        contentView = findViewById(R.id.view_ratingdialog_content)
        buttonsView = findViewById(R.id.view_ratingdialog_buttons)

        // All views are bound before this call, so any view callback the presenter makes from here
        // on finds its fields initialized.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) presenter.detachView()
    }

    override fun showData(data: FiveRatingData) {
        titleView.text = data.title
        contentView.text = data.text
        headerView.setImageUrl(data.imageUrl)
        // For PAW, star taps go straight to the presenter and a single rate button is installed at
        // index 0. Its click reads ratingBar.rating when it is pressed, not when it is created, so
        // it submits whatever the user last selected.
        when (data.ratingStyle) {
            FiveRatingData.RatingStyle.PAW -> {
                ratingBar.ratingIcon = R.drawable.ic_paw_white_24dp
                ratingBar.enableRatingsText(data.pointsSelectionText)
                ratingBar.ratingClickAction = presenter::onRatingClicked
                val (bgColor, textColor) = data.rateButtonStyle.getPullButtonColors()
                val text = data.rateButtonText
                buttonsView.setButtons(listOf(
                    PullButtons.Button(text, bgColor, textColor, true) {
                        presenter.onRatingSubmitted(ratingBar.rating)
                    }
                ))
            }
        }
    }

    override fun closeView() {
        finish()
    }

    override fun enableRateButton(style: PullNotificationData.Button.Type) {
        val (bgColor, textColor) = style.getPullButtonColors()
        // Index 0 is the only button set up in showData; copy keeps its text and click action and
        // changes only the colours and enabled flag.
        buttonsView.updateButton(0) { it.copy(backgroundColor = bgColor, textColor = textColor, isEnabled = true) }
    }

    override fun disableRateButton() {
        // The disabled look uses fixed gray colours, so re-enabling needs the original style
        // passed back through enableRateButton.
        buttonsView.updateButton(0) { it.copy(backgroundColor = R.color.BeltavioMidGray, textColor = R.color.BeltavioDefault, isEnabled = false) }
    }

    override fun enableCloseButton() {
        headerView.toolbar.apply {
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            // The close icon asks the presenter to close instead of finishing, letting it refuse
            // or delay closing.
            setNavigationOnClickListener { presenter.attemptToCloseView() }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the activity by itself; only closeView does.
        presenter.attemptToCloseView()
    }

    override fun lockRating() {
        ratingBar.lockStars()
        // Only the enabled flag changes here, so the button keeps its current colours while the
        // stars are locked.
        buttonsView.updateButton(0) { it.copy(isEnabled = false) }
    }

    override fun unlockRating() {
        ratingBar.unlockStars()
        buttonsView.updateButton(0) { it.copy(isEnabled = true) }
    }

    override fun showRateFailedDialog() {
        // The dismiss listener fires however the dialog goes away, whether by OK or by cancelling,
        // so the presenter is always notified.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.fiverating_ratefailedmessage))
            .setOnDismissListener { presenter.onRateFailedDialogOkClicked() }
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showNetworkSpinner() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideNetworkSpinner() {
        // INVISIBLE rather than GONE keeps the spinner's layout space, so the dialog does not
        // shift when it hides.
        progressBar.visibility = View.INVISIBLE
    }
}
