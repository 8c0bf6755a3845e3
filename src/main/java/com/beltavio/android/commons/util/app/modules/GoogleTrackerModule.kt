/*
 * Builds the Google Analytics tracker from a string resource and controls what it collects.
 * Advertising-id collection stays off until enablePixel is called, and automatic activity tracking
 * is switched on in onCreateAsync.
 */
package com.beltavio.android.commons.util.app.modules

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.beltavio.android.commons.R
import com.beltavio.android.commons.util.app.AppDecorator

class GoogleTrackerModule(context: Context) : AppDecorator() {

    val tracker: Tracker

    init {
        val googleAnalyticsId = context.getString(R.string.google_analytics)

        // Construction fails at once when the app has not supplied an id.
        if (googleAnalyticsId.isEmpty()) {
            throw IllegalArgumentException("R.string.google_analytics is not overwritten in the app")
        }

        tracker = GoogleAnalytics
            .getInstance(context)
            .newTracker(googleAnalyticsId)

        tracker.enableAdvertisingIdCollection(false)
    }

    fun enablePixel() {
        tracker.enableAdvertisingIdCollection(true)
    }

    override fun onCreateAsync() {
        tracker.enableAutoActivityTracking(true)
    }
}
