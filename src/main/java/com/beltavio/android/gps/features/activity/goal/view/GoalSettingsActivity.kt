/*
 * Screen for editing a pet's points goal. It takes the pet id from the launch intent and builds
 * the repository and presenter. It then sends toolbar clicks, back presses and goal value changes
 * to the presenter. The presenter calls back, through the attached renderer, into the View methods
 * here to fill in the description and goal control, toggle the save item and show the
 * unsaved-changes dialog. The renderer is detached in onDestroy.
 */
package com.beltavio.android.gps.features.activity.goal.view

import android.app.AlertDialog
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.goal.GoalSettings
import com.beltavio.android.gps.features.activity.goal.GoalVew
import com.beltavio.android.gps.features.activity.goal.domain.GoalSettingsPresenter
import com.beltavio.android.gps.features.activity.goal.repository.GoalSettingsRepository
import com.beltavio.android.gps.features.activity.goal.view.renderer.GoalSettingsRenderer
import com.beltavio.android.gps.utils.app.MyApplication
import io.reactivex.android.schedulers.AndroidSchedulers

class GoalSettingsActivity : AppCompatActivity(), GoalSettings.View {

    companion object {
        const val INTENT_EXTRA_PET_ID = "pet_id"
    }

    private lateinit var tvDescription: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var viewPetPointsGoal: GoalVew

    private lateinit var repository: GoalSettings.Repository
    private lateinit var presenter: GoalSettings.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goalsettings)

        toolbar = findViewById(R.id.tb_goalsettings)
        tvDescription = findViewById(R.id.tv_goal_general_description)
        viewPetPointsGoal = findViewById(R.id.goal_petpoints)

        // A missing extra yields 0, so an absent, zero or negative id throws before any repository
        // or presenter is built.
        val petId = intent.getLongExtra(INTENT_EXTRA_PET_ID, 0)
        if (petId <= 0)
            throw IllegalArgumentException("Missing Pet ID")

        toolbar.inflateMenu(R.menu.menu_goalsettings)
        // These listeners use presenter, which is assigned later in onCreate; they only run on
        // clicks, after onCreate has finished.
        toolbar.setNavigationOnClickListener { presenter.attemptToCloseView() }
        toolbar.setOnMenuItemClickListener {
            // Returns true only for the save item, marking that click as handled.
            return@setOnMenuItemClickListener if (it.itemId == R.id.mi_goalsettings_save) {
                presenter.onSaveClicked()
                true
            } else {
                false
            }
        }

        repository =
            GoalSettingsRepository(DatabaseService.getInstance(), petId, MyApplication.instance.sync::startSync)
        presenter = GoalSettingsPresenter(petId, repository, AndroidSchedulers.mainThread())
        presenter.attachRenderer(GoalSettingsRenderer(this, this))

        // The presenter receives the new goal value as an Int.
        viewPetPointsGoal.setOnValueChangedListener { presenter.onPetPointsGoalChanged(it.toInt()) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachRenderer()
    }

    override fun close() {
        finish()
    }

    override fun showGeneralDescription(description: String) {
        tvDescription.text = description
    }

    override fun showPetPointsGoal(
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
    ) {
        // The order here differs from the parameters above: the two labels are passed before
        // maxValue and minValue, and stepSize and displayPrecision are passed by name.
        viewPetPointsGoal.setup(
            icon,
            title,
            description,
            initialValue,
            unit,
            maxValueLabel,
            minValueLabel,
            maxValue,
            minValue,
            stepSize = stepSize,
            displayPrecision = displayPrecision
        )
    }

    override fun showSaveButton() {
        toggleSaveItemVisibility(visible = true)
    }

    override fun hideSaveButton() {
        toggleSaveItemVisibility(visible = false)
    }

    /**
     * Yes sends the presenter the saving path and No the discarding path; the presenter decides
     * whether to save and close.
     */
    override fun showSaveChangesDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.all_unsavedchangestitle)
            .setMessage(R.string.goalalert_dismisswithoutsaving_message)
            .setPositiveButton(android.R.string.yes) { _, _ ->
                presenter.onDismissWithSavingClicked()
            }
            .setNegativeButton(android.R.string.no) { _, _ ->
                presenter.onDismissWithoutSavingClicked()
            }
            .show()
    }

    private fun toggleSaveItemVisibility(visible: Boolean) {
        // The item exists because the toolbar menu is inflated in onCreate.
        val saveItem = toolbar.menu.findItem(R.id.mi_goalsettings_save)
        saveItem.isVisible = visible
    }

    /**
     * Does not call super, so the screen closes only if the presenter calls close().
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }
}
