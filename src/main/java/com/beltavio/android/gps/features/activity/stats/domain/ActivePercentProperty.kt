/*
 * Property reference that reads activePercent from the breakdown chart's Stats, usable as a getter
 * function.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.beltavio.android.gps.features.activity.stats.view.diagrams.breakdown.ActivityStatsBreakdownCircleGroupChartView

internal val activePercentProperty = ActivityStatsBreakdownCircleGroupChartView.Stats::activePercent
