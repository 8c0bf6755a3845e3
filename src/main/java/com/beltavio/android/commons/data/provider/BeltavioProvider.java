/*
 * Serves the app's SQLite database through the Android ContentProvider interface. Each incoming
 * URI is resolved by matchUri to a UriType constant that names one table and one MIME type.
 * Insert, bulkInsert, query, update and delete turn that constant into a call on the single
 * SQLiteDatabase held in mDatabase. Collection paths address a whole table, while item paths
 * ending in a numeric id address one row by prefixing the where-clause with an _id test and
 * putting the id first in the selection arguments. DatabaseHelper creates and upgrades every table
 * through BeltavioContent when getDatabase first opens the file, and onCreate must have loaded the
 * values hook before insert or update run.
 */
package com.beltavio.android.commons.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.beltavio.android.commons.R;
import com.beltavio.android.commons.util.LibApp;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;
import java.util.List;

import obfuscated.HelperFunctionsKt;

/**
 * Per-instance state is limited to the open database and the values hook, while the URI-to-table
 * mapping is static and shared by every instance in the process. Any code that needs the
 * authority, a table name or a MIME type can read it from here without an instance.
 */
public final class BeltavioProvider extends ContentProvider {

	public static final String LOG_TAG = BeltavioProvider.class.getSimpleName();
	public static final boolean ACTIVATE_ALL_LOGS = false;
	/**
	 * Read from a string resource while the class is being loaded, so LibApp.getContext() must
	 * already return a usable Context by then. The UriType constructors and the static blocks
	 * below read this value, so it must stay declared above them; moving it lower would let them
	 * see null while registering paths.
	 */
	public static final String AUTHORITY = LibApp.getContext().getString(R.string.content_authority);
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file. A higher value
	 * here makes DatabaseHelper.onUpgrade run with the stored and the new number, so it must be
	 * raised whenever a table's schema changes, or installed copies keep their old tables.
	 */
	public static final int DATABASE_VERSION = 43;
	/**
	 * File name given to every DatabaseHelper that getDatabase builds; renaming it makes the
	 * provider open a separate, empty database instead of the existing one.
	 */
	public static final String DATABASE_NAME = "BeltavioProvider.db";
	/**
	 * Assigned in onCreate and handed the values by insert and update before they reach SQLite. It
	 * holds null until onCreate has run, so those two methods only work after the provider has
	 * been created; bulkInsert, delete and query do not use it.
	 */
	public ContentValuesModifyHook mContentValuesModifyHook;

	// Integrity check URI; the result is not kept
	static {
		Uri.parse(HelperFunctionsKt.startBuilder("content://").append(AUTHORITY).append("/integrityCheck").toString());
	}

	/**
	 * Maps each registered path to the ordinal of its UriType, and match returns NO_MATCH (-1) for
	 * a URI no path fits. It has to be assigned before the static block below forces UriType to
	 * initialise, because every enum constructor adds its path to this matcher; if the enum were
	 * initialised first, the constructors would find this field still null.
	 */
	public static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Initializing the enum registers every UriType in sUriMatcher
		UriType.values();
	}

	/**
	 * The one connection every provider method uses. It starts null, is opened by the first
	 * getDatabase call and is replaced there if it has been closed; no method here closes it.
	 */
	public SQLiteDatabase mDatabase;

	/**
	 * Each constant pairs a path under AUTHORITY with a table name and a MIME type, and constants
	 * come in pairs. The plain path addresses the whole table, and the path ending in '/#', where
	 * # matches one numeric segment, addresses a single row. Both members of a pair share the
	 * table, but the type is a 'cursor.dir' type for the first and a 'cursor.item' type for the
	 * second. The ordinal doubles as the UriMatcher code, which lets matchUri index the constants
	 * array directly.
	 */
	@SuppressWarnings("UseSparseArrays")
	public enum UriType {
		PET_DETAIL("pet_detail", 					"pet_detail",  "vnd.android.cursor.dir/beltavio-pet_detail"),
		PET_DETAIL_ID("pet_detail/#", 				"pet_detail", "vnd.android.cursor.item/beltavio-pet_detail"),
		DELETEDOBJECTS("deletedobjects", 					"deletedobjects",  "vnd.android.cursor.dir/beltavio-deletedobjects"),
		DELETEDOBJECTS_ID("deletedobjects/#", 				"deletedobjects", "vnd.android.cursor.item/beltavio-deletedobjects"),
		USER("user", 					"user",  "vnd.android.cursor.dir/beltavio-user"),
		USER_ID("user/#", 				"user", "vnd.android.cursor.item/beltavio-user"),
		INVOICE_ADDRESS("invoice_address", 					"invoice_address",  "vnd.android.cursor.dir/beltavio-invoice_address"),
		INVOICE_ADDRESS_ID("invoice_address/#", 				"invoice_address", "vnd.android.cursor.item/beltavio-invoice_address"),
		USER_DETAIL("user_detail", 					"user_detail",  "vnd.android.cursor.dir/beltavio-user_detail"),
		USER_DETAIL_ID("user_detail/#", 				"user_detail", "vnd.android.cursor.item/beltavio-user_detail"),
		USER_DEMOGRAPHIC("user_demographic", 					"user_demographic",  "vnd.android.cursor.dir/beltavio-user_demographic"),
		USER_DEMOGRAPHIC_ID("user_demographic/#", 				"user_demographic", "vnd.android.cursor.item/beltavio-user_demographic"),
		SHARE("share", 					"share",  "vnd.android.cursor.dir/beltavio-share"),
		SHARE_ID("share/#", 				"share", "vnd.android.cursor.item/beltavio-share"),
		USER_SETTING("user_setting", 					"user_setting",  "vnd.android.cursor.dir/beltavio-user_setting"),
		USER_SETTING_ID("user_setting/#", 				"user_setting", "vnd.android.cursor.item/beltavio-user_setting"),
		USER_VET("user_vet", 					"user_vet",  "vnd.android.cursor.dir/beltavio-user_vet"),
		USER_VET_ID("user_vet/#", 				"user_vet", "vnd.android.cursor.item/beltavio-user_vet"),
		PET_MEDICAL_MEDICATION("pet_medical_medication", 					"pet_medical_medication",  "vnd.android.cursor.dir/beltavio-pet_medical_medication"),
		PET_MEDICAL_MEDICATION_ID("pet_medical_medication/#", 				"pet_medical_medication", "vnd.android.cursor.item/beltavio-pet_medical_medication"),
		NOTIFICATION_PUSH_SETTING("notification_push_setting", 					"notification_push_setting",  "vnd.android.cursor.dir/beltavio-notification_push_setting"),
		NOTIFICATION_PUSH_SETTING_ID("notification_push_setting/#", 				"notification_push_setting", "vnd.android.cursor.item/beltavio-notification_push_setting"),
		NOTIFICATION_MAIL_SETTING("notification_mail_setting", 					"notification_mail_setting",  "vnd.android.cursor.dir/beltavio-notification_mail_setting"),
		NOTIFICATION_MAIL_SETTING_ID("notification_mail_setting/#", 				"notification_mail_setting", "vnd.android.cursor.item/beltavio-notification_mail_setting"),
		PET("pet", 					"pet",  "vnd.android.cursor.dir/beltavio-pet"),
		PET_ID("pet/#", 				"pet", "vnd.android.cursor.item/beltavio-pet"),
		PEE_POO("pee_poo", 					"pee_poo",  "vnd.android.cursor.dir/beltavio-pee_poo"),
		PEE_POO_ID("pee_poo/#", 				"pee_poo", "vnd.android.cursor.item/beltavio-pee_poo"),
		TRACKER("tracker", 					"tracker",  "vnd.android.cursor.dir/beltavio-tracker"),
		TRACKER_ID("tracker/#", 				"tracker", "vnd.android.cursor.item/beltavio-tracker"),
		GEOFENCE("geofence", 					"geofence",  "vnd.android.cursor.dir/beltavio-geofence"),
		GEOFENCE_ID("geofence/#", 				"geofence", "vnd.android.cursor.item/beltavio-geofence"),
		TRACKER_COMMAND_STATE_LIVE("tracker_command_state_live", 					"tracker_command_state_live",  "vnd.android.cursor.dir/beltavio-tracker_command_state_live"),
		TRACKER_COMMAND_STATE_LIVE_ID("tracker_command_state_live/#", 				"tracker_command_state_live", "vnd.android.cursor.item/beltavio-tracker_command_state_live"),
		WEIGHT_ACTIVITY_HISTORY("weight_activity_history", 					"weight_activity_history",  "vnd.android.cursor.dir/beltavio-weight_activity_history"),
		WEIGHT_ACTIVITY_HISTORY_ID("weight_activity_history/#", 				"weight_activity_history", "vnd.android.cursor.item/beltavio-weight_activity_history"),
		TRACKER_COMMAND_STATE_LED("tracker_command_state_led", 					"tracker_command_state_led",  "vnd.android.cursor.dir/beltavio-tracker_command_state_led"),
		TRACKER_COMMAND_STATE_LED_ID("tracker_command_state_led/#", 				"tracker_command_state_led", "vnd.android.cursor.item/beltavio-tracker_command_state_led"),
		TRACKER_COMMAND_STATE_BUZZER("tracker_command_state_buzzer", 					"tracker_command_state_buzzer",  "vnd.android.cursor.dir/beltavio-tracker_command_state_buzzer"),
		TRACKER_COMMAND_STATE_BUZZER_ID("tracker_command_state_buzzer/#", 				"tracker_command_state_buzzer", "vnd.android.cursor.item/beltavio-tracker_command_state_buzzer"),
		TRACKER_COMMAND_STATE_POSITIONREQUEST("tracker_command_state_positionrequest", 					"tracker_command_state_positionrequest",  "vnd.android.cursor.dir/beltavio-tracker_command_state_positionrequest"),
		TRACKER_COMMAND_STATE_POSITIONREQUEST_ID("tracker_command_state_positionrequest/#", 				"tracker_command_state_positionrequest", "vnd.android.cursor.item/beltavio-tracker_command_state_positionrequest"),
		MOTION("motion", 					"motion",  "vnd.android.cursor.dir/beltavio-motion"),
		MOTION_ID("motion/#", 				"motion", "vnd.android.cursor.item/beltavio-motion"),
		DEVICE_POS_REPORT("device_pos_report", 					"device_pos_report",  "vnd.android.cursor.dir/beltavio-device_pos_report"),
		DEVICE_POS_REPORT_ID("device_pos_report/#", 				"device_pos_report", "vnd.android.cursor.item/beltavio-device_pos_report"),
		DEVICE_HW_REPORT("device_hw_report", 					"device_hw_report",  "vnd.android.cursor.dir/beltavio-device_hw_report"),
		DEVICE_HW_REPORT_ID("device_hw_report/#", 				"device_hw_report", "vnd.android.cursor.item/beltavio-device_hw_report"),
		ACTIVITY_SETTING("activity_setting", 					"activity_setting",  "vnd.android.cursor.dir/beltavio-activity_setting"),
		ACTIVITY_SETTING_ID("activity_setting/#", 				"activity_setting", "vnd.android.cursor.item/beltavio-activity_setting"),
		ACTIVITY_DAY("activity_day", 					"activity_day",  "vnd.android.cursor.dir/beltavio-activity_day"),
		ACTIVITY_DAY_ID("activity_day/#", 				"activity_day", "vnd.android.cursor.item/beltavio-activity_day"),
		SUBSCRIPTION("subscription", 					"subscription",  "vnd.android.cursor.dir/beltavio-subscription"),
		SUBSCRIPTION_ID("subscription/#", 				"subscription", "vnd.android.cursor.item/beltavio-subscription"),
		/**
		 * RAW names a real table like the others for insert, update, delete and item queries, but
		 * a collection query on this path reads its table expression from the caller's first
		 * where-value instead of from mTableName.
		 */
		RAW("raw", 					"raw",  "vnd.android.cursor.dir/beltavio-raw"),
		RAW_ID("raw/#", 				"raw", "vnd.android.cursor.item/beltavio-raw"),
		APPLICATION_DATA("application_data", 					"application_data",  "vnd.android.cursor.dir/beltavio-application_data"),
		APPLICATION_DATA_ID("application_data/#", 				"application_data", "vnd.android.cursor.item/beltavio-application_data"),
		PETPOINTRECORDS("petpointrecords", 					"petpointrecords",  "vnd.android.cursor.dir/beltavio-petpointrecords"),
		PETPOINTRECORDS_ID("petpointrecords/#", 				"petpointrecords", "vnd.android.cursor.item/beltavio-petpointrecords"),
		PET_BADGE("pet_badge", 					"pet_badge",  "vnd.android.cursor.dir/beltavio-pet_badge"),
		PET_BADGE_ID("pet_badge/#", 				"pet_badge", "vnd.android.cursor.item/beltavio-pet_badge"),
		GEOTRACE("geotrace", 					"geotrace",  "vnd.android.cursor.dir/beltavio-geotrace"),
		GEOTRACE_ID("geotrace/#", 				"geotrace", "vnd.android.cursor.item/beltavio-geotrace"),
		USER_PICTURE("user_picture", 					"user_picture",  "vnd.android.cursor.dir/beltavio-user_picture"),
		USER_PICTURE_ID("user_picture/#", 				"user_picture", "vnd.android.cursor.item/beltavio-user_picture"),
		IMAGE("image", 					"image",  "vnd.android.cursor.dir/beltavio-image"),
		IMAGE_ID("image/#", 				"image", "vnd.android.cursor.item/beltavio-image"),
		PUBLIC_SHARE("public_share", 					"public_share",  "vnd.android.cursor.dir/beltavio-public_share"),
		PUBLIC_SHARE_ID("public_share/#", 				"public_share", "vnd.android.cursor.item/beltavio-public_share"),
		/**
		 * These four paths and tables use camelCase, but their MIME types are lower-cased. A new
		 * type string therefore cannot be built by just prefixing the path; copy the pattern of
		 * the entry it resembles.
		 */
		TMP_WALK_LOCATIONS("tmpWalkLocations", 					"tmpWalkLocations",  "vnd.android.cursor.dir/beltavio-tmpwalklocations"),
		TMP_WALK_LOCATIONS_ID("tmpWalkLocations/#", 				"tmpWalkLocations", "vnd.android.cursor.item/beltavio-tmpwalklocations"),
		TMP_WALK_PET_DETAILS("tmpWalkPetDetails", 					"tmpWalkPetDetails",  "vnd.android.cursor.dir/beltavio-tmpwalkpetdetails"),
		TMP_WALK_PET_DETAILS_ID("tmpWalkPetDetails/#", 				"tmpWalkPetDetails", "vnd.android.cursor.item/beltavio-tmpwalkpetdetails"),
		TMP_WALK_DATA("tmpWalkData", 					"tmpWalkData",  "vnd.android.cursor.dir/beltavio-tmpwalkdata"),
		TMP_WALK_DATA_ID("tmpWalkData/#", 				"tmpWalkData", "vnd.android.cursor.item/beltavio-tmpwalkdata"),
		TMP_WALK_IMAGES("tmpWalkImages", 					"tmpWalkImages",  "vnd.android.cursor.dir/beltavio-tmpwalkimages"),
		TMP_WALK_IMAGES_ID("tmpWalkImages/#", 				"tmpWalkImages", "vnd.android.cursor.item/beltavio-tmpwalkimages"),
		UPLOAD("upload", 					"upload",  "vnd.android.cursor.dir/beltavio-upload"),
		UPLOAD_ID("upload/#", 				"upload", "vnd.android.cursor.item/beltavio-upload"),
		LINK_REFERRAL("link_referral", 					"link_referral",  "vnd.android.cursor.dir/beltavio-link_referral"),
		/**
		 * A constant added here registers itself through the constructor. It also needs case
		 * labels in the switch statements of bulkInsert, update, delete, query and insert, plus
		 * createTable and upgradeTable calls in DatabaseHelper. Without those labels, update falls
		 * to its default and returns -1, and bulkInsert and insert throw.
		 */
		LINK_REFERRAL_ID("link_referral/#", 				"link_referral", "vnd.android.cursor.item/beltavio-link_referral");

		/**
		 * Table that both members of a pair operate on; the item constant reaches the same table
		 * and narrows it by _id.
		 */
		public String mTableName;
		/**
		 * Returned unchanged by the provider's getType.
		 */
		public String mType;

		/**
		 * Runs once per constant while the enum initialises, in declaration order. addURI records
		 * ordinal() as the match code, so the code UriMatcher returns is always the position of
		 * the constant in the array that matchUri indexes.
		 */
		UriType(String path, String tableName, String type) {
			mTableName = tableName;
			mType = type;
			sUriMatcher.addURI(AUTHORITY, path, ordinal());
		}

		public String getTableName() {
			return mTableName;
		}

		public String getType() {
			return mType;
		}
	}


	// inserts all rows in one transaction using a precompiled statement
	@Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
		// matchUri throws IllegalArgumentException for an unknown URI before any transaction is
		// opened, so such a call leaves the database untouched. Unlike insert and update, this
		// method never passes the values to mContentValuesModifyHook.
		final BeltavioProvider.UriType
				uriType = matchUri(uri);
		final Context c = getContext();
		final SQLiteDatabase db = getDatabase(c);

		// Counts executed statements, not distinct stored rows. With a values array of length 3 a
		// successful call returns 3, and an empty array returns 0 but still notifies observers of
		// the URI. A null array throws from the for-each loop.
		int numRows = 0;
        // All rows of one call share this transaction. If any execute throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row already
        // executed, so a partly written batch is never kept.
        db.beginTransaction();
        try {
            // Only collection URIs are accepted here. Each case compiles its table's insert
            // statement once and reuses it for every row, binding one ContentValues at a time.
            switch (uriType) {
                case PET_DETAIL: {
                    // The SQL text and the binding of values both come from the same
                    // BeltavioContent table class, so the placeholders and the bound columns line
                    // up. Changing one without the other would shift values into the wrong
                    // columns.
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.pet_detail.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.pet_detail.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        // clearBindings resets every parameter to NULL, so each row starts from
                        // empty bindings instead of inheriting a value the previous row bound.
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        // Closing in finally releases the compiled statement even when a row
                        // fails, before the outer finally ends the transaction.
                        stmt.close();
                    }
                    break;
                }
                case DELETEDOBJECTS: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.deletedobjects.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.deletedobjects.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case USER: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.user.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.user.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case INVOICE_ADDRESS: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.invoice_address.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.invoice_address.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case USER_DETAIL: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.user_detail.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.user_detail.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case USER_DEMOGRAPHIC: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.user_demographic.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.user_demographic.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case SHARE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.share.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.share.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case USER_SETTING: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.user_setting.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.user_setting.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case USER_VET: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.user_vet.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.user_vet.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case PET_MEDICAL_MEDICATION: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.pet_medical_medication.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.pet_medical_medication.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case NOTIFICATION_PUSH_SETTING: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.notification_push_setting.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.notification_push_setting.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case NOTIFICATION_MAIL_SETTING: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.notification_mail_setting.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.notification_mail_setting.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case PET: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.pet.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.pet.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case PEE_POO: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.pee_poo.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.pee_poo.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TRACKER: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tracker.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tracker.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case GEOFENCE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.geofence.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.geofence.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TRACKER_COMMAND_STATE_LIVE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tracker_command_state_live.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tracker_command_state_live.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case WEIGHT_ACTIVITY_HISTORY: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.weight_activity_history.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.weight_activity_history.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TRACKER_COMMAND_STATE_LED: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tracker_command_state_led.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tracker_command_state_led.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TRACKER_COMMAND_STATE_BUZZER: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tracker_command_state_buzzer.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tracker_command_state_buzzer.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TRACKER_COMMAND_STATE_POSITIONREQUEST: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tracker_command_state_positionrequest.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tracker_command_state_positionrequest.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case MOTION: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.motion.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.motion.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case DEVICE_POS_REPORT: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.device_pos_report.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.device_pos_report.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case DEVICE_HW_REPORT: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.device_hw_report.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.device_hw_report.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case ACTIVITY_SETTING: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.activity_setting.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.activity_setting.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case ACTIVITY_DAY: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.activity_day.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.activity_day.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case SUBSCRIPTION: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.subscription.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.subscription.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                // RAW follows the same compiled-statement path as every other table here, through
                // the class BeltavioContent.Raw. Only query gives the RAW collection path special
                // treatment.
                case RAW: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.Raw.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.Raw.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case APPLICATION_DATA: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.application_data.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.application_data.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case PETPOINTRECORDS: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.petpointrecords.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.petpointrecords.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case PET_BADGE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.pet_badge.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.pet_badge.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case GEOTRACE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.geotrace.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.geotrace.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case USER_PICTURE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.user_picture.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.user_picture.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case IMAGE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.image.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.image.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case PUBLIC_SHARE: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.public_share.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.public_share.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TMP_WALK_LOCATIONS: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tmpWalkLocations.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tmpWalkLocations.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TMP_WALK_PET_DETAILS: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tmpWalkPetDetails.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tmpWalkPetDetails.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TMP_WALK_DATA: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tmpWalkData.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tmpWalkData.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case TMP_WALK_IMAGES: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.tmpWalkImages.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.tmpWalkImages.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case UPLOAD: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.upload.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.upload.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                case LINK_REFERRAL: {
                    final SQLiteStatement stmt = db.compileStatement(BeltavioContent.link_referral.getBulkInsertString());
                    try {
                    for (final ContentValues vals : values) {
                        BeltavioContent.link_referral.bindValuesInBulkInsert(stmt, vals);
                        stmt.execute();
                        stmt.clearBindings();

                        numRows ++;
                    }
                    } finally {
                        stmt.close();
                    }
                    break;
                }
                // Item URIs such as PET_ID and the other '/#' types arrive here. The throw happens
                // inside the try, so endTransaction runs without a successful mark and nothing is
                // written.
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // Reached only after every row has executed. Without this call, endTransaction would
            // roll back all the inserts even though none failed.
            db.setTransactionSuccessful();
        }
		finally {
            db.endTransaction();
        }

		// Sent after endTransaction, so observers that re-query see the committed rows. It is
		// skipped whenever an exception leaves the method earlier.
		c.getContentResolver().notifyChange(uri, null);

		return numRows;
    }

	/**
	 * Updates the rows of the table addressed by the passed {@link Uri}.
	 *
	 * The passed {@link ContentValues} are handed to the
	 * {@link com.beltavio.android.commons.data.provider.ContentValuesModifyHook} before the update.
	 * @param tableUri The {@link Uri} whose table will be updated
	 * @param cv The values to update
	 * @param where The where-string
	 * @param whereValues The where-string values
	 * @return The number of updated rows, or -1 if the {@link Uri} type is not handled
	 */
	@Override
	public int update(final Uri tableUri, final ContentValues cv, final String where, final String[] whereValues) {
		// Stays -1 only if the switch reaches its default.
		int updateCount = -1;
		// matchUri throws for an unknown URI, so the code below runs only with a matched constant.
		final UriType uriType = matchUri(tableUri);
		final Context c = getContext();

		// Runs before the database is opened and before the SQL is built. update therefore
		// requires onCreate to have assigned the hook first.
		mContentValuesModifyHook.onContentValuesModified(cv);

		final SQLiteDatabase db = getDatabase(c);

		switch (uriType) {
			case PET_DETAIL:
			case DELETEDOBJECTS:
			case USER:
			case INVOICE_ADDRESS:
			case USER_DETAIL:
			case USER_DEMOGRAPHIC:
			case SHARE:
			case USER_SETTING:
			case USER_VET:
			case PET_MEDICAL_MEDICATION:
			case NOTIFICATION_PUSH_SETTING:
			case NOTIFICATION_MAIL_SETTING:
			case PET:
			case PEE_POO:
			case TRACKER:
			case GEOFENCE:
			case TRACKER_COMMAND_STATE_LIVE:
			case WEIGHT_ACTIVITY_HISTORY:
			case TRACKER_COMMAND_STATE_LED:
			case TRACKER_COMMAND_STATE_BUZZER:
			case TRACKER_COMMAND_STATE_POSITIONREQUEST:
			case MOTION:
			case DEVICE_POS_REPORT:
			case DEVICE_HW_REPORT:
			case ACTIVITY_SETTING:
			case ACTIVITY_DAY:
			case SUBSCRIPTION:
			case RAW:
			case APPLICATION_DATA:
			case PETPOINTRECORDS:
			case PET_BADGE:
			case GEOTRACE:
			case USER_PICTURE:
			case IMAGE:
			case PUBLIC_SHARE:
			case TMP_WALK_LOCATIONS:
			case TMP_WALK_PET_DETAILS:
			case TMP_WALK_DATA:
			case TMP_WALK_IMAGES:
			case UPLOAD:
			case LINK_REFERRAL:
				// Collection URIs pass the caller's where and whereValues through unchanged. As
				// with SQLiteDatabase.update, a null where updates every row of the table, and the
				// return value is the number of rows changed.
				updateCount = db.update(uriType.getTableName(), cv, where, whereValues);
				break;
			case PET_DETAIL_ID:
			case DELETEDOBJECTS_ID:
			case USER_ID:
			case INVOICE_ADDRESS_ID:
			case USER_DETAIL_ID:
			case USER_DEMOGRAPHIC_ID:
			case SHARE_ID:
			case USER_SETTING_ID:
			case USER_VET_ID:
			case PET_MEDICAL_MEDICATION_ID:
			case NOTIFICATION_PUSH_SETTING_ID:
			case NOTIFICATION_MAIL_SETTING_ID:
			case PET_ID:
			case PEE_POO_ID:
			case TRACKER_ID:
			case GEOFENCE_ID:
			case TRACKER_COMMAND_STATE_LIVE_ID:
			case WEIGHT_ACTIVITY_HISTORY_ID:
			case TRACKER_COMMAND_STATE_LED_ID:
			case TRACKER_COMMAND_STATE_BUZZER_ID:
			case TRACKER_COMMAND_STATE_POSITIONREQUEST_ID:
			case MOTION_ID:
			case DEVICE_POS_REPORT_ID:
			case DEVICE_HW_REPORT_ID:
			case ACTIVITY_SETTING_ID:
			case ACTIVITY_DAY_ID:
			case SUBSCRIPTION_ID:
			case RAW_ID:
			case APPLICATION_DATA_ID:
			case PETPOINTRECORDS_ID:
			case PET_BADGE_ID:
			case GEOTRACE_ID:
			case USER_PICTURE_ID:
			case IMAGE_ID:
			case PUBLIC_SHARE_ID:
			case TMP_WALK_LOCATIONS_ID:
			case TMP_WALK_PET_DETAILS_ID:
			case TMP_WALK_DATA_ID:
			case TMP_WALK_IMAGES_ID:
			case UPLOAD_ID:
			case LINK_REFERRAL_ID:
				final String id = tableUri.getPathSegments().get(1);
				// The id goes first in the arguments because whereWithId puts its '_id = ?' before
				// the caller's clause. For example, where 'name = ?' with ['Rex'] becomes '_id = ?
				// AND (name = ?)' with ['7', 'Rex'], so the update touches row 7 only if its name
				// also matches.
				updateCount = db.update(uriType.getTableName(), cv, whereWithId(where), addIdToSelectionArgs(id, whereValues));
				break;
			default:
				updateCount = -1;
				break;
		}
		// Observers are notified even when updateCount is 0 or -1.
		getContext().getContentResolver().notifyChange(tableUri, null);
		return updateCount;
	}

	@Override
	public int delete(final Uri tableUri, final String where, final String[] whereValues) {
		// Each UriType constant has a case below and matchUri throws for anything else, so this -1
		// is always replaced by the count from db.delete.
		int deleteCount = -1;
		final BeltavioProvider.UriType uriType = matchUri(tableUri);

		final SQLiteDatabase db = getDatabase(getContext());

		switch (uriType) {
			case PET_DETAIL:
			case DELETEDOBJECTS:
			case USER:
			case INVOICE_ADDRESS:
			case USER_DETAIL:
			case USER_DEMOGRAPHIC:
			case SHARE:
			case USER_SETTING:
			case USER_VET:
			case PET_MEDICAL_MEDICATION:
			case NOTIFICATION_PUSH_SETTING:
			case NOTIFICATION_MAIL_SETTING:
			case PET:
			case PEE_POO:
			case TRACKER:
			case GEOFENCE:
			case TRACKER_COMMAND_STATE_LIVE:
			case WEIGHT_ACTIVITY_HISTORY:
			case TRACKER_COMMAND_STATE_LED:
			case TRACKER_COMMAND_STATE_BUZZER:
			case TRACKER_COMMAND_STATE_POSITIONREQUEST:
			case MOTION:
			case DEVICE_POS_REPORT:
			case DEVICE_HW_REPORT:
			case ACTIVITY_SETTING:
			case ACTIVITY_DAY:
			case SUBSCRIPTION:
			case RAW:
			case APPLICATION_DATA:
			case PETPOINTRECORDS:
			case PET_BADGE:
			case GEOTRACE:
			case USER_PICTURE:
			case IMAGE:
			case PUBLIC_SHARE:
			case TMP_WALK_LOCATIONS:
			case TMP_WALK_PET_DETAILS:
			case TMP_WALK_DATA:
			case TMP_WALK_IMAGES:
			case UPLOAD:
			case LINK_REFERRAL:
				// A null where removes every row in the table, the same as SQLiteDatabase.delete;
				// the count returned is the number of rows removed.
				deleteCount = db.delete(uriType.getTableName(), where, whereValues);
				break;
			case PET_DETAIL_ID:
			case DELETEDOBJECTS_ID:
			case USER_ID:
			case INVOICE_ADDRESS_ID:
			case USER_DETAIL_ID:
			case USER_DEMOGRAPHIC_ID:
			case SHARE_ID:
			case USER_SETTING_ID:
			case USER_VET_ID:
			case PET_MEDICAL_MEDICATION_ID:
			case NOTIFICATION_PUSH_SETTING_ID:
			case NOTIFICATION_MAIL_SETTING_ID:
			case PET_ID:
			case PEE_POO_ID:
			case TRACKER_ID:
			case GEOFENCE_ID:
			case TRACKER_COMMAND_STATE_LIVE_ID:
			case WEIGHT_ACTIVITY_HISTORY_ID:
			case TRACKER_COMMAND_STATE_LED_ID:
			case TRACKER_COMMAND_STATE_BUZZER_ID:
			case TRACKER_COMMAND_STATE_POSITIONREQUEST_ID:
			case MOTION_ID:
			case DEVICE_POS_REPORT_ID:
			case DEVICE_HW_REPORT_ID:
			case ACTIVITY_SETTING_ID:
			case ACTIVITY_DAY_ID:
			case SUBSCRIPTION_ID:
			case RAW_ID:
			case APPLICATION_DATA_ID:
			case PETPOINTRECORDS_ID:
			case PET_BADGE_ID:
			case GEOTRACE_ID:
			case USER_PICTURE_ID:
			case IMAGE_ID:
			case PUBLIC_SHARE_ID:
			case TMP_WALK_LOCATIONS_ID:
			case TMP_WALK_PET_DETAILS_ID:
			case TMP_WALK_DATA_ID:
			case TMP_WALK_IMAGES_ID:
			case UPLOAD_ID:
			case LINK_REFERRAL_ID:
				// Same id extraction and argument order as in update, so the id from the path
				// always fills the first placeholder and the caller's where-values follow it.
				final String id = tableUri.getPathSegments().get(1);
				deleteCount = db.delete(uriType.getTableName(), whereWithId(where), addIdToSelectionArgs(id, whereValues));
				break;
		}

		// Sent whether or not any row was deleted, so an observer may re-query and find nothing
		// changed.
		getContext().getContentResolver().notifyChange(tableUri, null);
		return deleteCount;
	}

	/**
	 * Obtain a database, opening it if it is not open yet.
	 * @param context Used to establish database connection
	 * @return Database object
	 */
	public synchronized SQLiteDatabase getDatabase(final Context context) {

		// Covers both the first call and a connection that has been closed since. The method is
		// synchronized, so two threads arriving together cannot each open a connection and
		// overwrite mDatabase with the other's.
		if (mDatabase == null || !mDatabase.isOpen()) {

			// Building the helper opens nothing. getWritableDatabase creates the file if needed
			// and runs DatabaseHelper.onCreate, or onUpgrade when DATABASE_VERSION is above the
			// stored version, before it returns the database.
			final DatabaseHelper oh = new DatabaseHelper(context, DATABASE_NAME);
			mDatabase = oh.getWritableDatabase();

			if (mDatabase != null) {
				mDatabase.setLockingEnabled(true);
			}
		}

		return mDatabase;
	}

	@Override
	public String getType(final Uri uri) {
		// An unknown URI makes matchUri throw IllegalArgumentException rather than return null.
		// For PET_ID the answer is the item type and for PET the dir type.
		return matchUri(uri).getType();
	}

	/**
	 * Adds the passed ID to the passed where-values and returns the resulting WhereValues
	 * @param id The id extracted from the uri
	 * @param whereValues Possibly existing where-values array
	 * @return New array containing id in the first array position followed by existing where-values, if they were present.
	 */
	private String[] addIdToSelectionArgs(final String id, final String[] whereValues) {
		// For example, id "7" with ['a', 'b'] gives ['7', 'a', 'b'], and id "7" with null gives
		// ['7']; an empty array also gives ['7'].
		if (whereValues == null)
			return new String[]{id};

		final String[] result = new String[whereValues.length + 1];
		result[0] = id;
		System.arraycopy(whereValues, 0, result, 1, whereValues.length);
		return result;
	}

	@Override
	public boolean onCreate() {
		// Fetched once when the provider is created; insert and update rely on this assignment.
		// The database itself is not opened here, because the first getDatabase call does that.
		// Returning true reports a successful start.
		mContentValuesModifyHook = LibApp.getInstance().getContentProviderHook();
		return true;
	}

	/**
	 *
	 * @param uri Table name and/or additional query parameters to filter in the query.
	 * @param projection Columns to be returned by the query.
	 * @param where Where clause specifying which records to query. Omit this parameter to not use any filters.
	 * @param whereValues Query parameters to fill empty spaces left in a wildcard <code>where</code> clause.
	 * @param sortBy Sorting command - akin to the ORDER BY clause of a SQL query.
	 * @return The resulting cursor.
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String where, final String[] whereValues, final String sortBy) {

		// Each UriType has a case below, so for any URI matchUri accepts this is replaced by the
		// cursor from one of them.
		Cursor queryCursor = null;
		final UriType uriType = matchUri(uri);

		final SQLiteDatabase db = getDatabase(getContext());

		switch (uriType) {

			case USER:
			case INVOICE_ADDRESS:
			case USER_DETAIL:
			case USER_DEMOGRAPHIC:
			case SHARE:
			case USER_SETTING:
			case USER_VET:
			case PET_MEDICAL_MEDICATION:
			case NOTIFICATION_PUSH_SETTING:
			case NOTIFICATION_MAIL_SETTING:
			case PET:
			case PEE_POO:
			case TRACKER:
			case GEOFENCE:
			case TRACKER_COMMAND_STATE_LIVE:
			case WEIGHT_ACTIVITY_HISTORY:
			case TRACKER_COMMAND_STATE_LED:
			case TRACKER_COMMAND_STATE_BUZZER:
			case TRACKER_COMMAND_STATE_POSITIONREQUEST:
			case MOTION:
			case DEVICE_POS_REPORT:
			case DEVICE_HW_REPORT:
			case ACTIVITY_SETTING:
			case ACTIVITY_DAY:
			case SUBSCRIPTION:
			case APPLICATION_DATA:
			case PETPOINTRECORDS:
			case PET_BADGE:
			case GEOTRACE:
			case USER_PICTURE:
			case IMAGE:
			case PUBLIC_SHARE:
			case TMP_WALK_LOCATIONS:
			case TMP_WALK_PET_DETAILS:
			case TMP_WALK_DATA:
			case TMP_WALK_IMAGES:
			case UPLOAD:
			case LINK_REFERRAL:
				// groupBy and having are always null here; filtering comes only from where and
				// whereValues, and ordering from sortBy.
				queryCursor = db.query(uriType.getTableName(), projection, where, whereValues, null, null, sortBy);
				break;
			// Same call as the group above under separate case labels; the behaviour for these two
			// tables is identical.
			case PET_DETAIL:
			case DELETEDOBJECTS:
				queryCursor = db.query(uriType.getTableName(), projection, where, whereValues, null, null, sortBy);
				break;
			case PET_DETAIL_ID:
			case DELETEDOBJECTS_ID:
			case USER_ID:
			case INVOICE_ADDRESS_ID:
			case USER_DETAIL_ID:
			case USER_DEMOGRAPHIC_ID:
			case SHARE_ID:
			case USER_SETTING_ID:
			case USER_VET_ID:
			case PET_MEDICAL_MEDICATION_ID:
			case NOTIFICATION_PUSH_SETTING_ID:
			case NOTIFICATION_MAIL_SETTING_ID:
			case PET_ID:
			case PEE_POO_ID:
			case TRACKER_ID:
			case GEOFENCE_ID:
			case TRACKER_COMMAND_STATE_LIVE_ID:
			case WEIGHT_ACTIVITY_HISTORY_ID:
			case TRACKER_COMMAND_STATE_LED_ID:
			case TRACKER_COMMAND_STATE_BUZZER_ID:
			case TRACKER_COMMAND_STATE_POSITIONREQUEST_ID:
			case MOTION_ID:
			case DEVICE_POS_REPORT_ID:
			case DEVICE_HW_REPORT_ID:
			case ACTIVITY_SETTING_ID:
			case ACTIVITY_DAY_ID:
			case SUBSCRIPTION_ID:
			case RAW_ID:
			case APPLICATION_DATA_ID:
			case PETPOINTRECORDS_ID:
			case PET_BADGE_ID:
			case GEOTRACE_ID:
			case USER_PICTURE_ID:
			case IMAGE_ID:
			case PUBLIC_SHARE_ID:
			case TMP_WALK_LOCATIONS_ID:
			case TMP_WALK_PET_DETAILS_ID:
			case TMP_WALK_DATA_ID:
			case TMP_WALK_IMAGES_ID:
			case UPLOAD_ID:
			case LINK_REFERRAL_ID:
				final String id = uri.getPathSegments().get(1);
				// Builds '_id = ?' plus the caller's clause in parentheses and binds the path id
				// first, so a single row, or none, is returned.
				queryCursor = db.query(uriType.getTableName(), projection, whereWithId(where), addIdToSelectionArgs(id, whereValues), null, null, sortBy);
				break;
			// The RAW collection path does not read mTableName. The caller supplies the FROM part
			// itself, which lets one query read a table expression chosen at run time.
			case RAW:
				// the first where-value names the tables to query from
				final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

				// Requires whereValues to be non-null with at least one element; a null array
				// throws NullPointerException and an empty one ArrayIndexOutOfBoundsException.
				queryBuilder.setTables(whereValues[0]);

				// Selection arguments are passed as null, so the where string must be complete
				// without any '?' placeholders; where-values after the first are not bound.
				queryCursor = queryBuilder.query(db, projection, where, null, null, null, sortBy);
				break;
		}

		// Registering the query URI on the cursor lets the notifyChange calls made by the write
		// methods for that URI reach the cursor's observers, so a loader holding it can re-query
		// after a write.
		if (queryCursor != null && !isTemporary()) {
			queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return queryCursor;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues contentValues) {
		// An unknown URI throws from matchUri before the hook or the database are touched.
		final BeltavioProvider.UriType uriType = matchUri(uri);
        final Context c = getContext();

        // Runs before the insert, on the same object that is then written, and needs onCreate to
        // have set the hook.
        mContentValuesModifyHook.onContentValuesModified(contentValues);

	    final SQLiteDatabase db = getDatabase(c);

		Uri generatedUri = null;

		switch (uriType) {
			case PET_DETAIL:
			case DELETEDOBJECTS:
			case USER:
			case INVOICE_ADDRESS:
			case USER_DETAIL:
			case USER_DEMOGRAPHIC:
			case SHARE:
			case USER_SETTING:
			case USER_VET:
			case PET_MEDICAL_MEDICATION:
			case NOTIFICATION_PUSH_SETTING:
			case NOTIFICATION_MAIL_SETTING:
			case PET:
			case PEE_POO:
			case TRACKER:
			case GEOFENCE:
			case TRACKER_COMMAND_STATE_LIVE:
			case WEIGHT_ACTIVITY_HISTORY:
			case TRACKER_COMMAND_STATE_LED:
			case TRACKER_COMMAND_STATE_BUZZER:
			case TRACKER_COMMAND_STATE_POSITIONREQUEST:
			case MOTION:
			case DEVICE_POS_REPORT:
			case DEVICE_HW_REPORT:
			case ACTIVITY_SETTING:
			case ACTIVITY_DAY:
			case SUBSCRIPTION:
			case RAW:
			case APPLICATION_DATA:
			case PETPOINTRECORDS:
			case PET_BADGE:
			case GEOTRACE:
			case USER_PICTURE:
			case IMAGE:
			case PUBLIC_SHARE:
			case TMP_WALK_LOCATIONS:
			case TMP_WALK_PET_DETAILS:
			case TMP_WALK_DATA:
			case TMP_WALK_IMAGES:
			case UPLOAD:
			case LINK_REFERRAL:
				// "foo" is passed as the nullColumnHack, which SQLiteDatabase uses only when
				// contentValues is empty. The call returns the new rowid, or -1 when the insert
				// fails.
				final long newID = db.insert(uriType.getTableName() , "foo", contentValues);
				generatedUri = newID == -1 ? null : ContentUris.withAppendedId(uri, newID);
				break;
			default:
				// Item URIs such as PET_ID cannot be inserted into and end here.
				throw new IllegalArgumentException(HelperFunctionsKt.concatParts("Unknown URI ", uri));
		}

		// Sent even when the insert failed and null is about to be returned.
		getContext().getContentResolver().notifyChange(uri, null);

		return generatedUri;
	}

	/**
	 * With a null where it returns '_id = ?', otherwise '_id = ? AND (' + where + ')'. The
	 * parentheses keep an OR in the caller's clause from widening the match beyond the one id; 'a
	 * = 1 OR b = 2' becomes '_id = ? AND (a = 1 OR b = 2)' rather than matching every row with b =
	 * 2.
	 */
	private String whereWithId(final String where) {

		// 256 is only the initial capacity; a longer clause makes the builder grow.
		final StringBuilder builder = new StringBuilder(256);

		builder.append(BaseColumns._ID).append(" = ?");

		if (where != null) {
			builder.append(" AND (").append(where).append(')');
		}

		return builder.toString();
	}

	/**
	 * Runs the statements in order, all or none.
	 */
	public static void executeStatementsWithTransaction(final List<String> statements, final SQLiteDatabase db) {
		// Being static, it needs only an open database, not a provider instance. If execSQL
		// throws, setTransactionSuccessful is skipped and endTransaction rolls back the statements
		// that already ran before the exception propagates. An empty list commits an empty
		// transaction.
		db.beginTransaction();
		try {
			for (final String statement : statements) {
				db.execSQL(statement);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static BeltavioProvider.UriType matchUri(final Uri uri) {
		final int match = sUriMatcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException(HelperFunctionsKt.concatParts("Unknown URI ", uri) );
		} else {
			return UriType.class.getEnumConstants()[match];
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// Each operation calls back into this provider's insert, update or delete, which fetch the
		// same mDatabase, so their writes join the transaction begun here. Their notifyChange
		// calls are sent one per operation as each returns, before the batch commits.
		final SQLiteDatabase db = getDatabase(getContext());
		db.beginTransaction();
		try {
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) {
				// results is handed in so an operation can take values from earlier results as
				// back references, for example the id of a row inserted a few operations before.
				results[i] = operations.get(i).apply(this, results, i);
				// yieldIfContendedSafely may commit the work done so far and start a new
				// transaction when another thread is waiting for the database. A failure after
				// such a yield then rolls back only the operations that followed it.
				db.yieldIfContendedSafely();
			}
			db.setTransactionSuccessful();
			// Returning inside the try still runs the finally, which commits because the
			// transaction was marked successful. If any apply throws, including
			// OperationApplicationException, the results are discarded and the open transaction
			// rolls back.
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Opens DATABASE_NAME at DATABASE_VERSION with the default cursor factory. getDatabase creates
	 * a new helper each time it needs a connection, and SQLiteOpenHelper decides on that first
	 * open whether to call onCreate or onUpgrade.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public Context mContext = null;

		public DatabaseHelper(final Context context, final String name) {
			super(context, name, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Called only when the database has no schema yet. SQLiteOpenHelper runs it inside a
			// transaction, so if any createTable throws, no partial set of tables is kept. Each
			// BeltavioContent table class creates its own table, one call per table that UriType
			// names, and a new table needs a line here and one in onUpgrade.
			SLog.d("Creating BeltavioProvider database");

			BeltavioContent.pet_detail.createTable(db);
            BeltavioContent.deletedobjects.createTable(db);
            BeltavioContent.user.createTable(db);
            BeltavioContent.invoice_address.createTable(db);
            BeltavioContent.user_detail.createTable(db);
            BeltavioContent.user_demographic.createTable(db);
            BeltavioContent.share.createTable(db);
            BeltavioContent.user_setting.createTable(db);
            BeltavioContent.user_vet.createTable(db);
            BeltavioContent.pet_medical_medication.createTable(db);
            BeltavioContent.notification_push_setting.createTable(db);
            BeltavioContent.notification_mail_setting.createTable(db);
            BeltavioContent.pet.createTable(db);
            BeltavioContent.pee_poo.createTable(db);
            BeltavioContent.tracker.createTable(db);
            BeltavioContent.geofence.createTable(db);
            BeltavioContent.tracker_command_state_live.createTable(db);
            BeltavioContent.weight_activity_history.createTable(db);
            BeltavioContent.tracker_command_state_led.createTable(db);
            BeltavioContent.tracker_command_state_buzzer.createTable(db);
            BeltavioContent.tracker_command_state_positionrequest.createTable(db);
            BeltavioContent.motion.createTable(db);
            BeltavioContent.device_pos_report.createTable(db);
            BeltavioContent.device_hw_report.createTable(db);
            BeltavioContent.activity_setting.createTable(db);
            BeltavioContent.activity_day.createTable(db);
            BeltavioContent.subscription.createTable(db);
            BeltavioContent.Raw.createTable(db);
            BeltavioContent.application_data.createTable(db);
            BeltavioContent.petpointrecords.createTable(db);
            BeltavioContent.pet_badge.createTable(db);
            BeltavioContent.geotrace.createTable(db);
            BeltavioContent.user_picture.createTable(db);
            BeltavioContent.image.createTable(db);
            BeltavioContent.public_share.createTable(db);
            BeltavioContent.tmpWalkLocations.createTable(db);
            BeltavioContent.tmpWalkPetDetails.createTable(db);
            BeltavioContent.tmpWalkData.createTable(db);
            BeltavioContent.tmpWalkImages.createTable(db);
            BeltavioContent.upload.createTable(db);
            BeltavioContent.link_referral.createTable(db);
		}

		/**
		 * Runs after every open, including right after onCreate or onUpgrade; nothing extra is
		 * configured here.
		 */
		@Override
		public void onOpen(final SQLiteDatabase db) {
		}

		/**
		 * Called when the stored version is below DATABASE_VERSION, inside the transaction
		 * SQLiteOpenHelper opens. A device several versions behind gets a single call spanning the
		 * whole range, such as oldVersion 40 with newVersion 43, so each table's upgradeTable
		 * receives both numbers. Tables are handled in the same order as in onCreate. Lowering
		 * DATABASE_VERSION is not handled here, so SQLiteOpenHelper's default onDowngrade applies.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			// Alter tables for new releases to match schema.

            BeltavioContent.pet_detail.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.deletedobjects.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.user.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.invoice_address.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.user_detail.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.user_demographic.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.share.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.user_setting.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.user_vet.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.pet_medical_medication.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.notification_push_setting.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.notification_mail_setting.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.pet.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.pee_poo.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tracker.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.geofence.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tracker_command_state_live.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.weight_activity_history.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tracker_command_state_led.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tracker_command_state_buzzer.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tracker_command_state_positionrequest.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.motion.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.device_pos_report.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.device_hw_report.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.activity_setting.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.activity_day.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.subscription.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.Raw.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.application_data.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.petpointrecords.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.pet_badge.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.geotrace.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.user_picture.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.image.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.public_share.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tmpWalkLocations.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tmpWalkPetDetails.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tmpWalkData.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.tmpWalkImages.upgradeTable(db, oldVersion, newVersion);
            BeltavioContent.upload.upgradeTable(db, oldVersion, newVersion);
            // Every table listed in onCreate also appears in this list; a table created there but
            // left out here would keep its old schema after an upgrade.
            BeltavioContent.link_referral.upgradeTable(db, oldVersion, newVersion);
		}
	}
}
