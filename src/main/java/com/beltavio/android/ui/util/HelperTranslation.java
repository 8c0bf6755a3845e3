/*
 * Formats a weight given in grams as a string with two decimals, in kilograms or in pounds,
 * rounding half up and always using a dot as the separator.
 */
package com.beltavio.android.ui.util;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class HelperTranslation {
    public static final double POUNDS_PER_KILOGRAM = 2.20462;

    @NonNull
    public static String convertWeightToText(double grams, boolean metricSystem) {
        if (metricSystem) {
            // For example, 1234 g becomes 1.234 and rounds to "1.23 kg". In pounds, 1.234 ×
            // 2.20462 ≈ 2.7205 rounds to "2.72 lb".
            BigDecimal bigDecimal = BigDecimal.valueOf(grams / 1000);
            double roundWeightMetric = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
            return String.format(Locale.US, "%.2f kg", roundWeightMetric);
        } else {
            BigDecimal bigDecimal = BigDecimal.valueOf((grams / 1000) * POUNDS_PER_KILOGRAM);
            double roundWeightImperial = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
            return String.format(Locale.US, "%.2f lb", roundWeightImperial);
        }
    }
}
