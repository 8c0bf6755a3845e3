/*
 * Shared string constants for notification data; RichPushRouter reads the ID and REFERENCE keys
 * from intent extras.
 */
package com.beltavio.android.commons.push.data

object BeltavioNotification {

    const val TYPE = "notification_type"

    const val REFERENCE = "notification_reference"

    const val COMMAND = "notification_command"

    const val ACTION = "notification_action"

    const val OPEN_URL = "open_url"

    const val ID = "notification_id"

}
