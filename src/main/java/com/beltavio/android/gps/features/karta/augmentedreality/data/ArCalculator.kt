/*
 * Places a tracker marker on screen from the device heading and pitch and the bearing from the
 * user to the tracker. calculatePosition is the entry point. Nearby trackers go to the bottom, and
 * targets inside the horizontal field of view get x/y coordinates. All others go to the right or
 * left edge, depending on which turn is shorter. Angles are degrees from 0 up to 360.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.data

import android.location.Location
import kotlin.math.tan

class ArCalculator(private val screenWidth: Int, private val screenHeight: Int, private val horizontalAngle: Double) {

	private fun isCenter(theoreticalAzimuth: Double, azimuth: Double): Boolean {
		val (leftAngle, rightAngle) = calculateAngles(theoreticalAzimuth)
		return isBetween(leftAngle, rightAngle, azimuth)
	}

	private fun isRight(theoreticalAzimuth: Double, azimuth: Double): Boolean {
		// The heading lies within the 180° before the target, so a right turn is shorter. For
		// example, target 90 and heading 30 give the range 270 to 90, which contains 30.
		val leftAngle = (theoreticalAzimuth - 180 + 360) % 360
		val rightAngle = theoreticalAzimuth
		return isBetween(leftAngle, rightAngle, azimuth)
	}

	private fun isBetween(minAngle: Double, maxAngle: Double, azimuth: Double): Boolean {
		// A wrapped range such as 350 to 10 is split into 0–10 and 350–360; all bounds are
		// exclusive.
		if (minAngle > maxAngle) {
			if (isBetween(0.0, maxAngle, azimuth) || isBetween(minAngle, 360.0, azimuth)) return true
		} else {
			if (azimuth > minAngle && azimuth < maxAngle) return true
		}
		return false
	}

	fun calculatePosition(
		fusion: ArData.AzimuthFusion,
		userLocation: Location,
		trackerLocation: Location,
		distance: Float,
		isNearby: Boolean
	): ArData.Position {
		// Nearby trackers sit at the bottom whatever the heading.
		if (isNearby) return ArData.Position(ArData.ScreenPosition.BOTTOM)
		val theoreticalAzimuth = calculateTheoreticalAzimuth(trackerLocation, userLocation)
		return when {
			isCenter(theoreticalAzimuth, fusion.azimuth) -> calculateCenterPosition(fusion, theoreticalAzimuth, distance)
			isRight(theoreticalAzimuth, fusion.azimuth) -> ArData.Position(ArData.ScreenPosition.RIGHT)
			else -> ArData.Position(ArData.ScreenPosition.LEFT)
		}
	}

	private fun calculateAngles(azimuth: Double): Pair<Double, Double> {
		// For example, azimuth 10 with a 60° field gives 340 and 40.
		var leftAngle = azimuth - horizontalAngle / 2
		if (leftAngle < 0) leftAngle += 360
		var rightAngle = azimuth + horizontalAngle / 2
		if (rightAngle >= 360) rightAngle -= 360
		return Pair(leftAngle, rightAngle)
	}

	private fun calculateTheoreticalAzimuth(trackerLocation: Location, userLocation: Location): Double =
		((userLocation.bearingTo(trackerLocation).plus(360) % 360).toDouble())

	// Maps the offset of the target inside the horizontal field of view to an x coordinate; y follows the device pitch
	private fun calculateCenterPosition(fusion: ArData.AzimuthFusion, theoreticalAzimuth: Double, distance: Float): ArData.Position {
		val alpha = horizontalAngle
		val screenWidthInPointsByDistance = (2 * (tan(Math.toRadians(alpha)) * distance))
		val pixelsPerAngle = screenWidthInPointsByDistance / alpha
		// Distance and tangent cancel out, so x equals screenWidth × offset / horizontalAngle,
		// where offset is the target's angle past the left edge of the view. For example, a 60°
		// field, heading 100 and target 110 give left edge 70, offset 40 and x = 720 on a
		// 1080-pixel screen. screenHeight / 180 is integer division, so 1920 pixels gives 10 per
		// degree of pitch.
		return ArData.Position(
			x = ((screenWidth / screenWidthInPointsByDistance) *
				(((theoreticalAzimuth - ((fusion.azimuth - (horizontalAngle / 2) + 360) % 360) + 360) % 360) * pixelsPerAngle)).toFloat(),
			y = ((screenHeight / 180) * -fusion.pitch).toFloat(),
			screenPosition = ArData.ScreenPosition.CENTER
		)
	}
}
