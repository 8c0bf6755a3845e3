/*
 * Function object that hands an inch value to DistanceConverter.inchToCm, usable wherever a
 * (Double) -> Double is expected.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.utils.converter.DistanceConverter

internal object InchToCm : (Double) -> Double {

    override fun invoke(inch: Double): Double {
        return DistanceConverter.inchToCm(inch)
    }
}
