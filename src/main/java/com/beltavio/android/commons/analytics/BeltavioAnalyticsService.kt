package com.beltavio.android.commons.analytics

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Analytics service backed by [FirebaseAnalytics].
 */
open class BeltavioAnalyticsService(private val firebaseAnalytics: FirebaseAnalytics)
