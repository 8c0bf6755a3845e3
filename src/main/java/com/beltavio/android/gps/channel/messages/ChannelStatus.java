/*
 * Wraps a connection Status in a message whose type is always CONNECTION_STATUS_CHANGED; the
 * status field is public and mutable.
 */
package com.beltavio.android.gps.channel.messages;

public class ChannelStatus extends ChannelMsg {
    public enum Status {
        UNKNOWN,
        CONNECTED,
        SUBSCRIBED,
        CONNECTING,
        DISCONNECTED,
        DISCONNECTING
    }

    public Status mStatus;

    public ChannelStatus(Status status) {
        mStatus = status;
    }

    @Override
    public Type getType() {
        return Type.CONNECTION_STATUS_CHANGED;
    }
}
