/*
 * Converts time and distance values between units through static companion functions. Some return
 * plain doubles, while others format the quotient as a string with a caller-chosen number of
 * decimals. getDistanceString picks a display unit from the value's size and the metric or
 * imperial flag, then returns the scaled number paired with that unit.
 */
package com.beltavio.android.utils.converter

import kotlin.math.abs

class DistanceConverter {

    companion object {
        const val H_TO_S_FACTOR = 3_600.0
        const val MIN_TO_S_FACTOR = 60.0
        const val MI_M_FACTOR = 1609.34
        const val KM_M_FACTOR = 1000.0
        const val FEET_TO_MILES = 5280.0
        const val INCH_FT_FACTOR = 12.0
        const val M_CM_FACTOR = 100.0
        const val M_TO_FEET = 3.28084
        const val M_TO_INCH = 39.3701
        const val CM_INCH_FACTOR = 2.54

        @JvmStatic
        fun sToH(elapsedTime: Long, precision: Int): String {
            // The precision is spliced into the format pattern, so 7200 s with precision 1 gives
            // "2.0", using the default locale's decimal separator.
            return String.format("%." + precision + "f", (elapsedTime.toDouble() / H_TO_S_FACTOR))
        }

        @JvmStatic
        fun sToMin(elapsedTime: Float, precision: Int): String {
            return String.format("%." + precision + "f", (elapsedTime.toDouble() / MIN_TO_S_FACTOR))
        }

        @JvmStatic
        fun mToMi(meter: Double, precision: Int): String {
            // For example, 1609.34 m with precision 2 formats as "1.00".
            return String.format("%." + precision + "f", (meter / MI_M_FACTOR))
        }

        @JvmStatic
        fun mToKm(meter: Double, precision: Int): String {
            return String.format("%." + precision + "f", (meter / KM_M_FACTOR))
        }

        @JvmStatic
        fun inchToFt(value: Double): Double {
            return value / INCH_FT_FACTOR
        }

        @JvmStatic
        fun mToCm(meter: Double): Double {
            return meter * M_CM_FACTOR
        }

        @JvmStatic
        fun cmToM(value: Double): Double {
            return value / M_CM_FACTOR
        }

        @JvmStatic
        fun mToInch(meter: Double): Double {
            return meter * M_TO_INCH
        }

        @JvmStatic
        fun inchToM(inch: Double): Double {
            // Dividing by M_TO_INCH makes this the inverse of mToInch, so the two round-trip apart
            // from floating-point error.
            return inch / M_TO_INCH
        }

        @JvmStatic
        fun inchToCm(inch: Double): Double {
            return inch * CM_INCH_FACTOR
        }

        @JvmStatic
        fun cmToInch(centimeter: Double): Double {
            return centimeter / CM_INCH_FACTOR
        }

        @JvmStatic
        fun getDistanceString(
            meters: Double,
            isMetric: Boolean
        ): DistanceString {

            // the sign is restored on the converted absolute value
            val negativeFactor = if (meters < 0) -1 else 1
            // Scaling and unit choice work on the absolute value, and this lambda multiplies the
            // sign back in.
            val create = { unit: DistanceUnit, value: Double ->
                DistanceString(
                    value * negativeFactor,
                    unit
                )
            }

            val m = abs(meters)

            return if (isMetric) {
                when {
                    // For example, -2500 m gives m = 2500, which reaches the km threshold, so the
                    // result is KILOMETER with -2.5.
                    m >= KM_M_FACTOR -> create(DistanceUnit.KILOMETER, m / KM_M_FACTOR)
                    // Values strictly between 1 and 1000 stay in meters, and exactly 1 m falls
                    // through to centimeters as 100.
                    m > 1 -> create(DistanceUnit.METER, m)
                    // Zero is reported in the largest unit rather than as 0 cm.
                    m == 0.0 -> create(DistanceUnit.KILOMETER, 0.0)
                    else -> create(DistanceUnit.CENTIMETER, m * M_CM_FACTOR)
                }
            } else {
                // Imperial thresholds are checked in feet. For example, 10 m becomes 32.8084 ft
                // and is shown as FEET.
                val feet = m * M_TO_FEET
                when {
                    // For example, 2000 m becomes 6561.68 ft, which is at least 5280, giving about
                    // 1.2427 mi.
                    feet >= FEET_TO_MILES -> create(DistanceUnit.MILES, feet / FEET_TO_MILES)
                    feet > 1 -> create(DistanceUnit.FEET, feet)
                    feet == 0.0 -> create(DistanceUnit.MILES, 0.0)
                    else -> create(DistanceUnit.INCH, feet * INCH_FT_FACTOR)
                }
            }
        }
    }

    enum class DistanceUnit(val symbol: String) {
        MILES("mi"), KILOMETER("km"), FEET("ft"), CENTIMETER("cm"), INCH("in"), METER("m")
    }

    /**
     * The value keeps the input's sign and is already scaled to distanceUnit.
     */
    class DistanceString(val value: Double, val distanceUnit: DistanceUnit)
}
