/*
 * Models pull notifications that Moshi-generated adapters decode from JSON. An abstract base
 * exposes the id, show-once and silent flags, and three data subclasses add the fields for a
 * two-button dialog, a five-point rating dialog and a firmware-update notice. The Type enum maps
 * wire type strings to kinds with a case-insensitive lookup.
 */
package com.beltavio.android.commons.feature.pullnotification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

abstract class PullNotification {

    abstract val id: String
    abstract val showOnce: Boolean
    abstract val isSilent: Boolean

    @JsonClass(generateAdapter = true)
    data class TwoButtonDialog(
        @Json(name = "id")
        override val id: String,
        @Json(name = "images")
        val imageUrls: List<String>,
        @Json(name = "title")
        val title: String,
        @Json(name = "text")
        val text: String,
        @Json(name = "buttons")
        val buttons: List<Button>,
        @Json(name = "show_once")
        override val showOnce: Boolean,
        @Json(name = "dismissable")
        val isDismissable: Boolean?,
        override val isSilent: Boolean = false
    ) : PullNotification()

    /**
     * Here dismissable is non-null, so Moshi rejects a payload that omits it. isSilent defaults to
     * false when absent.
     */
    @JsonClass(generateAdapter = true)
    data class FiveRatingDialog(
        @Json(name = "id")
        override val id: String,
        @Json(name = "images")
        val imageUrls: List<String>,
        @Json(name = "title")
        val title: String,
        @Json(name = "text")
        val text: String,
        @Json(name = "buttons")
        val buttons: List<Button>,
        @Json(name = "show_once")
        override val showOnce: Boolean,
        @Json(name = "dismissable")
        val isDismissable: Boolean,
        @Json(name = "points")
        val pointTexts: List<String>,
        override val isSilent: Boolean = false
    ) : PullNotification()

    /**
     * There is no show_once key, so a missing flag gives showOnce false and isSilent true.
     */
    @JsonClass(generateAdapter = true)
    data class FirmwareUpdateAvailable(
        @Json(name = "id")
        override val id: String,
        @Json(name = "tracker_id")
        val trackerRemoteId: String,
        @Json(name = "old_fw_version")
        val oldVersion: String,
        @Json(name = "new_fw_version")
        val newVersion: String,
        override val isSilent: Boolean = true,
        override val showOnce: Boolean = false
    ) : PullNotification()

    @JsonClass(generateAdapter = true)
    data class Button(
        @Json(name = "text")
        val text: String,
        @Json(name = "action")
        val action: Action,
        @Json(name = "type")
        val type: String,
        @Json(name = "id")
        val id: String
    )

    /**
     * Because value is nullable, callers must handle actions that come without a value.
     */
    @JsonClass(generateAdapter = true)
    data class Action(
        @Json(name = "type")
        val type: String,
        @Json(name = "value")
        val value: String?
    )

    enum class Type(val value: String) {
        FivePointsRatingDialog("FIVE_POINTS_RATING_DIALOG"),
        TwoButtonDialog("IMG_TITLE_DESC_2BTN"),
        FirmwareUpdateAvailable("TRACKER_FW_UPDATE_AVAILABLE");

        companion object {

            /**
             * Returns the first entry whose wire string matches ignoring case, so
             * "img_title_desc_2btn" gives TwoButtonDialog. Any unknown string gives null.
             */
            fun fromString(value: String): Type? {
                return enumValues<Type>().firstOrNull { it.value.equals(value, ignoreCase = true) }
            }
        }
    }

    interface Id {
        val id: String
        val showOnce: Boolean
        val isSilent: Boolean
    }
}
