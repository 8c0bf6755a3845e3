package com.beltavio.android.commons.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

/**
 * Base of a content-provider contract: each nested class describes one SQLite table with its MIME
 * types, content URI, column list, schema creation, upgrade and bulk-insert binding.
 */
public abstract class BeltavioContent {

	public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT
			+ "://" + BeltavioProvider.AUTHORITY);

	/**
	 * Contract for the "motion" table.
	 */
	public static final class motion extends BeltavioContent {

		public static final String LOG_TAG = motion.class.getSimpleName();

		/**
		 * Gives "vnd.android.cursor.item/beltavio-motion" for a single row; TYPE_DIR_TYPE gives
		 * the ".dir" form for a set of rows.
		 */
		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
				"/beltavio-" + "motion";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
				"/beltavio-" + "motion";

		public static final String TABLE_NAME = "motion";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BeltavioContent.CONTENT_URI,
				TABLE_NAME);

		/**
		 * Declaration order matters: getIndex returns the ordinal, which must equal the column's
		 * position in PROJECTION and in the created table. Insert new constants where PROJECTION
		 * and createTable put them, or cursor indexes shift.
		 */
		public enum Columns implements ColumnMetadata {

			_ID("_id", "integer"),

			_REMOTE_ID("_remoteId", "text"),

			_VERSION("_version", "text"),

			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

			HW_ID("hw_id", "text"),

			HW_TYPE("hw_type", "text"),

			HARDWARE_REVISION("hardware_revision", "text"),

			FIRMWARE_REVISION("firmware_revision", "text"),

			LAST_SYNC_TIME("lastSyncTime", "real"),

			LAST_BATTERY_LEVEL("lastBatteryLevel", "integer"),

			MODEL_NUMBER("model_number", "text"),

			PARENTTYPE("parenttype", "text"),

			PARENTID("parentid", "integer");

			public final String mName;

			public final String mType;

			Columns(String fieldName, String type) {
				mName = fieldName;
				mType = type;
			}

			@Override
			public int getIndex() {
				return this.ordinal();
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}
		}

		/**
		 * Same order as Columns, so a cursor queried with this projection can be read at
		 * Columns.X.getIndex().
		 */
		public static final String[] PROJECTION = new String[] {
			Columns._ID.getName(),
			Columns._REMOTE_ID.getName(),
			Columns._VERSION.getName(),
			Columns.REMOTE_NEEDS_UPDATE.getName(),
			Columns.HW_ID.getName(),
			Columns.HW_TYPE.getName(),
			Columns.HARDWARE_REVISION.getName(),
			Columns.FIRMWARE_REVISION.getName(),
			Columns.LAST_SYNC_TIME.getName(),
			Columns.LAST_BATTERY_LEVEL.getName(),
			Columns.MODEL_NUMBER.getName(),
			Columns.PARENTTYPE.getName(),
			Columns.PARENTID.getName(),
		};

		/**
		 * The type string of each column is written as its SQL type. "integer PRIMARY KEY
		 * AUTOINCREMENT" makes _id the SQLite rowid, never reused after deletes.
		 */
		public static void createTable(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();

			sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
			.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
			.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ")
			.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ")
			.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
			.append(Columns.HW_ID.getName()).append(" ").append(Columns.HW_ID.getType()).append(", ")
			.append(Columns.HW_TYPE.getName()).append(" ").append(Columns.HW_TYPE.getType()).append(", ")
			.append(Columns.HARDWARE_REVISION.getName()).append(" ").append(Columns.HARDWARE_REVISION.getType()).append(", ")
			.append(Columns.FIRMWARE_REVISION.getName()).append(" ").append(Columns.FIRMWARE_REVISION.getType()).append(", ")
			.append(Columns.LAST_SYNC_TIME.getName()).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ")
			.append(Columns.LAST_BATTERY_LEVEL.getName()).append(" ").append(Columns.LAST_BATTERY_LEVEL.getType()).append(", ")
			.append(Columns.MODEL_NUMBER.getName()).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ")
			.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
			.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(");");

			db.execSQL(sb.toString());
		}

		/**
		 * Throws IllegalStateException only when oldVersion is greater than newVersion, e.g. old 5
		 * and new 3. Any forward upgrade from version 1 or later keeps the table as it is.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Versions below 1 have no migration path, so existing rows are dropped and the table
			// is rebuilt empty.
			if (oldVersion < 1) {
				Log.i(LOG_TAG,
						"Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

				createTable(db);
				return;
			}

			if (oldVersion < newVersion) {
				oldVersion = newVersion;
			}
			if (oldVersion != newVersion) {
				throw new IllegalStateException(
						"Error upgrading the database to version "
								+ newVersion);
			}
		}

		/**
		 * _id is left out so SQLite assigns it. The column order here fixes the bind indexes used
		 * in bindValuesInBulkInsert.
		 */
		public static String getBulkInsertString() {
			StringBuilder sb = new StringBuilder();

			sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");

			sb.append(Columns._REMOTE_ID.getName()).append(", ")
			.append(Columns._VERSION.getName()).append(", ")
			.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ")
			.append(Columns.HW_ID.getName()).append(", ")
			.append(Columns.HW_TYPE.getName()).append(", ")
			.append(Columns.HARDWARE_REVISION.getName()).append(", ")
			.append(Columns.FIRMWARE_REVISION.getName()).append(", ")
			.append(Columns.LAST_SYNC_TIME.getName()).append(", ")
			.append(Columns.LAST_BATTERY_LEVEL.getName()).append(", ")
			.append(Columns.MODEL_NUMBER.getName()).append(", ")
			.append(Columns.PARENTTYPE.getName()).append(", ")
			.append(Columns.PARENTID.getName()).append(" ) VALUES ");

			// Twelve placeholders, one per listed column; adding a column needs a new "?" and a
			// new bind index.
			sb.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			return sb.toString();
		}

		/**
		 * Binds one row into a statement compiled from getBulkInsertString, at 1-based indexes
		 * 1..12 in that column order.
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			String value;
			double dValue;
			long lValue;

			value = values.getAsString(Columns._REMOTE_ID.getName());
			// A missing or null text value is stored as an empty string, not SQL NULL.
			if (value == null) {
				value = "";
			}
			stmt.bindString(1, value);

			value = values.getAsString(Columns._VERSION.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(2, value);

			// getAsLong returns a Long that is unboxed here, so a missing or unconvertible key
			// throws NullPointerException. The same applies to every numeric column below.
			lValue = values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
			stmt.bindLong(3, lValue);

			value = values.getAsString(Columns.HW_ID.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(4, value);

			value = values.getAsString(Columns.HW_TYPE.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(5, value);

			value = values.getAsString(Columns.HARDWARE_REVISION.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(6, value);

			value = values.getAsString(Columns.FIRMWARE_REVISION.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(7, value);

			// Stored in a "real" column; getAsDouble is unboxed the same way, so the key must be
			// present.
			dValue = values.getAsDouble(Columns.LAST_SYNC_TIME.getName());
			stmt.bindDouble(8, dValue);

			lValue = values.getAsLong(Columns.LAST_BATTERY_LEVEL.getName());
			stmt.bindLong(9, lValue);

			value = values.getAsString(Columns.MODEL_NUMBER.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(10, value);

			value = values.getAsString(Columns.PARENTTYPE.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(11, value);

			lValue = values.getAsLong(Columns.PARENTID.getName());
			stmt.bindLong(12, lValue);

		}

	}
	/**
	 * Contract for the "tracker_command_state_positionrequest" table.
	 */
	public static final class tracker_command_state_positionrequest extends BeltavioContent {

		public static final String LOG_TAG = tracker_command_state_positionrequest.class.getSimpleName();

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
				"/beltavio-" + "tracker_command_state_positionrequest";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
				"/beltavio-" + "tracker_command_state_positionrequest";

		public static final String TABLE_NAME = "tracker_command_state_positionrequest";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BeltavioContent.CONTENT_URI,
				TABLE_NAME);

		public enum Columns implements ColumnMetadata {

			_ID("_id", "integer"),

			_REMOTE_ID("_remoteId", "text"),

			_VERSION("_version", "text"),

			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

			PENDING("pending", "integer"),

			TIMEOUT("timeout", "real"),

			PARENTTYPE("parenttype", "text"),

			PARENTID("parentid", "integer");

			public final String mName;

			public final String mType;

			Columns(String fieldName, String type) {
				mName = fieldName;
				mType = type;
			}

			@Override
			public int getIndex() {
				return this.ordinal();
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}
		}

		public static final String[] PROJECTION = new String[] {
			Columns._ID.getName(),
			Columns._REMOTE_ID.getName(),
			Columns._VERSION.getName(),
			Columns.REMOTE_NEEDS_UPDATE.getName(),
			Columns.PENDING.getName(),
			Columns.TIMEOUT.getName(),
			Columns.PARENTTYPE.getName(),
			Columns.PARENTID.getName(),
		};

		public static void createTable(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();

			sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
			.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
			.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ")
			.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ")
			.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
			.append(Columns.PENDING.getName()).append(" ").append(Columns.PENDING.getType()).append(", ")
			.append(Columns.TIMEOUT.getName()).append(" ").append(Columns.TIMEOUT.getType()).append(", ")
			.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
			.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(");");

			db.execSQL(sb.toString());
		}

		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Versions below 17 have no migration for this table: rows are dropped and the table
			// is recreated.
			if (oldVersion < 17) {
				Log.i(LOG_TAG,
						"Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

				createTable(db);
				return;
			}

			if (oldVersion < newVersion) {
				oldVersion = newVersion;
			}
			if (oldVersion != newVersion) {
				throw new IllegalStateException(
						"Error upgrading the database to version "
								+ newVersion);
			}
		}

		public static String getBulkInsertString() {
			StringBuilder sb = new StringBuilder();

			sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");

			sb.append(Columns._REMOTE_ID.getName()).append(", ")
			.append(Columns._VERSION.getName()).append(", ")
			.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ")
			.append(Columns.PENDING.getName()).append(", ")
			.append(Columns.TIMEOUT.getName()).append(", ")
			.append(Columns.PARENTTYPE.getName()).append(", ")
			.append(Columns.PARENTID.getName()).append(" ) VALUES ");

			// Seven placeholders for the seven columns listed above; _id is assigned by SQLite.
			sb.append("(?, ?, ?, ?, ?, ?, ?)");

			return sb.toString();
		}

		/**
		 * Bind indexes 1..7 follow the column order of getBulkInsertString. Absent text becomes
		 * "", and absent numeric keys throw on unboxing.
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			String value;
			double dValue;
			long lValue;

			value = values.getAsString(Columns._REMOTE_ID.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(1, value);

			value = values.getAsString(Columns._VERSION.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(2, value);

			lValue = values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
			stmt.bindLong(3, lValue);

			lValue = values.getAsLong(Columns.PENDING.getName());
			stmt.bindLong(4, lValue);

			dValue = values.getAsDouble(Columns.TIMEOUT.getName());
			stmt.bindDouble(5, dValue);

			value = values.getAsString(Columns.PARENTTYPE.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(6, value);

			lValue = values.getAsLong(Columns.PARENTID.getName());
			stmt.bindLong(7, lValue);

		}

	}
	/**
	 * Contract for the "tracker_command_state_buzzer" table.
	 */
	public static final class tracker_command_state_buzzer extends BeltavioContent {

		public static final String LOG_TAG = tracker_command_state_buzzer.class.getSimpleName();

		public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
				"/beltavio-" + "tracker_command_state_buzzer";

		public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
				"/beltavio-" + "tracker_command_state_buzzer";

		public static final String TABLE_NAME = "tracker_command_state_buzzer";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BeltavioContent.CONTENT_URI,
				TABLE_NAME);

		public enum Columns implements ColumnMetadata {

			_ID("_id", "integer"),

			_REMOTE_ID("_remoteId", "text"),

			_VERSION("_version", "text"),

			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

			ACTIVE("active", "integer"),

			PENDING("pending", "integer"),

			TIMEOUT("timeout", "real"),

			REMAINING("remaining", "real"),

			PARENTTYPE("parenttype", "text"),

			PARENTID("parentid", "integer"),

			STARTED_AT("started_at", "real");

			public final String mName;

			public final String mType;

			Columns(String fieldName, String type) {
				mName = fieldName;
				mType = type;
			}

			@Override
			public int getIndex() {
				return this.ordinal();
			}

			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}
		}

		public static final String[] PROJECTION = new String[] {
			Columns._ID.getName(),
			Columns._REMOTE_ID.getName(),
			Columns._VERSION.getName(),
			Columns.REMOTE_NEEDS_UPDATE.getName(),
			Columns.ACTIVE.getName(),
			Columns.PENDING.getName(),
			Columns.TIMEOUT.getName(),
			Columns.REMAINING.getName(),
			Columns.PARENTTYPE.getName(),
			Columns.PARENTID.getName(),
			Columns.STARTED_AT.getName(),
		};

		public static void createTable(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();

			sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
			.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
			.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ")
			.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ")
			.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
			.append(Columns.ACTIVE.getName()).append(" ").append(Columns.ACTIVE.getType()).append(", ")
			.append(Columns.PENDING.getName()).append(" ").append(Columns.PENDING.getType()).append(", ")
			.append(Columns.TIMEOUT.getName()).append(" ").append(Columns.TIMEOUT.getType()).append(", ")
			.append(Columns.REMAINING.getName()).append(" ").append(Columns.REMAINING.getType()).append(", ")
			.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
			.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ")
			.append(Columns.STARTED_AT.getName()).append(" ").append(Columns.STARTED_AT.getType()).append(");");

			db.execSQL(sb.toString());
		}

		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Versions below 3 are dropped and recreated without keeping rows.
			if (oldVersion < 3) {
				Log.i(LOG_TAG,
						"Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

				createTable(db);
				return;
			}

			// From version 3 up to 36 the table lacks started_at. SQLite cannot add it in place
			// here, so the table is rebuilt through a copy and the rows are kept.
			if (oldVersion < 37) {
				StringBuilder sb = new StringBuilder();


				// Same schema as createTable, under a "_tmp" name so the old table can still be
				// read during the copy.
				sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp").append(" (")
				.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
				.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ")
				.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ")
				.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
				.append(Columns.ACTIVE.getName()).append(" ").append(Columns.ACTIVE.getType()).append(", ")
				.append(Columns.PENDING.getName()).append(" ").append(Columns.PENDING.getType()).append(", ")
				.append(Columns.TIMEOUT.getName()).append(" ").append(Columns.TIMEOUT.getType()).append(", ")
				.append(Columns.REMAINING.getName()).append(" ").append(Columns.REMAINING.getType()).append(", ")
				.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
				.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ")
				.append(Columns.STARTED_AT.getName()).append(" ").append(Columns.STARTED_AT.getType()).append(");");

				db.execSQL(sb.toString());

				sb.setLength(0);

				// INSERT ... SELECT without a column list copies by position, so this select list
				// must follow the new table's column order. The word after each name only aliases
				// the selected column. The trailing -1 fills started_at for every copied row.
				sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp SELECT ")
				.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(", ")
				.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ")
				.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ")
				.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
				.append(Columns.ACTIVE.getName()).append(" ").append(Columns.ACTIVE.getType()).append(", ")
				.append(Columns.PENDING.getName()).append(" ").append(Columns.PENDING.getType()).append(", ")
				.append(Columns.TIMEOUT.getName()).append(" ").append(Columns.TIMEOUT.getType()).append(", ")
				.append(Columns.REMAINING.getName()).append(" ").append(Columns.REMAINING.getType()).append(", ")
				.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
				.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", -1 FROM ").append(TABLE_NAME).append(";");

				db.execSQL(sb.toString());

				sb.setLength(0);
				// Dropped only after the copy has run, otherwise the rows would be lost.
				sb.append("DROP TABLE ").append(TABLE_NAME).append(";");

				db.execSQL(sb.toString());

				sb.setLength(0);
				// Gives the rebuilt table the original name that queries and createTable use.
				sb.append("ALTER TABLE ").append(TABLE_NAME).append("_tmp").
				append(" RENAME TO ").append(TABLE_NAME).append(";");

				db.execSQL(sb.toString());

				// Marks the table as migrated to 37 so the check below sees a version at or below
				// newVersion.
				oldVersion = 37;

			}

			// After the stepwise migrations, any remaining forward gap needs no change. Only a
			// version above newVersion reaches the throw.
			if (oldVersion < newVersion) {
				oldVersion = newVersion;
			}
			if (oldVersion != newVersion) {
				throw new IllegalStateException(
						"Error upgrading the database to version "
								+ newVersion);
			}
		}

		public static String getBulkInsertString() {
			StringBuilder sb = new StringBuilder();

			sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");

			sb.append(Columns._REMOTE_ID.getName()).append(", ")
			.append(Columns._VERSION.getName()).append(", ")
			.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ")
			.append(Columns.ACTIVE.getName()).append(", ")
			.append(Columns.PENDING.getName()).append(", ")
			.append(Columns.TIMEOUT.getName()).append(", ")
			.append(Columns.REMAINING.getName()).append(", ")
			.append(Columns.PARENTTYPE.getName()).append(", ")
			.append(Columns.PARENTID.getName()).append(", ")
			.append(Columns.STARTED_AT.getName()).append(" ) VALUES ");

			// Ten placeholders, matching the ten listed columns from _remoteId through started_at.
			sb.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			return sb.toString();
		}

		/**
		 * Indexes 1..10 follow getBulkInsertString. Text values default to "", and the long and
		 * double keys must be present or unboxing throws.
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			String value;
			double dValue;
			long lValue;

			value = values.getAsString(Columns._REMOTE_ID.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(1, value);

			value = values.getAsString(Columns._VERSION.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(2, value);

			lValue = values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
			stmt.bindLong(3, lValue);

			lValue = values.getAsLong(Columns.ACTIVE.getName());
			stmt.bindLong(4, lValue);

			lValue = values.getAsLong(Columns.PENDING.getName());
			stmt.bindLong(5, lValue);

			dValue = values.getAsDouble(Columns.TIMEOUT.getName());
			stmt.bindDouble(6, dValue);

			dValue = values.getAsDouble(Columns.REMAINING.getName());
			stmt.bindDouble(7, dValue);

			value = values.getAsString(Columns.PARENTTYPE.getName());
			if (value == null) {
				value = "";
			}
			stmt.bindString(8, value);

			lValue = values.getAsLong(Columns.PARENTID.getName());
			stmt.bindLong(9, lValue);

			// started_at is required on insert. Only rows migrated from before 37 get the -1
			// default.
			dValue = values.getAsDouble(Columns.STARTED_AT.getName());
			stmt.bindDouble(10, dValue);

		}

	}
}
