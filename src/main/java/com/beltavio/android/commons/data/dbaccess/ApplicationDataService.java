/*
 * Keeps sync status in the application_data table: start time, last sync time, error count and
 * progress. Writers put only the columns they change into ContentValues and pass them to
 * updateOrInsert. Readers load the rows as ApplicationDataModel objects ordered by _id descending
 * and use the newest one. syncStarted zeroes the last sync time, which syncInProgress treats as a
 * running sync. setSyncedTimeAndErrorCount stores a real time and clears the start time.
 */
package com.beltavio.android.commons.data.dbaccess;

import android.content.ContentValues;

import com.beltavio.android.commons.data.models.common.ApplicationDataModel;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;

public class ApplicationDataService {

    public ApplicationDataService() {
        // empty
    }

    private void updateOrInsert(ContentValues contentValues) {
        // The update has no where clause, so it changes every row. A count of zero means the table
        // has no row yet, which triggers the insert below.
        int inserted = SqlBriteDatabase.getInstance().getDb().update("application_data", contentValues, null);
        if (inserted == 0) {
            SqlBriteDatabase.getInstance().getDb().insert("application_data", contentValues);
        }
    }

    public void clear() {
        SqlBriteDatabase.getInstance().getDb().delete("application_data", null);
    }

    public double getProgress() {
        ArrayList<ApplicationDataModel> applicationDataModels = DatabaseService.getInstance().object.byCondition(null, null, ApplicationDataModel.class, "_id DESC");

        // Returns 0 when the table is still empty, for example before any sync has started.
        if (applicationDataModels.size() > 0) {
            return applicationDataModels.get(0).mSyncProgress;
        }

        return 0;
    }

    public void setErrorCount(int error) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BeltavioContent.application_data.Columns.LAST_SYNC_ERRORCOUNT.getName(), error);
        updateOrInsert(contentValues);
    }

    public void setProgress(double d) {
        ContentValues contentValues = new ContentValues();
        SLog.i("Sync Data setProgress " + d);

        contentValues.put(BeltavioContent.application_data.Columns.SYNC_PROGRESS.getName(), d);

        updateOrInsert(contentValues);
    }

    public void setSyncedTimeAndErrorCount(long time, long errorCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BeltavioContent.application_data.Columns.LAST_SYNC_TIME.getName(), time);
        contentValues.put(BeltavioContent.application_data.Columns.LAST_SYNC_ERRORCOUNT.getName(), errorCount);
        contentValues.put(BeltavioContent.application_data.Columns.SYNC_STARTTIME.getName(), 0);

        updateOrInsert(contentValues);
    }

    public boolean syncInProgress() {
        ArrayList<ApplicationDataModel> applicationDataModels = DatabaseService.getInstance().object.byCondition(null, null, ApplicationDataModel.class, "_id DESC");
        if (applicationDataModels.size() > 0) {
            // A last sync time of 0 is what syncStarted writes, so the newest row reads as in
            // progress until setSyncedTimeAndErrorCount stores a real time. With no rows the
            // result is false.
            return applicationDataModels.get(0).mLastSynced == 0;
        }

        return false;
    }

    public void syncStarted() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BeltavioContent.application_data.Columns.LAST_SYNC_TIME.getName(), 0);
        contentValues.put(BeltavioContent.application_data.Columns.LAST_SYNC_ERRORCOUNT.getName(), 0);
        contentValues.put(BeltavioContent.application_data.Columns.SYNC_STARTTIME.getName(), System.currentTimeMillis());

        updateOrInsert(contentValues);
    }
}
