/*
 * Converts stored symbols to pet types; null or any unrecognized string, including one in a
 * different case, becomes UNKNOWN.
 */
package com.beltavio.android.commons.data.common

enum class PetType(val symbol: String) {

    DOG("DOG"),
    CAT("CAT"),
    OTHER("OTHER"),
    UNKNOWN("UNKNOWN");

    companion object {

        fun fromSymbol(symbol: String?): PetType {
            return values().find { v -> v.symbol == symbol } ?: (UNKNOWN)
        }

    }
}
