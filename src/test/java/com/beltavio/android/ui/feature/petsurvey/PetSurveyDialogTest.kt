package com.beltavio.android.ui.feature.petsurvey

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.StubBackend
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Job 31: the pet survey. The tracker screen's survey card opens it with the answer picked there;
 * the answer is sent, its statistics shown, and Next asks the following question.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class PetSurveyDialogTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = StubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun pickedAnswerIsSentAndNextShowsTheFollowingQuestion() {
        backend.logIn("anna@example.com")
        backend.server.addTracker("anna@example.com", "TRK1", "TRDOG1", "Bello", "DOG")
        backend.server.addSurveyQuestion("""{"id":"q1","texts":{"en":"Does Bello swim?"},
            "answers":[{"id":"yes","texts":{"en":"Yes"}},{"id":"no","texts":{"en":"No"}}]}""")
        backend.server.addSurveyQuestion("""{"id":"q2","texts":{"en":"How often does Bello walk?"},
            "answers":[{"id":"a","texts":{"en":"Daily"}},{"id":"b","texts":{"en":"Weekly"}},{"id":"c","texts":{"en":"Rarely"}}]}""")
        val survey = BeltavioRetrofit.getInstance().petSurveyApi.getNextSurvey("en", "1", null).blockingGet()

        val intent = Intent(RuntimeEnvironment.getApplication(), PetSurveyDialog::class.java)
            .putExtra(PetSurveyDialog.SURVEY_KEY, survey)
            .putExtra(PetSurveyDialog.ANSWER_KEY, "yes")
        val dialog = Robolectric.buildActivity(PetSurveyDialog::class.java, intent).setup().get()

        idleUntil { dialog.mNextSurvey.question?.id == "q2" && dialog.findViewById<View>(R.id.btn_petsurveystatistics_next) != null }
        assertEquals("Does Bello swim?", dialog.findViewById<TextView>(R.id.tv_petsurveystatistics_question).text.toString())
        val next = dialog.findViewById<View>(R.id.btn_petsurveystatistics_next)
        assertEquals(View.VISIBLE, next.visibility)

        next.performClick()
        idleUntil { dialog.findViewById<TextView>(R.id.tv_petsurvey_question)?.text?.isNotEmpty() == true }
        assertEquals("How often does Bello walk?", dialog.findViewById<TextView>(R.id.tv_petsurvey_question).text.toString())
        // the first question counts as answered for Bello
        assertEquals("q2", BeltavioRetrofit.getInstance().petSurveyApi.getNextSurvey("en", "1", null).blockingGet().question!!.id)
    }
}
