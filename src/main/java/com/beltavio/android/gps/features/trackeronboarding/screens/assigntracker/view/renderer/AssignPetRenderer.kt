/*
 * Converts repository pet selections into adapter selections for the view and passes click actions
 * straight to the view. An existing pet shows its picture file when the stored path exists on
 * disk. Otherwise it shows a white icon for its type, tinted with the primary color. The new-pet
 * entry gets a localized label.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.view.renderer

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.AssignPet
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.ui.adapter.SelectionAdapter
import com.beltavio.android.utils.io.FileService

class AssignPetRenderer(val context: Context,
                        val view: AssignPet.View)
    : AssignPet.Renderer {

    /**
     * Example: a cat whose imagePath is null, or points to a file that no longer exists, shows
     * ic_cat_white_24dp instead of a file image.
     */
    private fun getImage(pet: AssignPet.Repository.PetSelection.Existing)
            : SelectionAdapter.Selection.Existing.Image =
        if (pet.imagePath != null && FileService.getInstance().fileExists(pet.imagePath)) {
            SelectionAdapter.Selection.Existing.Image.File(pet.imagePath)
        } else {
            SelectionAdapter.Selection.Existing.Image.Vector(
                    when (pet.petType) {
                        PetData.Type.DOG -> R.drawable.ic_dog_white_24dp
                        PetData.Type.CAT -> R.drawable.ic_cat_white_24dp
                        PetData.Type.OTHER -> R.drawable.ic_petname_other_white_24dp
                    },
                    R.color.BeltavioPrimary
            )
        }

    override fun newPetClickedAction() {
        view.newPetClickedAction()
    }

    override fun petClickedAction(petId: Long) {
        view.petClickedAction(petId)
    }

    override fun showPets(pets: List<AssignPet.Repository.PetSelection>) {
        view.showSelection(
                pets.map {
                    // The when covers both sealed PetSelection subclasses; a new subclass needs
                    // its own mapping.
                    when (it) {
                        is AssignPet.Repository.PetSelection.Existing ->
                            SelectionAdapter.Selection.Existing(it.name, getImage(it), it.localId)
                        is AssignPet.Repository.PetSelection.New ->
                            SelectionAdapter.Selection.New(context.getString(R.string.petcreation_newpet))
                    }
                }
        )
    }

}
