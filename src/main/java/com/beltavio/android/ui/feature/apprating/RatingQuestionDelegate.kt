/*
 * Runs an in-app rating prompt in a QuestionRowLayout: the first question asks if the user enjoys
 * the app, and the answer picks a follow-up. Saying yes twice opens the store link and calls the
 * rated callback, while declining the store calls the not-rated one. Saying no asks for feedback,
 * may open the support form, and then always calls the not-rated callback; the row is hidden after
 * any follow-up answer.
 */
package com.beltavio.android.ui.feature.apprating

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import com.beltavio.android.commons.util.links.LinkService
import com.beltavio.android.ui.R
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout
import com.beltavio.android.ui.util.BeltavioSocial

class RatingQuestionDelegate(
    private val questionRowLayout: QuestionRowLayout,
    private val appName: String,
    val activity: Activity,
    private val linkService: LinkService<LinkService.Helpdesk>,
    val questionFinishedRatedAction: () -> Unit = {},
    val questionFinishedNotRatedAction: () -> Unit = {}
) {

    companion object {
        const val TIME_UNTIL_FIRST_SHOWN_DAYS = 7L
        const val APP_OPENS_UNTIL_SHOWN = 8L
        const val TIME_WHEN_DIALOG_APPEARS_AFTER_LATER_DAYS = 90L
        const val TIME_WHEN_DIALOG_APPEARS_AFTER_REVIEWED_DAYS = 365L
    }

    // Payload attached to each answer button: YES is always the positive button and NO the
    // negative one.
    enum class Answer {
        YES, NO
    }

    private fun createQuestion(
        text: String,
        @StringRes textPositiveButton: Int,
        @StringRes textNegativeButton: Int
    ): QuestionRowLayout.Question<Answer> {
        return QuestionRowLayout.Question(
            text,
            listOf(
                QuestionRowLayout.Answer(activity.getString(textPositiveButton), Answer.YES),
                QuestionRowLayout.Answer(activity.getString(textNegativeButton), Answer.NO)
            )
        )
    }

    // Maps the short app key to the name inserted into the first question; any unmatched key shows
    // "Unknown".
    private fun getDisplayedAppName(appName: String): String {
        return when (appName) {
            "motion" -> "Beltavio MOTION"
            "gps" -> "Beltavio GPS"
            "walk" -> "Dog Walk"
            "photo" -> "Beltavio Photos"
            "petbattle" -> "Pet Battle"
            else -> "Unknown"
        }
    }

    // Entry point; each call starts the flow again from the first question.
    fun show() {
        questionRowLayout.showQuestion(
            createQuestion(
                activity.getString(R.string.rate_enjoyapp, getDisplayedAppName(appName)),
                R.string.rate_yes,
                R.string.rate_notreally
            )
        ) {
            // Each answer shows a follow-up question in the same row; the flow lives only in
            // nested callbacks, with no state kept in this class between steps.
            when (it.data) {
                Answer.YES -> {
                    questionRowLayout.showQuestion(
                        createQuestion(
                            activity.getString(R.string.rate_rateinstore),
                            R.string.rate_ok,
                            R.string.rate_nothanks
                        )
                    ) { answer ->
                        when (answer.data) {
                            Answer.YES -> {
                                BeltavioSocial(activity, linkService).openStoreLink()
                                questionFinishedRatedAction()
                            }

                            Answer.NO -> questionFinishedNotRatedAction()
                        }
                        // Hides the row after either store answer, once the matching callback has
                        // run.
                        questionRowLayout.visibility = View.GONE
                    }
                }

                Answer.NO -> {
                    questionRowLayout.showQuestion(
                        createQuestion(
                            activity.getString(R.string.rate_requestfeedback),
                            R.string.rate_ok,
                            R.string.rate_nothanks
                        )
                    ) { answer ->
                        when (answer.data) {
                            Answer.YES -> {
                                BeltavioSocial(activity, linkService).openSupportContactForm("gps")
                            }

                            else -> {}
                        }

                        questionRowLayout.visibility = View.GONE
                        // Both feedback answers end as not rated, with the callback called after
                        // the row is hidden, unlike the store branch where callbacks run first.
                        questionFinishedNotRatedAction()
                    }
                }
            }
        }
    }

}
