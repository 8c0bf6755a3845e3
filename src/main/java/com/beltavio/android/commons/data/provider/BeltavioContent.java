package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

/**
 * Holds one nested class per table of the provider. Each holds that table's column list, content
 * URI, MIME types, DDL, upgrade rule and bulk-insert helpers.
 */
public abstract class BeltavioContent {

    /**
     * Private, so only the nested table classes in this file can extend it. Their public
     * constructors can still call it because nested classes may reach the outer class's private
     * members.
     */
    private BeltavioContent() {

    }

    public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY);

    // link_referral table
    public static final class link_referral extends BeltavioContent {

        public link_referral() {

        }

        /**
         * The declaration order is part of the contract. getIndex() returns ordinal(), and
         * PROJECTION and the CREATE statement list the columns in this same order. Reordering or
         * inserting a constant shifts every index after it.
         */
        public static enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            STATUS("status", "text"),
            INVITEE_NAME("invitee_name", "text"),
            ACCEPTED_AT("accepted_at", "real"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {

                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // Equals the cursor column index only when the cursor was built from PROJECTION,
                // which lists the columns in ordinal order. _ID is 0 and PARENTID is 8.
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

        public static final String LOG_TAG = "link_referral";

        public static final String TABLE_NAME = "link_referral";

        /** The multiple content URI for this table. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                BeltavioContent.CONTENT_URI, TABLE_NAME);

        /** The MIME type of a directory of items. */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-link_referral";

        /** The MIME type of a single item. */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-link_referral";

        public static void createTable(SQLiteDatabase db) {

            // AUTOINCREMENT is only accepted on an INTEGER PRIMARY KEY column, so _ID's type must
            // stay "integer" or this statement fails. The other columns carry SQLite type
            // affinities only and no constraints.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns._ID.getName() + " " + Columns._ID.getType()
                    + " PRIMARY KEY AUTOINCREMENT, "
                    + Columns._REMOTE_ID.getName() + " "
                    + Columns._REMOTE_ID.getType() + ", "
                    + Columns._VERSION.getName() + " "
                    + Columns._VERSION.getType() + ", "
                    + Columns.REMOTE_NEEDS_UPDATE.getName() + " "
                    + Columns.REMOTE_NEEDS_UPDATE.getType() + ", "
                    + Columns.STATUS.getName() + " "
                    + Columns.STATUS.getType() + ", "
                    + Columns.INVITEE_NAME.getName() + " "
                    + Columns.INVITEE_NAME.getType() + ", "
                    + Columns.ACCEPTED_AT.getName() + " "
                    + Columns.ACCEPTED_AT.getType() + ", "
                    + Columns.PARENTTYPE.getName() + " "
                    + Columns.PARENTTYPE.getType() + ", "
                    + Columns.PARENTID.getName() + " "
                    + Columns.PARENTID.getType() + ");");
        }

        // throws an IllegalStateException if the resulting version is not
        // newVersion
        public static void upgradeTable(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            // Any schema older than 26 is not migrated. The table is dropped and rebuilt empty,
            // and newVersion plays no part in that path.
            if (oldVersion < 26) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");

                // IF EXISTS lets this path also run on a database where the table was never
                // created.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                // Returning here skips the version check below, so this path never throws,
                // whatever newVersion is.
                return;
            }
            // Takes the larger of the two versions. Old 26 to new 30 gives 30, which equals
            // newVersion, so nothing is done. Old 27 to new 26 gives 27, which does not, so the
            // default branch throws.
            int versionToCheck = oldVersion;
            if (versionToCheck < newVersion) {
                versionToCheck = newVersion;
            }
            // From 26 on, the schema needs no change, so case 26 only falls through to the check.
            switch (versionToCheck) {
            case 26:
                // fallthrough
            default:
                if (versionToCheck != newVersion) {
                    // this should never happen!
                    throw new IllegalStateException(
                            "Error upgrading the database to version "
                                    + newVersion);
                }
            }
        }

        // return a String containing the StringBuilder to create the bulkinsert
        public static String getBulkInsertString() {
            // _id is left out so SQLite assigns it. The eight placeholders map, in order, to
            // parameters 1 to 8 bound in bindValuesInBulkInsert. A column added here needs a
            // matching bind at the same position.
            return new StringBuilder("INSERT INTO ").append(TABLE_NAME)
                    .append(" ( ").append(Columns._REMOTE_ID.getName())
                    .append(", ").append(Columns._VERSION.getName())
                    .append(", ").append(Columns.REMOTE_NEEDS_UPDATE.getName())
                    .append(", ").append(Columns.STATUS.getName())
                    .append(", ").append(Columns.INVITEE_NAME.getName())
                    .append(", ").append(Columns.ACCEPTED_AT.getName())
                    .append(", ").append(Columns.PARENTTYPE.getName())
                    .append(", ").append(Columns.PARENTID.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        // Assumes that all columns are in the same ORDER! bind values is
        // from a list of objects to a bulk insert statement
        @SuppressWarnings("null")
        public static void bindValuesInBulkInsert(SQLiteStatement stmt,
                ContentValues values) {

            // A missing or null string is stored as an empty string, never as SQL NULL. Rows
            // written through this path therefore never match "IS NULL" on the text columns.
            String sValue = values.getAsString(Columns._REMOTE_ID.getName());
            if (sValue != null) {
                stmt.bindString(1, sValue);
            } else {
                stmt.bindString(1, "");
            }
            sValue = values.getAsString(Columns._VERSION.getName());
            if (sValue != null) {
                stmt.bindString(2, sValue);
            } else {
                stmt.bindString(2, "");
            }
            // REMOTE_NEEDS_UPDATE is required. getAsLong gives null when the key is absent or not
            // convertible, and unboxing that null into bindLong throws a NullPointerException.
            Long lValue = values
                    .getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
            stmt.bindLong(3, lValue);
            sValue = values.getAsString(Columns.STATUS.getName());
            if (sValue != null) {
                stmt.bindString(4, sValue);
            } else {
                stmt.bindString(4, "");
            }
            sValue = values.getAsString(Columns.INVITEE_NAME.getName());
            if (sValue != null) {
                stmt.bindString(5, sValue);
            } else {
                stmt.bindString(5, "");
            }
            // ACCEPTED_AT is required in the same way. A null Double cannot be unboxed into
            // bindDouble.
            Double dValue = values.getAsDouble(Columns.ACCEPTED_AT.getName());
            stmt.bindDouble(6, dValue);
            sValue = values.getAsString(Columns.PARENTTYPE.getName());
            if (sValue != null) {
                stmt.bindString(7, sValue);
            } else {
                stmt.bindString(7, "");
            }
            // PARENTID is required as well, since the same unboxing applies at position 8.
            lValue = values.getAsLong(Columns.PARENTID.getName());
            stmt.bindLong(8, lValue);

        }

        /**
         * Listed in enum ordinal order so that Columns.getIndex() matches the column index of a
         * cursor built from this array.
         */
        public static final String[] PROJECTION = { Columns._ID.getName(),
                Columns._REMOTE_ID.getName(), Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.STATUS.getName(), Columns.INVITEE_NAME.getName(),
                Columns.ACCEPTED_AT.getName(), Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName() };

    }

    // upload table
    public static final class upload extends BeltavioContent {

        public upload() {

        }

        /**
         * Order fixes getIndex() as for the other tables: _ID 0, TYPE 1, URL 2, DATA 3.
         */
        public static enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            TYPE("type", "text"),
            URL("url", "text"),
            DATA("data", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {

                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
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

        public static final String LOG_TAG = "upload";

        public static final String TABLE_NAME = "upload";

        /** The multiple content URI for this table. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                BeltavioContent.CONTENT_URI, TABLE_NAME);

        /** The MIME type of a directory of items. */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-upload";

        /** The MIME type of a single item. */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-upload";

        public static void createTable(SQLiteDatabase db) {

            // _ID must stay "integer" for AUTOINCREMENT to be accepted.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns._ID.getName() + " " + Columns._ID.getType()
                    + " PRIMARY KEY AUTOINCREMENT, " + Columns.TYPE.getName()
                    + " " + Columns.TYPE.getType() + ", "
                    + Columns.URL.getName() + " " + Columns.URL.getType()
                    + ", " + Columns.DATA.getName() + " "
                    + Columns.DATA.getType() + ");");
        }

        // throws an IllegalStateException if the resulting version is not
        // newVersion
        public static void upgradeTable(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            // Schemas older than 23 are dropped and rebuilt empty, without reaching the check
            // below.
            if (oldVersion < 23) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Same max rule: only a downgrade (oldVersion above newVersion) reaches the exception.
            int versionToCheck = oldVersion;
            if (versionToCheck < newVersion) {
                versionToCheck = newVersion;
            }
            switch (versionToCheck) {
            case 23:
                // fallthrough
            default:
                if (versionToCheck != newVersion) {
                    // this should never happen!
                    throw new IllegalStateException(
                            "Error upgrading the database to version "
                                    + newVersion);
                }
            }
        }

        // return a String containing the StringBuilder to create the bulkinsert
        public static String getBulkInsertString() {
            // _id is omitted so SQLite assigns it. Placeholders 1 to 3 are TYPE, URL and DATA, in
            // that order.
            return new StringBuilder("INSERT INTO ").append(TABLE_NAME)
                    .append(" ( ").append(Columns.TYPE.getName()).append(", ")
                    .append(Columns.URL.getName()).append(", ")
                    .append(Columns.DATA.getName()).append(" ) VALUES (?, ?, ?)")
                    .toString();
        }

        // Assumes that all columns are in the same ORDER! bind values is
        // from a list of objects to a bulk insert statement
        @SuppressWarnings("null")
        public static void bindValuesInBulkInsert(SQLiteStatement stmt,
                ContentValues values) {

            // Every column here is text, so a missing value becomes "" and this method never
            // throws on absent keys.
            String sValue = values.getAsString(Columns.TYPE.getName());
            if (sValue != null) {
                stmt.bindString(1, sValue);
            } else {
                stmt.bindString(1, "");
            }
            sValue = values.getAsString(Columns.URL.getName());
            if (sValue != null) {
                stmt.bindString(2, sValue);
            } else {
                stmt.bindString(2, "");
            }
            sValue = values.getAsString(Columns.DATA.getName());
            if (sValue != null) {
                stmt.bindString(3, sValue);
            } else {
                stmt.bindString(3, "");
            }

        }

        /**
         * Order matches the enum ordinals.
         */
        public static final String[] PROJECTION = { Columns._ID.getName(),
                Columns.TYPE.getName(), Columns.URL.getName(),
                Columns.DATA.getName() };

    }

    // tmpWalkImages table
    public static final class tmpWalkImages extends BeltavioContent {

        public tmpWalkImages() {

        }

        /**
         * Order fixes getIndex(): _ID 0, PATH 1, CAPTURED_AT 2, LOCATION 3, PETS 4.
         */
        public static enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            PATH("path", "text"),
            CAPTURED_AT("captured_at", "real"),
            LOCATION("location", "text"),
            PETS("pets", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {

                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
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

        public static final String LOG_TAG = "tmpWalkImages";

        public static final String TABLE_NAME = "tmpWalkImages";

        /** The multiple content URI for this table. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                BeltavioContent.CONTENT_URI, TABLE_NAME);

        /** The MIME type of a directory of items. */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-tmpwalkimages";

        /** The MIME type of a single item. */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-tmpwalkimages";

        public static void createTable(SQLiteDatabase db) {

            // _ID must stay "integer" for AUTOINCREMENT to be accepted.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns._ID.getName() + " " + Columns._ID.getType()
                    + " PRIMARY KEY AUTOINCREMENT, " + Columns.PATH.getName()
                    + " " + Columns.PATH.getType() + ", "
                    + Columns.CAPTURED_AT.getName() + " "
                    + Columns.CAPTURED_AT.getType() + ", "
                    + Columns.LOCATION.getName() + " "
                    + Columns.LOCATION.getType() + ", "
                    + Columns.PETS.getName() + " " + Columns.PETS.getType()
                    + ");");
        }

        // throws an IllegalStateException if the resulting version is not
        // newVersion
        public static void upgradeTable(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            // Schemas older than 5 are dropped and rebuilt empty.
            if (oldVersion < 5) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Throws only when oldVersion is above newVersion.
            int versionToCheck = oldVersion;
            if (versionToCheck < newVersion) {
                versionToCheck = newVersion;
            }
            switch (versionToCheck) {
            case 5:
                // fallthrough
            default:
                if (versionToCheck != newVersion) {
                    // this should never happen!
                    throw new IllegalStateException(
                            "Error upgrading the database to version "
                                    + newVersion);
                }
            }
        }

        // return a String containing the StringBuilder to create the bulkinsert
        public static String getBulkInsertString() {
            // Placeholders 1 to 4 are PATH, CAPTURED_AT, LOCATION and PETS, in that order. _id is
            // left to SQLite.
            return new StringBuilder("INSERT INTO ").append(TABLE_NAME)
                    .append(" ( ").append(Columns.PATH.getName()).append(", ")
                    .append(Columns.CAPTURED_AT.getName()).append(", ")
                    .append(Columns.LOCATION.getName()).append(", ")
                    .append(Columns.PETS.getName())
                    .append(" ) VALUES (?, ?, ?, ?)").toString();
        }

        // Assumes that all columns are in the same ORDER! bind values is
        // from a list of objects to a bulk insert statement
        @SuppressWarnings("null")
        public static void bindValuesInBulkInsert(SQLiteStatement stmt,
                ContentValues values) {

            String sValue = values.getAsString(Columns.PATH.getName());
            if (sValue != null) {
                stmt.bindString(1, sValue);
            } else {
                stmt.bindString(1, "");
            }
            // CAPTURED_AT is required. A missing or unconvertible value gives null, and unboxing
            // it into bindDouble throws a NullPointerException.
            Double dValue = values.getAsDouble(Columns.CAPTURED_AT.getName());
            stmt.bindDouble(2, dValue);
            sValue = values.getAsString(Columns.LOCATION.getName());
            if (sValue != null) {
                stmt.bindString(3, sValue);
            } else {
                stmt.bindString(3, "");
            }
            sValue = values.getAsString(Columns.PETS.getName());
            if (sValue != null) {
                stmt.bindString(4, sValue);
            } else {
                stmt.bindString(4, "");
            }

        }

        /**
         * Order matches the enum ordinals.
         */
        public static final String[] PROJECTION = { Columns._ID.getName(),
                Columns.PATH.getName(), Columns.CAPTURED_AT.getName(),
                Columns.LOCATION.getName(), Columns.PETS.getName() };

    }

    // tmpWalkData table
    public static final class tmpWalkData extends BeltavioContent {

        public tmpWalkData() {

        }

        /**
         * Order fixes getIndex(): _ID 0, KEY 1, VALUE 2.
         */
        public static enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            KEY("key", "text"),
            VALUE("value", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {

                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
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

        public static final String LOG_TAG = "tmpWalkData";

        public static final String TABLE_NAME = "tmpWalkData";

        /** The multiple content URI for this table. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                BeltavioContent.CONTENT_URI, TABLE_NAME);

        /** The MIME type of a directory of items. */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-tmpwalkdata";

        /** The MIME type of a single item. */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-tmpwalkdata";

        public static void createTable(SQLiteDatabase db) {

            // _ID must stay "integer" for AUTOINCREMENT to be accepted. Nothing here makes KEY
            // unique, so the same key can be inserted more than once.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns._ID.getName() + " " + Columns._ID.getType()
                    + " PRIMARY KEY AUTOINCREMENT, " + Columns.KEY.getName()
                    + " " + Columns.KEY.getType() + ", "
                    + Columns.VALUE.getName() + " " + Columns.VALUE.getType()
                    + ");");
        }

        // throws an IllegalStateException if the resulting version is not
        // newVersion
        public static void upgradeTable(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            // Schemas older than 5 are dropped and rebuilt empty.
            if (oldVersion < 5) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Throws only when oldVersion is above newVersion.
            int versionToCheck = oldVersion;
            if (versionToCheck < newVersion) {
                versionToCheck = newVersion;
            }
            switch (versionToCheck) {
            case 5:
                // fallthrough
            default:
                if (versionToCheck != newVersion) {
                    // this should never happen!
                    throw new IllegalStateException(
                            "Error upgrading the database to version "
                                    + newVersion);
                }
            }
        }

        // return a String containing the StringBuilder to create the bulkinsert
        public static String getBulkInsertString() {
            // Placeholders 1 and 2 are KEY and VALUE. _id is left to SQLite.
            return new StringBuilder("INSERT INTO ").append(TABLE_NAME)
                    .append(" ( ").append(Columns.KEY.getName()).append(", ")
                    .append(Columns.VALUE.getName()).append(" ) VALUES (?, ?)")
                    .toString();
        }

        // Assumes that all columns are in the same ORDER! bind values is
        // from a list of objects to a bulk insert statement
        @SuppressWarnings("null")
        public static void bindValuesInBulkInsert(SQLiteStatement stmt,
                ContentValues values) {

            // Both columns are text, so absent values become "" and nothing here throws on missing
            // keys.
            String sValue = values.getAsString(Columns.KEY.getName());
            if (sValue != null) {
                stmt.bindString(1, sValue);
            } else {
                stmt.bindString(1, "");
            }
            sValue = values.getAsString(Columns.VALUE.getName());
            if (sValue != null) {
                stmt.bindString(2, sValue);
            } else {
                stmt.bindString(2, "");
            }

        }

        /**
         * Order matches the enum ordinals.
         */
        public static final String[] PROJECTION = { Columns._ID.getName(),
                Columns.KEY.getName(), Columns.VALUE.getName() };

    }

    // tmpWalkPetDetails table
    public static final class tmpWalkPetDetails extends BeltavioContent {

        public tmpWalkPetDetails() {

        }

        /**
         * Order fixes getIndex(): _ID 0, PET 1, PEES 2, POOS 3.
         */
        public static enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            PET("pet", "integer"),
            PEES("pees", "text"),
            POOS("poos", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {

                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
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

        public static final String LOG_TAG = "tmpWalkPetDetails";

        public static final String TABLE_NAME = "tmpWalkPetDetails";

        /** The multiple content URI for this table. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                BeltavioContent.CONTENT_URI, TABLE_NAME);

        /** The MIME type of a directory of items. */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-tmpwalkpetdetails";

        /** The MIME type of a single item. */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-tmpwalkpetdetails";

        public static void createTable(SQLiteDatabase db) {

            // _ID must stay "integer" for AUTOINCREMENT to be accepted.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns._ID.getName() + " " + Columns._ID.getType()
                    + " PRIMARY KEY AUTOINCREMENT, " + Columns.PET.getName()
                    + " " + Columns.PET.getType() + ", "
                    + Columns.PEES.getName() + " " + Columns.PEES.getType()
                    + ", " + Columns.POOS.getName() + " "
                    + Columns.POOS.getType() + ");");
        }

        // throws an IllegalStateException if the resulting version is not
        // newVersion
        public static void upgradeTable(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            // Schemas older than 5 are dropped and rebuilt empty.
            if (oldVersion < 5) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Throws only when oldVersion is above newVersion.
            int versionToCheck = oldVersion;
            if (versionToCheck < newVersion) {
                versionToCheck = newVersion;
            }
            switch (versionToCheck) {
            case 5:
                // fallthrough
            default:
                if (versionToCheck != newVersion) {
                    // this should never happen!
                    throw new IllegalStateException(
                            "Error upgrading the database to version "
                                    + newVersion);
                }
            }
        }

        // return a String containing the StringBuilder to create the bulkinsert
        public static String getBulkInsertString() {
            // Placeholders 1 to 3 are PET, PEES and POOS. _id is left to SQLite.
            return new StringBuilder("INSERT INTO ").append(TABLE_NAME)
                    .append(" ( ").append(Columns.PET.getName()).append(", ")
                    .append(Columns.PEES.getName()).append(", ")
                    .append(Columns.POOS.getName())
                    .append(" ) VALUES (?, ?, ?)").toString();
        }

        // Assumes that all columns are in the same ORDER! bind values is
        // from a list of objects to a bulk insert statement
        @SuppressWarnings("null")
        public static void bindValuesInBulkInsert(SQLiteStatement stmt,
                ContentValues values) {

            // PET is required. A missing or unconvertible value gives null, and unboxing it into
            // bindLong throws a NullPointerException.
            Long lValue = values.getAsLong(Columns.PET.getName());
            stmt.bindLong(1, lValue);
            // PEES and POOS fall back to "" rather than NULL when absent.
            String sValue = values.getAsString(Columns.PEES.getName());
            if (sValue != null) {
                stmt.bindString(2, sValue);
            } else {
                stmt.bindString(2, "");
            }
            sValue = values.getAsString(Columns.POOS.getName());
            if (sValue != null) {
                stmt.bindString(3, sValue);
            } else {
                stmt.bindString(3, "");
            }

        }

        /**
         * Order matches the enum ordinals.
         */
        public static final String[] PROJECTION = { Columns._ID.getName(),
                Columns.PET.getName(), Columns.PEES.getName(),
                Columns.POOS.getName() };

    }

}
