/*
 * Truncates a Double toward zero into an Int: 2.9 gives 2.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

object DoubleToInt: Function1<Double, Int> {
    override fun invoke(p1: Double): Int = p1.toInt()
}
