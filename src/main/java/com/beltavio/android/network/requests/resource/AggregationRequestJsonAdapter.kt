/*
 * Converts AggregationRequest to and from a JSON object with the keys "skip", "limit", "sort",
 * "filters" and "fields". skip, limit, filters and fields are required and non-null, while sort
 * may be absent or null. Each field is delegated to an adapter fetched from the Moshi instance
 * once, in the constructor, and fromJson and toJson share these adapters. Nested Sort and Filter
 * values are handled by whatever adapters Moshi resolves for those types.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AggregationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AggregationRequest>() {

    /**
     * Indices 0 to 4 of this list select the when branches in fromJson, so the list and the
     * branches must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("skip", "limit", "sort", "filters", "fields")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    private val nullableSortAdapter: JsonAdapter<AggregationRequest.Sort?> =
        moshi.adapter(AggregationRequest.Sort::class.java).nullSafe()

    /**
     * Types.newParameterizedType keeps the element type, which the List class alone loses to
     * erasure, so each element goes through Moshi's adapter for Filter.
     */
    private val listOfFilterAdapter: JsonAdapter<List<AggregationRequest.Filter>> =
        moshi.adapter<List<AggregationRequest.Filter>>(
            Types.newParameterizedType(List::class.java, AggregationRequest.Filter::class.java)).nonNull()

    /**
     * With Any as the element type, Moshi builds plain values: objects become maps and numbers
     * become Double. A fields entry written as 1 therefore reads back as 1.0.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> =
        moshi.adapter<List<Any>>(Types.newParameterizedType(List::class.java, Any::class.java)).nonNull()

    override fun fromJson(reader: JsonReader): AggregationRequest {
        reader.beginObject()
        var skip: Int? = null
        var limit: Int? = null
        var sort: AggregationRequest.Sort? = null
        var filters: List<AggregationRequest.Filter>? = null
        var fields: List<Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> skip = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'skip' was null at ${reader.path}")
                1 -> limit = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'limit' was null at ${reader.path}")
                // There is no null check here, so an explicit null and an absent key both leave
                // sort as null.
                2 -> sort = nullableSortAdapter.fromJson(reader)
                3 -> filters = listOfFilterAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'filters' was null at ${reader.path}")
                4 -> fields = listOfAnyAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'fields' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AggregationRequest(
            skip = skip ?: throw JsonDataException("Required property 'skip' missing at ${reader.path}"),
            limit = limit ?: throw JsonDataException("Required property 'limit' missing at ${reader.path}"),
            sort = sort,
            filters = filters ?: throw JsonDataException("Required property 'filters' missing at ${reader.path}"),
            fields = fields ?: throw JsonDataException("Required property 'fields' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("skip")
        intAdapter.toJson(writer, value.skip)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        // A null sort is written as JSON null. Whether the "sort" key then appears in the output
        // depends on the writer's serializeNulls setting.
        writer.name("sort")
        nullableSortAdapter.toJson(writer, value.sort)
        writer.name("filters")
        listOfFilterAdapter.toJson(writer, value.filters)
        writer.name("fields")
        listOfAnyAdapter.toJson(writer, value.fields)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AggregationRequest)"
}
