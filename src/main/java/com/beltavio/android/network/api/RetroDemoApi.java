/*
 * Starts the server's demo mode, and names the error codes that a failed start can carry.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.tracker.StartDemoRequest;
import com.beltavio.android.network.responses.obj.ObjectResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RetroDemoApi {

    /**
     * Answers with the demo tracker object.
     */
    @POST("demo/start")
    Single<ObjectResponse> startDemoMode(@Body StartDemoRequest startDemoRequest);

    /**
     * Server error codes of a failed start.
     */
    enum StartDemoModeError {
        NO_TRACKER_AVAILABLE(3801),
        USER_NOT_ELIGIBLE(3802);

        /**
         * Server code for each case; for example, 3801 is NO_TRACKER_AVAILABLE.
         */
        public final int code;

        StartDemoModeError(int code) {
            this.code = code;
        }
    }
}
