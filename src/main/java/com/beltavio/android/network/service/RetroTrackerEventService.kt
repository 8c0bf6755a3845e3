/*
 * Wraps the tracker event API. Each call passes the id and the event type's name, and the notified
 * check reads a Boolean from the JSON response under the event type's own key.
 */
package com.beltavio.android.network.service

import com.beltavio.android.network.api.RetroTrackerEventApi
import io.reactivex.Completable
import io.reactivex.Single

class RetroTrackerEventService(private val trackerEventApi: RetroTrackerEventApi) {

  @Suppress("UNUSED")
  fun isUserNotified(id: String, eventType: RetroTrackerEventApi.TrackerEventType): Single<Boolean> {
    return trackerEventApi.isUserNotified(id, eventType.eventName).map { jsonObject ->
      jsonObject.getBoolean(eventType.eventJsonKey)
    }
  }

  @Suppress("UNUSED")
  fun notifyUser(id: String, eventType: RetroTrackerEventApi.TrackerEventType): Completable {
    return trackerEventApi.notifyUser(id, eventType.eventName)
  }
}
