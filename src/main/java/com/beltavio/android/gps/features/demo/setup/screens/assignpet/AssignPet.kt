/*
 * Defines the contracts for the pet-assignment screen: the presenter loads selections from the
 * repository and gives them to a renderer, which converts them for the view. Clicks travel from
 * the view's adapter through the presenter and renderer back to the view's action methods.
 */
package com.beltavio.android.gps.features.demo.setup.screens.assignpet

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.ui.ui.adapter.SelectionAdapter

interface AssignPet {
    interface View {
        fun showSelection(selection: List<SelectionAdapter.Selection>)
        fun skipClickedAction()
        fun petClickedAction(petId: Long)
        fun newPetClickedAction()
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun onPetClicked(petId: Long)
        fun onNewPetClicked()
        fun onSkipClicked()
    }

    interface Renderer {
        fun showPets(pets: List<Repository.PetSelection>)
        fun skipClickAction()
        fun petClickedAction(petId: Long)
        fun newPetClickedAction()
    }

    interface Repository {
        val availablePets: List<PetSelection.Existing>

        sealed class PetSelection {
            object New : PetSelection()
            class Existing(
                val name: String,
                val localId: Long,
                val imagePath: String?,
                typeSymbol: String?
            ) : PetSelection() {
                /**
                 * Computed once when the object is built; the raw symbol itself is not kept as a
                 * property.
                 */
                val petType = PetType.fromSymbol(typeSymbol)
            }
        }
    }
}
