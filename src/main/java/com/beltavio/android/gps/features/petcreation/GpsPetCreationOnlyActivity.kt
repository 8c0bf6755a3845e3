/*
 * Runs the shared pet-creation flow with no tracker attached. The presenter starts new pets as
 * dogs and offers no existing pets. No pet-chosen handling is overridden here, so choosing a pet
 * is left to the base presenter.
 */
package com.beltavio.android.gps.features.petcreation

import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationFlowView
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.presenter.PetCreationFlowPresenter
import com.beltavio.android.ui.feature.petcreation.ui.activity.PetCreationFlowActivity

class GpsPetCreationOnlyActivity : PetCreationFlowActivity() {
    override fun providePresenter(view: PetCreationFlowView): PetCreationFlowPresenter =
        object : PetCreationFlowPresenter(view) {
            override fun getInitialBasicDetails(): PetCreationView.Details = PetCreationView.Details(type = PetData.Type.DOG)

            // Always empty, so the flow never offers any stored pet to pick.
            override fun getAvailablePets(): List<PetCreationView.PetSelection.Existing> = emptyList()
        }
}
