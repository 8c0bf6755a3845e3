/*
 * Builds the sorted breed list for one pet type and runs a debounced text search over it. The list
 * is built once at construction with every item unselected. The same list serves id lookups and is
 * handed to the nested search helper. searchBreeds and resetSearch push requests into a relay, and
 * observeSearches turns the latest request into a pair of results and query.
 */
package com.beltavio.android.ui.feature.breedselection.repository

import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.ui.feature.breedselection.BreedSelection
import com.beltavio.android.ui.feature.breedselection.data.BreedInfo
import com.beltavio.android.ui.feature.breedselection.data.search
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import com.beltavio.android.ui.feature.breedselection.data.BreedSelection as BreedSelectionItem

class BreedSelectionRepository(
    val petType: PetType
) : BreedSelection.Repository {
    /**
     * Only CAT uses the cat list; DOG, OTHER and UNKNOWN all get the dog list.
     */
    override val breeds: List<BreedSelectionItem> = when (petType) {
        PetType.CAT -> BreedInfo.cats.sortedWith(BreedInfo.Comparator())
            .map { BreedSelectionItem(it, false) }
        PetType.DOG, PetType.OTHER, PetType.UNKNOWN -> BreedInfo.dogs.sortedWith(BreedInfo.Comparator())
            .map { BreedSelectionItem(it, false) }
    }

    override val search: BreedSelection.Repository.Search =
        BreedSelectionSearch(breeds)

    /**
     * Returns the first item whose id matches, or null when none does.
     */
    override fun getBreedById(breedId: String): BreedSelectionItem? {
        return breeds.find { breed -> breed.breedInfo.id == breedId }
    }

    class BreedSelectionSearch(
        val breeds: List<BreedSelectionItem>
    ) : BreedSelection.Repository.Search {
        /**
         * As a BehaviorRelay it replays the latest request, so a subscriber that arrives after
         * searchBreeds still gets that query.
         */
        private val searchRelay: BehaviorRelay<Search> = BehaviorRelay.create<Search>()
        sealed class Search {
            object Empty : Search()
            class Query(val searchTerm: String) : Search()
        }

        override fun observeSearches(): Observable<Pair<List<BreedSelectionItem>, String>> {
            // Only the last request within a 100 ms pause passes. Empty emits nothing, so a reset
            // yields no result, and distinctUntilChanged then compares against the previous query:
            // after "lab", reset, "lab", the second "lab" is dropped. switchMapSingle discards a
            // pending search once a newer query arrives.
            return searchRelay
                .debounce(100, TimeUnit.MILLISECONDS)
                .flatMap {
                    when (it) {
                        is Search.Empty -> Observable.empty<String>()
                        is Search.Query -> Observable.just(it.searchTerm)
                    }
                }
                .distinctUntilChanged()
                .switchMapSingle { query: String -> Single.fromCallable { breeds.search(query) to query } }

        }

        override fun resetSearch() {
            searchRelay.accept(Search.Empty)
        }

        override fun searchBreeds(searchTerm: String) {
            searchRelay.accept(Search.Query(searchTerm))
        }

    }
}
