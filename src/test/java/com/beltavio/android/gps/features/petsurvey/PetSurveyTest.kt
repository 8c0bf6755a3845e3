package com.beltavio.android.gps.features.petsurvey

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.features.tracker.TrackerRunner
import com.beltavio.android.gps.features.tracker.open
import com.beltavio.android.gps.features.tracker.openTrackerTab
import com.beltavio.android.gps.features.tracker.server
import com.beltavio.android.gps.features.tracker.trackerFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Job 31: the pet survey from the tracker screen. The screen asks the stand-in's next question
 * about Bello; the answer picked there opens the survey, which sends it, shows its statistics,
 * and Next asks the following question.
 */
@RunWith(TrackerRunner::class)
@Config(application = MyApplication::class)
class PetSurveyTest {

    @Test
    fun answerPickedOnTheTrackerScreenIsSentAndNextShowsTheFollowingQuestion() {
        val main = openTrackerTab {
            server.addSurveyQuestion("""{"id":"q1","texts":{"en":"Does Bello swim?"},
                "answers":[{"id":"yes","texts":{"en":"Yes"}},{"id":"no","texts":{"en":"No"}}]}""")
            server.addSurveyQuestion("""{"id":"q2","texts":{"en":"How often does Bello walk?"},
                "answers":[{"id":"a","texts":{"en":"Daily"}},{"id":"b","texts":{"en":"Weekly"}},{"id":"c","texts":{"en":"Rarely"}}]}""")
        }
        val row = trackerFragment(main)!!.requireView().findViewById<View>(com.beltavio.android.gps.R.id.rl_fragment_tracker_question)
        idleUntil { row.isShown && row.findViewById<TextView>(R.id.tv_questionrow_question).text.isNotEmpty() }
        assertEquals("Does Bello swim?", row.findViewById<TextView>(R.id.tv_questionrow_question).text.toString())
        val buttons = row.findViewById<ViewGroup>(R.id.view_questionrow_2answers)
        val yes = (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }.first { it.text == "Yes" }

        val dialog = main.open(yes, PetSurveyDialog::class.java)
        idleUntil { dialog.mNextSurvey?.question?.id == "q2" && dialog.findViewById<View>(R.id.btn_petsurveystatistics_next) != null }
        assertEquals("Does Bello swim?", dialog.findViewById<TextView>(R.id.tv_petsurveystatistics_question).text.toString())
        val next = dialog.findViewById<View>(R.id.btn_petsurveystatistics_next)
        assertEquals(View.VISIBLE, next.visibility)

        next.performClick()
        idleUntil { dialog.findViewById<TextView>(R.id.tv_petsurvey_question)?.text?.isNotEmpty() == true }
        assertEquals("How often does Bello walk?", dialog.findViewById<TextView>(R.id.tv_petsurvey_question).text.toString())
        // the first question counts as answered for Bello
        val bello = SqlBriteDatabase.database.query("SELECT _remoteId FROM pet").use { it.moveToFirst(); it.getString(0) }
        assertEquals("q2", BeltavioRetrofit.getInstance().petSurveyApi.getNextSurvey("en", "1", bello).blockingGet().question!!.id)
    }
}
