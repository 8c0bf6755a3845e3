/*
 * Builds a tracker's status summary from one joined database row, and checks or sends the
 * "reachable again" user notification over the network. getTrackerState runs QUERY with the
 * tracker's local id and reads the columns by position. It maps the stored state and reason to a
 * TrackerInfo.State that carries help-article links, then wraps that state with battery, name and
 * report times. The two network methods pass the same TRACKER_REACHABLE_AGAIN event type, so the
 * check and the notification refer to one event.
 */
package com.beltavio.android.gps.features.states.tracker.repository

import com.google.android.gms.maps.model.LatLng
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.common.data.AddressCache
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroTrackerEventApi
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import org.intellij.lang.annotations.Language
import org.json.JSONArray

class TrackerStateInfoRepository(
  val database: BriteDatabase,
  val isTrackerNearby: (String) -> Boolean,
  val linkService: GpsLinkService,
  val network: BeltavioRetrofit,
  val addressCache: AddressCache
) : TrackerStateInfo.Repository {

  /**
   * Column indices below follow QUERY's SELECT order, so reordering that list means updating every
   * index here. Maybe.fromCallable completes empty when the callable returns null.
   */
  override fun getTrackerState(trackerId: Long): Maybe<TrackerStateInfo.TrackerInfo> {
    return Maybe.fromCallable {
      database.query(
        QUERY,
        trackerId.toString()
      ).mapToOneOrNull {
        val battery = it.getInt(2)
        val trackerRemoteId = it.getString(3)
        // Computed for every row, even for states whose result does not use it.
        val isNearby = isTrackerNearby(trackerRemoteId)
        // report times are stored in seconds
        val batteryTime = it.getLong(4) * 1000L
        val positionTime = it.getLong(7) * 1000L
        // The later of the two reports, e.g. battery at 1000 s and position at 1200 s give 1200000
        // ms.
        val updatedTime = maxOf(batteryTime, positionTime)
        val trackerName = it.getString(5)
        // Lazy, so the latlong column is parsed only when the Operational branch needs an address.
        // A blank, missing or malformed value yields null instead of failing the whole query.
        val latLng by lazy {
          try {
            it.getString(6)
              ?.takeIf(String::isNotBlank)
              ?.let(::JSONArray)
              ?.run {
                // Reads the array as latitude then longitude, e.g. [52.1, 4.3].
                LatLng(
                  getDouble(0),
                  getDouble(1)
                )
              }
          } catch (e: Exception) {
            null
          }
        }
        // Combines the state and state_reason columns.
        val trackerState = TrackerState.from(it.getString(0), it.getString(1))

        when (trackerState) {
          TrackerState.InaccuratePosition -> TrackerStateInfo.TrackerInfo.State.Inaccurate(
            isNearby, linkService.helpdesk.articles.inaccuratePosition
          )
          is TrackerState.NotReporting -> {
            // A null reason means no network connection. The battery and shutdown reasons each get
            // their own state and article.
            when (trackerState.reason) {
              null -> TrackerStateInfo.TrackerInfo.State.NotReporting(
                isNearby, linkService.helpdesk.articles.noNetworkConnection
              )
              TrackerState.NotReporting.Reason.OUT_OF_BATTERY -> TrackerStateInfo.TrackerInfo.State.NoBattery(linkService.helpdesk.articles.outOfBattery)
              TrackerState.NotReporting.Reason.SHUTDOWN_BY_USER -> TrackerStateInfo.TrackerInfo.State.Shutdown(linkService.helpdesk.articles.turnedOff)
            }
          }
          TrackerState.Operational -> TrackerStateInfo.TrackerInfo.State.Operational(
            isNearby, addressCache[latLng]?.toNullable()
          )
          // Unknown and NoSubscription map to null, so the let below is skipped and the Maybe is
          // empty.
          TrackerState.Unknown -> null
          TrackerState.NoPosition -> TrackerStateInfo.TrackerInfo.State.NoPosition(
            linkService.helpdesk.articles.noPositionReport,
            linkService.helpdesk.articles.outOfBattery,
            linkService.helpdesk.articles.noNetworkConnection
          )
          TrackerState.NoSubscription -> null
        }?.let {
          TrackerStateInfo.TrackerInfo(
            trackerRemoteId,
            battery,
            trackerName,
            it,
            positionTime,
            batteryTime,
            updatedTime
          )
        }
      }
    }
  }

  override fun isUserNotified(trackerRemoteId: String): Single<Boolean> {
    return network.trackerEventApi.isUserNotified(
      trackerRemoteId,
      RetroTrackerEventApi.TrackerEventType.TRACKER_REACHABLE_AGAIN
    )
  }

  override fun notifyUser(trackerRemoteId: String): Completable {
    return network.trackerEventApi.notifyUser(
      trackerRemoteId,
      RetroTrackerEventApi.TrackerEventType.TRACKER_REACHABLE_AGAIN
    )
  }

  companion object {
    /**
     * The LEFT JOINs keep the tracker row when a hardware report, pet, pet detail or position is
     * missing, leaving those columns null. LIMIT 1 keeps one row if the joins produce several.
     */
    @Language("RoomSql")
    const val QUERY = """SELECT tracker.state, tracker.state_reason, device_hw_report.battery_level, tracker._remoteId, device_hw_report.time, pet_detail.name, device_pos_report.latlong, device_pos_report.time FROM tracker
LEFT JOIN device_hw_report ON device_hw_report._remoteId = tracker._remoteId
LEFT JOIN pet ON pet.device_id = tracker._remoteId
LEFT JOIN pet_detail ON pet_detail.parentid = pet._id
LEFT JOIN device_pos_report ON device_pos_report._remoteId = tracker._remoteId
WHERE tracker._id = ? LIMIT 1"""
  }
}
