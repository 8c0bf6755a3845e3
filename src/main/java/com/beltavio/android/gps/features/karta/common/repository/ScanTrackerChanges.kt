/*
 * Turns one group of tracker emissions, keyed by a Long, into a stream of tracker pairs by passing
 * the group to RxCompat.scan. Its input is the type groupBy yields, so it fits as the flatMap step
 * after grouping trackers by id.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.utils.rx.RxCompat

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.observables.GroupedObservable

import kotlin.Pair

private object ScanTrackerChanges :
    Function<GroupedObservable<Long, KartaTracker>, Observable<Pair<KartaTracker?, KartaTracker>>> {
    override fun apply(groupedObservable: GroupedObservable<Long, KartaTracker>): Observable<Pair<KartaTracker?, KartaTracker>> {
        return RxCompat.scan(groupedObservable)
    }
}
