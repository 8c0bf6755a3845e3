/*
 * Function object that hands a centimetre value to DistanceConverter.cmToInch, usable wherever a
 * (Double) -> Double is expected.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.utils.converter.DistanceConverter

internal object CmToInch : (Double) -> Double {

    override fun invoke(cm: Double): Double = DistanceConverter.cmToInch(cm)
}
