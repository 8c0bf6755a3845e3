/*
 * Rx mapper that pairs each StatInfo with the pet id, read from the active tracker on every call.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.gps.features.activity.stats.ActivityStats
import com.beltavio.android.gps.features.activity.stats.ActivityStats.Repository.StatInfo
import io.reactivex.functions.Function

internal class ActivePetStatInfoMapper(private val activePet: ActivityStats.ActiveTracker) :
    Function<StatInfo, Pair<Long, StatInfo>> {
    /**
     * Throws if the tracker has no pet when an item arrives.
     */
    override fun apply(statInfo: StatInfo) = activePet.pet!!.petId to statInfo
}
