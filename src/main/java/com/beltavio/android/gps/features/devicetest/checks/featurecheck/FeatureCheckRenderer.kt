/*
 * Translates the presenter's check events into view calls. It turns check types into animation
 * asset paths and converts the step list into displayable StepAdapter entries with localized
 * titles and subtitles. Loading, finished and failure states are passed straight through to the
 * view.
 */
package com.beltavio.android.gps.features.devicetest.checks.featurecheck

import android.content.Context

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheck.Step
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheck.Type
import com.beltavio.android.gps.features.pushtest.view.StepAdapter
import com.beltavio.android.gps.utils.formatter.TimeHelper

class FeatureCheckRenderer(val view: FeatureCheck.View, val context: Context) : FeatureCheck.Renderer {

    /**
     * These three overrides forward unchanged to the view; only animation and step updates are
     * translated.
     */
    override fun invokeFailureAction() = view.invokeFailureAction()

    override fun showFinishedState(result: FeatureCheck.Result) = view.showFinishedState(result)

    override fun showLoadingState() = view.showLoadingState()

    override fun updateAnimation(type: FeatureCheck.Type) {
        // The local shadows the parameter, so from here on `type` is the asset file name, not the
        // enum.
        val type = when (type) {
            Type.GEOFENCE -> "virtual_fence"
            Type.LOCATION_HISTORY -> "history"
            Type.SHARING -> "sharing"
            Type.ACTIVITY_SYNC -> "activity"
        }
        // For example, SHARING resolves to "lottie/devicetest/features/sharing.json".
        view.updateAnimation("lottie/devicetest/features/$type.json")
    }

    /**
     * Each call rebuilds the whole list from the presenter's snapshot, so the view always shows
     * the full history so far.
     */
    override fun updateSteps(steps: List<FeatureCheck.Step>) {
        view.updateSteps(steps.map {
            // Shared subtitle for every InProgress step; it is looked up once per list element.
            val checkingString = context.getString(R.string.devicetest_featurechecktesting)
            // InProgress steps map to LOADING and finished steps to SUCCESS, even when history is
            // unavailable or activity never synced; only the subtitle differs. Plural subtitles
            // pass the count twice, once to pick the plural form and once as the format argument,
            // so 1 and 3 geofences get different wording.
            return@map when (it) {
                is Step.ActivitySync.Done -> StepAdapter.StepEntry(
                        Type.ACTIVITY_SYNC,
                        StepAdapter.StepEntry.State.SUCCESS,
                        context.getString(R.string.title_activity),
                        subtitle = if (it.lastSyncDate != null) context.getString(R.string.devicetest_featurechecklastsyncdate, TimeHelper.defaultDayFormatter.format(it.lastSyncDate)) else context.getString(R.string.devicetest_featurecheckneversynced)
                )
                is Step.ActivitySync.InProgress -> StepAdapter.StepEntry(
                        Type.ACTIVITY_SYNC,
                        StepAdapter.StepEntry.State.LOADING,
                        context.getString(R.string.title_activity),
                        subtitle = checkingString
                )
                is Step.Geofence.Success -> StepAdapter.StepEntry(
                        Type.GEOFENCE,
                        StepAdapter.StepEntry.State.SUCCESS,
                        context.getString(R.string.title_geofence),
                        subtitle = context.resources.getQuantityString(R.plurals.devicetest_featurecheckactivegeofences, it.geofenceCount, it.geofenceCount)
                )
                is Step.Geofence.InProgress -> StepAdapter.StepEntry(
                        Type.GEOFENCE,
                        StepAdapter.StepEntry.State.LOADING,
                        context.getString(R.string.title_geofence),
                        subtitle = checkingString
                )
                is Step.Sharing.InProgress -> StepAdapter.StepEntry(
                        Type.SHARING,
                        StepAdapter.StepEntry.State.LOADING,
                        context.getString(R.string.devicetest_featurechecktrackersharing),
                        subtitle = checkingString
                )
                is Step.Sharing.Success -> StepAdapter.StepEntry(
                        Type.SHARING,
                        StepAdapter.StepEntry.State.SUCCESS,
                        context.getString(R.string.devicetest_featurechecktrackersharing),
                        subtitle = context.resources.getQuantityString(R.plurals.trackerdetails_sharedwith, it.numberOfShares, it.numberOfShares)
                )
                is Step.LocationHistory.InProgress -> StepAdapter.StepEntry(
                        Type.LOCATION_HISTORY,
                        StepAdapter.StepEntry.State.LOADING,
                        context.getString(R.string.all_locationhistory),
                        subtitle = checkingString
                )
                is Step.LocationHistory.Done -> StepAdapter.StepEntry(
                        Type.LOCATION_HISTORY,
                        StepAdapter.StepEntry.State.SUCCESS,
                        context.getString(R.string.all_locationhistory),
                        subtitle = context.getString(if (it.isPositionHistoryAvailable) R.string.devicetest_featurecheckavailable else R.string.devicetest_featurechecknotavailable)
                )
            }
        })
    }
}
