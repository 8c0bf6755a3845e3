/*
 * Maps a pull-notification button's type to a pair of color resources, then wraps the button's
 * text, that color pair, an enabled flag and a click action into the Button value that PullButtons
 * renders.
 */
package com.beltavio.android.ui.feature.pullnotification.common.extension

import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import com.beltavio.android.ui.feature.pullnotification.common.views.PullButtons

/**
 * The pair is background first, text second; a DEFAULT button uses the default color as its
 * background and black for its text.
 */
fun PullNotificationData.Button.Type.getPullButtonColors(): Pair<Int, Int> = when (this) {
    PullNotificationData.Button.Type.PRIMARY -> R.color.BeltavioPrimary to R.color.BeltavioDefault
    PullNotificationData.Button.Type.ACCENT -> R.color.BeltavioAccent to R.color.BeltavioDefault
    PullNotificationData.Button.Type.DEFAULT -> R.color.BeltavioDefault to R.color.BeltavioBlack
}

fun PullNotificationData.Button<*>.toPullButton(
    isEnabled: Boolean = true,
    action: () -> Unit
): PullButtons.Button {
    // Destructuring depends on the background-then-text order of the pair.
    val (backgroundColor, textColor) = type.getPullButtonColors()

    return PullButtons.Button(
        text = text,
        backgroundColor = backgroundColor,
        textColor = textColor,
        isEnabled = isEnabled,
        action = action
    )
}
