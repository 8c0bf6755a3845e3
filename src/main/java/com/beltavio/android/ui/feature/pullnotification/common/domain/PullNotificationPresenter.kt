package com.beltavio.android.ui.feature.pullnotification.common.domain

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.commons.feature.pullnotification.parser.PullNotificationParser
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Single
import org.json.JSONObject

/**
 * Subclasses share one parser instance across every call to parseDialogResponse.
 */
abstract class PullNotificationPresenter {

    private val notificationParser = PullNotificationParser()

    // A payload that is not valid JSON is still handed to the parser; only blank or empty JSON closes the dialog.
    fun parseDialogResponse(payload: String): Single<out AfterPostAction> = if (payload.isNotBlank() && try {
            JSONObject(payload).length() != 0
        } catch (e: Exception) {
            // A parse failure counts as non-empty, so malformed input goes to the parser rather
            // than closing the dialog.
            true
        }
    ) {
        notificationParser.parseSingle(payload).map { AfterPostAction.OpenDialog(it) }
    } else {
        RxCompat.toSingle(AfterPostAction.CloseDialog())
    }

    /**
     * OpenDialog carries the next parsed notification; CloseDialog carries nothing.
     */
    sealed class AfterPostAction {
        class OpenDialog(val notification: PullNotification) : AfterPostAction()
        class CloseDialog : AfterPostAction()
    }
}
