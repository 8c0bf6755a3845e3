/*
 * Holds the goal as loaded and as edited, and derives the Save button state and the close
 * behaviour from whether the two differ. attachRenderer loads the goal and pet name together off
 * the UI thread and renders them with the fixed 100..15000 range. Save and dismiss actions write
 * the edited goal through the repository and close the view. detachRenderer drops the renderer and
 * cancels the load.
 */
package com.beltavio.android.gps.features.activity.goal.domain

import com.beltavio.android.gps.features.activity.goal.GoalSettings
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.math.max

open class GoalSettingsPresenter(
    val petId: Long,
    private val repository: GoalSettings.Repository,
    private val uiScheduler: Scheduler
) : GoalSettings.Presenter {


    companion object {
        const val MIN_PETPOINTS_GOAL = 100
        const val MAX_PETPOINTS_GOAL = 15000
    }

    /**
     * Both stay null until the load succeeds; two nulls compare equal, so closing before then
     * skips the dialog.
     */
    private var originalPetPointsGoal: Int? = null
    private var modifiedPetPointsGoal: Int? = null
    /**
     * Starts already disposed, so disposing it again in detachRenderer is a no-op.
     */
    private var uiDisposable: Disposable = Disposables.disposed()

    var renderer: GoalSettings.Renderer? = null

    /**
     * Does nothing before a successful load. It writes whenever a value is loaded, even if that
     * value is unchanged.
     */
    private fun save() {
        modifiedPetPointsGoal?.apply {
            repository.savePetPointGoal(this)
        }
    }

    private fun updateSaveButton() {
        if (originalPetPointsGoal != modifiedPetPointsGoal) {
            renderer?.showSaveButton()
        } else {
            renderer?.hideSaveButton()
        }
    }

    override fun attachRenderer(renderer: GoalSettings.Renderer) {
        this.renderer = renderer
        renderer.hideSaveButton()

        // zip waits until both loads emit; every later pair resets both goals and discards unsaved
        // edits.
        uiDisposable = Observables.zip(
            repository.loadPetPointsGoal(),
            repository.loadPetName()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onNext = { loadedGoalValues ->
                    val (petPointsGoal, petName) = loadedGoalValues
                    originalPetPointsGoal = petPointsGoal
                    modifiedPetPointsGoal = petPointsGoal

                    renderer.showGeneralDescription(petName)
                    renderer.showPetPointsView(
                        MIN_PETPOINTS_GOAL,
                        MAX_PETPOINTS_GOAL,
                        max(MIN_PETPOINTS_GOAL, petPointsGoal),
                        petName
                    )
                },
                onError = {
                    SLog.e(it.message)
                    SLog.i("loadedGoalValues: error ${it.localizedMessage}")
                }
            )
    }

    override fun attemptToCloseView() {
        if (originalPetPointsGoal != modifiedPetPointsGoal) {
            renderer?.showSaveChangesDialog()
        } else {
            renderer?.closeView()
        }
    }

    /**
     * With the renderer cleared, later calls that use renderer?. do nothing.
     */
    override fun detachRenderer() {
        renderer = null

        uiDisposable.dispose()
    }

    override fun onDismissWithSavingClicked() {
        save()
        renderer?.closeView()
    }

    override fun onDismissWithoutSavingClicked() {
        renderer?.closeView()
    }

    override fun onPetPointsGoalChanged(newGoal: Int) {
        // A stored goal below 100 stays the original while the view shows 100. For example,
        // original 0 and an edit to 100 still count as a change.
        modifiedPetPointsGoal = newGoal
        updateSaveButton()
    }

    override fun onSaveClicked() {
        save()
        renderer?.closeView()
    }

}
