/*
 * Converts weights between grams, kilograms and pounds as doubles, with string overloads that
 * format the result to a given number of decimals.
 */
package com.beltavio.android.utils.converter;

public class WeightConverter {

  //~ Static fields/initializers

  public static final double POUNDS_PER_KILOGRAM = 2.20462D;
  public static final int G_TO_KG_FACTOR = 1000;

  //~ Methods

  public static String gToKg(double g, int precision) {
    // The precision is spliced into the pattern, so gToKg(1500, 2) formats 1.5 with "%.2f" as
    // "1.50" in the default locale.
    return String.format("%." + precision + "f", gToKg(g));
  }

  public static String kgToG(double kg, int precision) {
    return String.format("%." + precision + "f", kgToG(kg));
  }

  public static double gToKg(double g) {
    return g / G_TO_KG_FACTOR;
  }

  public static double gToPound(double g) {
    // Grams go to kilograms, then to pounds: 500 g gives 500 * 2.20462 / 1000 = 1.10231 lb.
    return g * POUNDS_PER_KILOGRAM / G_TO_KG_FACTOR;
  }

  public static double kgToG(double kg) {
    return kg * G_TO_KG_FACTOR;
  }

  public static double kgToPound(double kg) {
    return kg * POUNDS_PER_KILOGRAM;
  }

  public static double poundToKg(double pound) {
    return pound / POUNDS_PER_KILOGRAM;
  }

  //~ Enums

  public enum WeightUnit {
    POUND("lb"), KILOGRAM("kg");

    //~ Instance fields

    public String mSymbol;

    //~ Constructors

    WeightUnit(String symbol) {
      mSymbol = symbol;
    }

    //~ Methods

    public String getSymbol() {
      return mSymbol;
    }
  }
}
