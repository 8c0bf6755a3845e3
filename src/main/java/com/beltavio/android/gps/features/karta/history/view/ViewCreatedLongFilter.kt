/*
 * Predicate on Long values that accepts every value, so filtering with it drops nothing.
 */
package com.beltavio.android.gps.features.karta.history.view

import kotlin.jvm.functions.Function1

object ViewCreatedLongFilter : Function1<Long, Boolean> {
    override fun invoke(p1: Long) = true
}
