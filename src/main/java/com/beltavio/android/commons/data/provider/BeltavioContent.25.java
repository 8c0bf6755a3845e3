package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

/**
 * Schema holder for the provider's tables. Each nested class supplies its table name, URI, MIME
 * types, columns, and the SQL to create, bulk insert into and upgrade its table.
 */
public abstract class BeltavioContent {

    /**
     * The content:// style URL of the provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY);
    //region user_demographic
    
    public static final class user_demographic extends BeltavioContent {
		
		public static final String TABLE_NAME = "user_demographic";
		
    	/**
    	 * MIME types for a single row and for a set of rows of this table.
    	 */
    	public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user_demographic";
    	public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user_demographic";


        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * getIndex returns the ordinal, so the order of the constants must match PROJECTION. That
         * is what lets an ordinal serve as the cursor column index.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            _VERSION("_version", "text"),
            COUNTRY("country", "text"),
            LANGUAGE("language", "text"),
            LOCALE("locale", "text"),
            PARENTTYPE("parenttype", "text"),
			PARENTID("parentid", "integer"),
			;

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }
        }
        /**
         * Lists the columns in enum order, so a cursor built from this projection has column i at
         * Columns ordinal i.
         */
        public static final String[] PROJECTION = new String[] {
            Columns._ID.getName(), Columns._REMOTE_ID.getName(), Columns.REMOTE_NEEDS_UPDATE.getName(), Columns._VERSION.getName(), Columns.COUNTRY.getName(), Columns.LANGUAGE.getName(), Columns.LOCALE.getName(), Columns.PARENTTYPE.getName(), Columns.PARENTID.getName()
        };

        public user_demographic() {}


        public static final String LOG_TAG = "user_demographic";

        /**
         * Builds the columns in enum order, with _id as the autoincrementing primary key. Plain
         * CREATE TABLE fails if the table already exists, so upgradeTable drops it first.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT")
                .append(", ").append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType())
                .append(", ").append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType())
                .append(", ").append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType())
                .append(", ").append(Columns.COUNTRY.getName()).append(" ").append(Columns.COUNTRY.getType())
                .append(", ").append(Columns.LANGUAGE.getName()).append(" ").append(Columns.LANGUAGE.getType())
                .append(", ").append(Columns.LOCALE.getName()).append(" ").append(Columns.LOCALE.getType())
                .append(", ").append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType())
                .append(", ").append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType())
                .append(");").toString());
        }

        /**
         * Omits _id so AUTOINCREMENT assigns it. The statement has 8 columns and 8 placeholders,
         * and they must stay equal when a column is added.
         */
        public static String getBulkInsertString() {
            return new StringBuilder()
                .append("INSERT INTO ")
                .append(TABLE_NAME)
                .append(" ( ")
                .append(Columns._REMOTE_ID.getName())
                .append(", ").append(Columns.REMOTE_NEEDS_UPDATE.getName())
                .append(", ").append(Columns._VERSION.getName())
                .append(", ").append(Columns.COUNTRY.getName())
                .append(", ").append(Columns.LANGUAGE.getName())
                .append(", ").append(Columns.LOCALE.getName())
                .append(", ").append(Columns.PARENTTYPE.getName())
                .append(", ").append(Columns.PARENTID.getName()).append(" ")
                .append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * Binds in the same order as the columns in getBulkInsertString. The counter is
         * pre-incremented, so binding starts at index 1, as SQLite indices require. Missing text
         * values are bound as an empty string, never as NULL. REMOTE_NEEDS_UPDATE and PARENTID
         * must be present: getAsLong returns null for a missing key, and unboxing that null throws
         * a NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement stm, ContentValues cv) {
            int counter = 0;
            stm.bindString(++counter, cv.getAsString(Columns._REMOTE_ID.getName()) != null ? cv.getAsString(Columns._REMOTE_ID.getName()) : "");
            stm.bindLong(++counter, cv.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            stm.bindString(++counter, cv.getAsString(Columns._VERSION.getName()) != null ? cv.getAsString(Columns._VERSION.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.COUNTRY.getName()) != null ? cv.getAsString(Columns.COUNTRY.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.LANGUAGE.getName()) != null ? cv.getAsString(Columns.LANGUAGE.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.LOCALE.getName()) != null ? cv.getAsString(Columns.LOCALE.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.PARENTTYPE.getName()) != null ? cv.getAsString(Columns.PARENTTYPE.getName()) : "");
            stm.bindLong(++counter, cv.getAsLong(Columns.PARENTID.getName()));
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;

            // Any stored version below 1 drops and recreates the table, losing all rows. The
            // return skips the version check below.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // max(version, newVersion) differs from newVersion only when version is above
            // newVersion, so this throws only on a downgrade. For example, 5 to 3 throws. 5 to 10
            // passes and changes nothing, because no step above version 1 exists for this table.
            if ((version < newVersion ? newVersion : version) != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
    }
    //endregion
    //region user_detail
    
    public static final class user_detail extends BeltavioContent {
		
		public static final String TABLE_NAME = "user_detail";
		
    	/**
    	 * MIME types for a single row and for a set of rows of this table.
    	 */
    	public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user_detail";
    	public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user_detail";


        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * getIndex returns the ordinal, so the order of the constants must match PROJECTION. Here
         * _VERSION comes before REMOTE_NEEDS_UPDATE, unlike in user_demographic. A new column must
         * go last, because the version 34 copy fills the last column with ''.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            PARENT("parent", "text"),
            FIRST_NAME("first_name", "text"),
            LAST_NAME("last_name", "text"),
            GENDER("gender", "text"),
            PROFILE_PICTURE("profile_picture", "text"),
            UNIT_WEIGHT("unit_weight", "text"),
            UNIT_DISTANCE("unit_distance", "text"),
            UNIT_TEMPERATURE("unit_temperature", "text"),
            PICTURE_PRIVACY("picture_privacy", "text"),
            GEOTRACE_PRIVACY("geotrace_privacy", "text"),
            BIRTHDAY("birthday", "real"),
            FLAGGED("flagged", "integer"),
            PARENTTYPE("parenttype", "text"),
			PARENTID("parentid", "integer"),
			PHONE_NUMBER("phone_number", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }
        }
        /**
         * Lists the columns in enum order, so a cursor built from this projection has column i at
         * Columns ordinal i.
         */
        public static final String[] PROJECTION = new String[] {
            Columns._ID.getName(), Columns._REMOTE_ID.getName(), Columns._VERSION.getName(), Columns.REMOTE_NEEDS_UPDATE.getName(), Columns.PARENT.getName(), Columns.FIRST_NAME.getName(), Columns.LAST_NAME.getName(), Columns.GENDER.getName(), Columns.PROFILE_PICTURE.getName(), Columns.UNIT_WEIGHT.getName(), Columns.UNIT_DISTANCE.getName(), Columns.UNIT_TEMPERATURE.getName(), Columns.PICTURE_PRIVACY.getName(), Columns.GEOTRACE_PRIVACY.getName(), Columns.BIRTHDAY.getName(), Columns.FLAGGED.getName(), Columns.PARENTTYPE.getName(), Columns.PARENTID.getName(), Columns.PHONE_NUMBER.getName()
        };

        public user_detail() {}


        public static final String LOG_TAG = "user_detail";

        /**
         * Builds the columns in enum order, with _id as the autoincrementing primary key. Plain
         * CREATE TABLE fails if the table already exists, so upgradeTable drops it first.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT")
                .append(", ").append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType())
                .append(", ").append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType())
                .append(", ").append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType())
                .append(", ").append(Columns.PARENT.getName()).append(" ").append(Columns.PARENT.getType())
                .append(", ").append(Columns.FIRST_NAME.getName()).append(" ").append(Columns.FIRST_NAME.getType())
                .append(", ").append(Columns.LAST_NAME.getName()).append(" ").append(Columns.LAST_NAME.getType())
                .append(", ").append(Columns.GENDER.getName()).append(" ").append(Columns.GENDER.getType())
                .append(", ").append(Columns.PROFILE_PICTURE.getName()).append(" ").append(Columns.PROFILE_PICTURE.getType())
                .append(", ").append(Columns.UNIT_WEIGHT.getName()).append(" ").append(Columns.UNIT_WEIGHT.getType())
                .append(", ").append(Columns.UNIT_DISTANCE.getName()).append(" ").append(Columns.UNIT_DISTANCE.getType())
                .append(", ").append(Columns.UNIT_TEMPERATURE.getName()).append(" ").append(Columns.UNIT_TEMPERATURE.getType())
                .append(", ").append(Columns.PICTURE_PRIVACY.getName()).append(" ").append(Columns.PICTURE_PRIVACY.getType())
                .append(", ").append(Columns.GEOTRACE_PRIVACY.getName()).append(" ").append(Columns.GEOTRACE_PRIVACY.getType())
                .append(", ").append(Columns.BIRTHDAY.getName()).append(" ").append(Columns.BIRTHDAY.getType())
                .append(", ").append(Columns.FLAGGED.getName()).append(" ").append(Columns.FLAGGED.getType())
                .append(", ").append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType())
                .append(", ").append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType())
                .append(", ").append(Columns.PHONE_NUMBER.getName()).append(" ").append(Columns.PHONE_NUMBER.getType())
                .append(");").toString());
        }

        /**
         * Omits _id so AUTOINCREMENT assigns it. The statement has 18 columns and 18 placeholders,
         * and they must stay equal when a column is added.
         */
        public static String getBulkInsertString() {
            return new StringBuilder()
                .append("INSERT INTO ")
                .append(TABLE_NAME)
                .append(" ( ")
                .append(Columns._REMOTE_ID.getName())
                .append(", ").append(Columns._VERSION.getName())
                .append(", ").append(Columns.REMOTE_NEEDS_UPDATE.getName())
                .append(", ").append(Columns.PARENT.getName())
                .append(", ").append(Columns.FIRST_NAME.getName())
                .append(", ").append(Columns.LAST_NAME.getName())
                .append(", ").append(Columns.GENDER.getName())
                .append(", ").append(Columns.PROFILE_PICTURE.getName())
                .append(", ").append(Columns.UNIT_WEIGHT.getName())
                .append(", ").append(Columns.UNIT_DISTANCE.getName())
                .append(", ").append(Columns.UNIT_TEMPERATURE.getName())
                .append(", ").append(Columns.PICTURE_PRIVACY.getName())
                .append(", ").append(Columns.GEOTRACE_PRIVACY.getName())
                .append(", ").append(Columns.BIRTHDAY.getName())
                .append(", ").append(Columns.FLAGGED.getName())
                .append(", ").append(Columns.PARENTTYPE.getName())
                .append(", ").append(Columns.PARENTID.getName())
                .append(", ").append(Columns.PHONE_NUMBER.getName()).append(" ")
                .append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * Binds in the same order as the columns in getBulkInsertString. The counter is
         * pre-incremented, so binding starts at index 1. Missing text values are bound as an empty
         * string. REMOTE_NEEDS_UPDATE, BIRTHDAY, FLAGGED and PARENTID must be present, or unboxing
         * a null wrapper throws a NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement stm, ContentValues cv) {
            int counter = 0;
            stm.bindString(++counter, cv.getAsString(Columns._REMOTE_ID.getName()) != null ? cv.getAsString(Columns._REMOTE_ID.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns._VERSION.getName()) != null ? cv.getAsString(Columns._VERSION.getName()) : "");
            stm.bindLong(++counter, cv.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            stm.bindString(++counter, cv.getAsString(Columns.PARENT.getName()) != null ? cv.getAsString(Columns.PARENT.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.FIRST_NAME.getName()) != null ? cv.getAsString(Columns.FIRST_NAME.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.LAST_NAME.getName()) != null ? cv.getAsString(Columns.LAST_NAME.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.GENDER.getName()) != null ? cv.getAsString(Columns.GENDER.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.PROFILE_PICTURE.getName()) != null ? cv.getAsString(Columns.PROFILE_PICTURE.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.UNIT_WEIGHT.getName()) != null ? cv.getAsString(Columns.UNIT_WEIGHT.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.UNIT_DISTANCE.getName()) != null ? cv.getAsString(Columns.UNIT_DISTANCE.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.UNIT_TEMPERATURE.getName()) != null ? cv.getAsString(Columns.UNIT_TEMPERATURE.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.PICTURE_PRIVACY.getName()) != null ? cv.getAsString(Columns.PICTURE_PRIVACY.getName()) : "");
            stm.bindString(++counter, cv.getAsString(Columns.GEOTRACE_PRIVACY.getName()) != null ? cv.getAsString(Columns.GEOTRACE_PRIVACY.getName()) : "");
            // Birthday is stored as a real number and bound with bindDouble.
            stm.bindDouble(++counter, cv.getAsDouble(Columns.BIRTHDAY.getName()));
            stm.bindLong(++counter, cv.getAsLong(Columns.FLAGGED.getName()));
            stm.bindString(++counter, cv.getAsString(Columns.PARENTTYPE.getName()) != null ? cv.getAsString(Columns.PARENTTYPE.getName()) : "");
            stm.bindLong(++counter, cv.getAsLong(Columns.PARENTID.getName()));
            stm.bindString(++counter, cv.getAsString(Columns.PHONE_NUMBER.getName()) != null ? cv.getAsString(Columns.PHONE_NUMBER.getName()) : "");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;

            // Any stored version below 1 drops and recreates the table, losing all rows. The
            // return skips the version check below.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // rebuild the table with the phone_number column, copying the old rows with an empty phone number
            if (version < 34) {
                String table = TABLE_NAME;
                String tmpName = table + "_tmp";
                StringBuilder sql = new StringBuilder();
                // Same column order and types as createTable, ending with phone_number. The
                // positional copy below relies on this order.
                sql.append("CREATE TABLE ").append(tmpName).append(" (");
                sql.append(Columns._ID.getName()).append(" ");
                sql.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                sql.append(Columns._REMOTE_ID.getName()).append(" ");
                sql.append(Columns._REMOTE_ID.getType()).append(", ");
                sql.append(Columns._VERSION.getName()).append(" ");
                sql.append(Columns._VERSION.getType()).append(", ");
                sql.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                sql.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sql.append(Columns.PARENT.getName()).append(" ");
                sql.append(Columns.PARENT.getType()).append(", ");
                sql.append(Columns.FIRST_NAME.getName()).append(" ");
                sql.append(Columns.FIRST_NAME.getType()).append(", ");
                sql.append(Columns.LAST_NAME.getName()).append(" ");
                sql.append(Columns.LAST_NAME.getType()).append(", ");
                sql.append(Columns.GENDER.getName()).append(" ");
                sql.append(Columns.GENDER.getType()).append(", ");
                sql.append(Columns.PROFILE_PICTURE.getName()).append(" ");
                sql.append(Columns.PROFILE_PICTURE.getType()).append(", ");
                sql.append(Columns.UNIT_WEIGHT.getName()).append(" ");
                sql.append(Columns.UNIT_WEIGHT.getType()).append(", ");
                sql.append(Columns.UNIT_DISTANCE.getName()).append(" ");
                sql.append(Columns.UNIT_DISTANCE.getType()).append(", ");
                sql.append(Columns.UNIT_TEMPERATURE.getName()).append(" ");
                sql.append(Columns.UNIT_TEMPERATURE.getType()).append(", ");
                sql.append(Columns.PICTURE_PRIVACY.getName()).append(" ");
                sql.append(Columns.PICTURE_PRIVACY.getType()).append(", ");
                sql.append(Columns.GEOTRACE_PRIVACY.getName()).append(" ");
                sql.append(Columns.GEOTRACE_PRIVACY.getType()).append(", ");
                sql.append(Columns.BIRTHDAY.getName()).append(" ");
                sql.append(Columns.BIRTHDAY.getType()).append(", ");
                sql.append(Columns.FLAGGED.getName()).append(" ");
                sql.append(Columns.FLAGGED.getType()).append(", ");
                sql.append(Columns.PARENTTYPE.getName()).append(" ");
                sql.append(Columns.PARENTTYPE.getType()).append(", ");
                sql.append(Columns.PARENTID.getName()).append(" ");
                sql.append(Columns.PARENTID.getType()).append(", ");
                sql.append(Columns.PHONE_NUMBER.getName()).append(" ");
                sql.append(Columns.PHONE_NUMBER.getType());

                sql.append(");");
                db.execSQL(sql.toString());
                // Clears the builder so the INSERT can reuse it.
                sql.setLength(0);

                // Copies by position, not by name, so this SELECT list must follow the order of
                // the temporary table exactly. Each column's type word follows its name with no
                // comma, so SQLite reads it as a column alias. For example, "_id integer" selects
                // _id under the alias "integer". The alias has no effect on where the value lands.
                sql.append("INSERT INTO  ").append(tmpName).append(" SELECT ");
                sql.append(Columns._ID.getName()).append(" ");
                sql.append(Columns._ID.getType()).append(", ");
                sql.append(Columns._REMOTE_ID.getName()).append(" ");
                sql.append(Columns._REMOTE_ID.getType()).append(", ");
                sql.append(Columns._VERSION.getName()).append(" ");
                sql.append(Columns._VERSION.getType()).append(", ");
                sql.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                sql.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sql.append(Columns.PARENT.getName()).append(" ");
                sql.append(Columns.PARENT.getType()).append(", ");
                sql.append(Columns.FIRST_NAME.getName()).append(" ");
                sql.append(Columns.FIRST_NAME.getType()).append(", ");
                sql.append(Columns.LAST_NAME.getName()).append(" ");
                sql.append(Columns.LAST_NAME.getType()).append(", ");
                sql.append(Columns.GENDER.getName()).append(" ");
                sql.append(Columns.GENDER.getType()).append(", ");
                sql.append(Columns.PROFILE_PICTURE.getName()).append(" ");
                sql.append(Columns.PROFILE_PICTURE.getType()).append(", ");
                sql.append(Columns.UNIT_WEIGHT.getName()).append(" ");
                sql.append(Columns.UNIT_WEIGHT.getType()).append(", ");
                sql.append(Columns.UNIT_DISTANCE.getName()).append(" ");
                sql.append(Columns.UNIT_DISTANCE.getType()).append(", ");
                sql.append(Columns.UNIT_TEMPERATURE.getName()).append(" ");
                sql.append(Columns.UNIT_TEMPERATURE.getType()).append(", ");
                sql.append(Columns.PICTURE_PRIVACY.getName()).append(" ");
                sql.append(Columns.PICTURE_PRIVACY.getType()).append(", ");
                sql.append(Columns.GEOTRACE_PRIVACY.getName()).append(" ");
                sql.append(Columns.GEOTRACE_PRIVACY.getType()).append(", ");
                sql.append(Columns.BIRTHDAY.getName()).append(" ");
                sql.append(Columns.BIRTHDAY.getType()).append(", ");
                sql.append(Columns.FLAGGED.getName()).append(" ");
                sql.append(Columns.FLAGGED.getType()).append(", ");
                sql.append(Columns.PARENTTYPE.getName()).append(" ");
                sql.append(Columns.PARENTTYPE.getType()).append(", ");
                sql.append(Columns.PARENTID.getName()).append(" ");
                sql.append(Columns.PARENTID.getType()).append(", ");
                // Fills phone_number, the last column of the temporary table, with an empty string
                // for every copied row. This matches what the bulk insert binds when no phone
                // number is given.
                sql.append("''");

                sql.append(" FROM ").append(table).append(";");
                db.execSQL(sql.toString());
                // The drop must come before the rename, because the rename fails while a table
                // named user_detail still exists. The rows have already been copied into
                // user_detail_tmp at this point.
                db.execSQL("DROP TABLE " + table + ";");
                db.execSQL("ALTER TABLE " + tmpName + " RENAME TO " + table + ";");

                // Records that the rebuild has brought the table to version 34, so the final check
                // compares against the upgraded version and not the old one.
                version = 34;
            }

            // max(version, newVersion) differs from newVersion only when version is above
            // newVersion, so this throws only on a downgrade. For example, 40 to 35 throws, while
            // 20 to 34 passes after the rebuild.
            if ((version < newVersion ? newVersion : version) != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
    }
    //endregion
    
}
