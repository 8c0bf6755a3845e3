/*
 * Defines the shared shape of pull-notification data: a dismissable flag and a parcelable Button
 * that is generic over Action, so each notification kind can attach its own parcelable action.
 */
package com.beltavio.android.ui.feature.pullnotification.common.data

import android.os.Parcelable

import com.beltavio.android.commons.feature.pullnotification.PullNotification

import kotlinx.android.parcel.Parcelize

interface PullNotificationData : PullNotification.Id {

    val isDismissable: Boolean

    @Parcelize
    data class Button<A : Action>(
        val text: String,
        val action: A,
        val type: Type,
        val id: String,
    ) : Parcelable {

        enum class Type {
            PRIMARY,
            ACCENT,
            DEFAULT,
        }
    }

    interface Action : Parcelable
}
