package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import java.util.Locale

// Shows values with two decimals and parses them back as doubles
class DoubleStringMapping : MaterialLineUnit.UnitList.StringMapping<Double> {

    /**
     * Rounds to two decimals, e.g. 3.456 shows as 3.46.
     */
    override fun toString(value: Double) = String.format(Locale.US, "%.2f", value)
    /**
     * Throws NumberFormatException on text that is not a double, including empty input.
     */
    override fun fromString(value: String) = value.toDouble()
}
