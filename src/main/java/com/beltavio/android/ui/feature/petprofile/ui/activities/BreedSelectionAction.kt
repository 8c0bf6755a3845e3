/*
 * Opens the breed picker for the pet being edited. When invoked, it hides the keyboard and builds
 * a dialog seeded with the pet's current breed ids if it has any. It then shows the dialog through
 * the activity's fragment manager, and the chosen ids come back through a callback.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.ui.feature.breedselection.view.view.BreedSelectionDialog
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.ui.util.hideKeyboard

internal class BreedSelectionAction(private val activity: PetDetailsActivity,
                                   private val details: PetDetailsView.Details) : (() -> Unit) {
        override fun invoke() {
            hideKeyboard(activity)
            // The ids picked in the dialog go straight to the presenter, and this class keeps no
            // copy of them.
            val callback: ((List<String>) -> Unit) = { selectedIds: List<String>
                ->
                activity.presenter.updateBreed(selectedIds)
            }
            val breedInfo =
                    details.breedInfo

            val petType = PetType.fromSymbol(details.type.symbol)
            // Without breed info the dialog falls back to its default selection
            val breedSelectionDialog = if (breedInfo != null)
                BreedSelectionDialog.newInstance(petType, breedInfo.ids, callback)
            else
                BreedSelectionDialog.newInstance(petType, updateBreed = callback)

            breedSelectionDialog.show(activity.getSupportFragmentManager(), "breed_selection")
        }
    }
