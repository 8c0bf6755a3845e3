package com.beltavio.android.gps.features.karta.karta.view

import com.beltavio.android.gps.features.karta.common.repository.TrackerCacheRepo

// True when the given tracker id is the currently active tracker.
class ActiveTrackerFilter(private val cacheRepo: TrackerCacheRepo) : (Long) -> Boolean {

    override fun invoke(trackerId: Long): Boolean {
        val activeId = cacheRepo.activeTrackerId
        // When no active tracker is cached, every tracker id is rejected.
        return activeId != null && activeId == trackerId
    }
}
