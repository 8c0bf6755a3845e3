/*
 * Presenter for choosing up to four breeds: it keeps the selected breed objects in a list, sets
 * their isSelected flag, and redraws the repository's breed list on the renderer after each
 * change. attachRenderer replays the starting ids through the tap toggle, while resume and pause
 * open and close the search-result subscription. The save icon shows whenever the selected ids
 * differ from the starting list.
 */
package com.beltavio.android.ui.feature.breedselection.domain

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.breedselection.BreedSelection
import com.beltavio.android.ui.feature.breedselection.BreedSelection.Renderer
import com.beltavio.android.ui.feature.breedselection.BreedSelection.Repository
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class BreedSelectionPresenter(val repository: Repository,
                              private val uiScheduler: Scheduler,
                              val petType: PetType,
                              private val originalBreedList: List<String>) : BreedSelection.Presenter {

    companion object {
        const val MAX_NUMBER_OF_BREEDS = 4
    }

    /**
     * Null while detached; renderer calls are null-safe, so events that arrive then are dropped.
     */
    private var renderer: Renderer? = null

    /**
     * Starts already disposed, so calling pause before any resume does nothing.
     */
    private var searchDisposable: Disposable = Disposables.disposed()

    private var selectedBreeds = mutableListOf<com.beltavio.android.ui.feature.breedselection.data.BreedSelection>()
    private val breeds = repository.breeds

    override fun attachRenderer(renderer: Renderer) {
        this.renderer = renderer
        // Replays each starting id through the tap toggle, so a repeated id ends up unselected and
        // a fifth id triggers the limit error.
        originalBreedList.forEach { this.onBreedSelected(it) }
        renderer.showBreeds(breeds, petType)
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun pause() {
        searchDisposable.dispose()
    }

    override fun resume() {
        searchDisposable = repository.search
            .observeSearches()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { logError("error ", it, SLog.Companion) },
                onNext = { (breeds) ->
                    renderer?.showBreeds(breeds, petType)
                })
    }

    override fun onBreedSearch(text: String) {
        repository.search.searchBreeds(text)
    }

    /**
     * Acts as a toggle: a tap on an already selected id removes it; otherwise the breed is added
     * if there is room.
     */
    override fun onBreedSelected(breedId: String) {
        val selectedBreedIds = selectedBreeds.map { it.breedInfo.id}

        if (selectedBreedIds.contains(breedId)) {
            onBreedRemoved(breedId)
            renderer?.removeBreed(breedId)
        } else {
            selectBreed(breedId)
        }
    }

    override fun onBreedRemoved(breedId: String) {
        repository.getBreedById(breedId)?.let { tappedBreed ->
            tappedBreed.isSelected = false

            selectedBreeds.removeAll { it.breedInfo.id ==  tappedBreed.breedInfo.id }

            renderer?.showBreeds(breeds, petType)
        }
        // Runs even when the id is not found, so the icon state is refreshed either way.
        checkIfListChanged()
    }

    override fun confirmBreed() {
        renderer?.showBreedSelectionConfirmed(selectedBreeds.map { it.breedInfo.id }.toList())
        renderer?.closeView()
    }

    private fun checkIfListChanged() {
        // The comparison depends on order: starting with ["a","b"] and reselecting b then a gives
        // ["b","a"], which differs, so the save icon shows.
        if(originalBreedList != selectedBreeds.map { it.breedInfo.id}.toMutableList()) {
            renderer?.showSaveIcon()
        } else {
            renderer?.hideSaveIcon()
        }
    }

    private fun selectBreed(breedId: String) {
        if (selectedBreeds.size < MAX_NUMBER_OF_BREEDS) {
            repository.search.resetSearch()
            repository.getBreedById(breedId)?.let { tappedBreed ->
                if(!selectedBreeds.contains(tappedBreed)) {
                    tappedBreed.isSelected = true
                    selectedBreeds.add(tappedBreed)

                    renderer?.addBreed(tappedBreed, petType)
                    renderer?.showBreeds(breeds, petType)
                }
            }

        } else {
            renderer?.showBreedLimitReachedError()
        }
        checkIfListChanged()
    }
}
