/*
 * Routes each message to the sync log, to SLog, or to both, depending on the targets in
 * SyncSettings' methodLog settings, which are read again on every call. The constructor that takes
 * a name records it as a "{name}" message, so that entry follows the same target rules.
 * addMessages copies another log's entries into this one.
 */
package com.beltavio.android.commons.network.graph.log;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.network.graph.log.subsyncs.LogMessageSupport;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.network.log.SLog;

import obfuscated.HelperFunctionsKt;

public class MethodLog extends LogMessageSupport {

    /**
     * Keeps this default when the no-argument constructor is used.
     */
    public String mFunction = "MethodLog";

    public MethodLog(String function) {
        setMethodName(function);
    }

    public MethodLog() {
    }

    @Override
    public void addError(String message) {
        // Both targets are checked separately, so a message can reach both destinations or, with
        // no targets set, neither.
        if (SyncSettings.getInstance().methodLog.logTargets.contains(LogTarget.SYNC_LOG)) {
            super.addError(message);
        }
        if (SyncSettings.getInstance().methodLog.logTargets.contains(LogTarget.SLOG)) {
            SLog.e(message);
        }
    }

    @Override
    public void addMessage(String message) {
        if (SyncSettings.getInstance().methodLog.logTargets.contains(LogTarget.SYNC_LOG)) {
            super.addMessage(message);
        }
        if (SyncSettings.getInstance().methodLog.logTargets.contains(LogTarget.SLOG)) {
            SLog.i(message);
        }
    }

    public void addMessages(MethodLog methodLog) {
        if (SyncSettings.getInstance().methodLog.logTargets.contains(LogTarget.SYNC_LOG)) {
            // Applies only to the sync-log target. Each entry is copied as a new LogMessage with
            // the same type, and its text is built with startBuilder(" ") before the message.
            Stream.of(methodLog.messages).forEach(logMessage -> messages.add(new RxLog.LogMessage(logMessage.type, HelperFunctionsKt.startBuilder(" ").append(logMessage.message).toString())));
        }
    }

    public String getMethodName() {
        return mFunction;
    }

    public void setMethodName(String function) {
        // The marker message is written before mFunction changes.
        addMessage("{" + function + "}");
        mFunction = function;
    }
}
