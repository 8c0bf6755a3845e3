/*
 * Walks an RxLog tree and prints it to SLog as indented lines after writing a header line to
 * Crashlytics. All the work happens in the constructor, so toConsole just creates a builder and
 * discards it.
 */
package com.beltavio.android.commons.network.graph.log.subsyncs;

import com.annimon.stream.Stream;
import com.crashlytics.android.Crashlytics;
import com.beltavio.android.network.log.SLog;

/**
 * Utility class, used to convert {@link RxLog} to readable console logs. One builder instance will handle the log once.
 */
public class RxLogBuilder {
    public final RxLog mLog;
    public final String mTag;

    public RxLogBuilder(RxLog log) {
        mLog = log;
        // For SYNC_BINARIES this gives "sync_binariesLog".
        mTag = mLog.logName.name().toLowerCase() + "Log";
        build();
    }

    public final String tab = "\t";
    public final String tab2 = "\t\t";
    public final String tab3 = "\t\t\t";

    private void build() {
        Crashlytics.log(new StringBuilder("<------ ").append(mLog.logName.name().toLowerCase()).append("------>").toString());

        // Output order: root messages unindented, then for each table a TABLE header, its messages
        // at one tab, each entry's ENTRY header at one tab with its messages at two tabs, and each
        // child entry's header at one tab with its messages at three tabs.
        Stream.of(mLog.messages).forEach(this::logType);

        // Stream.of wraps the single table log so the nested forEach can run over it.
        Stream.of(mLog.tables).forEach(entry -> Stream.of(entry.getValue()).forEach(tableLog -> {
            logType(new RxLog.LogMessage(RxLog.LogMessage.Type.TABLE, tableLog.table));
            Stream.of(tableLog.messages).forEach(this::logTable);
            Stream.of(tableLog.entries).forEach(entryLog -> {
                logTable(new RxLog.LogMessage(RxLog.LogMessage.Type.ENTRY, entryLog.remoteId));
                Stream.of(entryLog.messages).forEach(this::logEntry);
                Stream.of(entryLog.entries).forEach(entryLog2 -> {
                    logTable(new RxLog.LogMessage(RxLog.LogMessage.Type.ENTRY, entryLog2.remoteId));
                    Stream.of(entryLog2.messages).forEach(this::logSubEntry);
                });
            });
        }));
    }

    private void logEntry(RxLog.LogMessage message) {
        // An INFO message "done" prints as two tabs followed by "INFO: done".
        SLog.i(new StringBuilder(tab2).append(message.type).append(": ").append(message.message).toString());
    }

    private void logSubEntry(RxLog.LogMessage message) {
        SLog.i(new StringBuilder(tab3).append(message.type).append(": ").append(message.message).toString());
    }

    private void logTable(RxLog.LogMessage message) {
        SLog.i(new StringBuilder(tab).append(message.type).append(": ").append(message.message).toString());
    }

    private void logType(RxLog.LogMessage message) {
        SLog.i(message.type + ": " + message.message);
    }

    public static void toConsole(RxLog log) {
        new RxLogBuilder(log);
    }
}
