/*
 * Converts InAppPurchaseResponse to and from JSON with Moshi's streaming reader and writer.
 * fromJson reads keys in any order, maps each to an index through the options table and fills
 * nullable locals. It skips unknown keys and throws if any of the three is absent. toJson writes
 * purchase_id, validated and fraud in that fixed order, using the string and boolean adapters
 * built once in the constructor.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InAppPurchaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InAppPurchaseResponse>() {
     /**
      * selectName returns each key's position here (0, 1 or 2), which the when branches in
      * fromJson rely on.
      */
     val options: JsonReader.Options =
         JsonReader.Options.of(*arrayOf("purchase_id", "validated", "fraud"))

     val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nonNull()

     /**
      * Built from the primitive boolean class and wrapped with nonNull, so only JSON true or false
      * is accepted and a null fails.
      */
     val booleanAdapter: JsonAdapter<Boolean?> =
         moshi.adapter(Boolean::class.javaPrimitiveType).nonNull()

     override fun fromJson(reader: JsonReader): InAppPurchaseResponse {
         reader.beginObject()
         var purchaseId: String? = null
         var isValid: Boolean? = null
         var isFraud: Boolean? = null
         while (reader.hasNext()) {
             val index = reader.selectName(options)
             when (index) {
                 -1 -> {
                     // Unknown keys, returned as -1, have both name and value skipped so parsing
                     // continues at the next key.
                     reader.skipName()
                     reader.skipValue()
                 }
                 0 -> purchaseId = stringAdapter.fromJson(reader)
                     ?: throw JsonDataException("Non-null value 'purchaseId' was null at ${reader.path}")
                 // Both flags are read independently, so any mix such as validated false with
                 // fraud true is accepted.
                 1 -> isValid = booleanAdapter.fromJson(reader)
                     ?: throw JsonDataException("Non-null value 'isValid' was null at ${reader.path}")
                 2 -> isFraud = booleanAdapter.fromJson(reader)
                     ?: throw JsonDataException("Non-null value 'isFraud' was null at ${reader.path}")
             }
         }
         reader.endObject()
         // Missing keys are caught only after the whole object is read. For example,
         // {"purchase_id":"p1","validated":true} fails here on isFraud.
         if (purchaseId == null) {
             throw JsonDataException("Required property 'purchaseId' missing at ${reader.path}")
         }
         if (isValid == null) {
             throw JsonDataException("Required property 'isValid' missing at ${reader.path}")
         }
         if (isFraud == null) {
             throw JsonDataException("Required property 'isFraud' missing at ${reader.path}")
         }
         return InAppPurchaseResponse(purchaseId, isValid, isFraud)
     }

     override fun toJson(writer: JsonWriter, value: InAppPurchaseResponse?) {
         // A null value is rejected here. Writing it as JSON null would need the adapter wrapped
         // with nullSafe().
         if (value == null) {
             throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
         }
         writer.beginObject()
         writer.name("purchase_id")
         stringAdapter.toJson(writer, value.purchaseId)
         writer.name("validated")
         booleanAdapter.toJson(writer, value.isValid)
         writer.name("fraud")
         booleanAdapter.toJson(writer, value.isFraud)
         writer.endObject()
     }

     override fun toString(): String {
         return "GeneratedJsonAdapter(InAppPurchaseResponse)"
     }

}
