/*
 * Drives the pet creation flow: init picks the first screen, and handleResult turns each step's
 * result into the next screen or the end of the flow. Subclasses supply the pets to choose from
 * and the starting form values. Whether a pet is picked or newly saved, its local id goes to
 * onPetChosen and then to finishActivity.
 */
package com.beltavio.android.ui.feature.petcreation.presenter

import com.beltavio.android.ui.feature.petcreation.PetCreationFlowView
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.data.PetCreationRepository

abstract class PetCreationFlowPresenter(val view: PetCreationFlowView) {

    private val petCreationRepo: PetCreationRepository = PetCreationRepository()

    /**
     * Hook called with the pet's local id right before the activity finishes; it does nothing by
     * default.
     */
    open fun onPetChosen(petLocalId: Long) {

    }

    abstract fun getAvailablePets(): List<PetCreationView.PetSelection.Existing>

    abstract fun getInitialBasicDetails(): PetCreationView.Details

    fun init() {
        // With no existing pets to choose from, the selection step is skipped and the details form
        // opens straight away with isFirstFragment = true.
        getAvailablePets().takeUnless { it.isEmpty() }?.let {
            view.showPetSelection(it)
        } ?: view.showDetails(getInitialBasicDetails(), isFirstFragment = true)

    }

    /**
     * A new pet is saved first and finishes with the id savePet returns; if savePet throws on a
     * null name, neither onPetChosen nor finishActivity runs.
     */
    fun handleResult(nextResult: PetCreationView.Result.Next) {
        when (nextResult) {
            is PetCreationView.Result.Next.TrackerSelection -> {
                when (nextResult.selection) {
                    is PetCreationView.PetSelection.Existing -> nextResult.selection.localId.let {
                        onPetChosen(petLocalId = it)
                        view.finishActivity(petLocalId = it)
                    }

                    is PetCreationView.PetSelection.New -> {
                        // Unlike in init, isFirstFragment is left at its default here.
                        view.showDetails(getInitialBasicDetails())
                    }
                }
            }
            is PetCreationView.Result.Next.BasicDetails ->
                petCreationRepo.savePet(nextResult.basicDetails).also { petId ->
                    onPetChosen(petId)
                    view.finishActivity(petLocalId = petId)
                }
        }
    }
}
