/*
 * Loads the pet list when a renderer attaches and passes pet clicks on to it only while it stays
 * attached.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.domain

import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.AssignPet

class AssignPetPresenter(val repository: AssignPet.Repository)
    : AssignPet.Presenter {

    private var renderer: AssignPet.Renderer? = null

    override fun attachRenderer(renderer: AssignPet.Renderer) {
        this.renderer = renderer
        // The New entry always comes first, so the list is never empty even when no pets are
        // available. The query runs again on every attach.
        val pets = listOf<AssignPet.Repository.PetSelection>(
                AssignPet.Repository.PetSelection.New()
        ) + repository.getAvailablePets()
        renderer.showPets(pets)
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun onNewPetClicked() {
        renderer?.newPetClickedAction()
    }

    override fun onPetClicked(petId: Long) {
        renderer?.petClickedAction(petId)
    }
}
