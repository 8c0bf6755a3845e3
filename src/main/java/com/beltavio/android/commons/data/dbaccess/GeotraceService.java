/*
 * Removes geotraces together with the image and pee_poo rows they reference, and reports whether a
 * geotrace has a remote id yet. deleteEmptyGeotraces finds geotrace rows that are missing
 * locations or pet ids and hands each one to deleteGeotrace. deleteGeotrace reads the geotrace's
 * JSON id lists, removes the dependent rows, and then removes the geotrace itself. Deletions go
 * through SyncDbAccess.deleteLocalObject, while lookups use DatabaseService's field helper and raw
 * queries on SqlBriteDatabase.
 */
package com.beltavio.android.commons.data.dbaccess;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.gson.TypeTokens;

import java.util.List;

public class GeotraceService {

    /**
     * Returns the geotrace's remote id, or null when that id is null or empty, so callers get null
     * for a geotrace that has no remote id yet.
     */
    @Nullable
    public String checkGeotraceShareReadiness(long localId) {
        String geotraceRemoteId = DatabaseService.getInstance().field().table("geotrace").field("_remoteId").byLocalId(localId).getString();
        return TextUtils.isEmpty(geotraceRemoteId) ? null : geotraceRemoteId;
    }

    /**
     * Deletes geotraces with missing data
     */
    public void deleteEmptyGeotraces() {
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        // A row counts as empty when either locations or local_pet_ids is null. The cursor is read
        // with do/while after moveToFirst, so an empty result runs no deletes.
        Cursor emptyGeotraces = sqlBriteDatabase.getDb().query("SELECT _id FROM geotrace WHERE locations is null OR local_pet_ids is null");
        if (emptyGeotraces != null) {
            SLog.i("deleting  empty geotraces " + emptyGeotraces.getCount());
            if (emptyGeotraces.moveToFirst()) {
                do {
                    long geotraceLocalId = DatabaseService.getInstance().field().byCursor(emptyGeotraces).field("_id").getLong();
                    deleteGeotrace(geotraceLocalId);
                } while (emptyGeotraces.moveToNext());
            }
            emptyGeotraces.close();
        }
    }

    public void deleteGeotrace(long geotraceLocalId) {
        // Images and pee_poo rows are removed first because their ids are read from this
        // geotrace's own columns, which are gone once the geotrace row is deleted.
        deleteImages(geotraceLocalId);
        String localPetIdsArrayString = DatabaseService.getInstance().field()
                .table("geotrace")
                .field(BeltavioContent.geotrace.Columns.LOCAL_PET_IDS)
                .byLocalId(geotraceLocalId).getString();
        // The column holds a JSON array of longs; for example, "[3,7]" leads to deletePeesPoos for
        // pets 3 and 7. A null column makes Gson return null, and the loop is skipped.
        List<Long> localPetIds = new Gson().fromJson(localPetIdsArrayString, TypeTokens.LONG_LIST_TYPE);
        if (localPetIds != null) {
            for (long localPetId : localPetIds) {
                deletePeesPoos(geotraceLocalId, localPetId);
            }
        }
        SyncDbAccess.getInstance().deleteLocalObject("geotrace", geotraceLocalId).value();
    }

    public void deleteImages(long geotraceId) {
        String localImageIdsArrayString = DatabaseService.getInstance().field()
                .table("geotrace")
                .field(BeltavioContent.geotrace.Columns.LOCAL_IMAGE_IDS)
                .byLocalId(geotraceId).getString();
        List<Long> localImageIds = new Gson().fromJson(localImageIdsArrayString, TypeTokens.LONG_LIST_TYPE);
        if (localImageIds == null) {
            return;
        }
        for (long localImageId : localImageIds) {
            SyncDbAccess.getInstance().deleteLocalObject("image", localImageId).value();
        }
    }

    public void deletePeesPoos(long geotraceId, long petId) {
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        // Only pee_poo rows tied to both this geotrace and this pet (through parentid) are
        // matched.
        Cursor localPeePoo = sqlBriteDatabase.getDb().query("SELECT _id FROM pee_poo WHERE local_geotrace_id=? AND parentid=?", String.valueOf(geotraceId),
                String.valueOf(petId));

        if (localPeePoo != null) {
            while (localPeePoo.moveToNext()) {
                long localPeePooId = localPeePoo.getLong(localPeePoo.getColumnIndex(BeltavioContent.pee_poo.Columns._ID.getName()));
                SyncDbAccess.getInstance().deleteLocalObject("pee_poo", localPeePooId).value();
            }
            localPeePoo.close();
        }
    }
}
