/*
 * Formats and parses Double values as text for a MaterialLineUnit unit list.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import java.util.Locale

internal class DecimalStringMapping : MaterialLineUnit.UnitList.StringMapping<Double> {

    override fun toString(value: Double): String = "%.2f".format(Locale.US, value)

    override fun fromString(text: String): Double = text.toDouble()
}
