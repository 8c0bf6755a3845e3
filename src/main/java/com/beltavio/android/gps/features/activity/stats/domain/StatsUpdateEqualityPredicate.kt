/*
 * Treats two stats updates as equal when pet id and the stat info's date, aggregate and stats all
 * match; only these four values are compared. It is an RxJava BiPredicate of the kind
 * distinctUntilChanged accepts to drop repeated updates.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import io.reactivex.functions.BiPredicate

object StatsUpdateEqualityPredicate :
    BiPredicate<ActivityStatsPresenter.StatsUpdate, ActivityStatsPresenter.StatsUpdate> {

    override fun test(
        oldUpdate: ActivityStatsPresenter.StatsUpdate,
        newUpdate: ActivityStatsPresenter.StatsUpdate
    ) = oldUpdate.petId == newUpdate.petId
            && oldUpdate.statInfo.date == newUpdate.statInfo.date
            && oldUpdate.statInfo.aggregate == newUpdate.statInfo.aggregate
            && oldUpdate.statInfo.stats == newUpdate.statInfo.stats
}
