/*
 * Base type for channel messages, each subclass reporting one fixed Type constant from getType.
 */
package com.beltavio.android.gps.channel.messages;

public abstract class ChannelMsg {
    public enum Type {
        HANDSHAKE,
        TRACKER_STATUS,
        GRAPH_SYNC,
        KEEP_ALIVE,
        CONNECTION_STATUS_CHANGED,
        START_FAILED
    }

    public abstract Type getType();
}
