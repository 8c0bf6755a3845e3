/*
 * Turns a five-rating dialog notification into FiveRatingData, or null when it lacks the expected
 * shape: exactly one button with a non-empty "send_rating" action value, at least one image URL,
 * and exactly five point labels. parseNotification calls the private getButton extension, which
 * uses the inherited getButtonStyle to map the button type.
 */
package com.beltavio.android.ui.feature.pullnotification.fiverating.repository.parser

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationDataParser
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.data.FiveRatingData
import kotlinx.android.parcel.Parcelize

class FiveRatingParser : PullNotificationDataParser() {

    /**
     * Carries the action value that parseNotification exposes as sendRatingPath.
     */
    @Parcelize
    data class SendRatingAction(val postUrl: String) : PullNotificationData.Action

    fun parseNotification(notification: PullNotification.FiveRatingDialog): FiveRatingData? {
        val button = notification.buttons.getButton() ?: return null
        // Only the first image URL is used; an empty list rejects the notification.
        val imageUrl = notification.imageUrls.firstOrNull() ?: return null

        return FiveRatingData(
            id = notification.id,
            title = notification.title,
            imageUrl = imageUrl,
            text = notification.text,
            // One label is required for each of the five rating points
            pointsSelectionText = notification.pointTexts.takeIf { it.size == 5 } ?: return null,
            rateButtonText = button.text,
            rateButtonStyle = button.type,
            sendRatingPath = button.action.postUrl,
            rateButtonId = button.id,
            isDismissable = notification.isDismissable,
            ratingStyle = FiveRatingData.RatingStyle.PAW,
            showOnce = notification.showOnce
        )
    }

    private fun List<PullNotification.Button>.getButton(): PullNotificationData.Button<SendRatingAction>? {
        // Zero buttons or several buttons both yield null.
        if (size != 1) return null

        val buttonDto = get(0)
        // A null style from the inherited getButtonStyle rejects the button.
        val style = getButtonStyle(buttonDto.type) ?: return null

        // A missing action, another action type, or a null or empty value all yield null.
        val ratingAction = buttonDto.action.takeIf { it?.type == POST_RATING_ACTION_TYPE }
            ?.let { action ->
                val value = action.value?.takeIf { it.isNotEmpty() } ?: return null
                SendRatingAction(postUrl = value)
            } ?: return null

        return PullNotificationData.Button(buttonDto.text, ratingAction, style, buttonDto.id)
    }

    companion object {
        const val POST_RATING_ACTION_TYPE = "send_rating"
    }
}
