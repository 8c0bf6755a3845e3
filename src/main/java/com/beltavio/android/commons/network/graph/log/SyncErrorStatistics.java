/*
 * Gathers sync errors in the shared sInstance. Critical SyncExceptions are grouped by their type,
 * and other throwables go into one flat list. Each entry is stored as text made from the throwable
 * and its top stack frame. Adding a critical error and resetting both write the number of distinct
 * critical types to the application data error count. printErrors logs both collections, each
 * controlled by its own SyncSettings flag.
 */
package com.beltavio.android.commons.network.graph.log;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.network.graph.errors.SyncException;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncErrorStatistics {

    public static SyncErrorStatistics sInstance = new SyncErrorStatistics();
    public HashMap<SyncException.Type, List<String>> mSyncExceptionList = new HashMap<>();

    public List<String> mExceptionList = new ArrayList<>();

    private String getErrorInfo(Throwable throwable) {
        // Uses only the innermost frame. With an empty stack trace this index throws. Example
        // output: "java.io.IOException: x= {class: a.B, method: run, line: 42}".
        StackTraceElement element = throwable.getStackTrace()[0];
        return throwable.toString() + "= {class: " + element.getClassName() + ", method: " + element.getMethodName()
                + ", line: " + element.getLineNumber() + "}";
    }

    public synchronized void addCriticalError(final SyncException exception) {
        List<String> syncExceptionList = mSyncExceptionList.get(exception.mType);
        if (syncExceptionList == null) {
            syncExceptionList = new ArrayList<>();
            mSyncExceptionList.put(exception.mType, syncExceptionList);
        }
        syncExceptionList.add(getErrorInfo(exception));
        // This stores the number of distinct types, not the number of errors. For example, two
        // errors of one type and one of another give 2.
        DatabaseService.getInstance().applicationData.setErrorCount(mSyncExceptionList.size());
    }

    public synchronized void addError(Throwable throwable) {
        mExceptionList.add(getErrorInfo(throwable));
    }

    public static SyncErrorStatistics getInstance() {
        return sInstance;
    }

    /**
     * Counts types, not individual critical errors.
     */
    public synchronized int getCriticalErrorCount() {
        return mSyncExceptionList.size();
    }

    public synchronized int getErrorCount() {
        return mExceptionList.size();
    }

    public void printErrors() {
        if (mSyncExceptionList.size() > 0 && SyncSettings.getInstance().error.printSyncErrors) {
            SLog.e("<= Sync Errors =>");
            // Critical errors are logged at error level under their type name. Plain errors below
            // are logged at info level.
            Stream.of(mSyncExceptionList.entrySet()).forEach(entry -> {
                SLog.e(entry.getKey().name() + ":");
                Stream.of(entry.getValue()).forEach(SLog::e);
            });
        }
        if (mExceptionList.size() > 0 && SyncSettings.getInstance().error.printErrors) {
            SLog.i("<= Errors =>");
            Stream.of(mExceptionList).forEach(SLog::i);
        }
    }

    public synchronized void resetErrorCount() {
        // Both collections are replaced, not cleared, so the stored error count becomes 0.
        mSyncExceptionList = new HashMap<>();
        mExceptionList = new ArrayList<>();
        DatabaseService.getInstance().applicationData.setErrorCount(mSyncExceptionList.size());
    }
}
