package com.beltavio.android.commons.network.graph.log;

/**
 * Whether the table under prefix was synced or skipped, for the sync statistics.
 */
public class SyncState {
    public final String prefix;
    public final boolean synced;

    public SyncState(String prefix, boolean synced) {
        this.prefix = prefix;
        this.synced = synced;
    }
}
