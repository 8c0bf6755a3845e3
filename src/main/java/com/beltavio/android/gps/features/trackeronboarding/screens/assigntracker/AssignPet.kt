/*
 * Declares the contract for the assign-pet screen. The Repository supplies pets, the Presenter
 * adds a new-pet entry and pushes the list to the Renderer, and the Renderer maps it to adapter
 * selections for the View. Clicks travel the same chain from Presenter to Renderer to View.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker

import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.ui.adapter.SelectionAdapter

interface AssignPet {

    interface View {
        fun showSelection(selection: List<SelectionAdapter.Selection>)
        fun newPetClickedAction()
        fun petClickedAction(petId: Long)
    }

    interface Renderer {
        fun showPets(pets: List<Repository.PetSelection>)
        fun newPetClickedAction()
        fun petClickedAction(petId: Long)
    }

    interface Repository {

        fun getAvailablePets(): List<PetSelection.Existing>

        sealed class PetSelection {
            class Existing(
                    val name: String,
                    val localId: Long,
                    val imagePath: String?,
                    typeSymbol: String?
            ) : PetSelection() {

                /**
                 * Derived once when the object is built; the raw symbol is not kept as a property.
                 */
                val petType = PetData.Type.fromSymbol(typeSymbol)
            }
            class New : PetSelection()
        }
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun onNewPetClicked()
        fun onPetClicked(petId: Long)
    }
}
