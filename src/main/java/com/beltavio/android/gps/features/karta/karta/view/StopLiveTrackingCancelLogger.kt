/*
 * A stateless singleton that logs a custom Answers event, "LiveButton Stop Dialog", with
 * button_clicked set to "cancel" on each call; because it keeps no state, one shared instance
 * serves every caller.
 */
package com.beltavio.android.gps.features.karta.karta.view

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

internal object StopLiveTrackingCancelLogger : () -> Unit {
    override fun invoke() {
        Answers.getInstance().logCustom(
            CustomEvent("LiveButton Stop Dialog")
                .putCustomAttribute("button_clicked", "cancel")
        )
    }
}
