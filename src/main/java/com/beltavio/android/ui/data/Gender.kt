/*
 * Maps gender constants to a short symbol and a localized label, with lookups by either form that
 * return null when nothing matches.
 */
package com.beltavio.android.ui.data

import androidx.annotation.StringRes
import com.beltavio.android.ui.R
import com.beltavio.android.utils.context.BeltavioUtils

enum class Gender(val symbol: String, @StringRes textRes: Int) {
    MALE("M", R.string.male),
    FEMALE("F", R.string.female);

    /**
     * Resolved once when the enum initializes, so the app context must already exist before first
     * access.
     */
    val text: String = BeltavioUtils.getAppContext().getString(textRes)

    companion object {
        fun from(predicate: (Gender) -> Boolean) = Gender.values().firstOrNull(predicate)
        fun fromSymbol(symbol: String?) = from { it.symbol == symbol }
        fun fromText(text: String?) = from { it.text == text }
    }
}
