/*
 * Reports push-notification receipt and opening to the backend analytics API, keyed by an event id
 * taken from the push. Both public methods map to a fixed event name and go through sendEvent.
 * sendEvent sends the stored push token as JSON on a new thread and logs whether the send
 * succeeded.
 */
package com.beltavio.android.gps.analytics

import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class PushTimingsAnalytics(
        val network: BeltavioRetrofit) {

    private fun sendEvent(pushAnalyticsEventId: String?, event: String) {
        // With a null id or no stored push token the request is skipped, so nothing is sent and
        // nothing is logged.
        if (null != pushAnalyticsEventId &&
                LocatorSharedPrefHelper.getInstance().pushToken != null) {
            val map = JSONObject()
            map.put("push_token", LocatorSharedPrefHelper.getInstance().pushToken)
            network.analyticsApi.sendPushTimingEvent(pushAnalyticsEventId, event, map)
                    .subscribeOn(Schedulers.newThread())
                    .subscribeBy(
                            onError = {
                                SLog.e("Sending push analytics event failed.")
                            },
                            onComplete = {
                                SLog.v("Analytics $event sent to $pushAnalyticsEventId ")
                            })
        }
    }

    fun received(pushAnalyticsEventId: String?) {
        sendEvent(pushAnalyticsEventId, "mobile_rcvd")
    }

    fun opened(pushAnalyticsEventId: String?) {
        sendEvent(pushAnalyticsEventId, "user_opened")
    }

    companion object {
        const val PUSHTIMING_ANALYTICS_ID = "push_analytic_id"
    }
}
