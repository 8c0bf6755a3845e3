/*
 * KEEP_ALIVE message that maps a channel id, a keep-alive number and a text message from JSON keys
 * through Gson's SerializedName.
 */
package com.beltavio.android.gps.channel.messages;

import com.google.gson.annotations.SerializedName;

public class KeepAlive extends ChannelMsg {
    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("keep_alive")
    public long keepAlive;

    @SerializedName("message")
    public String message;

    @Override
    public Type getType() {
        return Type.KEEP_ALIVE;
    }
}
