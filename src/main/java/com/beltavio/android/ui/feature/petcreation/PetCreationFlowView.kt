/*
 * Interface for a flow that offers a pet to pick, shows its details and finishes with an optional
 * pet local id.
 */
package com.beltavio.android.ui.feature.petcreation

interface PetCreationFlowView {
    fun showPetSelection(availablePets: List<PetCreationView.PetSelection>)
    fun showDetails(details: PetCreationView.Details, isFirstFragment: Boolean = false)
    fun finishActivity(petLocalId: Long? = null)
}
