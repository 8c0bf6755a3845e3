/*
 * Inflates a header with day, week and month tabs and reports the picked timespan to a callback.
 * The Tab enum maps each value to a TabLayout position. Setting `tab` selects the matching tab in
 * the layout. The selection listener maps positions back with fromPosition and invokes
 * onTimespanClicked.
 */
package com.beltavio.android.gps.features.activity.stats.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.google.android.material.tabs.TabLayout
import com.beltavio.android.gps.R

class ActivityStatsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    enum class Tab(val position: Int) {
        DAY(0),
        WEEK(1),
        MONTH(2);

        companion object {
            /**
             * Scans the entries in order and returns null for a position no entry has, such as 3
             * or -1.
             */
            fun fromPosition(position: Int): Tab? {
                for (value in values()) {
                    if (value.position == position) {
                        return value
                    }
                }
                return null
            }
        }
    }

    var tab = Tab.DAY
        set(value) {
            field = value
            // getTabAt returns null when the layout has no tab at that index, so select is then
            // skipped. Selecting a tab that was not already selected also fires onTabSelected,
            // which invokes onTimespanClicked.
            tabView.getTabAt(field.position)?.select()
        }
    var onTimespanClicked: ((timespan: Tab) -> Unit)? = null
    var onSyncDeviceClicked: (() -> Unit)? = null

    private val tabView: TabLayout

    init {
        // Inflation must come before findViewById, since the tabs live in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_activtystatsheader, this, true)
        tabView = findViewById(R.id.tab_activitystatsheader_tabs)
        tabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Unmapped positions give null and are dropped, as is a selection made while no
                // callback is set.
                Tab.fromPosition(tab.position)?.let { onTimespanClicked?.invoke(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            // Tapping the current tab again does not report the timespan.
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }
}
