/*
 * Rx predicate that accepts only the flex tab; since the when has no else branch, any new Tab
 * value must be listed here to compile.
 */
package com.beltavio.android.gps.features.activity.stats.view

import com.beltavio.android.gps.features.navigation.domain.Tab

import io.reactivex.functions.Function

object FlexTabFilter : Function<Tab, Boolean> {
    override fun apply(tab: Tab) = when (tab) {
        Tab.FLEX -> true
        Tab.MAP, Tab.PROFILE, Tab.TRACKER -> false
    }
}
