/*
 * Shared base for the sync log nodes: keeps each node's messages in insertion order, tagging
 * addMessage text as INFO and addError text as ERROR.
 */
package com.beltavio.android.commons.network.graph.log.subsyncs;

import java.util.LinkedList;
import java.util.List;

public abstract class LogMessageSupport {
    public LinkedList<RxLog.LogMessage> messages = new LinkedList<>();

    public void addMessage(String message) {
        messages.add(new RxLog.LogMessage(RxLog.LogMessage.Type.INFO, message));
    }

    public void addError(String error) {
        messages.add(new RxLog.LogMessage(RxLog.LogMessage.Type.ERROR, error));
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<RxLog.LogMessage> getMessages() {
        return messages;
    }
}
