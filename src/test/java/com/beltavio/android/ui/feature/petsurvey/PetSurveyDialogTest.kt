package com.beltavio.android.ui.feature.petsurvey

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Job 31: the pet survey. The tracker screen's survey card opens it with the answer picked there;
 * the answer is sent, its statistics shown, and Next asks the following question.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PetSurveyDialogTest {

    @Test
    fun pickedAnswerIsSentAndNextShowsTheFollowingQuestion() {
        backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        backend.addTracker("anna@example.com", "TRK1", "TRDOG1", "Bello", "DOG")
        backend.addSurveyQuestion("""{"id":"q1","texts":{"en":"Does Bello swim?"},
            "answers":[{"id":"yes","texts":{"en":"Yes"}},{"id":"no","texts":{"en":"No"}}]}""")
        backend.addSurveyQuestion("""{"id":"q2","texts":{"en":"How often does Bello walk?"},
            "answers":[{"id":"a","texts":{"en":"Daily"}},{"id":"b","texts":{"en":"Weekly"}},{"id":"c","texts":{"en":"Rarely"}}]}""")
        startLoggedIn("anna@example.com")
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
