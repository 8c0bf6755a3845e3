/*
 * Retrofit endpoints for one tracker, named by its id in the path, plus the share endpoints, named
 * by a share id. Calls that only change server state return Completable, and those that read data
 * back return Single. The history calls take the representation strings of the Sensor enum as
 * their sensor filter. A share is created by one of the two share posts, and the later share calls
 * act on it by its id.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.tracker.DevicePosReportUploadRequest;
import com.beltavio.android.network.requests.tracker.NotifyFirmwareUpdatedStartedRequest;
import com.beltavio.android.network.requests.tracker.TrackerShareRequestEmail;
import com.beltavio.android.network.requests.tracker.TrackerShareRequestId;
import com.beltavio.android.network.responses.obj.ObjectResponse;
import com.beltavio.android.network.responses.tracker.FirmwareUpdateResponse;
import com.beltavio.android.network.responses.tracker.PositionReportResponse;
import com.beltavio.android.network.responses.tracker.TrackerCommandStateResponse;
import com.beltavio.android.network.responses.tracker.WifiScanResultResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Tracker commands, positions, firmware and shares. Times are in seconds.
 */
public interface RetroTrackerApi {

    /**
     * The command and its target state are path segments, and the answer reports the command's
     * state. Retrofit leaves out a null triggerSource in the overload below, which makes that call
     * the same request as this one.
     */
    @PUT("tracker/{tracker_id}/command/{command}/{state}")
    Single<TrackerCommandStateResponse> sendCommand(
            @Path("tracker_id") String trackerId,
            @Path("command") String command,
            @Path("state") String state);

    /**
     * Same as above, telling the server what started the command.
     */
    @PUT("tracker/{tracker_id}/command/{command}/{state}")
    Single<TrackerCommandStateResponse> sendCommand(
            @Path("tracker_id") String trackerId,
            @Path("command") String command,
            @Path("state") String state,
            @Query("trigger_source") String triggerSource);

    /**
     * The sensors are sent as their representation, one query parameter each.
     */
    @GET("tracker/{tracker_id}/positions")
    Single<List<PositionReportResponse>> getHistory(
            @Path("tracker_id") String trackerId,
            @Query("time_from") long timeFrom,
            @Query("time_to") long timeTo,
            @Query("sensor") List<String> sensors);

    /**
     * As getHistory, split into segments at the gaps.
     */
    @GET("tracker/{tracker_id}/position_segments")
    Single<List<List<PositionReportResponse>>> getHistorySegments(
            @Path("tracker_id") String trackerId,
            @Query("time_from") long timeFrom,
            @Query("time_to") long timeTo,
            @Query("sensor") List<String> sensors);

    /**
     * A position the phone took next to the tracker; the tracker id is in the body.
     */
    @POST("tracker/pos_report")
    Completable uploadDevicePosReport(@Body DevicePosReportUploadRequest devicePosReportUploadRequest);

    /**
     * The Wi-Fi networks of the scan the command wifi_scan started.
     */
    @GET("tracker/{tracker_id}/wifi_scan_result")
    Single<WifiScanResultResponse> getWifiScanResult(@Path("tracker_id") String trackerId);

    @GET("tracker/{tracker_id}/firmware")
    Single<FirmwareUpdateResponse> downloadFirmwarUpdate(@Path("tracker_id") String trackerId);

    /**
     * Reports that a firmware update started, with its details in the request body; only success
     * or failure comes back.
     */
    @POST("tracker/{tracker_id}/firmware/update_started")
    Completable notifyFirmwareUpdatedStarted(@Path("tracker_id") String trackerId, @Body NotifyFirmwareUpdatedStartedRequest request);

    /**
     * Both share calls post to the same path and differ only in the body type, one naming the
     * invitee by e-mail and the other by id.
     */
    @POST("share")
    Single<ObjectResponse> shareTrackerWithEmail(@Body TrackerShareRequestEmail trackerShareRequestEmail);

    @POST("share")
    Single<ObjectResponse> shareTrackerWithUser(@Body TrackerShareRequestId trackerShareRequestId);

    /**
     * Accept, decline, cancel and resend each post without a body to a sub-path of the share, so
     * the share id alone selects the share.
     */
    @POST("share/{share_id}/accept")
    Completable acceptShare(@Path("share_id") String shareId);

    @POST("share/{share_id}/decline")
    Completable declineShare(@Path("share_id") String shareId);

    @POST("share/{share_id}/cancel")
    Completable cancelShare(@Path("share_id") String shareId);

    @POST("share/{share_id}/resend")
    Completable resendInvitation(@Path("share_id") String shareId);

    /**
     * Position sources, matched case-insensitively against sensor_used.
     */
    enum Sensor {
        GPS("gps"),
        PHONE("phone"),
        CELL("cell"),
        WIFI("wifi");

        /**
         * The lower-case string sent on the wire; Retrofit repeats the sensor parameter for each
         * list entry, so a list of GPS and WIFI gives sensor=gps&sensor=wifi.
         */
        public final String representation;

        Sensor(String representation) {
            this.representation = representation;
        }
    }
}
