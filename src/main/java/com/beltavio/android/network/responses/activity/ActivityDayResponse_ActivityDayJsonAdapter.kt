/*
 * Converts between JSON objects and ActivityDayResponse.ActivityDay values with Moshi. The
 * constructor builds a name table and a set of delegate adapters from the supplied Moshi instance,
 * and both directions share them. fromJson reads keys in any order and stores each value in a
 * local variable, chosen by the key's index in the name table. It then builds the object and
 * throws if a required property never arrived. toJson writes all 21 keys in one fixed order, so
 * the index order of the table and of the read branches must stay in step.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ActivityDayResponse_ActivityDayJsonAdapter(moshi: Moshi) :
        JsonAdapter<ActivityDayResponse.ActivityDay>() {
    /**
     * Index 0 to 20 here matches the branch with the same number in fromJson. Some keys differ
     * from the property names: "points" fills petPoints, "motion_hardware_id" fills motionHwId and
     * "trackable_object_id" fills petRemoteId. If you insert a name, every later index shifts, and
     * the when branches must shift with it.
     */
    public val options: JsonReader.Options = JsonReader.Options.of("_id", "_type", "_version",
            "pet_height", "local_day", "local_month", "local_year", "goal", "gmt_offset",
            "representation", "accelerometer", "temperature", "ambient", "distance", "points",
            "active_minutes", "distance_goal", "active_minutes_goal", "tracker_id",
            "motion_hardware_id", "trackable_object_id")

    /**
     * nonNull makes the delegate reject a JSON null with a JsonDataException, both when reading
     * and when writing.
     */
    public val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * nullSafe maps JSON null to Kotlin null when reading, and null to a JSON null when writing.
     */
    public val nullableFloatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java).nullSafe()

    /**
     * All eleven required Int properties share this one delegate.
     */
    public val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    /**
     * javaObjectType gives the boxed Integer class, which is the element type a List actually
     * holds, rather than primitive int.
     */
    public val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType)).nullSafe()

    public val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    /**
     * Reads one JSON object, consuming it from its opening brace to its closing brace.
     */
    public override fun fromJson(reader: JsonReader): ActivityDayResponse.ActivityDay {
        // Every local starts as null, so null after the loop means the key was absent. For the
        // nullable properties, an absent key and an explicit JSON null give the same result.
        var id: String? = null
        var type: String? = null
        var version: String? = null
        var petHeight: Float? = null
        var localDay: Int? = null
        var localMonth: Int? = null
        var localYear: Int? = null
        var goal: Int? = null
        var gmtOffset: Int? = null
        var representation: Int? = null
        var accelerometer: List<Int>? = null
        var temperature: List<Int>? = null
        var ambient: List<Int>? = null
        var distance: Int? = null
        var petPoints: Int? = null
        var activeMinutes: Int? = null
        var distanceGoal: Int? = null
        var activeMinutesGoal: Int? = null
        var trackerId: String? = null
        var motionHwId: String? = null
        var petRemoteId: String? = null
        // This throws unless the next token opens an object.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options. If a key appears twice, the later
            // value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}")
                1 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}")
                2 -> version = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'version' was null at ${reader.path}")
                // petHeight and the other nullable properties are never checked, so a missing key
                // simply leaves null.
                3 -> petHeight = nullableFloatAdapter.fromJson(reader)
                4 -> localDay = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'localDay' was null at ${reader.path}")
                5 -> localMonth = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'localMonth' was null at ${reader.path}")
                6 -> localYear = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'localYear' was null at ${reader.path}")
                7 -> goal = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'goal' was null at ${reader.path}")
                8 -> gmtOffset = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'gmtOffset' was null at ${reader.path}")
                9 -> representation = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'representation' was null at ${reader.path}")
                // The sensor arrays may be absent, null, or any list of integers, including an
                // empty one. Their length is not checked.
                10 -> accelerometer = nullableListOfIntAdapter.fromJson(reader)
                11 -> temperature = nullableListOfIntAdapter.fromJson(reader)
                12 -> ambient = nullableListOfIntAdapter.fromJson(reader)
                13 -> distance = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'distance' was null at ${reader.path}")
                14 -> petPoints = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'petPoints' was null at ${reader.path}")
                15 -> activeMinutes = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'activeMinutes' was null at ${reader.path}")
                16 -> distanceGoal = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'distanceGoal' was null at ${reader.path}")
                17 -> activeMinutesGoal = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'activeMinutesGoal' was null at ${reader.path}")
                18 -> trackerId = nullableStringAdapter.fromJson(reader)
                19 -> motionHwId = nullableStringAdapter.fromJson(reader)
                20 -> petRemoteId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested arrays or objects,
                    // so the reader is left positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        // Required properties are checked only after the closing brace is consumed. The path in
        // these error messages therefore points past the object, not at the missing key.
        reader.endObject()
        // The arguments are checked in the order written here. For example, an object that lacks
        // both "goal" and "distance" fails with "Required property 'goal' missing", and the absent
        // distance is never reported.
        return ActivityDayResponse.ActivityDay(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                version = version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}"),
                petHeight = petHeight,
                localDay = localDay ?: throw JsonDataException("Required property 'localDay' missing at ${reader.path}"),
                localMonth = localMonth ?: throw JsonDataException("Required property 'localMonth' missing at ${reader.path}"),
                localYear = localYear ?: throw JsonDataException("Required property 'localYear' missing at ${reader.path}"),
                goal = goal ?: throw JsonDataException("Required property 'goal' missing at ${reader.path}"),
                gmtOffset = gmtOffset ?: throw JsonDataException("Required property 'gmtOffset' missing at ${reader.path}"),
                representation = representation ?: throw JsonDataException("Required property 'representation' missing at ${reader.path}"),
                accelerometer = accelerometer,
                temperature = temperature,
                ambient = ambient,
                distance = distance ?: throw JsonDataException("Required property 'distance' missing at ${reader.path}"),
                petPoints = petPoints ?: throw JsonDataException("Required property 'petPoints' missing at ${reader.path}"),
                activeMinutes = activeMinutes ?: throw JsonDataException("Required property 'activeMinutes' missing at ${reader.path}"),
                distanceGoal = distanceGoal ?: throw JsonDataException("Required property 'distanceGoal' missing at ${reader.path}"),
                activeMinutesGoal = activeMinutesGoal ?: throw JsonDataException("Required property 'activeMinutesGoal' missing at ${reader.path}"),
                trackerId = trackerId,
                motionHwId = motionHwId,
                petRemoteId = petRemoteId
        )
    }

    /**
     * Writes every property under its JSON key, using the same delegates that fromJson uses.
     */
    public override fun toJson(writer: JsonWriter, value: ActivityDayResponse.ActivityDay?): Unit {
        // A null top-level value is rejected here. Callers that need to write null must use a
        // nullSafe() wrapper of this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table. For nullable properties that
        // hold null, the writer's serializeNulls setting decides whether the key appears at all.
        writer.beginObject()
        writer.name("_id")
        // The required strings pass through the nonNull delegate, which throws if it is given
        // null.
        stringAdapter.toJson(writer, value.id)
        writer.name("_type")
        stringAdapter.toJson(writer, value.type)
        writer.name("_version")
        stringAdapter.toJson(writer, value.version)
        writer.name("pet_height")
        nullableFloatAdapter.toJson(writer, value.petHeight)
        writer.name("local_day")
        intAdapter.toJson(writer, value.localDay)
        writer.name("local_month")
        intAdapter.toJson(writer, value.localMonth)
        writer.name("local_year")
        intAdapter.toJson(writer, value.localYear)
        writer.name("goal")
        intAdapter.toJson(writer, value.goal)
        writer.name("gmt_offset")
        intAdapter.toJson(writer, value.gmtOffset)
        writer.name("representation")
        intAdapter.toJson(writer, value.representation)
        writer.name("accelerometer")
        nullableListOfIntAdapter.toJson(writer, value.accelerometer)
        writer.name("temperature")
        nullableListOfIntAdapter.toJson(writer, value.temperature)
        writer.name("ambient")
        nullableListOfIntAdapter.toJson(writer, value.ambient)
        writer.name("distance")
        intAdapter.toJson(writer, value.distance)
        // The key is "points", not the property name. It must match options index 14, or a written
        // object would not read back into petPoints.
        writer.name("points")
        intAdapter.toJson(writer, value.petPoints)
        writer.name("active_minutes")
        intAdapter.toJson(writer, value.activeMinutes)
        writer.name("distance_goal")
        intAdapter.toJson(writer, value.distanceGoal)
        writer.name("active_minutes_goal")
        intAdapter.toJson(writer, value.activeMinutesGoal)
        writer.name("tracker_id")
        nullableStringAdapter.toJson(writer, value.trackerId)
        writer.name("motion_hardware_id")
        nullableStringAdapter.toJson(writer, value.motionHwId)
        writer.name("trackable_object_id")
        // petRemoteId goes out under "trackable_object_id", mirroring index 20 on the read side.
        nullableStringAdapter.toJson(writer, value.petRemoteId)
        // Closing the object here balances beginObject. Without it, the writer is left
        // mid-document and a later close or flush fails.
        writer.endObject()
    }

    /**
     * The argument to buildString is only an initial capacity hint and does not limit the length.
     * The result is always the same fixed label naming the adapted type.
     */
    public override fun toString(): String = buildString(49) {
  append("GeneratedJsonAdapter(").append("ActivityDayResponse.ActivityDay").append(')')
    }
}
