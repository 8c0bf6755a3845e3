/*
 * Holds a single string value in a dedicated type; the value is stored unchanged.
 */
package com.beltavio.android.commons.analytics

class AnalyticsIdentifier(val value: String)
