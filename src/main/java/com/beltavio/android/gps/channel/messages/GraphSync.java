/*
 * GRAPH_SYNC message carrying one user id, which Gson reads from the JSON key user_id.
 */
package com.beltavio.android.gps.channel.messages;

import com.google.gson.annotations.SerializedName;

public class GraphSync extends ChannelMsg {
    @SerializedName("user_id")
    public String userId;

    @Override
    public Type getType() {
        return Type.GRAPH_SYNC;
    }
}
