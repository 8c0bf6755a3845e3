/*
 * Maps a two-button pull-notification dialog to and from a JSON object with Moshi, using the wire
 * names "images" and "show_once" for the imageUrls and showOnce properties. A name table, built
 * once, turns each key into an index, and fromJson branches on that index to fill one local
 * variable per property. Each value is decoded by a sub-adapter obtained from the Moshi instance
 * passed to the constructor. The required fields are checked only after the whole object is read,
 * and toJson writes the same eight keys that fromJson accepts, so a written dialog reads back
 * unchanged.
 */
package com.beltavio.android.commons.feature.pullnotification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PullNotification_TwoButtonDialogJsonAdapter(moshi: Moshi) :
    JsonAdapter<PullNotification.TwoButtonDialog>() {
    /**
     * The order of these names fixes the indexes that selectName returns, so each branch number in
     * fromJson must move with its name here.
     */
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "images",
            "title",
            "text",
            "buttons",
            "show_once",
            "dismissable",
            "isSilent",
        )
    val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()
    val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            )
        ).nonNull()
    val listOfButtonAdapter: JsonAdapter<List<PullNotification.Button>> =
        moshi.adapter<List<PullNotification.Button>>(
            Types.newParameterizedType(
                List::class.java,
                PullNotification.Button::class.java,
            )
        ).nonNull()
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java).nonNull()
    /**
     * Only "dismissable" uses this null-tolerant adapter, so a JSON null is accepted for it and
     * stored as null, while every other key given as null throws.
     */
    val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): PullNotification.TwoButtonDialog {
        var id: String? = null
        var imageUrls: List<String>? = null
        var title: String? = null
        var text: String? = null
        var buttons: List<PullNotification.Button>? = null
        var showOnce: Boolean? = null
        var dismissable: Boolean? = null
        var isSilent: Boolean? = null

        reader.beginObject()
        // A key that appears twice is decoded twice and the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}"
                    )
                }

                1 -> imageUrls = listOfStringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'imageUrls' was null at ${reader.path}")

                2 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'title' was null at ${reader.path}"
                )

                3 -> text = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'text' was null at ${reader.path}"
                )

                4 -> buttons = listOfButtonAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'buttons' was null at ${reader.path}"
                )

                5 -> showOnce = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'showOnce' was null at ${reader.path}"
                )

                // Both a missing "dismissable" and an explicit null leave dismissable null, and it
                // is passed to the constructor as is.
                6 -> dismissable = nullableBooleanAdapter.fromJson(reader)
                // Unlike dismissable, an explicit null for "isSilent" throws here, even though the
                // key itself may be left out.
                7 -> isSilent = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'isSilent' was null at ${reader.path}"
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and then skipValue drop the unknown key and its whole value, nested
                    // objects included, so the loop stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared is reported here, after endObject, so the error path
        // points at the end of the object rather than at the missing key.
        val result = PullNotification.TwoButtonDialog(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            imageUrls = imageUrls ?: throw JsonDataException("Required property 'imageUrls' missing at ${reader.path}"),
            title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
            text = text ?: throw JsonDataException("Required property 'text' missing at ${reader.path}"),
            buttons = buttons ?: throw JsonDataException("Required property 'buttons' missing at ${reader.path}"),
            showOnce = showOnce ?: throw JsonDataException("Required property 'showOnce' missing at ${reader.path}"),
            isDismissable = dismissable
        )
        // The constructor call leaves isSilent out, so the constructor default fills it; the copy
        // overrides it only when the key was present, e.g. "isSilent": true gives true, and no key
        // keeps the default.
        return result.copy(
            isSilent = isSilent ?: result.isSilent,
        )
    }

    override fun toJson(writer: JsonWriter, value: PullNotification.TwoButtonDialog?) {
        if (value == null) {
            // Nulls are rejected instead of being written as JSON null; callers that need null use
            // a null-safe wrapper of this adapter.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("images")
        listOfStringAdapter.toJson(writer, value.imageUrls)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("buttons")
        listOfButtonAdapter.toJson(writer, value.buttons)
        writer.name("show_once")
        booleanAdapter.toJson(writer, value.showOnce)
        writer.name("dismissable")
        // isDismissable may be null, so it is written through the null-tolerant adapter rather
        // than the non-null boolean one.
        nullableBooleanAdapter.toJson(writer, value.isDismissable)
        writer.name("isSilent")
        booleanAdapter.toJson(writer, value.isSilent)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PullNotification.TwoButtonDialog)"
}
