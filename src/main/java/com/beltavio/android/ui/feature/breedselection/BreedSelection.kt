/*
 * Defines the contracts of the breed-selection feature. The presenter takes lifecycle calls and
 * user events (select, remove, search, confirm), reads breeds from the repository, and pushes
 * results to a renderer that works in breed data and pet type. The view is a separate surface that
 * deals in adapter elements and chips. Repository search results arrive through an Observable of
 * result-list and string pairs.
 */
package com.beltavio.android.ui.feature.breedselection

import com.pchmn.materialchips.model.ChipInterface
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.ui.feature.breedselection.view.view.BreedAdapter
import io.reactivex.Observable

interface BreedSelection {

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun resume()
        fun pause()
        fun onBreedRemoved(breedId: String)
        fun onBreedSelected(breedId: String)
        fun onBreedSearch(text: String)
        fun confirmBreed()
    }

    interface Repository {
        /**
         * The data class is fully qualified because, inside this interface, the simple name
         * BreedSelection means the enclosing interface.
         */
        val breeds: List<com.beltavio.android.ui.feature.breedselection.data.BreedSelection>
        fun getBreedById(breedId: String): com.beltavio.android.ui.feature.breedselection.data.BreedSelection?
        val search: Search

        interface Search {
            /**
             * Each emission pairs a result list with a String, so observers get both in one event.
             */
            fun observeSearches(): Observable<Pair<List<com.beltavio.android.ui.feature.breedselection.data.BreedSelection>, String>>
            fun searchBreeds(searchTerm: String)
            fun resetSearch()
        }
    }

    interface Renderer {
        fun showBreeds(breeds: List<com.beltavio.android.ui.feature.breedselection.data.BreedSelection>, petType: PetType)
        fun addBreed(breedInfo: com.beltavio.android.ui.feature.breedselection.data.BreedSelection, petType: PetType)
        fun removeBreed(breedId: String)
        fun showBreedLimitReachedError()
        fun showSaveIcon()
        fun hideSaveIcon()
        fun showBreedSelectionConfirmed(selectedBreeds: List<String>)
        fun closeView()
    }

    interface View {
        /**
         * Unlike Renderer, the view takes ready-made adapter elements and chips, so breed data
         * must be converted before it reaches the view.
         */
        fun showBreeds(breeds: List<BreedAdapter.BreedElement>)
        fun addBreed(breedChip: ChipInterface)
        fun removeBreed(breedId: String)
        /**
         * The text is nullable, so a null value can be passed here.
         */
        fun showErrorText(errorText: String?)
        fun showConfirmIcon()
        fun hideConfirmIcon()
        fun handleConfirmSelection(selectedBreeds: List<String>)
        fun closeView()
    }
}
