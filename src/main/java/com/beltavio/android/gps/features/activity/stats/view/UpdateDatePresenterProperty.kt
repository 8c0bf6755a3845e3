/*
 * Returns a property reference to the presenter, bound to the given fragment.
 */
package com.beltavio.android.gps.features.activity.stats.view

private fun updateDatePresenterProperty(fragment: ActivityStatsFragment) = fragment::presenter
