/*
 * Reads pets and their detail rows, converts between local and remote ids, and deletes pets
 * through SyncDbAccess. Each pet has a pet_detail row linked by parentid to the pet's local _id,
 * and most methods follow that link in one direction or the other.
 * getTrackableObjectFromLocalTrackerId chains two queries, first the pet by tracker and then its
 * details, and fills the PetModel through cursorToDetails.
 */
package com.beltavio.android.commons.data.dbaccess;

import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.beltavio.android.commons.data.models.pet.PetDetailModel;
import com.beltavio.android.commons.data.models.pet.PetModel;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.gson.TypeTokens;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "ConstantConditions", "WeakerAccess", "UnusedReturnValue"})
public class PetDbService {

    // Fills a PetModel from a cursor already positioned on a pet_detail row, creating a new model
    // when null is passed. The details are mapped from the row, petDetailsId takes the row's _id,
    // and mLocalId takes its parentid. The cursor is neither moved nor closed.
    public PetModel cursorToDetails(PetModel trackableObjectOrNULL, Cursor localPositions) {
        if (trackableObjectOrNULL == null) {
            trackableObjectOrNULL = new PetModel();
        }

        trackableObjectOrNULL.details = DatabaseService.getInstance().object.byCursor(localPositions, PetDetailModel.class);
        trackableObjectOrNULL.petDetailsId = DatabaseService.getInstance().field().byCursor(localPositions).field("_id").getLong();
        trackableObjectOrNULL.mLocalId = DatabaseService.getInstance().field().byCursor(localPositions).field("parentid").getLong();
        localPositions.getLong(localPositions.getColumnIndexOrThrow(BeltavioContent.pet_detail.Columns.PARENTID
                .getName()));
        return trackableObjectOrNULL;
    }

    public void deletePet(long petLocalId) {
        SyncDbAccess.getInstance().deleteLocalObject("pet", petLocalId).value();
    }

    // Returns 0 when no pet has this remote id; otherwise only the first match is used.
    public long getLocalIdFromRemoteId(String remoteId) {
        Cursor pet = SqlBriteDatabase.getInstance().getDb().query("SELECT _id FROM pet WHERE _remoteId=?", remoteId);
        long id = 0;
        if (pet.moveToFirst()) {
            id = pet.getLong(pet.getColumnIndex(BaseColumns._ID));
        }
        pet.close();
        return id;
    }

    // Returns the first detail row for the pet, or null when there is none. The cursor is closed
    // on both paths.
    public PetDetailModel getPetDetailsFromPetId(long petId) {
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        Cursor tmp_cursor = sqlBriteDatabase.query(BeltavioContent.pet_detail.CONTENT_URI, null, "parentid = ?",
                new String[]{"" + petId}, null);
        if (tmp_cursor.moveToFirst()) {
            PetDetailModel petDetailModel = EtilMapper.mapCursorToModel(PetDetailModel.class, tmp_cursor);
            tmp_cursor.close();
            return petDetailModel;
        }
        tmp_cursor.close();
        return null;
    }

    public List<PetDetailModel> getPetDetailsFromPetIdJson(String petIds) {
        // Takes a JSON array of pet ids, such as "[2,9]", loads the details for each, and drops
        // pets without a detail row, so if pet 9 has none the list holds one element. A null input
        // makes Gson return null, and an empty list is returned.
        List<Long> petIdList = new Gson().fromJson(petIds, TypeTokens.LONG_LIST_TYPE);
        if (petIdList == null) {
            return new ArrayList<>();
        }
        return Stream.of(petIdList).map(this::getPetDetailsFromPetId).filter(petDetailModel -> petDetailModel != null).collect(Collectors.toList());

    }

    public long getPetDetailsIdFromPetId(long petId) {
        return DatabaseService.getInstance().field().table(BeltavioContent.pet_detail.CONTENT_URI).byParentId(petId).field("_id").getLong();
    }

    @Nullable
    public String getPetDetailsRemoteIdFromPetRemoteId(String petRemoteId) {
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        // Joins detail rows to their pet so the pet's remote id selects the detail's remote id.
        // The WHERE on pet._remoteId drops detail rows with no matching pet. Only the first result
        // is returned, or null when there is none.
        Cursor result = sqlBriteDatabase.getDb().query("SELECT pet_detail._remoteId FROM pet_detail\n" +
                "LEFT JOIN pet ON pet._id = pet_detail.parentid\n" +
                "WHERE pet._remoteId = ?", petRemoteId);

        if (result.moveToFirst()) {
            String remoteId = result.getString(0);
            result.close();
            return remoteId;
        }

        result.close();
        return null;
    }

    // Reads parentid from the detail row, which is the pet's local id.
    public long getPetIdFromPetDetailsId(long petDetailId) {
        return DatabaseService.getInstance().field().table(BeltavioContent.pet_detail.CONTENT_URI).byLocalId(petDetailId).field("parentid").getLong();
    }

    public String getPetName(long petId) {
        return DatabaseService.getInstance().field().table(BeltavioContent.pet_detail.CONTENT_URI).byParentId(petId).field(BeltavioContent.pet_detail.Columns.NAME).getString();
    }

    public String getRemoteIdFromLocalId(long localId) {
        return DatabaseService.getInstance().field().table(BeltavioContent.pet.CONTENT_URI).byLocalId(localId).field("_remoteId").getString();
    }

    public PetModel getTrackableObjectFromLocalTrackerId(long tracker_local_id) {
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        // Finds the pet whose tracker column equals the tracker's local id; only the first match
        // is used.
        Cursor pets_by_tracker_id = sqlBriteDatabase.query(BeltavioContent.pet.CONTENT_URI, null, "tracker = ?",
                new String[]{"" + tracker_local_id}, null);

        PetModel trackableObject = null;

        if (pets_by_tracker_id.moveToFirst()) {
            trackableObject = EtilMapper.mapCursorToModel(PetModel.class, pets_by_tracker_id);
            pets_by_tracker_id.close();

            Cursor petDetailCursor = sqlBriteDatabase.query(BeltavioContent.pet_detail.CONTENT_URI, null, "parentid = ?",
                    new String[]{trackableObject.mLocalId + ""}, null);
            if (petDetailCursor.moveToFirst()) {
                trackableObject = cursorToDetails(trackableObject, petDetailCursor);
            } else {
                // A pet without details is still returned, just without the detail fields filled.
                SLog.w("This pet has no details");
            }
            petDetailCursor.close();
        }

        // When no pet matched, the branch above never closed the cursor, so it is closed here. A
        // cursor that is already closed is skipped.
        if (!pets_by_tracker_id.isClosed()) {
            pets_by_tracker_id.close();
        }

        return trackableObject;
    }
}
