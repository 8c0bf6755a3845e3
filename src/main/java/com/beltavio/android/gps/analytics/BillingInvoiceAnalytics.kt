/*
 * Every event goes through log, which puts the prefix before the action, so shown() is sent as
 * billinginvoice_shown under the category billing.
 */
package com.beltavio.android.gps.analytics

import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Events of the billing address screen, under one category with the "billinginvoice_" prefix.
 */
class BillingInvoiceAnalytics(tracker: Tracker?, firebaseAnalytics: FirebaseAnalytics?) {

    private val analytics = AnalyticsHandler(tracker, firebaseAnalytics)

    private fun log(action: String) {
        analytics.send(CATEGORY, "${ACTION_PREFIX}_$action")
    }

    fun shown() {
        log("shown")
    }

    fun invoicesClicked() {
        log("invoicesclicked")
    }

    companion object {
        const val CATEGORY = "billing"
        const val ACTION_PREFIX = "billinginvoice"
    }
}
