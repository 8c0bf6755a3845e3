/*
 * Retrofit call for a pet's activity statistics over one aggregate period. The enum supplies the
 * string that goes into the path.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.responses.activity.ActivityStatsResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RetroActivityApi {

    /**
     * The aggregate is sent as its representation; the timestamp is in seconds.
     */
    @GET("pet/{pet_id}/activity_stats/{aggregate}/{timestamp}")
    Single<ActivityStatsResponse> getActivityStats(
            @Path("pet_id") String petId,
            @Path("aggregate") String aggregate,
            @Path("timestamp") long timestamp);

    /**
     * Periods accepted by getActivityStats; for example, WEEK goes into the path as "week".
     */
    enum Aggregate {
        DAY("day"),
        WEEK("week"),
        MONTH("month");

        public final String representation;

        Aggregate(String representation) {
            this.representation = representation;
        }
    }
}
