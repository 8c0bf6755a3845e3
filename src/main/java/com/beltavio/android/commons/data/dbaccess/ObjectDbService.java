/*
 * Maps between model objects and table rows through EtilMapper, with the table chosen from the
 * model's class through DatabaseService. Reads build a query from a where clause and bound values,
 * then map each row, or only the first, into a new model. Writes turn a model into ContentValues,
 * drop _id, and insert or update through the SqlBriteDatabase singleton.
 */
package com.beltavio.android.commons.data.dbaccess;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;

public class ObjectDbService {

    public <T> ArrayList<T> byCondition(String condition, String[] values, Class<T> objectClass) {
        return byCondition(condition, values, objectClass, null);
    }

    /**
     * Maps only the first matching row. Returns null when the cursor is null or empty, and closes
     * the cursor on both paths.
     */
    public <T> T byConditionSingleReturnValue(String condition, String[] values, Class<T> objectClass) {
        T beltavioObject = null;
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        Cursor tmpCursor = sqlBriteDatabase.query(DatabaseService.getInstance().getUriFromModelClass(objectClass), null, condition, values, null);
        if (tmpCursor != null) {
            if (tmpCursor.getCount() > 0) {
                tmpCursor.moveToFirst();
                beltavioObject = EtilMapper.mapCursorToModel(objectClass, tmpCursor);
            }
            tmpCursor.close();
        }

        return beltavioObject;
    }

    /**
     * Maps the cursor's current row without moving or closing it; the caller positions the cursor
     * and keeps ownership of it.
     */
    public <T> T byCursor(Cursor cursor, Class<T> objectClass) {
        return EtilMapper.mapCursorToModel(objectClass, cursor);
    }

    public <T> T byLocalId(long id, Class<T> objectClass) {
        return byConditionSingleReturnValue("_id= ?", new String[] {String.valueOf(id)}, objectClass );
    }

    public <T> T byParentId(long id, Class<T> objectClass) {
        return byConditionSingleReturnValue("parentid= ?", new String[]{String.valueOf(id)}, objectClass );
    }

    public <T> T byRemoteId(String id, Class<T> objectClass) {
        return byConditionSingleReturnValue("_remoteId= ?", new String[]{String.valueOf(id)}, objectClass);
    }

    public <T> long insert(T object) {
        ContentValues contentValues = EtilMapper.mapModelToContentValues(object);
        // _id is removed so the database assigns the new row id, whatever value the model carried.
        contentValues.remove("_id");

        return SqlBriteDatabase.getInstance().insert(DatabaseService.getInstance().getUriFromModel(object), contentValues);
    }

    /**
     * Returns the number of rows changed. Any exception is logged and reported as 0, the same
     * result as no matching row. When needsUpdate is true, remote_needs_update (named through the
     * geofence column definition) is set to 1 in whatever table the model maps to.
     */
    public <T> int updateByCondition(T object, boolean needsUpdate, String whereClause, String[] whereArgs) {
        try {
            ContentValues contentValues = EtilMapper.mapModelToContentValues(object);
            if (needsUpdate) {
                contentValues.put(BeltavioContent.geofence.Columns.REMOTE_NEEDS_UPDATE.getName(), 1);
            }
            // Dropping _id keeps the update from rewriting the primary key.
            contentValues.remove("_id");
            return SqlBriteDatabase.getInstance().update(DatabaseService.getInstance().getUriFromModel(object),
                    contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            SLog.e("Could not update object: " + e);
        }

        return 0;
    }

    public <T> int updateByLocalId(long id, T object, boolean needsUpdated) {
        return updateByCondition(object, needsUpdated, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Maps every matching row in cursor order, so sort controls the order of the list. A null
     * cursor yields an empty list.
     */
    public <T> ArrayList<T> byCondition(String condition, String[] values, Class<T> objectClass, @Nullable String sort) {
        ArrayList<T> modelList = new ArrayList<>();

        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        Cursor tmpCursor = sqlBriteDatabase.query(DatabaseService.getInstance().getUriFromModelClass(objectClass), null, condition, values, sort);
        if (tmpCursor != null) {
            while (tmpCursor.moveToNext()) {
                modelList.add(EtilMapper.mapCursorToModel(objectClass, tmpCursor));
            }
            tmpCursor.close();
        }

        return modelList;
    }

}
