/*
 * Holds FirebaseAnalytics and Answers instances, created lazily on first read; it keeps the empty
 * lifecycle hooks of its base.
 */
package com.beltavio.android.commons.util.app.modules

import android.content.Context
import com.crashlytics.android.answers.Answers
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltavio.android.commons.util.app.AppDecorator

/**
 * Initialize Answers and FA
 */
open class AnalyticsProviderModule constructor(val context: Context) : AppDecorator() {

    val firebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    val answers: Answers by lazy {
        Answers.getInstance()
    }

}
