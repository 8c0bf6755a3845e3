package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

/**
 * Defines the contract between the BeltavioProvider and applications.
 */
public abstract class BeltavioContent {
	public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriFromBuilder(HelperFunctionsKt.startBuilder("content://"), BeltavioProvider.AUTHORITY);

	/**
	 * Defines contract to the underlying storage container - the tmpWalkLocations table
	 */
	public static final class tmpWalkLocations extends BeltavioContent {
		/**
		 * The table is described through static members, so an instance carries no state.
		 */
		public tmpWalkLocations() {
			// Nothing to do
		}

		/**
		 * Logging tag
		 */
		public static final String LOG_TAG = tmpWalkLocations.class.getSimpleName();

		/**
		 * Enumerated names of the columns in the table
		 */
		public enum Columns implements ColumnMetadata {
			_ID("_id", "integer"),
			TIMESTAMP("timestamp", "real"),
			LATITUDE("latitude", "real"),
			LONGITUDE("longitude", "real"),
			ALTITUDE("altitude", "real"),
			ACCURACY("accuracy", "real");

			public final String mName;
			public final String mType;

			private Columns(final String name, final String type) {
				this.mName = name;
				this.mType = type;
			}
			
			/**
			 * {@inheritDoc}
			 */
			@Override
			public int getIndex() {
				// The index is the declaration order, and PROJECTION lists the columns in that
				// same order, so getIndex() is the cursor column position for a query using
				// PROJECTION. For example, LATITUDE is 2. Reordering or inserting constants shifts
				// every later index, so the enum and PROJECTION must change together.
				return ordinal();
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}
		};

		/**
		 * The table name
		 */
		public static final String TABLE_NAME = "tmpWalkLocations";

		/**
		 * The content URI for this table
		 */
		public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

		/**
		 * The mime type of a directory of items
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-tmpwalklocations";

		/**
		 * The mime type of a single item
		 */
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-tmpwalklocations";

		/**
		 * A projection of all columns in the table.
		 */
		public static final String[] PROJECTION = new String[] {
			Columns._ID.getName(),
			Columns.TIMESTAMP.getName(),
			Columns.LATITUDE.getName(),
			Columns.LONGITUDE.getName(),
			Columns.ALTITUDE.getName(),
			Columns.ACCURACY.getName()
		};

		/**
		 * Create the table.
		 * 
		 * @param db the db to initialise.
		 */
		public static void createTable(final SQLiteDatabase db) {
			// Names and types come from Columns, so changing a constant's type only affects tables
			// created afterwards. Existing tables change only through upgradeTable. Plain CREATE
			// TABLE makes execSQL throw if the table already exists, which is why the upgrade path
			// drops it first. In SQLite, AUTOINCREMENT on the integer primary key keeps ids of
			// deleted rows from being reused.
			db.execSQL(HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (")
				.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
				.append(Columns.TIMESTAMP.getName()).append(" ").append(Columns.TIMESTAMP.getType()).append(", ")
				.append(Columns.LATITUDE.getName()).append(" ").append(Columns.LATITUDE.getType()).append(", ")
				.append(Columns.LONGITUDE.getName()).append(" ").append(Columns.LONGITUDE.getType()).append(", ")
				.append(Columns.ALTITUDE.getName()).append(" ").append(Columns.ALTITUDE.getType()).append(", ")
				.append(Columns.ACCURACY.getName()).append(" ").append(Columns.ACCURACY.getType())
				.append(");")
				.toString());
		}

		/**
		 * Upgrade the table from old -> new.
		 * 
		 * @param db the db to upgrade.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// non-sequential update path
			if (oldVersion < 5) {
				// The log is written only on the destructive path, so the version pair of a wipe
				// can be traced.
				Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion,
					", data will be lost!"));
				// Every old version below 5 loses all rows, because the table is dropped and
				// recreated with the current columns. IF EXISTS lets this succeed even when the
				// table was never created.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
				return;
			}

			// sequential update path
			int currentVersion = oldVersion;
			// The sequential path changes no schema: currentVersion is simply raised to
			// newVersion. The check below can therefore fail only when oldVersion is above
			// newVersion. For example, 6 -> 5 throws, while 5 -> 9 leaves the table and its rows
			// as they are.
			if (currentVersion < newVersion) {
				currentVersion = newVersion;
			}

			if (currentVersion != newVersion) {
				throw new IllegalStateException(HelperFunctionsKt.concatWithNumber("Error upgrading the database to version ", newVersion));
			}
		}

		/**
		 * The statement lists every column except _id, so the database assigns it. The five
		 * placeholders must match the five columns here and the five binds in
		 * bindValuesInBulkInsert.
		 */
		public static String getBulkInsertString() {
			return HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ")
				.append(Columns.TIMESTAMP.getName()).append(", ")
				.append(Columns.LATITUDE.getName()).append(", ")
				.append(Columns.LONGITUDE.getName()).append(", ")
				.append(Columns.ALTITUDE.getName()).append(", ")
				.append(Columns.ACCURACY.getName())
				.append(" ) VALUES (?, ?, ?, ?, ?)")
				.toString();
		}

		/**
		 * Parameter positions are 1-based and must follow the column order in getBulkInsertString.
		 * _id is not bound, so AUTOINCREMENT assigns it. Each key must be present and numeric.
		 * Otherwise getAsDouble returns null, and unboxing it for bindDouble throws
		 * NullPointerException.
		 */
		public static void bindValuesInBulkInsert(final SQLiteStatement insertStatement, final ContentValues values) {
			insertStatement.bindDouble(1, values.getAsDouble(Columns.TIMESTAMP.getName()));
			insertStatement.bindDouble(2, values.getAsDouble(Columns.LATITUDE.getName()));
			insertStatement.bindDouble(3, values.getAsDouble(Columns.LONGITUDE.getName()));
			insertStatement.bindDouble(4, values.getAsDouble(Columns.ALTITUDE.getName()));
			insertStatement.bindDouble(5, values.getAsDouble(Columns.ACCURACY.getName()));
		}
	}

	/**
	 * Defines contract to the underlying storage container - the public_share table
	 */
	public static final class public_share extends BeltavioContent {
		public public_share() {
			// Nothing to do
		}

		/**
		 * Logging tag
		 */
		public static final String LOG_TAG = public_share.class.getSimpleName();

		/**
		 * Enumerated names of the columns in the table
		 */
		public enum Columns implements ColumnMetadata {
			_ID("_id", "integer"),
			_REMOTE_ID("_remoteId", "text"),
			_VERSION("_version", "text"),
			STATUS("status", "text"),
			EXPIRES_AT("expires_at", "real"),
			CREATED_AT("created_at", "real"),
			TRACKER_ID("tracker_id", "text"),
			SHARE_LINK("share_link", "text"),
			PARENTTYPE("parenttype", "text"),
			PARENTID("parentid", "integer"),
			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer");

			public final String mName;
			public final String mType;

			private Columns(final String name, final String type) {
				this.mName = name;
				this.mType = type;
			}
			
			/**
			 * {@inheritDoc}
			 */
			@Override
			public int getIndex() {
				// The index is the declaration order, which PROJECTION mirrors, so getIndex() is
				// the cursor position for a PROJECTION query. For example, SHARE_LINK is 7. Keep
				// the enum and PROJECTION in the same order.
				return ordinal();
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public String getName() {
				return mName;
			}

			@Override
			public String getType() {
				return mType;
			}
		};

		/**
		 * The table name
		 */
		public static final String TABLE_NAME = "public_share";

		/**
		 * The content URI for this table
		 */
		public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

		/**
		 * The mime type of a directory of items
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-public_share";

		/**
		 * The mime type of a single item
		 */
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-public_share";

		/**
		 * A projection of all columns in the table.
		 */
		public static final String[] PROJECTION = new String[] {
			Columns._ID.getName(),
			Columns._REMOTE_ID.getName(),
			Columns._VERSION.getName(),
			Columns.STATUS.getName(),
			Columns.EXPIRES_AT.getName(),
			Columns.CREATED_AT.getName(),
			Columns.TRACKER_ID.getName(),
			Columns.SHARE_LINK.getName(),
			Columns.PARENTTYPE.getName(),
			Columns.PARENTID.getName(),
			Columns.REMOTE_NEEDS_UPDATE.getName()
		};

		/**
		 * Create the table.
		 *
		 * @param db the db to initialise.
		 */
		public static void createTable(final SQLiteDatabase db) {
			// The statement is built column by column in enum order. The first column carries the
			// PRIMARY KEY AUTOINCREMENT clause. This throws if the table already exists.
			final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");
			HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
			sb.append(Columns._ID.getType());
			sb.append(" PRIMARY KEY AUTOINCREMENT, ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
			sb.append(Columns._REMOTE_ID.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
			sb.append(Columns._VERSION.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.STATUS, sb, " ");
			sb.append(Columns.STATUS.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.EXPIRES_AT, sb, " ");
			sb.append(Columns.EXPIRES_AT.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, sb, " ");
			sb.append(Columns.CREATED_AT.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, sb, " ");
			sb.append(Columns.TRACKER_ID.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.SHARE_LINK, sb, " ");
			sb.append(Columns.SHARE_LINK.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
			sb.append(Columns.PARENTTYPE.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
			sb.append(Columns.PARENTID.getType());
			sb.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
			// The last column is followed by ");" instead of ", ", so no trailing comma reaches
			// the SQL.
			db.execSQL(sb.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(");").toString());
		}

		/**
		 * Upgrade the table from old -> new.
		 *
		 * @param db the db to upgrade.
		 */
		public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// non-sequential update path
			if (oldVersion < 36) {
				Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ",
					newVersion, ", data will be lost!"));
				// Every old version below 36 loses all rows, because the table is dropped and
				// recreated. IF EXISTS lets this run when the table is absent.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
				return;
			}

			// sequential update path
			int currentVersion = oldVersion;
			// No schema change happens here. The check throws only for a downgrade, such as 40 ->
			// 38. An upgrade such as 36 -> 40 keeps the table and its rows unchanged.
			if (currentVersion < newVersion) {
				currentVersion = newVersion;
			}

			if (currentVersion != newVersion) {
				throw new IllegalStateException(HelperFunctionsKt.concatWithNumber("Error upgrading the database to version ", newVersion));
			}
		}

		/**
		 * There are ten placeholders for the eleven columns minus _id. Adding a column means
		 * updating this list, the placeholder count and bindValuesInBulkInsert together.
		 */
		public static String getBulkInsertString() {
			final StringBuilder sb = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.STATUS, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.EXPIRES_AT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.SHARE_LINK, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, ", ");
			// The last column is appended directly, so no separator precedes " ) VALUES".
			sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			return sb.toString();
		}

		/**
		 * Positions follow getBulkInsertString, starting at 1 with _remoteId. Null text values are
		 * bound as "", so a missing value reads back the same as an empty string and never as SQL
		 * NULL. Numeric keys must be present, because a null from getAsDouble or getAsLong cannot
		 * be unboxed.
		 */
		public static void bindValuesInBulkInsert(final SQLiteStatement insertStatement, final ContentValues values) {
			final String remoteId = values.getAsString(Columns._REMOTE_ID.getName());
			insertStatement.bindString(1, remoteId == null ? "" : remoteId);
			final String version = values.getAsString(Columns._VERSION.getName());
			insertStatement.bindString(2, version == null ? "" : version);
			final String status = values.getAsString(Columns.STATUS.getName());
			insertStatement.bindString(3, status == null ? "" : status);
			insertStatement.bindDouble(4, values.getAsDouble(Columns.EXPIRES_AT.getName()));
			insertStatement.bindDouble(5, values.getAsDouble(Columns.CREATED_AT.getName()));
			final String trackerId = values.getAsString(Columns.TRACKER_ID.getName());
			insertStatement.bindString(6, trackerId == null ? "" : trackerId);
			final String shareLink = values.getAsString(Columns.SHARE_LINK.getName());
			insertStatement.bindString(7, shareLink == null ? "" : shareLink);
			final String parentType = values.getAsString(Columns.PARENTTYPE.getName());
			insertStatement.bindString(8, parentType == null ? "" : parentType);
			insertStatement.bindLong(9, values.getAsLong(Columns.PARENTID.getName()));
			insertStatement.bindLong(10, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
		}
	}

	/**
	 * Defines contract to the underlying storage container - the image table
	 */
	public static final class image extends BeltavioContent {
		public image() {
			// Nothing to do
		}

		/**
		 * Logging tag
		 */
		public static final String LOG_TAG = image.class.getSimpleName();

		/**
		 * The table name
		 */
		public static final String TABLE_NAME = "image";

		/**
		 * The content URI for this table
		 */
		public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

		/**
		 * The mime type of a directory of items
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-image";

		/**
		 * The mime type of a single item
		 */
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-image";

		/**
		 * A projection of all columns in the table.
		 */
		public static final String[] PROJECTION = new String[] {
				Columns._ID.getName(),
				Columns._REMOTE_ID.getName(),
				Columns._VERSION.getName(),
				Columns.REMOTE_NEEDS_UPDATE.getName(),
				Columns.CAPTION.getName(),
				Columns.LOCAL_PATH.getName(),
				Columns.CAPTURED_AT.getName(),
				Columns.FORMAT.getName(),
				Columns.STORED.getName(),
				Columns.LIKES_TOTAL.getName(),
				Columns.LIKES_MONTH.getName(),
				Columns.LIKES_WEEK.getName(),
				Columns.LIKES_DAY.getName(),
				Columns.LIKED.getName(),
				Columns.PARENTTYPE.getName(),
				Columns.PARENTID.getName(),
				Columns.LOCAL_PET_IDS.getName(),
				Columns.TRACKABLE_OBJECT_IDS.getName(),
				Columns.READ_ONLY.getName(),
				Columns.VISIBILITY.getName()
		};

		/**
		 * Create the table.
		 *
		 * @param db the db to initialise.
		 */
		public static void createTable(final SQLiteDatabase db) {
			// Each column is written as name, space, type and then a separator. _id alone gets the
			// primary key clause. This throws if the table already exists.
			final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");

			HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CAPTION, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.CAPTION, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.FORMAT, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.FORMAT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.STORED, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.STORED, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKED, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.LIKED, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECT_IDS, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, sb, " ");
			HelperFunctionsKt.appendColumnType(Columns.READ_ONLY, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.VISIBILITY, sb, " ");

			// The last column closes the list with ");", so its type is appended directly instead
			// of with a trailing ", ".
			sb.append(Columns.VISIBILITY.getType()).append(");");

			db.execSQL(sb.toString());
		}

		/**
		 * There are nineteen placeholders for the twenty projected columns minus _id. The count
		 * and order must match bindValuesInBulkInsert.
		 */
		public static String getBulkInsertString() {
			final StringBuilder sb = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");

			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CAPTION, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.FORMAT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.STORED, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LIKED, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, sb, ", ");
			sb.append(Columns.VISIBILITY.getName()).append(
					" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			return sb.toString();
		}

		/**
		 * There are 19 positions in the order of getBulkInsertString. Missing text is stored as ""
		 * rather than NULL. Every numeric key must be present in values, or unboxing the null
		 * result throws.
		 */
		public static void bindValuesInBulkInsert(final SQLiteStatement insertStatement, final ContentValues values) {
			final String remoteId = values.getAsString(Columns._REMOTE_ID.getName());
			insertStatement.bindString(1, remoteId == null ? "" : remoteId);
			final String version = values.getAsString(Columns._VERSION.getName());
			insertStatement.bindString(2, version == null ? "" : version);
			insertStatement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
			final String caption = values.getAsString(Columns.CAPTION.getName());
			insertStatement.bindString(4, caption == null ? "" : caption);
			final String localPath = values.getAsString(Columns.LOCAL_PATH.getName());
			insertStatement.bindString(5, localPath == null ? "" : localPath);
			insertStatement.bindDouble(6, values.getAsDouble(Columns.CAPTURED_AT.getName()));
			final String format = values.getAsString(Columns.FORMAT.getName());
			insertStatement.bindString(7, format == null ? "" : format);
			insertStatement.bindLong(8, values.getAsLong(Columns.STORED.getName()));
			insertStatement.bindLong(9, values.getAsLong(Columns.LIKES_TOTAL.getName()));
			insertStatement.bindLong(10, values.getAsLong(Columns.LIKES_MONTH.getName()));
			insertStatement.bindLong(11, values.getAsLong(Columns.LIKES_WEEK.getName()));
			insertStatement.bindLong(12, values.getAsLong(Columns.LIKES_DAY.getName()));
			insertStatement.bindLong(13, values.getAsLong(Columns.LIKED.getName()));
			final String parentType = values.getAsString(Columns.PARENTTYPE.getName());
			insertStatement.bindString(14, parentType == null ? "" : parentType);
			insertStatement.bindLong(15, values.getAsLong(Columns.PARENTID.getName()));
			final String localPetIds = values.getAsString(Columns.LOCAL_PET_IDS.getName());
			insertStatement.bindString(16, localPetIds == null ? "" : localPetIds);
			final String trackableObjectIds = values.getAsString(Columns.TRACKABLE_OBJECT_IDS.getName());
			insertStatement.bindString(17, trackableObjectIds == null ? "" : trackableObjectIds);
			insertStatement.bindLong(18, values.getAsLong(Columns.READ_ONLY.getName()));
			final String visibility = values.getAsString(Columns.VISIBILITY.getName());
			insertStatement.bindString(19, visibility == null ? "" : visibility);
		}
	}

}
