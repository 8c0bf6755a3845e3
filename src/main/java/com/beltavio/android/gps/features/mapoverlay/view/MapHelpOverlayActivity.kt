/*
 * Shows a step-by-step help overlay over a copy of the map header: the launching intent supplies a
 * tracker id, a skip flag and a snapshot of the header's state, which are used to build a
 * presenter and to redraw the header with a dimmed background. The presenter then drives the
 * screen through the view callbacks, passing in each step's text, animation, highlighted header
 * area and button actions. Back presses, skipping and closing are all routed through the
 * presenter, which decides when to finish the activity.
 */
package com.beltavio.android.gps.features.mapoverlay.view

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.LottieAnimationView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay
import com.beltavio.android.gps.features.mapoverlay.domain.MapHelpOverlayPresenter
import com.beltavio.android.gps.features.mapoverlay.repository.MapHelpOverlayRepository
import kotlinx.android.parcel.Parcelize

/**
 * Implementation of the help overlay using an activity as container. This view represents the
 * single steps of the overlay. The [MapHelpOverlay.Presenter] will handle the data parsing from
 * the repository.
 */
class MapHelpOverlayActivity : AppCompatActivity(), MapHelpOverlay.View {
    private lateinit var mapBar: MapHeader
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var nextButton: Button
    private lateinit var doneButton: Button
    private lateinit var lottieView: LottieAnimationView
    private var highlightColor: Int = Color.WHITE

    private lateinit var presenter: MapHelpOverlay.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maphelpoverlay)

        // A missing extra reads as 0L, which takeIf turns into null, so requireNotNull throws and
        // the screen fails at start without a valid tracker id.
        val trackerId = requireNotNull(intent.getLongExtra(EXTRA_TRACKERID, 0L).takeIf { it != 0L })
        val skipAvailable = intent.getBooleanExtra(EXTRA_ISKIPAVAILABLE, false)
        val repository = MapHelpOverlayRepository(SqlBriteDatabase.database)

        presenter = MapHelpOverlayPresenter(repository, trackerId, skipAvailable,
            BeltavioAnalytics.getInstance().mapHelpAnalytics)

        mapBar = findViewById(R.id.tb_maphelpoverlay)
        // Like the tracker id, a missing header snapshot throws instead of showing an empty bar.
        val mapBarInfo = requireNotNull(intent.getParcelableExtra<MapBarInfo>(EXTRA_INFO))

        // Manually set info of the current map bar:
        mapBar.subStatus = mapBarInfo.subStatus
        mapBar.name = mapBarInfo.name
        mapBar.status = mapBarInfo.status

        // Enable the live and history buttons:
        mapBar.liveButtonState = MapHeader.ButtonState.ENABLED
        mapBar.historyButtonState = MapHeader.ButtonState.ENABLED

        // Dim the background of the map bar's color scheme
        val colorScheme = mapBarInfo.colorScheme
        // Keeps the first property, replaces the background with an even 0.5 mix of the dark
        // overlay color and the original background, and sets the third property to false.
        val dimmedColorScheme = colorScheme.copy(
            colorScheme.component1(),
            ColorUtils.blendARGB(
                Color.parseColor("#BF000000"), // 75% dark
                colorScheme.backgroundColor, 0.5f),
            false
        )
        mapBar.colorScheme = dimmedColorScheme
        // Takes the undimmed background so the highlighted header area stands out against the
        // dimmed bar.
        highlightColor = mapBarInfo.colorScheme.backgroundColor

        titleView = findViewById(R.id.tv_maphelpoverlay_title)
        descriptionView = findViewById(R.id.tv_maphelpoverlay_description)
        nextButton = findViewById(R.id.btn_maphelpoverlay_next)
        doneButton = findViewById(R.id.btn_maphelpoverlay_done)

        lottieView = findViewById(R.id.v_maphelpoverlay_animation)
        // Tapping replays the animation only when it has stopped, so taps during playback don't
        // restart it.
        lottieView.setOnClickListener {
            if (!lottieView.isAnimating) { lottieView.playAnimation() }
        }

        // Attached only after every view is bound, since showState writes to the lateinit views
        // and would throw if the presenter rendered earlier.
        presenter.attachRenderer(MapOverlayRenderer(this, this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops the presenter from calling back into a destroyed activity.
        presenter.detachRenderer()
    }

    /**
     * super is not called, so back never closes the screen by itself; only closeActivity does.
     */
    override fun onBackPressed() {
        // Delegate back pressed functionality to the presenter.
        presenter.attemptToCloseView()
    }

    /**
     * A null action hides the button, and its listener then does nothing, so each step only shows
     * the buttons it defines.
     */
    private fun setupButton(onAction: ((MapHelpOverlay.Presenter) -> Unit)?, button: Button) {
        button.visibility = if (onAction == null) View.GONE else View.VISIBLE
        button.setOnClickListener { onAction?.invoke(presenter) }
    }

    /**
     * Each call fully replaces the previous step: both buttons, the texts, the animation
     * (restarted) and the header highlight.
     */
    override fun showState(highlightPosition: MapHelpOverlay.View.HighlightPosition, title: String,
                           description: String, onNextClicked: ((MapHelpOverlay.Presenter) -> Unit)?,
                           onDoneClicked: ((MapHelpOverlay.Presenter) -> Unit)?,
                           lottieAnimationPath: String) {
        setupButton(onNextClicked, nextButton)
        setupButton(onDoneClicked, doneButton)

        this.titleView.text = title
        this.descriptionView.text = description

        this.lottieView.setAnimation(lottieAnimationPath)
        this.lottieView.playAnimation()

        // Every highlight uses the saved undimmed background color; only the header area changes.
        this.mapBar.highlight = when(highlightPosition) {
            MapHelpOverlay.View.HighlightPosition.INFO -> MapHeader.Highlight.Info(highlightColor)
            MapHelpOverlay.View.HighlightPosition.LIVE -> MapHeader.Highlight.Live(highlightColor)
            MapHelpOverlay.View.HighlightPosition.HISTORY -> MapHeader.Highlight.History(highlightColor)
        }
    }

    /**
     * The dialog has only an OK button, which hands the decision back to the presenter.
     */
    override fun showSkipDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onSkipOkClicked() }
            .show()
    }

    override fun closeActivity() {
        finish()
    }

    /**
     * Snapshot of the header's state, passed in through EXTRA_INFO so the overlay can redraw the
     * same bar.
     */
    @Parcelize
    data class MapBarInfo(val status: MapHeader.Status,
                          val colorScheme: MapHeader.ColorScheme,
                          val subStatus: CharSequence,
                          val name: String): Parcelable
    /**
     * Intent keys read in onCreate; a launcher must set the tracker id and header info or onCreate
     * throws.
     */
    companion object {
        const val EXTRA_TRACKERID = "tracker_id"
        const val EXTRA_ISKIPAVAILABLE = "is_skip_available"
        const val EXTRA_INFO = "map_bar_info"
    }
}
