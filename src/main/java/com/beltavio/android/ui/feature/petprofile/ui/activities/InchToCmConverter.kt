/*
 * Wraps DistanceConverter's inch-to-centimetre conversion as a plain function object.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.utils.converter.DistanceConverter

object InchToCmConverter : ((Double) -> Double) {
    override fun invoke(inch: Double) = DistanceConverter.inchToCm(inch)
}
