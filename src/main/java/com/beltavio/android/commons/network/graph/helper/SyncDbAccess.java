/*
 * Keeps the local sync tables in step with remote data through the content URI built from
 * mContentUrl. Most operations are wrapped in LogSingle bodies, and the class chains them by
 * calling value() on the inner singles. Inserts that carry a _remoteId first try an update of the
 * row with that remote id. Deleting a synced object records a row in "deletedobjects" that
 * hasBeenDeletedLocally later reads. Children are then removed depth-first through their parentid
 * column. Insert holds a lock on the shared instance; the other operations do not.
 */
package com.beltavio.android.commons.network.graph.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.data.LocalObject;
import com.beltavio.android.commons.network.graph.errors.SyncException;
import com.beltavio.android.commons.network.graph.log.MethodLog;
import com.beltavio.android.commons.network.graph.rx.LogSingle;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.commons.network.metadata.SchemaFields;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.Constants;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;

public class SyncDbAccess
{
    /**
     * Created eagerly when the class loads, so Constants.getInstance() must already return a
     * content URL at that moment; the bodies below reach this same object through getInstance().
     */
    public static SyncDbAccess sInstance = new SyncDbAccess();
    public static final String TABLE = "table";
    public static final String SYNC_PROCESS_UPDATE = "sync_process_update";

    /**
     * Base URI prefix; each operation appends a table name to it, for example mContentUrl +
     * "deletedobjects".
     */
    public String mContentUrl;


    public SyncDbAccess()
    {
        mContentUrl = Constants.getInstance().getContentUrl();
    }

    public static SyncDbAccess getInstance()
    {
        return sInstance;
    }

    /**
     * Fills in schema fields that the remote payload lacks, so the update writes a defined value
     * for them instead of keeping stale local data. References, relations, fields without an
     * element type and the three byte-array columns are skipped. Those arrays are merged
     * elsewhere, and adding them here would overwrite them.
     */
    private void addMissingRemoteValues(@NonNull LocalObject localObject, @NonNull ContentValues remoteValues)
    {
        Stream.of(Metadata.getSchemaTable(localObject.type).fields)
                .filter(e -> !remoteValues.containsKey(e.key))
                .filter(e -> !e.isReference)
                .filter(e -> !e.isRelation)
                .filter(e -> e.elementType != null)
                .filter(e -> !"accelerometer".equals(e.key) && !"temperature".equals(e.key) && !"ambient".equals(e.key))
                .forEach(e -> {
                    // A missing "_string" field becomes SQL NULL and any other element type
                    // becomes an empty string; a field "name" of type "_string" absent from the
                    // payload is therefore written as NULL.
                    switch(e.elementType)
                    {
                        case "_string":
                            remoteValues.putNull(e.key);
                            break;
                        default:
                            remoteValues.put(e.key, "");
                            break;
                    }
                });
    }


    @NonNull
    public LogSingle<Unit> deleteLocalObject(String _type, long _id)
    {
        // Removes a local object and, when it was already synced, leaves a tombstone in
        // "deletedobjects" so later syncs can tell it was deleted here.
        return LogSingle.create(new LogSingle.OnSubscribe<Unit>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Unit> subscriber) {
                methodLog.setMethodName("deleteLocalObject");
                methodLog.addMessage("Find local object of type " + _type + ") with local id " + _id);
                LocalObject localObject = SyncConverter.getInstance().getLocalObject(_type, _id).value();
                // A tombstone is only written for objects that have a remote id; a never-synced
                // object exists nowhere else, so it is just deleted.
                if (localObject!=null && !TextUtils.isEmpty(localObject.remoteId))
                {
                    SchemaTable schemaTable = Metadata.getSchemaTable(localObject.type);
                    // Tables with noRemoteCreation get no tombstone unless explicitAllowDeletion
                    // is set; a missing schema table also skips the tombstone.
                    if (schemaTable !=null && (!schemaTable.noRemoteCreation || schemaTable.explicitAllowDeletion))
                    {
                        ContentValues deletedObject = new ContentValues();
                        deletedObject.put("type", _type);
                        deletedObject.put("id", localObject.remoteId);
                        // The tombstone holds the type and the remote id, which are the two
                        // columns hasBeenDeletedLocally filters on.
                        getInstance().insert("deletedobjects", deletedObject).log(methodLog::addMessages).value();
                    }
                }

                methodLog.addMessage("[Delete] " + _type + " with id " + _id + " and all children");
                // The recursive delete runs in every case, whether or not a tombstone was written.
                getInstance().recursiveDeleteLocalObject(_type, _id).value();
                subscriber.onSuccess(Unit.INSTANCE);
            }
        });
    }

    /**
     * Checks if a certain object has already been deleted locally.
     */
    public long hasBeenDeletedLocally(@NonNull String _remoteObjectId, @NonNull String _type)
    {
        MethodLog methodLog = new MethodLog("hasBeenDeletedLocally");
        // Looks up a tombstone by type and remote id, returning its _id in "deletedobjects" or -1
        // when there is none.
        Cursor cursor = SqlBriteDatabase.getInstance().query(Uri.parse(mContentUrl + "deletedobjects"),
                new String[] { "_id" },                  // projection
                "type=? AND id=?",                            // selection
                new String[] { _type, _remoteObjectId },       // selArgs
                null);                                          // sortOrder
        if (cursor!=null && cursor.moveToFirst())
        {
            methodLog.addMessage(String.format("Object %s %s has been deleted locally.", _type, _remoteObjectId));
            long returnValue = cursor.getLong(cursor.getColumnIndex("_id"));
            cursor.close();
            return returnValue;
        }
        else
        {
            if (cursor!=null)
                cursor.close();

            return -1;
        }
    }

    /**
     * Will insert a value into the local db
     * @param _type   table where to insert data
     * @param _remoteValues object with values to insert
     */
    @NonNull
    public LogSingle<Long> insert(@NonNull String _type, @NonNull ContentValues _remoteValues)
    {
        return LogSingle.create(new LogSingle.OnSubscribe<Long>() {
                                    @Override
                                    public void call(LogSingle.LogSingleSubscriber<Long> subscriber) {
                                        methodLog.setMethodName("insert");

                                        // Holds the instance lock across the update-then-insert
                                        // sequence, so two concurrent inserts with the same
                                        // _remoteId cannot both miss the update and create
                                        // duplicates.
                                        synchronized (SyncDbAccess.this){
                                            methodLog.addMessage(String.format("[db-insert] %s, %s", _type, _remoteValues));
                                            String remoteId = _remoteValues.getAsString("_remoteId");
                                            long id = 0;
                                            // Without a remote id there is no key to match an
                                            // existing row, so a plain insert is done.
                                            if (remoteId == null) {
                                                Uri uri = Uri.parse(mContentUrl + _type);
                                                id = SqlBriteDatabase.getInstance().insert(uri, _remoteValues);
                                            } else {
                                                // An existing row with this _remoteId is overwritten
                                                // in place. Only when no row matches (updated == 0)
                                                // is a new row inserted.
                                                int updated = SyncDbAccess.this.update(_type, _remoteValues, "_remoteId" + "=?", new String[]{remoteId}).log(methodLog::addMessages).value();
                                                if (updated == 0) {
                                                    Uri uri = Uri.parse(mContentUrl + _type);
                                                    id = SqlBriteDatabase.getInstance().insert(uri, _remoteValues);
                                                } else {
                                                    // An update does not yield an id, so the local _id
                                                    // is read back by remote id; if that lookup finds
                                                    // nothing it returns 0.
                                                    id = getIdOfExistingEntry(_type, remoteId);

                                                    methodLog.addMessage("Entry for type " + _type + " with remoteId " + remoteId + " and localId:" + id + " already exists. So has been updated instead of created. Updated " + updated + " elements");
                                                }
                                            }

                                            // An id of 0 is treated as failure, whether it came
                                            // from the insert or from the lookup after an update.
                                            if (id == 0) {
                                                subscriber.onError(new SyncException(SyncException.Type.DATABASE_ERROR, "[db-insert] Creation of local object failed!"));
                                            } else {
                                                subscriber.onSuccess(id);
                                            }
                                        }
                                    }
                                });
    }

    /**
     * Returns the _id of the first row in the table whose _remoteId matches, or 0 when no row
     * matches.
     */
    private long getIdOfExistingEntry(@NonNull String _tableName, @NonNull String _remoteId)
    {
        long returnValue = 0;
        // The table name goes into the SQL unescaped, while the remote id is quoted with
        // sqlEscapeString.
        Cursor cursor = SqlBriteDatabase.getInstance().getDb().query("SELECT "+ "_id" +
                " FROM " + _tableName + " WHERE " + "_remoteId" + "=" + DatabaseUtils.sqlEscapeString(_remoteId));
        if (cursor.moveToFirst())
        {
            int idIndex = cursor.getColumnIndex("_id");
            returnValue = cursor.getLong(idIndex);
        }
        cursor.close();
        return returnValue;
    }


    /**
     * Deletes a row after first deleting, depth-first, every child row reachable through the
     * table's relation fields.
     */
    public LogSingle<Unit> recursiveDeleteLocalObject(final String _type, final long _id)
    {
        return LogSingle.create(new LogSingle.OnSubscribe<Unit>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Unit> subscriber) {
                methodLog.setMethodName("deleteLocalObject");

                String logId = String.format(Locale.US, "type:%s , localId:%d", _type, _id);

                methodLog.addMessage("started - " + logId);

                SchemaTable table = Metadata.getSchemaTable(_type);


                // For each relation, the child rows are the rows in the target table whose
                // parentid equals this row's local _id.
                for (SchemaFields fields : table.getRelationFields()) {
                    methodLog.addMessage("Found childrelation (" + fields.targetType + ") to delete of " + _type + " with id " + _id);
                    switch (fields.targets) {
                        case "single":
                        case "multiple":
                            // Only "single" and "multiple" relations are followed; any other
                            // targets value leaves that relation's rows alone.
                            Cursor childRelations = SqlBriteDatabase.getInstance().query(Uri.parse(mContentUrl + fields.targetType), new String[]{"_id"}, "parentid" + " = ?", new String[]{String.valueOf(_id)}, null);

                            while (childRelations.moveToNext()) {
                                long elementId = childRelations.getLong(childRelations.getColumnIndex("_id"));
                                methodLog.addMessage("Delete childrelation ( parentId " + _id + " ) in table " + fields.targetType + " with id " + elementId);
                                // The recursion runs synchronously through value(), so
                                // grandchildren are gone before the next child and before the
                                // parent row itself.
                                SyncDbAccess.this.recursiveDeleteLocalObject(fields.targetType, elementId).value();
                            }

                            childRelations.close();
                            break;
                        default:
                            break;
                    }
                }

                // The parent row is deleted last, by its local _id; the count is only logged, so
                // deleting a row that is already gone still succeeds.
                int deleted = SqlBriteDatabase.getInstance().delete(Uri.parse(mContentUrl + _type), "_id" + " = ?", new String[]{String.valueOf(_id)});

                methodLog.addMessage("finished - Delete (" + deleted + ") object of " + _type + " with id " + _id + " from database.");
                subscriber.onSuccess(Unit.INSTANCE);
            }
        });
    }

    /**
     * Update values in DB and return number of updated entries
     */
    @NonNull
    public LogSingle<Integer> update(@NonNull String _type, @NonNull ContentValues _cv, @NonNull String _selection, @NonNull String[] _selectionArg)
    {
        // Emits the row count reported by the database for the given selection; zero matching rows
        // is a success with 0, not an error.
        return LogSingle.create(new LogSingle.OnSubscribe<Integer>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Integer> subscriber) {
                methodLog.setMethodName("update");

                methodLog.addMessage(String.format("[db-update] %s, %s, %s, %s", _type, _cv, _selection, Arrays.toString(_selectionArg)));

                int update = SqlBriteDatabase.getInstance().update(
                        Uri.parse(mContentUrl + _type),
                        _cv,
                        _selection,
                        _selectionArg);

                subscriber.onSuccess(update);
            }
        });
    }

    /**
     * Writes the values to the row with the object's local id and emits true only when exactly one
     * row changed.
     */
    public LogSingle<Boolean> updateLocalObjectWithRemoteData(@NonNull LocalObject _localObject, @NonNull ContentValues _remoteValues) {
        return LogSingle.create(new LogSingle.OnSubscribe<Boolean>() {
            @Override
            public void call(LogSingle.LogSingleSubscriber<Boolean> subscriber) {
                methodLog.setMethodName("updateLocalObjectWithRemoteData");

                // The passed ContentValues is changed in place, so the caller's map also gains the
                // filled defaults.
                addMissingRemoteValues(_localObject, _remoteValues);

                int numberOfUpdatedElements = SyncDbAccess.this.update(
                        _localObject.type,
                        _remoteValues,
                        "_id" + " = ?",
                        new String[]{String.valueOf(_localObject.localId)})
                        .log(methodLog::addMessages).value();

                // Zero rows (row gone) or more than one row are both reported as a DATABASE_ERROR.
                if (numberOfUpdatedElements == 1) {
                    subscriber.onSuccess(true);
                } else {
                    subscriber.onError(new SyncException(SyncException.Type.DATABASE_ERROR, numberOfUpdatedElements + " elements have been updated in localDB instead of 1"));
                }
            }
        }).onErrorReturn(errorLog -> {
                    // Any error, including a wrong row count, reaches the caller as false rather
                    // than as a failure.
                    return false;
                });
    }
}
