/*
 * Models the reply that lists payment upgrade options as Moshi data classes, with each @Json name
 * mapping a snake_case key to a property. Only the nested UpgradeOption and UpgradeInfo are
 * Parcelable through @Parcelize, so a single option can be passed between Android components but
 * the whole response cannot.
 */
package com.beltavio.android.network.responses.payment

import android.annotation.SuppressLint
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * With generateAdapter = true, Moshi looks up the class named PaymentUpdateInfoResponseJsonAdapter
 * to read and write this type.
 */
@JsonClass(generateAdapter = true)
data class PaymentUpdateInfoResponse(
    @Json(name = "upgrade_options") val upgradeOptions: List<UpgradeOption>,
) {
    /**
     * upgradeType is the only non-nullable field here, so a payload may carry an option with
     * neither info nor redirect URL.
     */
    @SuppressLint("ParcelCreator")
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class UpgradeOption(
        @Json(name = "upgrade_type") val upgradeType: String,
        @Json(name = "upgrade_info") val upgradeInfo: UpgradeInfo?,
        @Json(name = "redirect_url") val redirectUrl: String?,
    ) : Parcelable {

        /**
         * Only priceNew and validToNew are non-nullable, so parsing fails if either is absent or
         * null.
         */
        @SuppressLint("ParcelCreator")
        @Parcelize
        @JsonClass(generateAdapter = true)
        data class UpgradeInfo(
            @Json(name = "price_old") val priceOld: Float?,
            @Json(name = "price_new") val priceNew: Float,
            @Json(name = "currency") val currency: String?,
            @Json(name = "interval_days_old") val intervalDaysOld: Int?,
            @Json(name = "interval_days_new") val intervalDaysNew: Int?,
            @Json(name = "type_old") val typeOld: String?,
            @Json(name = "type_new") val typeNew: String?,
            @Json(name = "valid_to_new") val validToNew: Double,
            @Json(name = "interval_old") val intervalOld: String?,
            @Json(name = "interval_new") val intervalNew: String?,
            @Json(name = "remaining_period_price_difference") val remainingPeriodPriceDifference: Float?,
        ) : Parcelable
    }
}
