/*
 * Contract for types that expose an AnalyticsScreen; implementers need only supply a getter.
 */
package com.beltavio.android.commons.analytics

interface ProvidesAnalyticsScreen {
    val analyticsScreen: AnalyticsScreen
}
