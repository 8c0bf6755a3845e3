/*
 * Body for reporting an in-app purchase: the top-level object holds the id, the store, an optional
 * item and a Receipt with product, token and package name. The companion create takes id and store
 * from the companion's fields and wraps its remaining arguments in a Receipt.
 */
package com.beltavio.android.network.requests.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppPurchaseRequest(
    @Json(name = "id") val id: String,
    @Json(name = "store") val store: String,
    @Json(name = "item_id") val itemId: String?,
    @Json(name = "receipt") val receipt: Receipt
) {

    /**
     * The Kotlin names differ from the JSON keys: productionId is sent as product_id and userId as
     * purchase_packagename.
     */
    @JsonClass(generateAdapter = true)
    data class Receipt(
        @Json(name = "product_id") val productionId: String,
        @Json(name = "purchase_token") val purchaseToken: String,
        @Json(name = "purchase_packagename") val userId: String
    )

    companion object {
        @JvmField
        var USER_ID = "me"

        @JvmField
        var GOOGLE_PLAY_STORE = "PLAYSTORE"

        /**
         * Arguments go into Receipt by position (_productId, _purchaseToken,
         * _purchasePackageName), and itemId is never null when a request is built this way.
         */
        @JvmStatic
        fun create(
            _itemId: String,
            _productId: String,
            _purchaseToken: String,
            _purchasePackageName: String
        ) =
            InAppPurchaseRequest(
                id = USER_ID,
                store = GOOGLE_PLAY_STORE,
                itemId = _itemId, Receipt(
                    _productId,
                    _purchaseToken,
                    _purchasePackageName
                )
            )
    }
}
