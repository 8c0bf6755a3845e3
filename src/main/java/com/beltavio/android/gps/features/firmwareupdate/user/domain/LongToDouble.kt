/*
 * Widens a Long to Double as a reusable Function1 object.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

object LongToDouble: Function1<Long, Double> {
    override fun invoke(p1: Long): Double = p1.toDouble()
}
