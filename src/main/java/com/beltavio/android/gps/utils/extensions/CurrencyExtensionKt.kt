/*
 * Maps currency codes to display symbols; several codes share "kr", and some use their code as the
 * symbol.
 */
@file:JvmName("CurrencyExtensionKt")

package com.beltavio.android.gps.utils.extensions

val beltavioCurrencySymbolMap = mapOf(
    "EUR" to "€",
    "GBP" to "£",
    "CHF" to "CHF",
    "USD" to "US $",
    "AUD" to "AU $",
    "CAD" to "CA $",
    "SEK" to "kr",
    "HKD" to "HK$",
    "HRK" to "kn",
    "HUF" to "HUF",
    "DKK" to "kr",
    "PLN" to "zł",
    "NOK" to "kr",
    "BGN" to "лв",
    "MXN" to "MEX $",
    "ISK" to "kr",
    "CZK" to "Kč",
    "RON" to "RON",
    "NZD" to "NZ $"
)

/**
 * Unknown codes fall back to themselves, so "JPY" stays "JPY" and null stays null.
 */
fun String?.toCurrencySymbol() = beltavioCurrencySymbolMap[this ?: ""] ?: this
