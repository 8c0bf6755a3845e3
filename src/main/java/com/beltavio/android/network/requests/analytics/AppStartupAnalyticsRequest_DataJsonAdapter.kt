/*
 * Serializes AppStartupAnalyticsRequest.Data, which groups the application, carrier, mobile and
 * user sections, each as a nested JSON object. In both directions, each section goes to the
 * adapter that the Moshi instance returns for its type. This class handles only the outer braces,
 * the key matching and the presence checks. fromJson fills four nullable locals in any key order
 * and builds Data after the closing brace; an exception thrown inside a nested adapter passes
 * straight out of fromJson. toJson writes the four keys in the fixed order application, carrier,
 * mobile, user.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppStartupAnalyticsRequest_DataJsonAdapter(moshi: Moshi) : JsonAdapter<AppStartupAnalyticsRequest.Data>() {
    /**
     * Each name's position here is the selectName result that branches 0 to 3 handle. Reordering
     * this list without changing the branches would send values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "application",
            "carrier",
            "mobile",
            "user")

    /**
     * All four nested adapters are looked up once, when this adapter is constructed, and reused on
     * every call. Because of nonNull(), a JSON null for a section makes parsing fail.
     */
    private val applicationAdapter: JsonAdapter<AppStartupAnalyticsRequest.Application> =
            moshi.adapter(AppStartupAnalyticsRequest.Application::class.java).nonNull()

    private val carrierAdapter: JsonAdapter<AppStartupAnalyticsRequest.Carrier> =
            moshi.adapter(AppStartupAnalyticsRequest.Carrier::class.java).nonNull()

    private val mobileAdapter: JsonAdapter<AppStartupAnalyticsRequest.Mobile> =
            moshi.adapter(AppStartupAnalyticsRequest.Mobile::class.java).nonNull()

    private val userAdapter: JsonAdapter<AppStartupAnalyticsRequest.User> =
            moshi.adapter(AppStartupAnalyticsRequest.User::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AppStartupAnalyticsRequest.Data {
        var _reader: JsonReader = reader
        var application: AppStartupAnalyticsRequest.Application? = null
        var carrier: AppStartupAnalyticsRequest.Carrier? = null
        var mobile: AppStartupAnalyticsRequest.Mobile? = null
        var user: AppStartupAnalyticsRequest.User? = null
        _reader.beginObject()
        // If a section appears twice, the later object is kept and the earlier parsed one is
        // discarded.
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> application = applicationAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'application' was null at ${_reader.path}")
                1 -> carrier = carrierAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'carrier' was null at ${_reader.path}")
                2 -> mobile = mobileAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'mobile' was null at ${_reader.path}")
                3 -> user = userAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'user' was null at ${_reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName and then skipValue
                    // drop the whole unknown entry, including any nested content it has.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // Every section is required. An object with only application, carrier and mobile fails
        // here because user is missing, even though the other three parsed.
        return AppStartupAnalyticsRequest.Data(
                application = application ?:
                        throw JsonDataException("Required property 'application' missing at ${_reader.path}"),
                carrier = carrier ?:
                        throw JsonDataException("Required property 'carrier' missing at ${_reader.path}"),
                mobile = mobile ?:
                        throw JsonDataException("Required property 'mobile' missing at ${_reader.path}"),
                user = user ?:
                        throw JsonDataException("Required property 'user' missing at ${_reader.path}")
                )
        }

    override fun toJson(writer: JsonWriter, value: AppStartupAnalyticsRequest.Data?) {
        // A null Data is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Right after each name, the nested adapter for that section writes the section's value.
        writer.name("application")
        applicationAdapter.toJson(writer, value.application)
        writer.name("carrier")
        carrierAdapter.toJson(writer, value.carrier)
        writer.name("mobile")
        mobileAdapter.toJson(writer, value.mobile)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppStartupAnalyticsRequest.Data)"
}
