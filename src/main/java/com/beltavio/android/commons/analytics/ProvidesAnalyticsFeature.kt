/*
 * Contract for types that expose an AnalyticsFeature through a read-only property.
 */
package com.beltavio.android.commons.analytics

interface ProvidesAnalyticsFeature {
    val analyticsFeature: AnalyticsFeature
}
