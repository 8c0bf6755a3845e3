/*
 * Creates and unlinks profile pictures for pets and the user, and looks up image paths and ids.
 * Setting a picture inserts a row into image or user_picture, then points pet_detail or user at
 * the new local id. It also clears the remote picture id and sets remote_needs_update to 1 so sync
 * picks up the change. Removing a picture only clears those links and leaves the image row in
 * place. Most lookups go through DatabaseService's field helper; getResourceIdForImage alone uses
 * a ContentResolver.
 */
package com.beltavio.android.commons.data.dbaccess;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.beltavio.android.commons.data.models.pet.PetDetailModel;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.network.log.SLog;

import java.io.File;

public class ImageDbService {
    @Nullable
    public static String getResourceIdForImage(ContentResolver resolver, long petId) {
        String result = null;
        Cursor petPictureCursor = resolver.query(BeltavioContent.pet_detail.CONTENT_URI, new String[]{BeltavioContent.pet_detail.Columns.PROFILE_PICTURE_ID.getName()},
                "parentid = ?", new String[]{String.valueOf(petId)}, null);
        if(petPictureCursor != null) {
            if(petPictureCursor.moveToFirst()) {
                result = petPictureCursor.getString(petPictureCursor.getColumnIndex(BeltavioContent.pet_detail.Columns.PROFILE_PICTURE_ID.getName()));
            }

            petPictureCursor.close();
        }

        return result;
    }

    public void changePetPicture(long petDetailId, File file) {
        // For a null or missing file nothing happens: no image row is inserted and the pet keeps
        // its current picture.
        if(file != null && file.exists()) {
            // The pet's local id is looked up from its detail row so the image can record which
            // pet it belongs to.
            long parentId = DatabaseService.getInstance().pet.getPetIdFromPetDetailsId(petDetailId);

            ContentValues imageValues = new ContentValues();
            // captured_at is stored in seconds with a fractional part; for example, 1234567 ms
            // becomes 1234.567.
            imageValues.put("captured_at", System.currentTimeMillis() / 1000d);
            imageValues.put("local_path", file.getAbsolutePath());
            // Written as a one-element JSON-style array; for example, pet id 5 gives "[5]".
            imageValues.put("local_pet_ids", "[" + parentId + "]");
            // The image row is owned by the current user, not by the pet.
            imageValues.put("parenttype", "user");
            imageValues.put("parentid", DatabaseService.getInstance().user.getUserInfo().getUserLocalId());

            long imageId = SqlBriteDatabase.getInstance().getDb().insert("image", imageValues);

            SLog.i("ImageID: " + imageId);
            ContentValues petDetailsValues = new ContentValues();
            petDetailsValues.put("local_profile_picture_id", imageId);
            // Clearing profile_picture_id drops the old remote picture reference, and the flag
            // makes GeneralDbService.hasTableUnsyncedChanges report this row.
            petDetailsValues.putNull("profile_picture_id");
            petDetailsValues.put("remote_needs_update", 1);
            SqlBriteDatabase.getInstance().getDb().update("pet_detail", petDetailsValues,
                    "_id = ?", new String[]{String.valueOf(petDetailId)});
        }
    }

    /**
     * Follows the same steps as the pet variant, but the row goes into user_picture with a
     * platform value and no pet ids.
     */
    public void changeProfilePicture(File file) {
        if(file != null && file.exists()) {
            ContentValues imageValues = new ContentValues();
            imageValues.put("platform", "BELTAVIO");
            imageValues.put("captured_at", System.currentTimeMillis() / 1000d);
            imageValues.put("local_path", file.getAbsolutePath());
            imageValues.put("parenttype", "user");
            imageValues.put("parentid", DatabaseService.getInstance().user.getUserInfo().getUserLocalId());

            long imageId = SqlBriteDatabase.getInstance().getDb().insert("user_picture", imageValues);

            ContentValues userValues = new ContentValues();
            userValues.put("local_profile_picture_id", imageId);
            userValues.putNull("profile_picture_id");
            userValues.put("remote_needs_update", 1);
            // No selection is passed, so every row behind the user URI receives the new picture id
            // and the flag.
            SqlBriteDatabase.getInstance().update(BeltavioContent.user.CONTENT_URI, userValues, null, null);
        }
    }

    @Nullable
    public String getImagePathFromLocalId(long localId) {
        return DatabaseService.getInstance().field().byLocalId(localId).table(BeltavioContent.image.CONTENT_URI).field(BeltavioContent.image.Columns.LOCAL_PATH).getString();
    }

    @Nullable
    public String getPetProfileImagePath(long localPetId) {
        String imagePath = null;
        // A local_profile_picture_id of 0 is treated as no picture, and null is returned without a
        // path lookup.
        PetDetailModel petDetail = DatabaseService.getInstance().object.byParentId(localPetId, PetDetailModel.class);
        if (petDetail != null && petDetail.local_profile_picture_id != 0) {
            imagePath = getImagePathFromLocalId(petDetail.local_profile_picture_id);
        }

        return imagePath;
    }

    public String getRemoteIdFromLocalId(Long localImageId) {
        return DatabaseService.getInstance().field().table(BeltavioContent.image.CONTENT_URI).byLocalId(localImageId).field("_remoteId").getString();
    }

    @Nullable
    public String getStoredFilenameForResource(String imageRemoteId) {
        // Matches the image by its remote id rather than its local id and returns its local file
        // path.
        return DatabaseService.getInstance().field().table(BeltavioContent.image.CONTENT_URI).byRemoteId(imageRemoteId).field(BeltavioContent.image.Columns.LOCAL_PATH).getString();
    }

    /**
     * Unlinks the picture from every pet_detail row that uses it, which may be more than one row.
     * The image row itself is left untouched.
     */
    public void removePictureFromPet(long local_picture_id) {
        ContentValues petDetailsValues = new ContentValues();
        petDetailsValues.putNull("local_profile_picture_id");
        petDetailsValues.putNull("profile_picture_id");
        petDetailsValues.put("remote_needs_update", 1);
        SqlBriteDatabase.getInstance().getDb().update("pet_detail", petDetailsValues,
                "local_profile_picture_id = ?", new String[]{String.valueOf(local_picture_id)});
    }

    /**
     * Same as removePictureFromPet, but for the user table.
     */
    public void removePictureFromUser(long local_picture_id) {
        ContentValues userValues = new ContentValues();
        userValues.putNull("local_profile_picture_id");
        userValues.putNull("profile_picture_id");
        userValues.put("remote_needs_update", 1);
        SqlBriteDatabase.getInstance().getDb().update("user", userValues,
                "local_profile_picture_id = ?", new String[]{String.valueOf(local_picture_id)});
    }

    /**
     * Links an existing picture by local id without inserting an image row, again clearing the
     * remote id and flagging the row.
     */
    public void changePetPicture(long pet_detail_local_id, long picture_local_id) {
        ContentValues values = new ContentValues();
        values.put("local_profile_picture_id", picture_local_id);
        values.putNull("profile_picture_id");
        values.put("remote_needs_update", 1);
        SqlBriteDatabase.getInstance().getDb().update("pet_detail", values, "_id = ?", new String[]{String.valueOf(pet_detail_local_id)});
    }
}
