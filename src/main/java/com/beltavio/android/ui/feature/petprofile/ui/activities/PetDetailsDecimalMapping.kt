package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.ui.feature.material.views.MaterialLineUnit

/**
 * Maps a number to a string with two decimals and a string back to a number.
 */
class PetDetailsDecimalMapping : MaterialLineUnit.UnitList.StringMapping<Double> {

    /**
     * Rounds to two decimals, e.g. 3.14159 becomes "3.14".
     */
    override fun toString(value: Double): String = "%.2f".format(value)

    /**
     * format uses the default locale, so it may write "3,14" instead of "3.14"; the comma is
     * swapped back before parsing, and non-numeric text throws NumberFormatException.
     */
    override fun fromString(text: String): Double = text.replace(",", ".").toDouble()
}
