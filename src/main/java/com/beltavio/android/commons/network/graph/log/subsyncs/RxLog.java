/*
 * Builds a per-sync log tree: the root holds its own messages plus table logs keyed by table name,
 * each table log holds entry logs, and each entry log can hold one further level of child entries.
 * The root's Type is copied into every table and entry so entry nodes can check the sync settings
 * for that log kind. Only entry nodes check SyncService.isLoggingEnabled and echo messages to
 * SLog; root and table messages go through the plain base methods.
 */
package com.beltavio.android.commons.network.graph.log.subsyncs;

import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.log.LogTarget;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("Duplicates")
public class RxLog extends LogMessageSupport {


    public RxLog(Type logName) {
        this.logName = logName;
    }

    public enum Type {
        SYNC_BINARIES,
        SYNC_REFERENCES,
        SYNC_GEOTRACE,
        SYNC_STATIC_MAPS
    }

    public final Type logName;
    /**
     * Concurrent map keyed by the name passed to addTable.
     */
    public Map<String, RxTableLog> tables = new ConcurrentHashMap<>();

    public static class RxTableLog extends LogMessageSupport {
        public String table;
        public Type logName;
        public ArrayList<RxEntryLog> entries = new ArrayList<>();

        public RxTableLog(String table, Type logName) {
            this.logName = logName;
            this.table = table;
        }

        public RxEntryLog addEntry(long remoteId) {
            // The numeric id is stored as text, so 42 becomes "42".
            RxEntryLog entry = new RxEntryLog(String.valueOf(remoteId), logName);
            entries.add(entry);
            return entry;
        }

        public RxEntryLog addEntry(String remoteId) {
            RxEntryLog entry = new RxEntryLog(remoteId, logName);
            entries.add(entry);
            return entry;
        }
    }

    public RxTableLog addTable(String schemaTable) {
        RxTableLog log = new RxTableLog(schemaTable, logName);
        // A second call with the same name replaces the earlier table log in the map.
        tables.put(schemaTable, log);
        return log;
    }

    public static class RxEntryLog extends LogMessageSupport {
        public String remoteId;
        public Type logName;
        /**
         * Child entries go in a synchronized list and inherit this entry's Type.
         */
        public List<RxEntryLog> entries = Collections.synchronizedList(new ArrayList<>());

        public RxEntryLog(String remoteId, Type logName) {
            this.remoteId = remoteId;
            this.logName = logName;
        }

        public RxEntryLog addEntry(String remoteId) {
            RxEntryLog entry = new RxEntryLog(remoteId, logName);
            entries.add(entry);
            return entry;
        }

        @Override
        public void addMessage(String message) {
            // When logging is disabled the message is dropped entirely, not just kept off SLog.
            if (!SyncService.isLoggingEnabled)
                return;
            super.addMessage(message);
            if (SyncSettings.getInstance().subSyncLog.canLog(logName, LogTarget.SLOG))
                SLog.i(message, 1);
        }

        @Override
        public void addError(String error) {
            if (!SyncService.isLoggingEnabled)
                return;
            super.addError(error);
            if (SyncSettings.getInstance().subSyncLog.canLog(logName, LogTarget.SLOG))
                SLog.i(error, 1);
        }
    }


    public static class LogMessage {
        public enum Type {
            /**
             * RxLogBuilder uses ENTRY and TABLE for its header lines, not for recorded messages.
             */
            ERROR, INFO, ENTRY, TABLE
        }

        public Type type;
        public String message;

        public LogMessage(Type type, String message) {
            this.message = message;
            this.type = type;
        }
    }
}
