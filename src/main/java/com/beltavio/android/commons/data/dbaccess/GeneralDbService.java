/*
 * Lists the content URIs of the app's provider tables and runs checks and wipes over them through
 * the SqlBriteDatabase singleton. getAllRemoteContentUris is the hand-kept core list of 30 URIs.
 * getAllContentUris appends nine more to it, getAllTables turns the core list into table names,
 * hasUnsyncedChanges probes each core table, and wipeDatabase deletes rows from every table in the
 * longer list. The instance methods keep no state and build a fresh list on each call.
 * getAllContentUrisViaReflection collects URIs from BeltavioContent's nested classes instead of
 * the hand-kept lists, so its result can differ from theirs.
 */
package com.beltavio.android.commons.data.dbaccess;

import android.database.Cursor;
import android.net.Uri;

import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.network.log.SLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressWarnings("Convert2MethodRef")
public class GeneralDbService {

    /**
     * Collects CONTENT_URI from every nested class of BeltavioContent. A class without a public
     * CONTENT_URI field is logged and skipped, so the list can be shorter than the number of
     * nested classes. The order follows getDeclaredClasses, which the language does not guarantee.
     */
    public static ArrayList<Uri> getAllContentUrisViaReflection() {
        ArrayList<Uri> all_content_uris = new ArrayList<>();
        Class[] tmp = BeltavioContent.class.getDeclaredClasses();

        for (Class tmp_class : tmp) {
            try {
                Field uri_field = tmp_class.getField("CONTENT_URI");
                // getField finds only public fields, and for a static field the object passed to
                // get is ignored, so Uri.class here serves as a placeholder and the class-level
                // value is read.
                Uri tmp_uri = (Uri) uri_field.get(Uri.class);

                all_content_uris.add(tmp_uri);
            } catch (IllegalAccessException e) {
                SLog.e("Could not access const field: CONTENT_URI, " + e);
            } catch (NoSuchFieldException e) {
                SLog.e("Could not find const field: CONTENT_URI, " + e);
            }

        }

        return all_content_uris;
    }

    /**
     * Reports whether the table holds at least one row whose _remoteId is null. Only that column
     * is fetched because just the row count matters. A null cursor is treated as no such rows, and
     * the cursor is closed on both paths.
     */
    private boolean hasTableLocalOnlyObjects(Uri contentUri) {
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        Cursor tmp_cursor = sqlBriteDatabase.query(contentUri, new String[]{"_remoteId"},
                "_remoteId is NULL", null, null);

        if (tmp_cursor != null) {
            if (tmp_cursor.getCount() > 0) {
                tmp_cursor.close();
                return true;
            }
            tmp_cursor.close();
        }

        return false;

    }

    /**
     * Reports whether any row has remote_needs_update equal to 1. The value is bound as the string
     * "1", so rows holding 0 or null do not count. A null cursor gives false, and the cursor is
     * closed before either return.
     */
    private boolean hasTableUnsyncedChanges(Uri contentUri) {
        SqlBriteDatabase sqlBriteDatabase = SqlBriteDatabase.getInstance();
        Cursor tmp_cursor = sqlBriteDatabase.query(contentUri, new String[]{"remote_needs_update"},
                "remote_needs_update=?", new String[]{"1"}, null);

        if (tmp_cursor != null) {
            if (tmp_cursor.getCount() > 0) {
                tmp_cursor.close();
                return true;
            }
            tmp_cursor.close();
        }

        return false;
    }

    /**
     * Resolves the table from the model class through EtilMapper, then queries by local _id with
     * LIMIT 1, so the count is 0 or 1 and the result is true only for 1. The table name is
     * concatenated into the SQL while the id is bound as an argument; for example, localId 42
     * binds "42".
     */
    public <T> boolean doesRowExists(long localId, Class<T> clazz) {
        String tableName = EtilMapper.getTableNameFromModelClass(clazz);
        Cursor cursor = SqlBriteDatabase.getInstance().getDb().query("SELECT _id FROM " + tableName + " WHERE _id=? LIMIT 1", String.valueOf(localId));
        boolean doesExists = cursor.getCount() != 0;
        cursor.close();
        return doesExists;
    }

    /**
     * Adds the 30 remote URIs first and then nine tables that are not in the remote list, 39
     * entries in total. wipeDatabase walks this longer list, while the sync checks use only the
     * remote one.
     */
    public ArrayList<Uri> getAllContentUris() {
        ArrayList<Uri> all_content_uris = new ArrayList<>();
        all_content_uris.addAll(getAllRemoteContentUris());
        all_content_uris.add(BeltavioContent.deletedobjects.CONTENT_URI);
        all_content_uris.add(BeltavioContent.Raw.CONTENT_URI);
        all_content_uris.add(BeltavioContent.petpointrecords.CONTENT_URI);
        all_content_uris.add(BeltavioContent.application_data.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tmpWalkData.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tmpWalkImages.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tmpWalkLocations.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tmpWalkPetDetails.CONTENT_URI);
        all_content_uris.add(BeltavioContent.upload.CONTENT_URI);
        return all_content_uris;
    }

    /**
     * Hand-kept list of the 30 tables that hasUnsyncedChanges checks and getAllTables names. A
     * table added to the provider is covered by those methods only once it is also added here.
     */
    @SuppressWarnings("ConstantConditions")
    public ArrayList<Uri> getAllRemoteContentUris() {
        ArrayList<Uri> all_content_uris = new ArrayList<>();
        all_content_uris.add(BeltavioContent.user.CONTENT_URI);
        all_content_uris.add(BeltavioContent.user_demographic.CONTENT_URI);
        all_content_uris.add(BeltavioContent.user_detail.CONTENT_URI);
        all_content_uris.add(BeltavioContent.user_setting.CONTENT_URI);
        all_content_uris.add(BeltavioContent.user_vet.CONTENT_URI);
        all_content_uris.add(BeltavioContent.subscription.CONTENT_URI);
        all_content_uris.add(BeltavioContent.notification_push_setting.CONTENT_URI);
        all_content_uris.add(BeltavioContent.notification_mail_setting.CONTENT_URI);
        all_content_uris.add(BeltavioContent.pet.CONTENT_URI);
        all_content_uris.add(BeltavioContent.pet_detail.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tracker.CONTENT_URI);
        all_content_uris.add(BeltavioContent.device_hw_report.CONTENT_URI);
        all_content_uris.add(BeltavioContent.device_pos_report.CONTENT_URI);
        all_content_uris.add(BeltavioContent.motion.CONTENT_URI);
        all_content_uris.add(BeltavioContent.activity_day.CONTENT_URI);
        all_content_uris.add(BeltavioContent.activity_setting.CONTENT_URI);
        all_content_uris.add(BeltavioContent.weight_activity_history.CONTENT_URI);
        all_content_uris.add(BeltavioContent.pet_badge.CONTENT_URI);
        all_content_uris.add(BeltavioContent.image.CONTENT_URI);
        all_content_uris.add(BeltavioContent.geotrace.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tracker_command_state_buzzer.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tracker_command_state_live.CONTENT_URI);
        all_content_uris.add(BeltavioContent.tracker_command_state_led.CONTENT_URI);
        all_content_uris.add(BeltavioContent.geofence.CONTENT_URI);
        all_content_uris.add(BeltavioContent.user_picture.CONTENT_URI);
        all_content_uris.add(BeltavioContent.pet_medical_medication.CONTENT_URI);
        all_content_uris.add(BeltavioContent.pee_poo.CONTENT_URI);
        all_content_uris.add(BeltavioContent.share.CONTENT_URI);
        all_content_uris.add(BeltavioContent.link_referral.CONTENT_URI);
        all_content_uris.add(BeltavioContent.invoice_address.CONTENT_URI);
        return all_content_uris;
    }

    public ArrayList<String> getAllTables() {

        ArrayList<String> tableList = new ArrayList<>();

        for (Uri contentUri : getAllRemoteContentUris()) {
            // The last path segment of each URI is taken as the table name, so a URI ending in
            // /pet contributes "pet". The returned list keeps the order of
            // getAllRemoteContentUris.
            tableList.add(contentUri.getLastPathSegment());
        }
        return tableList;
    }

    /**
     * Checks if Database contains model objects that would be synced
     */
    public boolean hasUnsyncedChanges() {

        // The scan stops at the first table that has a flagged row or a row without a remote id,
        // and it checks the flag first. When nothing is pending it runs two queries per table, 60
        // in all.
        for (Uri contentUri : getAllRemoteContentUris()) {
            if (hasTableUnsyncedChanges(contentUri)) {
                return true;
            }
            if (hasTableLocalOnlyObjects(contentUri)) {
                return true;
            }
        }
        return false;
    }

    public void wipeDatabase() {
        for (Uri contentUri : getAllContentUris()) {
            // No selection or arguments are passed, so no row filter is applied and each call asks
            // to delete every row of that table, for all 39 entries.
            SqlBriteDatabase.getInstance().delete(contentUri, null, null);
        }
    }
}
