/*
 * Builds Google Maps geofence drawing helpers: one turns a tinted vector resource into a marker
 * icon, and the other expands a bounding box into its four corner points.
 */
@file:JvmName("OverlayHelper")

package com.beltavio.android.gps.common.ui.drawing.geofence.util

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.beltavio.android.commons.data.models.tracker.GeofenceModel
import com.beltavio.android.gps.utils.image.GpsImageUtil
import com.beltavio.android.gps.utils.image.MarkerCreator

fun GeofenceModel.getBitmapDescriptorFromVector(@ColorInt color:Int, @DrawableRes vectorResource:Int): BitmapDescriptor {
    val decodedSampledBitmapFromResource = GpsImageUtil.decodeSampledBitmapFromResource(vectorResource, color)
    // A null bitmap is logged to Crashlytics with the resource id plus a
    // MarkerBitmapCreationException, and the stock map marker is returned, so callers always get a
    // descriptor.
    val createBitmapMarker = if (decodedSampledBitmapFromResource == null) {
        Crashlytics.log("Marker is null for geofencemareker $vectorResource")
        Crashlytics.logException(MarkerCreator.MarkerBitmapCreationException())
        BitmapDescriptorFactory.defaultMarker()
    } else {
        BitmapDescriptorFactory.fromBitmap(decodedSampledBitmapFromResource)
    }
    return createBitmapMarker
}

/**
 * Corners come in the order northeast, southeast, southwest, northwest; for example, SW (10, 20)
 * and NE (30, 40) give (30, 40), (10, 40), (10, 20), (30, 20).
 */
fun LatLngBounds.getPointFromLatLngBounds(): List<LatLng> =
 listOf(northeast, LatLng(southwest.latitude, northeast.longitude), southwest, LatLng(northeast.latitude, southwest.longitude))
