/*
 * Keeps the id of the active tracker in its own private preferences file, where 0 means no tracker
 * is active. Reads are synchronous, and observeActiveTracker emits the stored value and its later
 * changes on the io scheduler.
 */
package com.beltavio.android.gps.features.navigation

import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.beltavio.android.utils.context.BeltavioUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object ActiveTracker {
    const val KEY = "active_tracker"

    private val preferences =
        BeltavioUtils.getAppContext().getSharedPreferences(KEY, Context.MODE_PRIVATE)
    private val rxPreferences = RxSharedPreferences.create(preferences)

    /**
     * Gives Java callers a static handle to this object.
     */
    @JvmStatic
    val instance: ActiveTracker = this

    val isTrackerActive: Boolean
        get() = activeTracker != 0L

    val activeTracker: Long
        get() = preferences.getLong(KEY, 0)

    fun observeActiveTracker(): Observable<Long> {
        return rxPreferences.getLong(KEY, 0).asObservable().observeOn(Schedulers.io())
    }

    fun reset() {
        setActive(0)
    }

    fun setActive(trackerId: Long) {
        preferences.edit().putLong(KEY, trackerId).apply()
    }
}
