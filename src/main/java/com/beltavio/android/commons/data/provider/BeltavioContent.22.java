package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

@SuppressWarnings({"UnusedDeclaration", "UnnecessaryInterfaceModifier"})
public abstract class BeltavioContent {

	// -- uri --

	public static final Uri CONTENT_URI;
	

	static
	{
		// Root URI for the provider authority; each table's CONTENT_URI appends "/" and its table
		// name.
		CONTENT_URI = HelperFunctionsKt.buildUriFromBuilder(HelperFunctionsKt.startBuilder("content://"),
															BeltavioProvider.AUTHORITY);
	}

	// --
	// Table : pet_medical_medication
	// --

    public static final class pet_medical_medication extends BeltavioContent {

        // -- table --

        public static final String TABLE_NAME = "pet_medical_medication";

        // -- type --

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-pet_medical_medication";
        /**
         * The dir type describes a URI for the whole table, the item type a URI for a single row.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-pet_medical_medication";

        // -- column --

        // all table columns must be kept in sync with this enum's order.
        public static enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            NAME("name", "text"),
            STRENGTH("strength", "text"),
            DOSE("dose", "text"),
            NOTE("note", "text"),
            /**
             * These "real" columns are bound with bindDouble in bulk inserts.
             */
            ADDED_AT("added_at", "real"),
            REMOVED_AT("removed_at", "real"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            ;

            public final String mName;
            public final String mType;

			Columns(String name, String type)
			{
				mName = name;
				mType = type;
			}

            @Override
            public int getIndex() {
                // The ordinal is the column's position in PROJECTION, so a cursor built from that
                // projection can use it as the column index; reordering the constants moves every
                // index.
                return ordinal();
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

        // all table columns must be kept in sync with the Columns class above.
        public static final String[] PROJECTION = new String[]{
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.NAME.getName(),
            Columns.STRENGTH.getName(),
            Columns.DOSE.getName(),
            Columns.NOTE.getName(),
            Columns.ADDED_AT.getName(),
            Columns.REMOVED_AT.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
        };
		public static final Uri CONTENT_URI;
		public static final String LOG_TAG = TABLE_NAME;

		static
		{
			// The nested class extends BeltavioContent, so the outer class is initialized first
			// and its CONTENT_URI is already set when this runs.
			CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(),
															  BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
		}

        // -- sql --

        public static void createTable(SQLiteDatabase db) {
            final StringBuilder sb =
				HelperFunctionsKt.startBuilder("CREATE TABLE ").append(TABLE_NAME).append(" (");
			
			// Columns are written in enum order, so table positions match the ordinals and
			// PROJECTION.
			HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
			// _ID is the only column with a constraint; the others are plain typed columns with no
			// NOT NULL or default.
			sb.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
			sb.append(Columns._REMOTE_ID.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
			sb.append(Columns._VERSION.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
			sb.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.NAME, sb, " ");
			sb.append(Columns.NAME.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.STRENGTH, sb, " ");
			sb.append(Columns.STRENGTH.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.DOSE, sb, " ");
			sb.append(Columns.DOSE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.NOTE, sb, " ");
			sb.append(Columns.NOTE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.ADDED_AT, sb, " ");
			sb.append(Columns.ADDED_AT.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOVED_AT, sb, " ");
			sb.append(Columns.REMOVED_AT.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
			sb.append(Columns.PARENTTYPE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
			sb.append(Columns.PARENTID.getType()).append(");");

            db.execSQL(sb.toString());
        }

		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Any schema older than version 4 is dropped and rebuilt, so every row in this table
			// is lost.
			if (oldVersion < 4)
			{
				Log.i(LOG_TAG,
					  HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ",
													newVersion, ", data will be lost!"));

				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
				return;
			}

			// version is the larger of the two and differs from newVersion only on a downgrade,
			// e.g. old 5 to new 3 gives 5 and throws; moving from 4 onward to a higher version
			// leaves the table unchanged.
			int version = oldVersion < newVersion ? newVersion : oldVersion;
			if (newVersion != version)
			{
				throw new IllegalStateException(HelperFunctionsKt
													.concatWithInt("Error upgrading the " +
																		   "database to version ",
																   newVersion));
			}
		}

        public static String getBulkInsertString() {
            final StringBuilder sb =
				HelperFunctionsKt.startBuilderWithParts("INSERT INTO ", TABLE_NAME, " ( ");
			// _ID is left out so SQLite assigns it through AUTOINCREMENT; the remaining 11 columns
			// match the 11 placeholders below.
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.NAME, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.STRENGTH, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.DOSE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.NOTE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.ADDED_AT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOVED_AT, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, ", ");
			// The last column is appended directly, with no separator after it, so the list closes
			// before " ) VALUES (".
			sb.append(Columns.PARENTID.getName());
			sb.append(" ) VALUES (");
			// Exactly 11 placeholders, one per listed column; a new column needs one more here and
			// one more bind call.
			sb.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?");
			sb.append(")");

            return sb.toString();
        }

        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues content) {
			String value;
			// Each bind index equals the column's ordinal, because _ID at ordinal 0 is left out of
			// the insert: _REMOTE_ID is ordinal 1 and placeholder 1.
			value = content.getAsString(Columns._REMOTE_ID.getName());
			// A missing or null string is bound as an empty string, so these text columns hold ""
			// rather than NULL after a bulk insert.
			statement.bindString(1, value != null ? value : "");
			value = content.getAsString(Columns._VERSION.getName());
			statement.bindString(2, value != null ? value : "");
            // getAsLong returns null when the key is absent or can't be converted, and unboxing
            // that throws, so REMOTE_NEEDS_UPDATE must always be present in the values.
            statement.bindLong(3, content.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()).longValue());
			value = content.getAsString(Columns.NAME.getName());
			statement.bindString(4, value != null ? value : "");
			value = content.getAsString(Columns.STRENGTH.getName());
			statement.bindString(5, value != null ? value : "");
			value = content.getAsString(Columns.DOSE.getName());
			statement.bindString(6, value != null ? value : "");
			value = content.getAsString(Columns.NOTE.getName());
			statement.bindString(7, value != null ? value : "");
            // ADDED_AT and REMOVED_AT must both be present as numbers, since a null from
            // getAsDouble throws on unboxing.
            statement.bindDouble(8, content.getAsDouble(Columns.ADDED_AT.getName()).doubleValue());
            statement.bindDouble(9, content.getAsDouble(Columns.REMOVED_AT.getName()).doubleValue());
			value = content.getAsString(Columns.PARENTTYPE.getName());
			statement.bindString(10, value != null ? value : "");
            // Bind indices are 1-based and follow the column list of getBulkInsertString, so index
            // 11 is PARENTID; reordering only one side silently swaps values.
            statement.bindLong(11, content.getAsLong(Columns.PARENTID.getName()).longValue());
        }

    }

	// --
	// Table : user_vet
	// --

    public static final class user_vet extends BeltavioContent {

        // -- table --

        public static final String TABLE_NAME = "user_vet";

        // -- type --

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user_vet";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user_vet";

        // -- column --

        // all table columns must be kept in sync with this enum's order.
        public static enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            NAME("name", "text"),
            CLINIC("clinic", "text"),
            ADDRESS("address", "text"),
            PHONE("phone", "text"),
            EMAIL("email", "text"),
            NOTE("note", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            ;

            public final String mName;
            public final String mType;

			Columns(String name, String type)
			{
				mName = name;
				mType = type;
			}

            @Override
            public int getIndex() {
                // The ordinal doubles as the column index in PROJECTION, so the enum order must
                // not change without updating both.
                return ordinal();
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

        // all table columns must be kept in sync with the Columns class above.
        public static final String[] PROJECTION = new String[]{
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.NAME.getName(),
            Columns.CLINIC.getName(),
            Columns.ADDRESS.getName(),
            Columns.PHONE.getName(),
            Columns.EMAIL.getName(),
            Columns.NOTE.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
        };
		public static final Uri CONTENT_URI;
		public static final String LOG_TAG = TABLE_NAME;

		static
		{
			// The outer class is initialized before this subclass, so the root CONTENT_URI is
			// already set here.
			CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(),
															  BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
		}

        // -- sql --

        public static void createTable(SQLiteDatabase db) {
            final StringBuilder sb =
				HelperFunctionsKt.startBuilder("CREATE TABLE ").append(TABLE_NAME).append(" (");
			
			// Columns follow enum order so table positions match the ordinals and PROJECTION.
			HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
			sb.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
			sb.append(Columns._REMOTE_ID.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
			sb.append(Columns._VERSION.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
			sb.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.NAME, sb, " ");
			sb.append(Columns.NAME.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.CLINIC, sb, " ");
			sb.append(Columns.CLINIC.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.ADDRESS, sb, " ");
			sb.append(Columns.ADDRESS.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.PHONE, sb, " ");
			sb.append(Columns.PHONE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.EMAIL, sb, " ");
			sb.append(Columns.EMAIL.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.NOTE, sb, " ");
			sb.append(Columns.NOTE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
			sb.append(Columns.PARENTTYPE.getType()).append(", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
			sb.append(Columns.PARENTID.getType()).append(");");

            db.execSQL(sb.toString());
        }

		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Schemas older than version 4 are dropped and rebuilt, losing all vet rows.
			if (oldVersion < 4)
			{
				Log.i(LOG_TAG,
					  HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ",
													newVersion, ", data will be lost!"));

				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				createTable(db);
				return;
			}

			// Only a downgrade makes version differ from newVersion, which throws; later upgrades
			// keep the table as is.
			int version = oldVersion < newVersion ? newVersion : oldVersion;
			if (newVersion != version)
			{
				throw new IllegalStateException(HelperFunctionsKt
													.concatWithInt("Error upgrading the " +
																		   "database to version ",
																   newVersion));
			}
		}

        public static String getBulkInsertString() {
            final StringBuilder sb =
				HelperFunctionsKt.startBuilderWithParts("INSERT INTO ", TABLE_NAME, " ( ");
			// _ID is omitted so SQLite assigns it; 11 columns here match the 11 placeholders
			// below.
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.NAME, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CLINIC, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.ADDRESS, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PHONE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.EMAIL, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.NOTE, sb, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, ", ");
			sb.append(Columns.PARENTID.getName());
			sb.append(" ) VALUES (");
			sb.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?");
			sb.append(")");

            return sb.toString();
        }

        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues content) {
			String value;
			value = content.getAsString(Columns._REMOTE_ID.getName());
			// As in pet_medical_medication, a null or missing string is stored as "" rather than
			// NULL.
			statement.bindString(1, value != null ? value : "");
			value = content.getAsString(Columns._VERSION.getName());
			statement.bindString(2, value != null ? value : "");
            // REMOTE_NEEDS_UPDATE must be present, since a null from getAsLong throws on unboxing.
            statement.bindLong(3, content.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()).longValue());
			value = content.getAsString(Columns.NAME.getName());
			statement.bindString(4, value != null ? value : "");
			value = content.getAsString(Columns.CLINIC.getName());
			statement.bindString(5, value != null ? value : "");
			value = content.getAsString(Columns.ADDRESS.getName());
			statement.bindString(6, value != null ? value : "");
			value = content.getAsString(Columns.PHONE.getName());
			statement.bindString(7, value != null ? value : "");
			value = content.getAsString(Columns.EMAIL.getName());
			statement.bindString(8, value != null ? value : "");
			value = content.getAsString(Columns.NOTE.getName());
			statement.bindString(9, value != null ? value : "");
			value = content.getAsString(Columns.PARENTTYPE.getName());
			statement.bindString(10, value != null ? value : "");
            // PARENTID must be present for the same reason; indices 1 to 11 follow the column list
            // of getBulkInsertString.
            statement.bindLong(11, content.getAsLong(Columns.PARENTID.getName()).longValue());
        }

    }
}
