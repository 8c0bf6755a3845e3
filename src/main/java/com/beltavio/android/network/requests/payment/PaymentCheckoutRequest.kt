/*
 * Describes the body of a payment checkout request, where home_country, tracker_id and
 * payment_plan are required and the other fields may be null. The @Json names set the wire keys,
 * and Moshi codegen builds PaymentCheckoutRequestJsonAdapter from them. The create factory fills
 * in every field, with skin always set to "mobile_native".
 */
package com.beltavio.android.network.requests.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentCheckoutRequest(
        @Json(name = "home_country")
        val homeCountry: String,
        @Json(name = "tracker_id")
        val trackerId: String,
        @Json(name = "ip_address")
        val ipAddress: String?,
        @Json(name = "payment_plan")
        val paymentPlan: String,
        @Json(name="voucher")
        val voucher: String?,
        @Json(name="skin")
        val skin: String?,
        @Json(name = "additional_services")
        val additionalServices: List<String>?) {

    companion object {
        /**
         * JvmStatic lets Java call PaymentCheckoutRequest.create directly. Its parameters are all
         * non-null even though several properties allow null, so callers of create cannot leave
         * ipAddress, voucher or additionalServices out.
         */
        @JvmStatic
        fun create(
                _homeCountry: String,
                _trackerId: String,
                _ipAddress: String,
                _paymentPlan: String,
                _voucher: String,
                _additionalServices: List<String>
        ): PaymentCheckoutRequest =
                PaymentCheckoutRequest(
                        homeCountry = _homeCountry,
                        trackerId = _trackerId,
                        ipAddress = _ipAddress,
                        paymentPlan = _paymentPlan,
                        voucher = _voucher,
                        skin = "mobile_native",
                        additionalServices = _additionalServices
                )
    }
}
