/*
 * Parses bonus codes case-insensitively; "1Month" gives ONE_MONTH, "AMZN5" gives AMAZON_VOUCHER,
 * and null or any other text defaults to ONE_MONTH.
 */
package com.beltavio.android.commons.data.common

enum class ReferralBonusType {

    ONE_MONTH, AMAZON_VOUCHER;

    companion object {

        fun fromString(value: String?): ReferralBonusType {
            return when (value?.lowercase()) {
                "1month" -> ONE_MONTH
                "amzn5" -> AMAZON_VOUCHER
                else -> null
            } ?: ONE_MONTH
        }

    }
}
