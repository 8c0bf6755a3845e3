/*
 * Holds the content of a pull notification with an image, title, body text and one or two buttons,
 * plus the id and dismiss, show-once and silent flags required by PullNotificationData. It is
 * Parcelable so it can travel in a Bundle, and isSilent defaults to false.
 */
package com.beltavio.android.ui.feature.pullnotification.twobutton.repository.data

import android.os.Parcelable
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TwoButtonData(
    override val id: String,
    val imageUrl: String,
    val text: String,
    val title: String,
    val buttons: Buttons,
    override val isDismissable: Boolean,
    override val showOnce: Boolean,
    override val isSilent: Boolean = false
) : PullNotificationData, Parcelable {

    /**
     * Sealed, so a when over Buttons can cover both layouts without an else branch.
     */
    sealed class Buttons : Parcelable {

        @Parcelize
        data class SingleButton<T : PullNotificationData.Action>(
            val button: PullNotificationData.Button<T>
        ) : Buttons()

        /**
         * Both buttons must share the same action type T.
         */
        @Parcelize
        data class TwoButton<T : PullNotificationData.Action>(
            val button1: PullNotificationData.Button<T>,
            val button2: PullNotificationData.Button<T>
        ) : Buttons()
    }
}
