/*
 * Binds one augmented-reality marker layout by looking up its name, distance and image views, and
 * swaps the marker bitmap whenever the tracker state changes. Each state's bitmap is built through
 * MarkerCreator at big size from the Image source, lazily and at most once per instance, so
 * toggling the state back and forth reuses the same two bitmaps.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.ui.views

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData
import com.beltavio.android.gps.utils.image.MarkerCreator
import com.beltavio.android.gps.utils.image.MarkerImage

class ArMarkerView(
    val view: View,
    val image: Image
) {

    companion object;

    sealed class Image {
        class Vector(@DrawableRes val drawableRes: Int) : Image()

        class Png(@DrawableRes val drawableRes: Int) : Image()

        class File(val path: String) : Image()
    }

    val markerName: TextView = view.findViewById<TextView>(R.id.tv_armarker_name)
    val markerDistance: TextView = view.findViewById<TextView>(R.id.tv_armarker_distance)
    private val markerImage: ImageView = view.findViewById<ImageView>(R.id.iv_armarker_markerimage)

    /**
     * The initial NORMAL value does not run this setter, so the image view gets no bitmap from
     * this class until state is first assigned; a null bitmap clears the image.
     */
    var state: ArData.TrackerState = ArData.TrackerState.NORMAL
        set(value) {
            val bitmap = when (value) {
                ArData.TrackerState.LIVE -> liveImage
                ArData.TrackerState.NORMAL -> activeImage
            }
            markerImage.setImageBitmap(bitmap)
            field = value
        }

    private val activeImage: Bitmap? by lazy {
        getMarker(MarkerCreator.MarkerState.NORMAL)
    }

    private val liveImage: Bitmap? by lazy {
        getMarker(MarkerCreator.MarkerState.LIVE)
    }

    /**
     * Maps each Image case one-to-one onto the matching MarkerImage case, so the same source is
     * drawn in both states.
     */
    private fun getMarker(markerState: MarkerCreator.MarkerState): Bitmap? = MarkerCreator.createMarkerBitmap(
        MarkerCreator.MarkerSize.BIG,
        when (image) {
            is Image.Vector -> MarkerImage.Vector(image.drawableRes)
            is Image.Png -> MarkerImage.Png(image.drawableRes)
            is Image.File -> MarkerImage.File(image.path)
        },
        markerState
    )
}
