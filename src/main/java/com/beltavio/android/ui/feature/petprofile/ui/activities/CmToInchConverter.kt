/*
 * Wraps DistanceConverter's centimetre-to-inch conversion as a plain function object.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.utils.converter.DistanceConverter

/**
 * Converts centimetres to inches.
 */
object CmToInchConverter : ((Double) -> Double) {
    override fun invoke(cm: Double) = DistanceConverter.cmToInch(cm)
}
