package com.beltavio.android.commons.network.graph.log;

/**
 * Where a method log writes its lines. Both targets may be active at once.
 */
public enum LogTarget {
    /** Message is logged into slog */
    SLOG,
    /** Message is added to the sync log */
    SYNC_LOG
}
