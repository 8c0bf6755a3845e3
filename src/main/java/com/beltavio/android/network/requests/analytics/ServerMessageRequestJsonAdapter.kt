/*
 * Reads and writes ServerMessageRequest as a JSON object through Moshi. fromJson walks the
 * object's keys and matches each one by index against options. String values go to a shared
 * non-null String adapter, and the messages array goes to a List adapter that Moshi resolves
 * against its own adapter for Message. After the object closes, it checks that all four fields
 * arrived before building the request. toJson writes the same four keys in a fixed order, and both
 * directions refuse a null value.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class ServerMessageRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServerMessageRequest>() {

    /**
     * The key order here must match indices 0–3 in the when branches of fromJson; reordering one
     * without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "app_id",
        "version",
        "mobile_id",
        "messages"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java).nonNull()

    /**
     * Built once from the parameterized type List<Message>, so each element is parsed by whatever
     * adapter Moshi holds for Message.
     */
    private val listOfMessageAdapter: JsonAdapter<List<ServerMessageRequest.Message>> =
        moshi.adapter<List<ServerMessageRequest.Message>>(Types.newParameterizedType(List::class.java, ServerMessageRequest.Message::class.java)).nonNull()

    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ServerMessageRequest {
        // These locals stay null until their key is seen, and a repeated key overwrites the
        // earlier value.
        var appId: String? = null
        var version: String? = null
        var mobileId: String? = null
        var messages: List<ServerMessageRequest.Message>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appId = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'appId' was null at ${reader.path}")
                1 -> version = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'version' was null at ${reader.path}")
                2 -> mobileId = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
                3 -> messages = listOfMessageAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'messages' was null at ${reader.path}")
                -1 -> {
                    // selectName returned -1 for an unknown key, so the name and its whole value,
                    // nested or not, are skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after the whole object is consumed; if any of the
        // four was absent, a JsonDataException is raised.
        return ServerMessageRequest(
            appId = appId ?: throw JsonDataException(
                "Required property 'appId' missing at ${reader.path}"
            ),
            version = version ?: throw JsonDataException(
                "Required property 'version' missing at ${reader.path}"
            ),
            mobileId = mobileId ?: throw JsonDataException(
                "Required property 'mobileId' missing at ${reader.path}"
            ),
            messages = messages ?: throw JsonDataException(
                "Required property 'messages' missing at ${reader.path}"
            )
        )
    }

    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: ServerMessageRequest?
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_id")
        stringAdapter.toJson(writer, value.appId)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("mobile_id")
        stringAdapter.toJson(writer, value.mobileId)
        writer.name("messages")
        listOfMessageAdapter.toJson(writer, value.messages)
        writer.endObject()
    }

    /**
     * The 47 is only the builder's starting capacity, not a limit on length.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ServerMessageRequest").append(')')
    }
}
