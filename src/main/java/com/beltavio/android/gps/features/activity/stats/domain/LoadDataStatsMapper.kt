package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.ActivityStats.Repository.Source
import com.beltavio.android.gps.features.activity.stats.ActivityStats.Repository.StatInfo
import com.beltavio.android.gps.features.activity.stats.common.ActivityStatsId
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Maps one StatInfo to the updates the presenter shows. Every update reads activeTracker.pet!!, so
 * a null pet throws NullPointerException.
 */
internal class LoadDataStatsMapper(
    private val presenter: ActivityStatsPresenter,
    private val activeTracker: ActivityStats.ActiveTracker,
    private val statsId: ActivityStatsId
) : Function<StatInfo, Observable<ActivityStatsPresenter.StatsUpdate>> {
    override fun apply(statInfo: StatInfo): Observable<ActivityStatsPresenter.StatsUpdate> =
        when (statInfo.source) {
            // Generated and network stats need no refresh, so they produce a single update with
            // isSilent false.
            Source.Generated, Source.Network -> RxCompat.toObservable(
                ActivityStatsPresenter.StatsUpdate(
                    statInfo, isSilent = false, petId = activeTracker.pet!!.petId
                )
            )

            // Cached stats are emitted first, followed by the refreshed ones
            Source.DiskCache -> Single.concat(
                listOf(
                    RxCompat.toSingle(
                        ActivityStatsPresenter.StatsUpdate(
                            statInfo, isSilent = false, petId = activeTracker.pet!!.petId
                        )
                    ),
                    presenter.repository.refreshStats(statsId)
                        .map {
                            // Concat subscribes to the refresh only after the cached update is
                            // emitted. Only this refreshed update sets isSilent to
                            // true. A refresh error ends the stream after the cached update.
                            ActivityStatsPresenter.StatsUpdate(
                                statInfo = it,
                                isSilent = true,
                                petId = activeTracker.pet!!.petId
                            )
                        }
                ))
                .toObservable()
        }
}
