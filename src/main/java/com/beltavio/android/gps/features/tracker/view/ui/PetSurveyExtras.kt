/*
 * Function object that puts a survey response object and an answer id into a given Intent as two
 * extras.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent

import com.beltavio.android.network.responses.survey.NextSurveyResponse

internal class PetSurveyExtras(
    private val response: NextSurveyResponse,
    private val answerId: String
): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("survey", response)
        it.putExtra("answer", answerId)
    }
}
