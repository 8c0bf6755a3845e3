/*
 * Wraps the records tooltip click as a no-argument function that forwards the event to the stats
 * presenter.
 */
package com.beltavio.android.gps.features.activity.stats.view

import com.beltavio.android.gps.features.activity.stats.ActivityStats

class RecordsTooltipClickAction(private val presenter: ActivityStats.Presenter) : () -> Unit {
    override fun invoke() {
        presenter.onRecordsTooltipClicked()
    }
}
