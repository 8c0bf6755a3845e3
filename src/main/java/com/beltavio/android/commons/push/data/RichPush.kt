/*
 * Turns the loosely typed key value map of a push message into typed fields. create rejects maps
 * whose data_model_version is below VERSION, and the constructor then reads each field through
 * getString, which turns any non-null value into a string. Two Button objects and one Notification
 * read their own keys from the same map, and Icons supplies the drawable ids that buttons can
 * show.
 */
package com.beltavio.android.commons.push.data

import androidx.annotation.DrawableRes
import com.beltavio.android.network.log.SLog

/**
 * A Rich Push item built from the key value pairs of a push message.
 */
class RichPush private constructor(
    data: Map<*, *>,
    icons: Icons
) {

    companion object {

        /**
         * Create a [RichPush] object from
         * the given value pairs.
         * Returns null if the data model version is not supported.
         */
        fun create(
            data: Map<*, *>,
            icons: Icons
        ): RichPush? {
            // A missing or non-numeric version counts as 0, so such maps are rejected; for example
            // "1" gives 1 < 2 and returns null, while "3" is accepted.
            val version = data["data_model_version"]?.toString()?.toIntOrNull() ?: 0
            if (version < VERSION) {
                SLog.i("data model version is not supported")
                return null
            }

            return RichPush(data, icons)
        }

        const val VERSION = 2

        private fun Map<*, *>.getString(
            key: String
        ): String? {
            return get(key)?.toString()
        }
    }

    val title: String? = data.getString("title")
    val analyticsLabel: String? = data.getString("analytics_label")
    val message: String? = data.getString("message_text")
    val sound: String? = data.getString("sound")
    val imageUrl: String? = data.getString("media_src")
    val button1: Button = Button(data, 1, icons)
    val button2: Button = Button(data, 2, icons)
    val notification: Notification = Notification(data)

    class Notification(
        data: Map<*, *>
    ) {
        val link: String? = data.getString("message_link")

        val analyticsAction: String? = data.getString("message_analytics_action")
    }

    class Button(
        data: Map<*, *>,
        number: Int,
        icons: Icons
    ) {

        val text: String? = data.getString("button_${number}_text")

        val link: String? = data.getString("button_${number}_link")

        @get:DrawableRes
        val icon: Int = when (data.getString("button_${number}_icon")) {
            "blog" -> icons.blog
            else -> icons.launcher
        }

        val analyticsAction: String? = data.getString("button_${number}_analytics_action")
    }

    class Icons(
        @DrawableRes val blog: Int,
        @DrawableRes val launcher: Int
    )
}
