package com.beltavio.android.gps.features.karta.karta.view.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.util.Property

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object MarkerAnimation {

    fun animateMarker(
        marker: Marker,
        oldPositions: List<LatLng>,
        finalPosition: LatLng,
        interpolator: LatLngInterpolator,
        animationTime: Long,
        onAnimationUpdate: (List<LatLng>, LatLng) -> Unit
    ): Animator {
        // The list is copied, so appended frames never change the caller's oldPositions.
        val typeEvaluator = LatLongTypeEvaluator(onAnimationUpdate, interpolator, oldPositions.toMutableList())
        // Animates the marker's "position" property, reached by name through its
        // getPosition/setPosition accessors.
        return ObjectAnimator.ofObject(
            marker,
            Property.of(Marker::class.java, LatLng::class.java, "position"),
            typeEvaluator,
            finalPosition
        ).apply {
            duration = animationTime
            // The animator is already running when it is returned.
            start()
        }
    }
}

/**
 * animateMarker with the names the marker delegate gives its arguments: the trace drawn so far,
 * the location appended last (where the marker ends), and the frame callback.
 */
fun MarkerAnimation.animateMarker(
    marker: Marker,
    liveTrace: List<LatLng>,
    lastAppendedLocation: LatLng,
    latLngInterpolator: LatLngInterpolator,
    duration: Long,
    progressCallback: (List<LatLng>, LatLng) -> Unit
): Animator = animateMarker(marker, liveTrace, lastAppendedLocation, latLngInterpolator, duration, progressCallback)
