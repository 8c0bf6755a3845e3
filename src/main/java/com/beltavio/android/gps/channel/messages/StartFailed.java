/*
 * START_FAILED message naming a command type and a device; the key device_id lands in
 * trackerRemoteId, and cancellation_reason lands in failureReason, which may be null.
 */
package com.beltavio.android.gps.channel.messages;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

public class StartFailed extends ChannelMsg {
    @SerializedName("command_type")
    public String commandType;

    @SerializedName("device_id")
    public String trackerRemoteId;

    @SerializedName("cancellation_reason")
    @Nullable
    public String failureReason;

    @Override
    public Type getType() {
        return Type.START_FAILED;
    }
}
