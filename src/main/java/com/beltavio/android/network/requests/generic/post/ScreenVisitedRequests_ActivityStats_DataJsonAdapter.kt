/*
 * Converts ActivityStats.Data, the payload under the data key of ActivityStats, to and from a JSON
 * object holding four nested objects: application, mobile, screen and arguments. Each nested
 * object goes to its own adapter, looked up from the Moshi instance at construction, so this class
 * only routes keys and checks that all four arrived. Reading collects values into locals in any
 * key order and builds Data after the closing brace. Writing emits the four keys in the order
 * listed in options.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.ActivityStats
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.Application
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.Mobile
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.Screen

class ScreenVisitedRequests_ActivityStats_DataJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityStats.Data>() {
    /**
     * Indexes 0 to 3 map application, mobile, screen and arguments in that order, and the when
     * branches below must use the same numbering.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
            "application",
            "mobile",
            "screen",
            "arguments"
    )

    /**
     * nonNull makes each nested adapter reject a JSON null, so none of the nested objects is
     * optional here.
     */
    @JvmField
    val applicationAdapter: JsonAdapter<Application> = moshi.adapter(Application::class.java).nonNull()

    @JvmField
    val mobileAdapter: JsonAdapter<Mobile> = moshi.adapter(Mobile::class.java).nonNull()

    @JvmField
    val screenAdapter: JsonAdapter<Screen> = moshi.adapter(Screen::class.java).nonNull()

    @JvmField
    val argumentsAdapter: JsonAdapter<ActivityStats.Arguments> = moshi.adapter(ActivityStats.Arguments::class.java).nonNull()

    override fun toString() = "GeneratedJsonAdapter(ScreenVisitedRequests.ActivityStats.Data)"

    override fun fromJson(reader: JsonReader): ActivityStats.Data {
        var application: Application? = null
        var mobile: Mobile? = null
        var screen: Screen? = null
        var arguments: ActivityStats.Arguments? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The order of keys in the input does not matter: {"screen":{...},"application":{...}}
            // fills index 2 and then index 0. A failure inside a nested adapter, such as a missing
            // name inside screen, propagates out of this call.
            when (reader.selectName(options)) {
                0 -> application = applicationAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'application' was null at ${reader.path}")
                1 -> mobile = mobileAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'mobile' was null at ${reader.path}")
                2 -> screen = screenAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'screen' was null at ${reader.path}")
                3 -> arguments = argumentsAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'arguments' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The four fields are checked in argument order, so when several are missing the error
        // names the first of them, application before mobile and so on.
        return ActivityStats.Data(
                application = application ?: throw JsonDataException("Required property 'application' missing at ${reader.path}"),
                mobile = mobile ?: throw JsonDataException("Required property 'mobile' missing at ${reader.path}"),
                screen = screen ?: throw JsonDataException("Required property 'screen' missing at ${reader.path}"),
                arguments = arguments ?: throw JsonDataException("Required property 'arguments' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityStats.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output order is fixed and does not depend on the order in which the fields were
        // read.
        writer.beginObject()
        writer.name("application")
        applicationAdapter.toJson(writer, value.application)
        writer.name("mobile")
        mobileAdapter.toJson(writer, value.mobile)
        writer.name("screen")
        screenAdapter.toJson(writer, value.screen)
        writer.name("arguments")
        argumentsAdapter.toJson(writer, value.arguments)
        writer.endObject()
    }
}
