/*
 * Turns goal-settings presenter calls into view updates: most methods forward straight to the
 * view, while the description and pet-points methods first build localized strings from resources
 * and pass them on.
 */
package com.beltavio.android.gps.features.activity.goal.view.renderer

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.goal.GoalSettings
import com.beltavio.android.gps.utils.app.MyApplication

class GoalSettingsRenderer(val view: GoalSettings.View, private val context: Context) :
    GoalSettings.Renderer {

    override fun closeView() {
        view.close()
    }

    override fun hideSaveButton() {
        view.hideSaveButton()
    }

    override fun showGeneralDescription(petName: String) {
        // Reads the string through MyApplication.context rather than the injected context; the pet
        // name fills the format argument.
        val generalDescription =  MyApplication.context.getString(R.string.goal_general_description,petName)
        view.showGeneralDescription(generalDescription)
    }

    override fun showPetPointsView(minValue: Int, maxValue: Int, initialValue: Int, petName: String) {
        val description = context.getString(R.string.goal_petpoint_description, petName)
        val title = context.getString(R.string.goal_petpoint_title)
        // Bounds of 1000 or more are shown in thousands with integer division, so 2500 becomes 2k
        // and 999 stays 999.
        val prettyUpperBound = if (maxValue < 1000) maxValue.toString() else "${maxValue/1000}k"
        val prettyLowerBound = minValue.toString()
        view.showPetPointsGoal(R.drawable.ic_goal_petpoints, R.string.goal_petpoint_title, description, initialValue, title, maxValue, minValue, 100.0, 0, prettyUpperBound, prettyLowerBound)
    }

    override fun showSaveButton() {
        view.showSaveButton()
    }


    override fun showSaveChangesDialog() {
        view.showSaveChangesDialog()
    }
}
