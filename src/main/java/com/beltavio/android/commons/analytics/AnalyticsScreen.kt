/*
 * Wraps a single string in a dedicated type; the value is kept exactly as given.
 */
package com.beltavio.android.commons.analytics

class AnalyticsScreen(val value: String)
