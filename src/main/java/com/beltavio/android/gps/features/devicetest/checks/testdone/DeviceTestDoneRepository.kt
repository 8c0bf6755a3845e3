/*
 * Turns a finished device test into a SendTestResultRequest, uploads it for the tracker and emits
 * whether feedback is available. uploadTestResults builds the feature, sound and tracker-state
 * sections of the request from the result. It maps LED colour combinations through
 * toNetworkRepresentation. The request is sent with sendTestResult, keyed by the tracker's remote
 * id.
 */
package com.beltavio.android.gps.features.devicetest.checks.testdone

import com.beltavio.android.gps.features.devicetest.DeviceTest
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheck
import com.beltavio.android.gps.features.devicetest.checks.statecheck.TrackerStateFragment
import com.beltavio.android.network.api.RetroDeviceTestApi
import com.beltavio.android.network.requests.devicetest.SendTestResultRequest
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class DeviceTestDoneRepository(val deviceTestApi: RetroDeviceTestApi) : DeviceTestDone.Repository {

    /**
     * Maps each UI colour combination to the request's matching Combination and returns its
     * representation string. The when is used as an expression, so adding an enum value breaks
     * compilation until it is mapped here.
     */
    private fun toNetworkRepresentation(colorCombination: TrackerStateFragment.ColorCombination): String =
        when (colorCombination) {
            TrackerStateFragment.ColorCombination.GREEN_GREEN -> SendTestResultRequest.TrackerState.Combination.GREEN_GREEN
            TrackerStateFragment.ColorCombination.GREEN_RED -> SendTestResultRequest.TrackerState.Combination.GREEN_RED
            TrackerStateFragment.ColorCombination.RED_GREEN -> SendTestResultRequest.TrackerState.Combination.RED_GREEN
            TrackerStateFragment.ColorCombination.RED_RED -> SendTestResultRequest.TrackerState.Combination.RED_RED
            TrackerStateFragment.ColorCombination.NO_LED -> SendTestResultRequest.TrackerState.Combination.NO_LED
        }.representation

    override fun uploadTestResults(result: DeviceTest.TestResult): Single<Boolean> {
        // Because of defer, the request is built anew on each subscription. An exception thrown
        // while building it reaches the subscriber through onError, not the caller.
        return Single.defer {

            val testId = result.testId

            // When no feature check result exists, the whole feature section is sent as null.
            val feature = result.features?.let { features ->
                SendTestResultRequest.Feature(
                    fenceCount = features.geofenceCount,
                    locationHistory = features.isPositionHistoryAvailable,
                    numberOfShares = features.numberOfShares,
                    lastSuccessfulActivitySync = features.lastSyncResult?.let { lastSyncResult ->
                        when (lastSyncResult) {
                            is FeatureCheck.Result.LastSyncResult.Success -> TimeUnit.MILLISECONDS.toSeconds(lastSyncResult.timestamp)
                            // A failed last sync is sent as -1. A successful one sends its
                            // millisecond timestamp as whole seconds, so 1500 becomes 1.
                            FeatureCheck.Result.LastSyncResult.Failure -> -1L
                        }
                    }
                )
            }

            // The sound section is sent if either answer exists. For example, check=false with no
            // recheck still sends a Sound with recheck null.
            val sound = if (result.soundCheckAudible != null || result.soundReCheckAudible != null) {
                SendTestResultRequest.Sound(
                    check = result.soundCheckAudible,
                    recheck = result.soundReCheckAudible
                )
            } else {
                null
            }

            // The first state check is always present. The recheck is converted only when it was
            // taken, otherwise it stays null.
            val state = SendTestResultRequest.TrackerState(
                check = toNetworkRepresentation(result.stateCheckResult),
                recheck = result.stateReCheckResult?.let { toNetworkRepresentation(it) }
            )

            val request = SendTestResultRequest(
                trackerState = state,
                testId = testId,
                sound = sound,
                feature = feature
            )
            // The Single emits only the response's isFeedBackAvailable flag. Errors from the API
            // call pass through unchanged.
            deviceTestApi
                .sendTestResult(result.trackerRemoteId, request)
                .map { it.isFeedBackAvailable }
        }
    }
}
