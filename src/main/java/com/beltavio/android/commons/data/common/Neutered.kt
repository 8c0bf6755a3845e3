/*
 * Maps a Boolean to YES or NO; both Boolean values match a constant, so first never throws.
 */
package com.beltavio.android.commons.data.common

enum class Neutered(val symbol: Boolean) {

    YES(true), NO(false);

    companion object {

        fun fromSymbol(symbol: Boolean): Neutered {
            return values().first { v ->
                v.symbol == symbol
            }
        }
    }

}
