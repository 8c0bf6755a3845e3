/*
 * HANDSHAKE message whose fields Gson fills from snake_case JSON keys: a channel id, two
 * keep-alive numbers and a persistent flag.
 */
package com.beltavio.android.gps.channel.messages;

import com.google.gson.annotations.SerializedName;

public class Handshake extends ChannelMsg {
    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("keep_alive")
    public long keepAlive;

    @SerializedName("keep_alive_ttl")
    public long keepAliveTTL;

    @SerializedName("persistent")
    public boolean persistent;

    @Override
    public Type getType() {
        return Type.HANDSHAKE;
    }
}
