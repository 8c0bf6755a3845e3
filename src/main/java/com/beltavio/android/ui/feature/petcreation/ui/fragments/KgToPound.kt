/*
 * Function object that hands a kilogram value to WeightConverter.kgToPound as a (Double) ->
 * Double.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.utils.converter.WeightConverter

internal object KgToPound : (Double) -> Double {

    override fun invoke(kg: Double): Double = WeightConverter.kgToPound(kg)
}
