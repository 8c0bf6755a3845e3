/*
 * Turns distances in metres and speeds into display strings, choosing metric or imperial from the
 * user's stored distance unit system. Large distances are scaled to km or miles and formatted by
 * formatNumber using the user's locale, which getLocale resolves once from the user_demographic
 * table and caches in a static field.
 */
package com.beltavio.android.gps.utils.formatter;

import androidx.annotation.NonNull;

import com.beltavio.android.commons.data.common.UnitSystem;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.gps.data.database.LocatorDatabaseService;
import com.beltavio.android.gps.utils.ConversionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnitFormatter {
    public static final String KM_H = "km/h";
    public static final String MPH = "mph";
    public static Locale sLocale;
    public static double M_TO_FEET_RATE = 3.28084;
    public static double kmph2mph = 0.62137119;
    public static int FEET_TO_MILE = 5280;

    public static String getDistanceString(double distanceInM) {
        String distanceStr;
        if (getUseMetrics()) {
            // Only distances strictly above the threshold switch to kilometres; others print as
            // whole metres.
            if (distanceInM > ConversionUtils.M_TO_KM) {
                distanceStr = formatNumber(distanceInM / ConversionUtils.M_TO_KM) + " km";
            } else
                distanceStr = String.format("%.0f m", distanceInM);
        } else {
            // Imperial example: 2000 m becomes about 6561.7 ft, which exceeds 5280, so it prints
            // as 6561.7 / 5280 ≈ 1.2427, formatted as "1.2 mi".
            distanceInM *= M_TO_FEET_RATE;
            if (distanceInM > FEET_TO_MILE) {
                distanceStr = formatNumber(distanceInM / FEET_TO_MILE) + " mi";
            } else
                distanceStr = String.format("%.0f ft", distanceInM);
        }
        return distanceStr;
    }

    @NonNull
    public static String getSpeedString(float speed) {
        if (getUseMetrics())
            return String.format("%.0f km/h", speed);
        else
            return String.format("%.0f mph", kmph2mph * speed);
    }

    public static Locale getLocale() {
        if (sLocale == null) {
            // Once sLocale is set, this lookup is skipped, so later changes to the stored locale
            // are not picked up.
            String localeStr = DatabaseService.getInstance().field()
                    .byCondition(null, null)
                    .field(BeltavioContent.user_demographic.Columns.LOCALE)
                    .table(BeltavioContent.user_demographic.CONTENT_URI)
                    .getString();

            if (localeStr != null) {
                for (Locale locale : Locale.getAvailableLocales()) {
                    // The stored text must equal Locale.toString exactly, such as "de_DE", for a
                    // match.
                    if (localeStr.equals(locale.toString())) {
                        sLocale = locale;
                        break;
                    }
                }
            }
            // fall back to the device locale when the user's locale is unknown
            if (sLocale == null) {
                sLocale = Locale.getDefault();
            }
        }
        return sLocale;
    }

    public static boolean getUseMetrics() {
        return LocatorDatabaseService.getInstance().user.getDistanceUnitSystem() == UnitSystem.METRIC;
    }


    public static String formatNumber(double number) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(getLocale());
        // One optional decimal with a space as thousands separator, and the decimal mark taken
        // from the user's locale; 12345.67 formats as "12 345.7".
        symbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat("#,###.#", symbols);
        return decimalFormat.format(number);
    }
}
