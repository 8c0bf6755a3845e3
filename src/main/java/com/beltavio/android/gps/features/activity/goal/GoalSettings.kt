/*
 * Declares the contract for the pet-points goal screen: a Repository that supplies the pet name
 * and current goal as Observables and stores a new goal, a Presenter that receives user events,
 * and a Renderer that the presenter drives with plain values. View takes the full display setup
 * (icon, title, labels, step size, precision), while Renderer carries only the bounds, the initial
 * value and the pet name.
 */
package com.beltavio.android.gps.features.activity.goal

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.reactivex.Observable

interface GoalSettings {
    interface Repository {
        fun loadPetName(): Observable<String>
        fun loadPetPointsGoal(): Observable<Int>
        /**
         * Returns nothing, so callers get no signal that the write finished or failed.
         */
        fun savePetPointGoal(goalValue: Int)
    }

    interface View {
        fun showPetPointsGoal(
            @DrawableRes icon: Int,
            @StringRes title: Int,
            description: String,
            initialValue: Int,
            unit: String,
            maxValue: Int,
            minValue: Int,
            stepSize: Double,
            displayPrecision: Int,
            maxValueLabel: String,
            minValueLabel: String
        )

        fun showGeneralDescription(description: String)

        fun showSaveButton()
        fun hideSaveButton()
        fun showSaveChangesDialog()
        fun close()
    }

    interface Renderer {
        /**
         * minValue and maxValue bound the goal range and initialValue is where the control starts.
         */
        fun showPetPointsView(
            minValue: Int,
            maxValue: Int,
            initialValue: Int,
            petName: String
        )

        fun showGeneralDescription(petName: String)

        fun showSaveButton()
        fun hideSaveButton()
        fun showSaveChangesDialog()
        fun closeView()
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()

        fun onPetPointsGoalChanged(newGoal: Int)

        fun attemptToCloseView()
        fun onDismissWithSavingClicked()
        fun onDismissWithoutSavingClicked()
        fun onSaveClicked()
    }
}
