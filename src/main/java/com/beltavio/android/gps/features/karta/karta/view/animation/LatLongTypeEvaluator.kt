/*
 * Serves as an animator's evaluator: each frame gets its point from the LatLngInterpolator, adds
 * it to the stored position list, and passes the list and the point to onAnimationUpdate.
 */
package com.beltavio.android.gps.features.karta.karta.view.animation

import android.animation.TypeEvaluator

import com.google.android.gms.maps.model.LatLng

class LatLongTypeEvaluator(
    private val onAnimationUpdate: (List<LatLng>, LatLng) -> Unit,
    private val mInterpolator: LatLngInterpolator,
    private val mOldPositions: MutableList<LatLng>
) : TypeEvaluator<LatLng> {

    override fun evaluate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
        val intermediate = mInterpolator.interpolate(fraction, startValue, endValue)
        val mOldPositions = this.mOldPositions
        // The list is changed in place and gains one entry per frame, so the callback sees the
        // starting positions plus every frame point so far.
        mOldPositions.add(intermediate)
        onAnimationUpdate(mOldPositions, intermediate)
        return intermediate
    }
}
