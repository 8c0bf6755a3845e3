/*
 * Maps gender symbols to enum values; fromSymbol matches case-sensitively and returns null for
 * null or unmatched input.
 */
package com.beltavio.android.commons.data.common

enum class Gender(val symbol: String) {

    MALE("M"), FEMALE("F");

    companion object {

        fun fromSymbol(symbol: String?): Gender? {
            return values().find { v ->
                v.symbol == symbol
            }
        }
    }

}
