/*
 * Formats a distance in meters as a whole-number string in the user's stored unit system,
 * switching to miles or kilometers once the value reaches one of those units; the Float overload
 * widens its value and delegates to the Double one.
 */
package com.beltavio.android.gps.utils

import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import java.util.Locale

object ConversionUtils {

  const val M_TO_FEET = 3.28084
  const val FEET_TO_MILES = 5280.0
  const val S_TO_NS_FACTOR = 1000 * 1000 * 1000 // 1 second  = 1e+9 ns
  const val M_TO_KM = 1000

  /** The AR screen's distances are floats. */
  fun getDistanceString(meters: Float): String = getDistanceString(meters.toDouble())

  fun getDistanceString(meters: Double): String {
    val unitSystem = LocatorDatabaseService.getInstance().user.getDistanceUnitSystem()
    val formatString: String
    when (unitSystem) {
      UnitSystem.IMPERIAL -> {
        val distanceInFeets = meters * M_TO_FEET
        // Example: 2000 m is 6561.68 ft, which is at or above 5280, so it prints 6561.68 / 5280 ≈
        // 1.24 as "1 mi"; %.0f always rounds to whole units.
        if (distanceInFeets >= FEET_TO_MILES) {
          formatString = "%.0f mi"
          val distanceInMiles = distanceInFeets / FEET_TO_MILES
          return String.format(Locale.getDefault(), formatString, distanceInMiles)
        }
        formatString = "%.0f ft"
        return String.format(Locale.getDefault(), formatString, distanceInFeets)
      }
      UnitSystem.METRIC -> {
        // Example: 999 m prints "999 m", while 1500 m prints 1500 / 1000 = 1.5, which %.0f rounds
        // half-up to "2 km".
        if (meters >= M_TO_KM) {
          formatString = "%.0f km"
          val distanceInKm = meters / M_TO_KM
          return String.format(Locale.getDefault(), formatString, distanceInKm)
        } else {
          formatString = "%.0f m"
          return String.format(Locale.getDefault(), formatString, meters)
        }
      }
    }
  }
}
