/*
 * Builds map marker bitmaps: a colored ring with a soft shadow, an optional downward peak, and a
 * source image cropped to a circle inside the ring. createMarkerBitmap picks pixel sizes from
 * MarkerSize and a ring and fill color pair from MarkerState. It then hands a decoding lambda to
 * constructMarkerBitmap, which crops the decoded image, asks createMarkerBackground for the ring
 * and peak, and merges both in combineTwoBitmaps. The in-between bitmaps are recycled during the
 * merge, so only the returned bitmap stays usable. getMarkerStateFromTrackerInfo separately maps
 * tracker and BLE status to a MarkerState that callers pass back in.
 */
package com.beltavio.android.gps.utils.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.ContextCompat
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.widget.WidgetRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.utils.image.ImageUtil
import com.beltavio.android.utils.image.marker.MarkerUtil
import kotlin.math.cos
import kotlin.math.sin

object MarkerCreator {

    /*
    A marker bitmap consists of a circle with a shadow and a border in the main color,
    an inner circle filled with the secondary color and the image cut to a circle on top of it.
    Optionally a peak points downwards below the circle.
    For small markers the border and the peak are smaller.
    */

    enum class MarkerSize {
        BIG,
        SMALL
    }

    enum class MarkerState {
        LIVE,
        NEARBY,
        SEARCHING_FOR_GPS,
        RECONNECTING,
        INACCURATE,
        NORMAL,
        ERROR,
        HISTORY
    }

    /**
     * Radii in pixels, read from dimension resources on first access and then cached for the life
     * of the object, so every later marker of that size reuses the value.
     */
    private val pinRadiusSmall: Int by lazy {MyApplication.res.getDimensionPixelSize(R.dimen.map_radius_pinnoselect)}
    private val pinRadiusBig: Int by lazy {MyApplication.res.getDimensionPixelSize(R.dimen.map_radius_pinselected)}

    /**
     * Ring colors chosen per MarkerState; they are resolved lazily through MyApplication.context,
     * so the first marker built triggers the lookups.
     */
    private val liveTrackingColor: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.BeltavioLive)}
    private val normalColor: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.BeltavioDefault)}
    private val nearbyColor: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.BeltavioNearby)}
    private val errorColor: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.BeltavioError)}
    private val inaccurateColor: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.BeltavioWarning)}

    /**
     * Fill colors for the inner circle. Only NORMAL markers get backgroundColorNormal; every other
     * state uses backgroundColor, which reads the same color resource as normalColor.
     */
    private val backgroundColorNormal: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.SystemExtraLightGray)}
    private val backgroundColor: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.BeltavioDefault)}
    private val shadowColor: Int by lazy {ContextCompat.getColor(MyApplication.context, R.color.BeltavioBlackOpaque54)}

    /**
     * Raw pixel sizes, not taken from dimension resources like the pin radii. BIG markers use the
     * plain constants and SMALL ones the _SMALL variants; SHADOW_SIZE is extra room added to both
     * bitmap dimensions for the blurred shadow.
     */
    const val BOARDER_INNER_CIRCLE = 10
    const val BOARDER_INNER_CIRCLE_SMALL = 5
    const val HEIGHT_PEAK = 25
    const val HEIGHT_PEAK_SMALL = 13
    const val SHADOW_SIZE = 10

    /**
     * Draws topImage over a copy of bottomImage and returns the copy, with the bottom image's size
     * and config. Both inputs are recycled, so callers must not touch them afterwards.
     */
    private fun combineTwoBitmaps(bottomImage: Bitmap, topImage: Bitmap, paddingY: Int, paddingX: Int): Bitmap {
        val newImage = Bitmap.createBitmap(bottomImage.width, bottomImage.height, bottomImage.config)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val canvas = Canvas(newImage)
        canvas.drawBitmap(bottomImage, 0f, 0f, paint)
        // The extra 5 is half of SHADOW_SIZE, because the background circle is centered in a
        // bitmap widened by the shadow margin. Example: pinRadius 40 and border 10 give a 60 px
        // image drawn at x = 15, so its center is at 45, matching circleX = (80 + 10) / 2 = 45.
        canvas.drawBitmap(topImage, (paddingX + 5).toFloat(), (paddingY + 5).toFloat(), paint)

        bottomImage.recycle()
        topImage.recycle()

        return newImage
    }

    /**
     * Decodes through creator first and returns null if that yields null, before any background is
     * allocated. The parameters HEIGHT_PEAK and BOARDER_INNER_CIRCLE shadow the object's
     * constants, so here they mean the passed values; the peak height is 0 when no peak is wanted.
     */
    private fun constructMarkerBitmap(
        HEIGHT_PEAK: Int,
        BOARDER_INNER_CIRCLE: Int,
        pinRadius: Int,
        mainColor: Int,
        secondaryColor: Int,
        hasPeak: Boolean,
        creator: () -> Bitmap?
    ): Bitmap? {

        val markerImage = creator() ?: return null

        // The image circle radius is the pin radius minus the border, so the ring shows as a band
        // of border width. Example: pinRadius 40 and border 10 give radius 30, diameter 60 and a
        // background square of 80.
        val circleSizeCut = pinRadius - BOARDER_INNER_CIRCLE
        val diameter = circleSizeCut * 2
        val backgroundSquareSize = pinRadius * 2
        // Total drawn height is the square plus room below it for the peak tip.
        val spacing = HEIGHT_PEAK + backgroundSquareSize

        val backgroundImage = createMarkerBackground(
            width = backgroundSquareSize,
            paddingBottom = HEIGHT_PEAK,
            paddingSide = BOARDER_INNER_CIRCLE,
            drawHeight = spacing,
            mainColor = mainColor,
            secondaryColor = secondaryColor,
            hasPeak = hasPeak
        )

        // Takes a centered square of side diameter from the decoded image, then cuts a circle of
        // radius circleSizeCut out of it.
        val squareCut = MarkerUtil.getCenterSquareFromImage(markerImage, diameter)

        val circleCut = MarkerUtil.cutCircle(squareCut, circleSizeCut)

        return combineTwoBitmaps(backgroundImage, circleCut, BOARDER_INNER_CIRCLE, BOARDER_INNER_CIRCLE)
    }

    /**
     * Draws onto a transparent ARGB_8888 bitmap enlarged by SHADOW_SIZE in each dimension, which
     * leaves a 5 px margin around the centered circle for the shadow's 5 px blur.
     */
    private fun createMarkerBackground(
        width: Int,
        paddingBottom: Int,
        paddingSide: Int,
        drawHeight: Int,
        mainColor: Int,
        secondaryColor: Int,
        hasPeak: Boolean
    ): Bitmap {

        val actualWidth = width + SHADOW_SIZE
        val actualHeight = drawHeight + SHADOW_SIZE

        val bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The shadow paint also fills with the main color; setShadowLayer adds a 5 px blur with no
        // offset, so the shadow spreads evenly around the shape.
        val shadowPaint = Paint().apply {
            style = Paint.Style.FILL
            color = mainColor
            strokeWidth = 2.0f
            isAntiAlias = true
            setShadowLayer(5f, 0f, 0f, shadowColor)
        }
        val strokePaint = Paint().apply {
            style = Paint.Style.FILL
            color = mainColor
            strokeWidth = 2.0f
            isAntiAlias = true
        }
        val fillPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            strokeWidth = 2.0f
            color = secondaryColor
        }

        //the triangle:
        val circleX = (actualWidth).toFloat() / 2.0f
        // The circle's center leaves out the peak's height, so the circle sits in the top part.
        // Example: width 80 and peak 25 give actualHeight 80 + 25 + 10 = 115 and circleY = (115 -
        // 25) / 2 = 45.
        val circleY = (actualHeight - paddingBottom).toFloat() / 2.0f
        val r = width / 2f
        val angle45 = Math.toRadians(45.0)
        val angle135 = Math.toRadians(135.0)
        // The peak starts where the 135° radius meets the circle. Because y grows downward, that
        // is the lower-left point of the circle, and the 45° point is the lower right.
        val startX = circleX + r * cos(angle135).toFloat() //start
        val startY = circleY + r * sin(angle135).toFloat()
        val path = Path().apply {
            moveTo(startX, startY)
            // The tip lies paddingBottom below the circle's bottom edge: 45 + 40 + 25 = 110 in the
            // example, which leaves 5 px of shadow margin below it.
            lineTo(circleX, circleY + r + paddingBottom) //down
            lineTo(circleX + r * cos(angle45).toFloat(), circleY + r * sin(angle45).toFloat()) //up right
            moveTo(startX, startY)
            close()
        }

        //a smaller triangle for the shadow of the peak
        val pathShadow = Path().apply {
            // The shadow triangle shares the peak's tip, but its base corners are moved in by a
            // fixed 24 px horizontally and 18 px down; these offsets do not change with
            // MarkerSize.
            moveTo(startX + 24, startY + 18)
            lineTo(circleX, circleY + r + paddingBottom)
            lineTo(circleX + r * cos(angle45).toFloat() - 24, circleY + r * sin(angle45).toFloat() + 18)
            moveTo(startX + 24, startY + 18)
            close()
        }

        // These centers use integer halves, while the peak path above uses float halves.
        val circleCenterX = (actualWidth / 2).toFloat()
        val circleCenterY = ((actualHeight - paddingBottom) / 2).toFloat()
        val normalRadius = width / 2

        //first the shadow circle, then the triangle for the old peak. We do this to have the small
        //triangle below the shadow to prevent overlapping with the stroke
        canvas.drawCircle(circleCenterX, circleCenterY, normalRadius.toFloat(), shadowPaint)
        if (hasPeak) {
            canvas.drawPath(pathShadow, shadowPaint)
        }

        //then the stroke color, in order to set the bigger triangle over the
        //stroke color of the circle
        if (hasPeak) {
            canvas.drawPath(path, strokePaint)
        }
        canvas.drawCircle(
            circleCenterX,
            circleCenterY,
            normalRadius.toFloat(),
            strokePaint
        )

        //then the inner circle in the secondary color, the image is drawn on top of it
        val currentHeight = if (hasPeak) actualHeight - paddingBottom else actualHeight
        // Without a peak, paddingBottom is already 0 because callers pass the peak height as 0, so
        // both branches give the same center.
        val newY = currentHeight / 2
        canvas.drawCircle(
            (actualWidth / 2).toFloat(),
            newY.toFloat(),
            (normalRadius - paddingSide - 1).toFloat(),
            fillPaint
        )

        return bitmap
    }

    class MarkerBitmapCreationException : Exception()

    @JvmStatic
    @JvmOverloads
    fun createMarkerBitmap(markerSize: MarkerSize, markerImage: MarkerImage, markerState: MarkerState, withPeak: Boolean = true): Bitmap? {

        val heightPeak: Int
        val borderInnerCircle: Int
        val pinRadius: Int

        when (markerSize) {
            MarkerSize.BIG -> {
                heightPeak = HEIGHT_PEAK
                borderInnerCircle = BOARDER_INNER_CIRCLE
                pinRadius = pinRadiusBig
            }
            MarkerSize.SMALL -> {
                heightPeak = HEIGHT_PEAK_SMALL
                borderInnerCircle = BOARDER_INNER_CIRCLE_SMALL
                pinRadius = pinRadiusSmall
            }
        }

        val mainColor: Int
        val secondaryColor: Int

        /**
         * LIVE, SEARCHING_FOR_GPS and RECONNECTING share the live color, and NEARBY and HISTORY
         * share the nearby color.
         */
        when (markerState) {
            MarkerState.LIVE -> {
                mainColor = liveTrackingColor
                secondaryColor = backgroundColor
            }

            MarkerState.NEARBY, MarkerState.HISTORY -> {
                mainColor = nearbyColor
                secondaryColor = backgroundColor
            }
            MarkerState.SEARCHING_FOR_GPS, MarkerState.RECONNECTING -> {
                mainColor = liveTrackingColor
                secondaryColor = backgroundColor
            }
            MarkerState.INACCURATE -> {
                mainColor = inaccurateColor
                secondaryColor = backgroundColor
            }
            MarkerState.NORMAL -> {
                mainColor = normalColor
                secondaryColor = backgroundColorNormal
            }
            MarkerState.ERROR -> {
                mainColor = errorColor
                secondaryColor = backgroundColor
            }
        }

        /**
         * A peak height of 0 drops the peak's space from the bitmap, so a peakless marker is the
         * square plus the shadow margin.
         */
        val currentHeight = if (withPeak) heightPeak else 0
        /**
         * The decode target matches the circle cut made later, so each decoder is asked for an
         * image of that size.
         */
        val diameter = (pinRadius - borderInnerCircle) * 2

        return when (markerImage) {
            is MarkerImage.File -> constructMarkerBitmap(currentHeight, borderInnerCircle, pinRadius, mainColor, secondaryColor, withPeak) {
                ImageUtil.decodeSampledBitmapFromFile(markerImage.filePath, diameter, diameter)
            }
            is MarkerImage.Png -> constructMarkerBitmap(currentHeight, borderInnerCircle, pinRadius, mainColor, secondaryColor, withPeak) {
                ImageUtil.decodeSampledBitmapFromResource(markerImage.drawableRes, diameter, diameter)
            }
            is MarkerImage.Vector -> constructMarkerBitmap(currentHeight, borderInnerCircle, pinRadius, mainColor, secondaryColor, withPeak) {
                // Only vector images are given mainColor along with the target size.
                GpsImageUtil.decodeSampledBitmapFromResource(markerImage.drawableRes, diameter, diameter, mainColor)
            }
        }
    }

    @JvmStatic
    fun getMarkerStateFromTrackerInfo(trackerInfo: WidgetRepository.TrackerInfo, bleStatus: BleCommunication.ConnectionStatus?): MarkerState {
        // Live tracking takes precedence: ACTIVE or RECONNECTING map to LIVE, not
        // MarkerState.RECONNECTING. Otherwise a connected BLE link gives NEARBY whatever the
        // tracker state is, and a null bleStatus fails the is-check and falls through. No path
        // returns SEARCHING_FOR_GPS, RECONNECTING or HISTORY.
        return when (trackerInfo.liveTrackingInfo.state) {
            KartaTracker.LiveTrackingInfo.State.ACTIVE,
            KartaTracker.LiveTrackingInfo.State.RECONNECTING -> MarkerState.LIVE

            else -> if (bleStatus is BleCommunication.ConnectionStatus.Connected) {
                MarkerState.NEARBY
            } else {
                // Any tracker state other than Operational or InaccuratePosition ends up as ERROR.
                if (trackerInfo.state is TrackerState.Operational) {
                    MarkerState.NORMAL
                } else if (trackerInfo.state is TrackerState.InaccuratePosition) {
                    MarkerState.INACCURATE
                } else {
                    MarkerState.ERROR
                }
            }
        }
    }
}
