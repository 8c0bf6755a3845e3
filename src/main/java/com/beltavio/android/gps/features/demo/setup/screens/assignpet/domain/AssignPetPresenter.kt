/*
 * Keeps a renderer between attach and detach, hands it the pet list on attach, and forwards each
 * click to it if one is attached.
 */
package com.beltavio.android.gps.features.demo.setup.screens.assignpet.domain

import com.beltavio.android.gps.features.demo.setup.screens.assignpet.AssignPet

internal class AssignPetPresenter(val repository: AssignPet.Repository) : AssignPet.Presenter {

    /**
     * Null before attach and after detach, when clicks are dropped.
     */
    var renderer: AssignPet.Renderer? = null

    override fun attachRenderer(renderer: AssignPet.Renderer) {
        this.renderer = renderer
        // The New entry always comes first, ahead of every existing pet.
        val pets = listOf(AssignPet.Repository.PetSelection.New) + repository.availablePets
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

    override fun onSkipClicked() {
        renderer?.skipClickAction()
    }
}
