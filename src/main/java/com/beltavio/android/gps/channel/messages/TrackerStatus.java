/*
 * TRACKER_STATUS message holding one tracker's reported state as Gson maps it from JSON. It
 * carries state strings with optional reasons, control objects for the buzzer, the LED, live
 * tracking and position requests, and nested hardware and position readings. Keys absent from the
 * JSON leave their fields null, zero or false.
 */
package com.beltavio.android.gps.channel.messages;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.beltavio.android.commons.data.models.tracker.status.BuzzerControlObject;
import com.beltavio.android.commons.data.models.tracker.status.LedControlObject;
import com.beltavio.android.commons.data.models.tracker.status.LiveTrackingObject;
import com.beltavio.android.commons.data.models.tracker.status.PositionRequestObject;

import java.util.List;

public class TrackerStatus extends ChannelMsg {
    @SerializedName("tracker_id")
    public String trackerId;

    @SerializedName("tracker_state")
    public String trackerState;

    @SerializedName("tracker_state_reason")
    @Nullable
    public String trackerStateReason;

    /**
     * Uses the same JSON key, cancellation_reason, as StartFailed.failureReason, and is null when
     * that key is absent.
     */
    @Nullable
    @SerializedName("cancellation_reason")
    public String cancellationReason;

    @SerializedName("buzzer_control")
    public BuzzerControlObject buzzerControl;

    @SerializedName("led_control")
    public LedControlObject ledControl;

    @SerializedName("live_tracking")
    public LiveTrackingObject liveTracking;

    @SerializedName("pos_request")
    public PositionRequestObject positionRequest;

    @SerializedName("hardware")
    public HardwareObject hardware;

    @SerializedName("position")
    public PositionObject position;

    @Override
    public Type getType() {
        return Type.TRACKER_STATUS;
    }

    /**
     * Battery level and a time value read from the hardware block, kept as the raw numbers sent.
     */
    public static class HardwareObject {
        @SerializedName("battery_level")
        public long batteryLevel;

        @SerializedName("time")
        public long time;
    }

    /**
     * Position fix whose coordinates arrive as a JSON list of floats rather than two named fields,
     * so their count is not checked here.
     */
    public static class PositionObject {
        @SerializedName("latlong")
        public List<Float> latLong;

        @SerializedName("altitude")
        public int altitude;

        @SerializedName("accuracy")
        public long accuracy;

        @SerializedName("sensor_used")
        public String sensorUsed;

        @SerializedName("speed")
        public float speed;

        @SerializedName("course")
        public int course;

        @SerializedName("time")
        public long time;

        @SerializedName("time_rcvd")
        public long timeReceived;

        @SerializedName("nearby_user_id")
        @Nullable
        public String nearbyUserId;

        /**
         * Returns the list's toString form, for example [52.5, 13.4], or an empty string when
         * latLong is null, so the result is never null.
         */
        public String getPositionString() {
            return ((latLong != null) ? latLong.toString() : "");
        }
    }
}
