/*
 * Holds one named property's old and new values, either of which may be null.
 */
package com.beltavio.android.gps.features.karta.common.domain

class Change<T>(val property: String, val from: T?, val to: T?)
