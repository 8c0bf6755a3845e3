/*
 * Carries the content and settings of one rating pull notification as an immutable parcelable
 * value, exposing the shared PullNotificationData fields.
 */
package com.beltavio.android.ui.feature.pullnotification.fiverating.repository.data

import android.os.Parcelable
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FiveRatingData(
    override val id: String,
    val imageUrl: String,
    val text: String,
    val title: String,
    val pointsSelectionText: List<String>,
    val rateButtonText: String,
    val rateButtonStyle: PullNotificationData.Button.Type,
    val sendRatingPath: String,
    val rateButtonId: String,
    override val isDismissable: Boolean,
    val ratingStyle: RatingStyle,
    override val showOnce: Boolean,
    override val isSilent: Boolean = false,
) : PullNotificationData, Parcelable {
    /**
     * PAW is the only style defined.
     */
    enum class RatingStyle {
        PAW
    }
}
