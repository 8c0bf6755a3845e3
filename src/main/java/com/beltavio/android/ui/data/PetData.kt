/*
 * Groups pet enums whose labels come from app resources: Type lookups fall back to OTHER, while a
 * Neutered lookup by label throws when nothing matches.
 */
package com.beltavio.android.ui.data

import androidx.annotation.StringRes
import com.beltavio.android.ui.R
import com.beltavio.android.utils.context.BeltavioUtils

interface PetData {

    enum class Type(val symbol: String, @StringRes textRes: Int) {
        DOG("DOG", R.string.all_typedog),
        CAT("CAT", R.string.all_typecat),
        OTHER("OTHER", R.string.all_typeother);

        /**
         * Read once per constant at enum initialization, so the app context must be available
         * before the first use of Type.
         */
        val text: String = BeltavioUtils.getAppContext().getString(textRes)

        companion object {
            // Falls back to OTHER when no type matches
            private fun from(predicate: (Type) -> Boolean) = values().firstOrNull(predicate)
                    ?: Type.OTHER

            fun fromSymbol(symbol: String?) = from { it.symbol == symbol }
            fun fromText(text: String) = from { it.text == text }
        }

    }

    enum class Neutered(val symbol: Boolean, stringPosition: Int) {
        YES(true, 0),
        NO(false, 1);

        /**
         * Index 0 is the YES label and 1 the NO label, so the neutered string array needs at least
         * two entries.
         */
        val text: String =
            BeltavioUtils.getAppContext().resources.getStringArray(R.array.neutered)[stringPosition]

        companion object {
            /**
             * Uses first, so an unknown label throws NoSuchElementException instead of returning
             * null.
             */
            fun fromText(text: String) = values().first { it.text == text }
        }
    }
}
