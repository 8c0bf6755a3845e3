/*
 * Function object that hands a pound value to WeightConverter.poundToKg as a (Double) -> Double.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.utils.converter.WeightConverter

internal object PoundToKg : (Double) -> Double {

    override fun invoke(pound: Double): Double {
        return WeightConverter.poundToKg(pound)
    }
}
