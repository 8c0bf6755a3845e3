package com.beltavio.android.gps.common.ui.drawing.geofence;

import java.util.Locale;

/**
 * Writes a geofence length for the editor: metres or kilometres for the metric system; for the
 * imperial system the value is already in feet and is shown in feet or miles.
 */
public final class DistanceApprox {

    private static final double METERS_PER_KILOMETER = 1000;
    private static final double FEET_PER_MILE = 5280;

    private DistanceApprox() {
    }

    public static String getDistanceString(double value, boolean isMetric) {
        if (isMetric) {
            return format(value, METERS_PER_KILOMETER, "m", "km");
        }
        return format(value, FEET_PER_MILE, "ft", "mi");
    }

    private static String format(double value, double perBigUnit, String smallUnit, String bigUnit) {
        if (value < perBigUnit) {
            return String.format(Locale.getDefault(), "%d %s", Math.round(value), smallUnit);
        }
        return String.format(Locale.getDefault(), "%.1f %s", value / perBigUnit, bigUnit);
    }
}
