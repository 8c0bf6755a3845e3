/*
 * Converts repository pet selections into adapter selections for the view, and passes each click
 * action from the presenter to the view unchanged.
 */
package com.beltavio.android.gps.features.demo.setup.screens.assignpet.view

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.demo.setup.screens.assignpet.AssignPet
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.ui.ui.adapter.SelectionAdapter
import com.beltavio.android.utils.io.FileService

internal class AssignPetRenderer(
    val context: Context,
    val view: AssignPet.View
) : AssignPet.Renderer {

    override fun showPets(pets: List<AssignPet.Repository.PetSelection>) {
        val list = pets.map {
            when (it) {
                is AssignPet.Repository.PetSelection.Existing -> {
                    SelectionAdapter.Selection.Existing(
                        name = it.name,
                        image = getImage(it),
                        id = it.localId
                    )
                }

                is AssignPet.Repository.PetSelection.New -> {
                    // The label for the New tile comes from a string resource, which is why this
                    // class needs the context.
                    SelectionAdapter.Selection.New(context.getString(R.string.petcreation_newpet))
                }
            }
        }

        view.showSelection(list)
    }

    override fun skipClickAction() {
        view.skipClickedAction()
    }

    override fun petClickedAction(petId: Long) {
        view.petClickedAction(petId)
    }

    override fun newPetClickedAction() {
        view.newPetClickedAction()
    }

    /**
     * Uses the stored image file only when a path exists and FileService reports that the file is
     * present. Otherwise, for example with a null path or a deleted file, it falls back to a
     * vector placeholder for the pet's type, paired with the primary color.
     */
    private fun getImage(petSelection: AssignPet.Repository.PetSelection.Existing) =
        petSelection.imagePath?.takeIf {
            FileService.getInstance().fileExists(it)
        }?.let {
            SelectionAdapter.Selection.Existing.Image.File(it)
        } ?: SelectionAdapter.Selection.Existing.Image.Vector(
            Placeholder.getPetPlaceholder(petSelection.petType),
            R.color.BeltavioPrimary
        )
}
