/*
 * Starts device tests on a tracker and reports their results. Each call is a POST under
 * tracker/{tracker_id}/device_test, with the tracker's remote id in the path.
 */
package com.beltavio.android.network.api

import com.beltavio.android.network.requests.devicetest.SendTestResultRequest
import com.beltavio.android.network.requests.devicetest.StartLiveTrackingTestRequest
import com.beltavio.android.network.responses.devicetest.SendTestResultResponse
import com.beltavio.android.network.responses.devicetest.StartTestResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Kotlin, because callers name its arguments.
 */
interface RetroDeviceTestApi {

    /**
     * The connection test sends no body; the tracker id is all it needs.
     */
    @POST("tracker/{tracker_id}/device_test")
    fun startConnectionTest(@Path("tracker_id") trackerRemoteId: String): Single<StartTestResponse>

    /**
     * Answers with the same response type as the connection test. The body holds the live-tracking
     * test's request.
     */
    @POST("tracker/{tracker_id}/device_test/live_tracking")
    fun startLiveTrackingTest(
        @Path("tracker_id") trackerRemoteId: String,
        @Body startLiveTrackingTestRequest: StartLiveTrackingTestRequest
    ): Single<StartTestResponse>

    /**
     * Results go to the result sub-path and are answered with their own response type.
     */
    @POST("tracker/{tracker_id}/device_test/result")
    fun sendTestResult(
        @Path("tracker_id") trackerRemoteId: String,
        @Body sendTestResultRequest: SendTestResultRequest
    ): Single<SendTestResultResponse>
}
