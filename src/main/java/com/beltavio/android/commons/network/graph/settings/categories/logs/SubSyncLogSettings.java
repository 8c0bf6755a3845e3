/*
 * Maps each sub-sync log type to the targets it may be written to, and canLog says whether a given
 * type may go to a given target.
 */
package com.beltavio.android.commons.network.graph.settings.categories.logs;

import androidx.annotation.NonNull;

import com.beltavio.android.commons.network.graph.log.LogTarget;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SubSyncLogSettings {

    public HashMap<RxLog.Type, List<LogTarget>> logTargetList = new HashMap<>();

    public boolean canLog(
            @NonNull RxLog.Type type,
            @NonNull LogTarget target
    ) {
        // A type with no entry returns false, and so does an entry whose list does not contain the
        // target.
        List<LogTarget> logTargets = logTargetList.get(type);
        return logTargets != null && logTargets.contains(target);
    }

    public static class Builder {

        public SubSyncLogSettings mOptions = new SubSyncLogSettings();

        public Builder logSubSyncTo(RxLog.Type type, LogTarget... targets) {
            // put replaces any earlier list for the same type, so only the last call for each type
            // counts. The stored list is fixed-size and backed by the varargs array.
            mOptions.logTargetList.put(type, Arrays.asList(targets));
            return this;
        }

        public SubSyncLogSettings build() {
            return mOptions;
        }
    }
}
