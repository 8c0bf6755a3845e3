package com.beltavio.android.gps.features.mapoverlay

import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import android.content.ContentValues
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.MapHelpAnalytics
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.View.HighlightPosition
import com.beltavio.android.gps.features.mapoverlay.domain.MapHelpOverlayPresenter
import com.beltavio.android.gps.features.mapoverlay.repository.MapHelpOverlayRepository
import com.beltavio.android.gps.features.mapoverlay.view.MapOverlayRenderer
import com.google.android.gms.analytics.GoogleAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The map help tutorial (job 20) steps from the info page through history, heat map and live
 * tracking to closing, with the history text chosen by the tracker's plan as stored in the
 * database; back offers the skip dialog.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class MapHelpOverlayTest {

    private class Step(
        val position: HighlightPosition,
        val description: String,
        val next: ((MapHelpOverlay.Presenter) -> Unit)?,
        val done: ((MapHelpOverlay.Presenter) -> Unit)?
    )

    private class RecordingView : MapHelpOverlay.View {
        val steps = mutableListOf<Step>()
        var skipMessage: String? = null
        var closed = false

        override fun showState(
            highlightPosition: HighlightPosition, title: String, description: String,
            onNextClicked: ((MapHelpOverlay.Presenter) -> Unit)?,
            onDoneClicked: ((MapHelpOverlay.Presenter) -> Unit)?, lottieAnimationPath: String
        ) {
            steps += Step(highlightPosition, description, onNextClicked, onDoneClicked)
        }

        override fun showSkipDialog(message: String) {
            skipMessage = message
        }

        override fun closeActivity() {
            closed = true
        }
    }

    @Test
    fun tutorialWalksToLiveAndClosesWithTheHistoryTextOfTheTrackersPlan() {
        val app = RuntimeEnvironment.getApplication()
        val database = SqlBriteDatabase.database
        val trackerId = database.insert("tracker", ContentValues().apply { put("_remoteId", "T-1") })
        database.insert("subscription", ContentValues().apply {
            put("tracker_id", "T-1")
            put("plan_type_used", "BASIC")
        })
        val view = RecordingView()
        val presenter = MapHelpOverlayPresenter(
            MapHelpOverlayRepository(database), trackerId, true,
            MapHelpAnalytics(GoogleAnalytics.getInstance(app).newTracker("test"))
        )

        presenter.attachRenderer(MapOverlayRenderer(view, app))
        while (view.steps.last().next != null) {
            view.steps.last().next!!.invoke(presenter)
        }

        assertEquals(
            listOf(HighlightPosition.INFO, HighlightPosition.HISTORY, HighlightPosition.HISTORY, HighlightPosition.LIVE),
            view.steps.map { it.position }
        )
        assertEquals(app.getString(R.string.maphelpoverlay_historydescriptionbasic), view.steps[1].description)
        assertNull(view.steps[0].done)
        assertNotNull(view.steps.last().done)

        presenter.attemptToCloseView()
        assertEquals(app.getString(R.string.maphelpoverlay_skipmessage), view.skipMessage)

        view.steps.last().done!!.invoke(presenter)
        assertTrue(view.closed)
    }
}
