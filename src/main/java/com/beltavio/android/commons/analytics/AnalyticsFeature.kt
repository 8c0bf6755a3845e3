/*
 * Wraps one string value in its own type, with no validation or conversion.
 */
package com.beltavio.android.commons.analytics

class AnalyticsFeature(val value: String)
