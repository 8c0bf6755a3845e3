/*
 * Reads, and posts to, the server's record of whether the user was told of a tracker event named
 * by a TrackerEventType. For TRACKER_REACHABLE_AGAIN, isUserNotified gets
 * tracker/{id}/event/tracker_reachable_again and the flag is read under user_notified; notifyUser
 * posts to that same path.
 */
package com.beltavio.android.network.api;

import io.reactivex.Completable;
import io.reactivex.Single;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetroTrackerEventApi {

    /**
     * The answer holds the flag under the event type's eventJsonKey.
     */
    @GET("tracker/{tracker_id}/event/{event_name}")
    Single<JSONObject> isUserNotified(@Path("tracker_id") String trackerId, @Path("event_name") String eventName);

    @POST("tracker/{tracker_id}/event/{event_name}")
    Completable notifyUser(@Path("tracker_id") String trackerId, @Path("event_name") String eventName);

    enum TrackerEventType {
        TRACKER_REACHABLE_AGAIN("tracker_reachable_again", "user_notified");

        public final String eventName;
        public final String eventJsonKey;

        TrackerEventType(String eventName, String eventJsonKey) {
            this.eventName = eventName;
            this.eventJsonKey = eventJsonKey;
        }
    }
}
