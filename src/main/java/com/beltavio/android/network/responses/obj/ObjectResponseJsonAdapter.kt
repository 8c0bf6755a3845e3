/*
 * Converts ObjectResponse to and from JSON with Moshi's streaming reader and writer. fromJson
 * matches each key against the options table and collects the three strings in nullable locals. It
 * skips unknown keys and builds the object only after the closing brace is read and all three keys
 * were seen. toJson writes the same keys in a fixed order. Both directions share one non-null
 * string adapter.
 */
package com.beltavio.android.network.responses.obj

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ObjectResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ObjectResponse>() {
     /**
      * The key order fixes the indices selectName returns (0 is _id, 1 is _version, 2 is _type),
      * and the when branches below depend on it.
      */
     val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("_id", "_version", "_type"))
     /**
      * Wrapped with nonNull, so a JSON null for any field makes reading fail with
      * JsonDataException, and writing a null fails too.
      */
     val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nonNull()

     override fun fromJson(reader: JsonReader): ObjectResponse {
         reader.beginObject()
         var id: String? = null
         var version: String? = null
         var type: String? = null
         while (reader.hasNext()) {
             val index = reader.selectName(options)
             when (index) {
                 -1 -> {
                     // An index of -1 means the key is none of the three, so the name and its
                     // value are both skipped to keep the reader at the next key. For example, in
                     // {"_id":"a","x":1} the x is ignored.
                     reader.skipName()
                     reader.skipValue()
                 }
                 // A repeated key overwrites the earlier value, so the last occurrence wins.
                 0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                 1 -> version =
                     stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'version' was null at ${reader.path}")
                 2 -> type =
                     stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
             }
         }
         reader.endObject()
         // A key that never appeared leaves its local null, so {"_id":"a","_type":"t"} fails at
         // the version check.
         if (id == null) {
             throw JsonDataException("Required property 'id' missing at ${reader.path}")
         }
         if (version == null) {
             throw JsonDataException("Required property 'version' missing at ${reader.path}")
         }
         if (type == null) {
             throw JsonDataException("Required property 'type' missing at ${reader.path}")
         }
         return ObjectResponse(id, version, type)
     }

     override fun toJson(writer: JsonWriter, value: ObjectResponse?) {
         // A null value is rejected rather than written as JSON null.
         if (value == null) {
             throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
         }
         writer.beginObject()
         writer.name("_id")
         stringAdapter.toJson(writer, value.id)
         writer.name("_version")
         stringAdapter.toJson(writer, value.version)
         writer.name("_type")
         stringAdapter.toJson(writer, value.type)
         writer.endObject()
     }

     override fun toString(): String {
         return "GeneratedJsonAdapter(ObjectResponse)"
     }

}
