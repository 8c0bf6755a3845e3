/*
 * Holds a single static Split for the sync_objects phase that all callers share. startSyncObjects
 * creates it, tick forwards to it, and done adds the remaining share and then clears it. Before a
 * start, or after done, tick does nothing.
 */
package com.beltavio.android.commons.network.graph.log;

import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.network.log.SLog;

import java.util.Date;

import obfuscated.HelperFunctionsKt;

public class ProgressUpdateSyncObject {

    public static ProgressUpdate.Split sSplit;

    public static void startSyncObjects(ProgressUpdate progressUpdate) {

        sSplit = new ProgressUpdate.Split(progressUpdate, ProgressUpdate.SYNC_OBJECTS);
        // Example: a selective-sync length of 5 gives 4 ticks of 5.0 each, since the share is 20.
        // A length of 1 gives a count of 0, so the whole share is added at done.
        sSplit.setCount(Metadata.getSelectiveSync().length() - 1);
        SLog.i("ProgressUpdate - start " + new Date().toString());
    }

    public static void tick() {
        if (sSplit != null) {
            sSplit.tick();
        }
    }

    public static void done() {
        SLog.i(HelperFunctionsKt.startBuilder("ProgressUpdate - done ").append(new Date().toString()).append(" sSplit is: ").append(sSplit).toString());
        if (sSplit != null) {
            sSplit.done();
        }
        // Clearing it makes later tick calls no-ops until the next start.
        sSplit = null;
    }
}
