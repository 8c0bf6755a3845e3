package com.beltavio.android.gps.utils.image

/**
 * Representation of different types of marker definitions.
 */
sealed class MarkerImage {
    data class File(val filePath: String) : MarkerImage()
    /**
     * Vector and Png both carry a drawable id; only the subtype tells them apart.
     */
    data class Vector(val drawableRes: Int) : MarkerImage()
    data class Png(val drawableRes: Int) : MarkerImage()
}
