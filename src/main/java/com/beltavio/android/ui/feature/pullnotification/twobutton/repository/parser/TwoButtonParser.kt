/*
 * Turns a raw two-button dialog notification into display data and returns null whenever any part
 * cannot be mapped. parseNotification checks the button list through mapButtons, which converts
 * each raw button with toPullButton. Each conversion needs a style from getButtonStyle and an
 * action from the subclass's parseAction, so a subclass fixes the action type T and decides which
 * actions are supported.
 */
package com.beltavio.android.ui.feature.pullnotification.twobutton.repository.parser

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationDataParser
import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.data.TwoButtonData

abstract class TwoButtonParser<out T : PullNotificationData.Action> : PullNotificationDataParser() {

    fun parseNotification(notification: PullNotification.TwoButtonDialog): TwoButtonData? {
        // One invalid or unmappable button rejects the whole notification, not just that button.
        val buttons = mapButtons(notification.buttons) ?: return null

        return TwoButtonData(
            id = notification.id,
            title = notification.title,
            imageUrl = notification.imageUrls.firstOrNull() ?: return null,
            text = notification.text,
            buttons = buttons,
            showOnce = notification.showOnce,
            isDismissable = notification.isDismissable ?: true
        )
    }

    /**
     * Returning null for an unsupported action drops the button, and so drops the whole
     * notification.
     */
    abstract fun parseAction(action: PullNotification.Action): T?

    private fun mapButtons(buttons: List<PullNotification.Button>): TwoButtonData.Buttons? { return when {
        // Zero buttons, or three or more, are rejected. For example, three buttons give null.
        buttons.isEmpty() || buttons.size > 2 -> null
        else -> {
            val button1 = buttons.getOrNull(0) ?: return null
            val button2 = buttons.getOrNull(1)

            // Exactly two buttons give TwoButton, and both must convert. One button gives
            // SingleButton.
            if (button2 != null) {
                val pullButton1 = button1.toPullButton() ?: return null
                val pullButton2 = button2.toPullButton() ?: return null
                TwoButtonData.Buttons.TwoButton(pullButton1, pullButton2)
            } else {
                TwoButtonData.Buttons.SingleButton(button1.toPullButton() ?: return null)
            }
        }
    } }

    private fun PullNotification.Button.toPullButton(): PullNotificationData.Button<T>? {
        // A button type with no known style makes the button unmappable.
        val buttonStyle = this@TwoButtonParser.getButtonStyle(type) ?: return null
        val pullAction = action.toPullAction() ?: return null
        return PullNotificationData.Button(text, pullAction, buttonStyle, id)
    }

    private fun PullNotification.Action.toPullAction(): T? {
        return parseAction(this)
    }
}
