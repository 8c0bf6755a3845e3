package com.beltavio.android.commons.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import java.util.ArrayList;
import java.util.List;

import obfuscated.HelperFunctionsKt;

import static obfuscated.HelperFunctionsKt.appendColumnName;
import static obfuscated.HelperFunctionsKt.appendColumnType;
import static obfuscated.HelperFunctionsKt.buildUriFromBuilder;
import static obfuscated.HelperFunctionsKt.buildUriWithParts;
import static obfuscated.HelperFunctionsKt.concatParts;
import static obfuscated.HelperFunctionsKt.concatToBuilder;
import static obfuscated.HelperFunctionsKt.executeStatements;
import static obfuscated.HelperFunctionsKt.startBuilder;

/**
 * Holds one nested class per table of the provider. Each holds that table's column list, content
 * URI, MIME types, DDL, upgrade rule and bulk-insert helpers.
 */
@SuppressWarnings({"UnusedDeclaration", "UnnecessaryInterfaceModifier", "PublicInnerClass"})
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
				throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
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
				throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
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

    /**
     * Schema and upgrades for the "image" table. Its column order in the database follows the
     * declaration order of Columns.
     */
        
        /**
         * Each constant pairs a column name with the SQLite type used when the table is built. New
         * columns belong at the end, so the ordinals of existing constants stay the same.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"), 
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            CAPTION("caption", "text"),
            LOCAL_PATH("local_path", "text"), 
            CAPTURED_AT("captured_at", "real"),
            FORMAT("format", "text"),
            STORED("stored", "integer"), 
            LIKES_TOTAL("likes_total", "integer"),
            LIKES_MONTH("likes_month", "integer"),
            LIKES_WEEK("likes_week", "integer"),
            LIKES_DAY("likes_day", "integer"),
            LIKED("liked", "integer"),
            PARENTTYPE("parenttype", "text"), 
            PARENTID("parentid", "integer"),
            LOCAL_PET_IDS("local_pet_ids", "text"),
            TRACKABLE_OBJECT_IDS("trackable_object_ids", "text"),
            READ_ONLY("read_only", "integer"),
            VISIBILITY("visibility", "text");

            /**
             * The column name exactly as written into SQL.
             */
            public final String mName;
            /**
             * The SQLite type written after the column name in CREATE TABLE.
             */
            public final String mType;

            private Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            /**
             * The index is the enum ordinal. It matches the table's column position only while the
             * CREATE statements list the columns in this same order. For example, _ID is 0,
             * TRACKABLE_OBJECT_IDS is 17 and VISIBILITY is 19. Reordering or inserting a constant
             * in the middle shifts every index after it.
             */
            @Override
            public int getIndex() {
                return ordinal();
            }
        }

        /**
         * Brings an existing image table from oldVersion up through each step in turn. The steps
         * are cumulative. A database at version 5 runs the rebuilds to 7, 18 and 21 one after
         * another, while one at 19 runs only the last. Every rebuild copies all rows, so upgrade
         * time grows with the table size.
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion,
                final int newVersion) {
            // Tracks the schema reached so far. Each step sets it to its own target, which lets
            // the next threshold check skip steps that are already applied.
            int currentVersion = oldVersion;
            // Below version 1 there is no schema to migrate from. The table is rebuilt from
            // scratch, and the final version check is skipped because of the early return.
            if (currentVersion < 1) {

                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", currentVersion, " to ",
                        newVersion, ", data will be lost!"));

                // IF EXISTS keeps this from failing when the table was never created.
                db.execSQL("DROP TABLE IF EXISTS image;");
                createTable(db);
                return;
            }
            
            // Each step rebuilds the table through a temporary copy that has the new columns
            if (currentVersion < 7) {
                // CREATE has no IF NOT EXISTS. A leftover image_tmp table from an earlier
                // interrupted run makes this statement fail. This step builds 18 columns, ending
                // at TRACKABLE_OBJECT_IDS.
                StringBuilder statement = HelperFunctionsKt.startBuilder("CREATE TABLE image_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                // SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY. This works only
                // while _ID's type stays "integer".
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                // The last column closes the column list with ");" rather than a trailing comma,
                // which SQLite would reject.
                statement.append(Columns.TRACKABLE_OBJECT_IDS.getType()).append(");");
                
                // The new table must exist before the INSERT below can fill it.
                db.execSQL(statement.toString());
                
                statement = new StringBuilder();
                // INSERT ... SELECT without a column list matches columns by position. The
                // selected values must line up one-to-one with the columns of image_tmp, in the
                // same order.
                statement.append("INSERT INTO  image_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                // The two '' literals fill LOCAL_PET_IDS and TRACKABLE_OBJECT_IDS, which the old
                // table lacks. That makes 16 copied values plus 2 literals for the 18 new columns.
                // Existing rows get empty strings there, not NULL.
                statement.append(Columns.PARENTID.getType()).append(", '', '' FROM ")
                        .append("image").append(";");
                
                // The order matters. Rows are copied before the old table is dropped, and the drop
                // must come before the rename, because the rename fails while a table named image
                // still exists.
                HelperFunctionsKt.executeStatements(db, statement.toString(),
                        "DROP TABLE image;",
                        "ALTER TABLE image_tmp RENAME TO image;");
                
                // Later steps compare against this value, so it must equal the schema this block
                // produced.
                currentVersion = 7;
            }

            // This step adds READ_ONLY as the 19th column. The CREATE, the copy and the literal
            // count change together.
            if (currentVersion < 18) {
                StringBuilder statement = HelperFunctionsKt.startBuilder("CREATE TABLE image_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECT_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, statement, " ");
                // READ_ONLY is now the last column, so it closes the column list.
                statement.append(Columns.READ_ONLY.getType()).append(");");
                
                db.execSQL(statement.toString());
                
                statement = new StringBuilder();
                statement.append("INSERT INTO  image_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                // The -1 literal fills READ_ONLY for every copied row. It pairs 18 copied values
                // with the 19 new columns.
                statement.append(Columns.TRACKABLE_OBJECT_IDS.getType()).append(", -1 FROM ")
                        .append("image").append(";");
                
                HelperFunctionsKt.executeStatements(db, statement.toString(),
                        "DROP TABLE image;",
                        "ALTER TABLE image_tmp RENAME TO image;");
                
                currentVersion = 18;
            }
            
            // This step adds VISIBILITY as the 20th column. It runs for any database from 18
            // through 20.
            if (currentVersion < 21) {
                StringBuilder statement = HelperFunctionsKt.startBuilder("CREATE TABLE image_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECT_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.READ_ONLY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VISIBILITY, statement, " ");
                // VISIBILITY is now the last column, so it closes the column list.
                statement.append(Columns.VISIBILITY.getType()).append(");");
                
                db.execSQL(statement.toString());
                
                statement = new StringBuilder();
                statement.append("INSERT INTO  image_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTION, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTION, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PATH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PATH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CAPTURED_AT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.CAPTURED_AT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FORMAT, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.FORMAT, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STORED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.STORED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_TOTAL, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_TOTAL, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_MONTH, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_MONTH, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_WEEK, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_WEEK, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKES_DAY, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKES_DAY, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LIKED, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LIKED, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PET_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PET_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECT_IDS, statement, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECT_IDS, statement, ", ");
                HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, statement, " ");
                // The '' literal fills VISIBILITY for every copied row. It pairs 19 copied values
                // with the 20 new columns.
                statement.append(Columns.READ_ONLY.getType()).append(", '' FROM ")
                        .append("image").append(";");
                
                HelperFunctionsKt.executeStatements(db, statement.toString(),
                        "DROP TABLE image;",
                        "ALTER TABLE image_tmp RENAME TO image;");
                
                // 21 is the highest schema these steps produce. A database already at 21 or above
                // passes through every step unchanged.
                currentVersion = 21;
            }

            // The steps above may not have gone past the requested version
            if (currentVersion > newVersion) {
                // This check runs after the rebuilds have already been applied. For example, with
                // oldVersion 19 and newVersion 20, the step to 21 still runs and then this throws.
                // An oldVersion above newVersion with no step applied, such as 22 to 21, also ends
                // here.
                throw new IllegalStateException(HelperFunctionsKt.concatParts(
                        "Error upgrading the database to version ", newVersion));
            }
        }
    }


  /**
   * Schema, upgrade and bulk-insert helpers for the user_picture table. Column order must stay the
   * same in Columns, PROJECTION, createTable, the bulk insert string and the bind indices.
   */
  public static final class user_picture extends BeltavioContent {
    /**
     * TABLE_NAME is a compile-time constant, so it is already set here even though it is declared
     * further down. If it stopped being a constant, LOG_TAG and CONTENT_URI would be built from
     * null.
     */
    public static final String LOG_TAG = user_picture.TABLE_NAME;
    public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", user_picture.TABLE_NAME);

    public static final String TABLE_NAME = "user_picture";
    /**
     * MIME types for a directory of rows and for a single row, following the Android cursor type
     * convention.
     */
    public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user_picture";
    public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user_picture";
    /**
     * The order matches the Columns declaration order, so a cursor built from this projection has
     * each column at its getIndex() position.
     */
    public static final String[] PROJECTION = new String[] {
        Columns._ID.getName(),
        Columns._REMOTE_ID.getName(),
        Columns._VERSION.getName(),
        Columns.REMOTE_NEEDS_UPDATE.getName(),
        Columns.PLATFORM.getName(),
        Columns.CAPTION.getName(),
        Columns.CAPTURED_AT.getName(),
        Columns.LOCAL_PATH.getName(),
        Columns.PARENTTYPE.getName(),
        Columns.PARENTID.getName(),
        Columns.STORED.getName()
    };

    /**
     * Declaration order is significant because getIndex() returns the ordinal. Inserting or
     * reordering constants shifts every index and must be matched in PROJECTION and in the created
     * table.
     */
    public static enum Columns implements ColumnMetadata {

      _ID("_id", "integer"),

      _REMOTE_ID("_remoteId", "text"),

      _VERSION("_version", "text"),

      REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

      PLATFORM("platform", "text"),

      CAPTION("caption", "text"),

      CAPTURED_AT("captured_at", "real"),

      LOCAL_PATH("local_path", "text"),

      PARENTTYPE("parenttype", "text"),

      PARENTID("parentid", "integer"),

      STORED("stored", "integer");

      public final String mName;

      public final String mType;

      Columns(String name, String type) {
        mName = name;
        mType = type;
      }

      @Override
      public int getIndex() {
        // Valid only while PROJECTION lists the columns in declaration order.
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

    public user_picture() {
    }

    /**
     * Builds CREATE TABLE from Columns. Only _ID gets PRIMARY KEY AUTOINCREMENT, so SQLite assigns
     * it on insert.
     */
    public static void createTable(SQLiteDatabase db) {
      StringBuilder stringBuilder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
      appendColumnName(Columns._ID, stringBuilder, " ");
      appendColumnType(Columns._ID, stringBuilder, " PRIMARY KEY AUTOINCREMENT, ");
      appendColumnName(Columns._REMOTE_ID, stringBuilder, " ");
      appendColumnType(Columns._REMOTE_ID, stringBuilder, ", ");
      appendColumnName(Columns._VERSION, stringBuilder, " ");
      appendColumnType(Columns._VERSION, stringBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, " ");
      appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, ", ");
      appendColumnName(Columns.PLATFORM, stringBuilder, " ");
      appendColumnType(Columns.PLATFORM, stringBuilder, ", ");
      appendColumnName(Columns.CAPTION, stringBuilder, " ");
      appendColumnType(Columns.CAPTION, stringBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, stringBuilder, " ");
      appendColumnType(Columns.CAPTURED_AT, stringBuilder, ", ");
      appendColumnName(Columns.LOCAL_PATH, stringBuilder, " ");
      appendColumnType(Columns.LOCAL_PATH, stringBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, stringBuilder, " ");
      appendColumnType(Columns.PARENTTYPE, stringBuilder, ", ");
      appendColumnName(Columns.PARENTID, stringBuilder, " ");
      appendColumnType(Columns.PARENTID, stringBuilder, ", ");
      appendColumnName(Columns.STORED, stringBuilder, " ");
      // The last column is appended directly rather than through the helper, so no separator comes
      // before the closing parenthesis.
      stringBuilder.append(Columns.STORED.getType()).append(");");
      db.execSQL(stringBuilder.toString());
    }

    /**
     * Steps are applied in order, and each raises oldVersion to the version it reaches. A database
     * below version 1 is dropped and recreated with all rows lost. A database below 7 is rebuilt
     * through a temporary table.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
      if (oldVersion < 1) {
        Log.i(LOG_TAG, "Upgrading from version " 
            + oldVersion + " to " + newVersion + ", data will be lost!");
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        createTable(db);
        return;
      }

      // SQLite cannot change the table in place here, so the rows are copied into a new "_tmp"
      // table with the full current schema.
      if (oldVersion < 7) {
        /*
         * CREATE NEW TABLE
         */
        StringBuilder createTableBuilder = startBuilder("CREATE TABLE " + TABLE_NAME + "_tmp (");
        appendColumnName(Columns._ID, createTableBuilder, " ");
        appendColumnType(Columns._ID, createTableBuilder, " PRIMARY KEY AUTOINCREMENT, ");
        appendColumnName(Columns._REMOTE_ID, createTableBuilder, " ");
        appendColumnType(Columns._REMOTE_ID, createTableBuilder, ", ");
        appendColumnName(Columns._VERSION, createTableBuilder, " ");
        appendColumnType(Columns._VERSION, createTableBuilder, ", ");
        appendColumnName(Columns.REMOTE_NEEDS_UPDATE, createTableBuilder, " ");
        appendColumnType(Columns.REMOTE_NEEDS_UPDATE, createTableBuilder, ", ");
        appendColumnName(Columns.PLATFORM, createTableBuilder, " ");
        appendColumnType(Columns.PLATFORM, createTableBuilder, ", ");
        appendColumnName(Columns.CAPTION, createTableBuilder, " ");
        appendColumnType(Columns.CAPTION, createTableBuilder, ", ");
        appendColumnName(Columns.CAPTURED_AT, createTableBuilder, " ");
        appendColumnType(Columns.CAPTURED_AT, createTableBuilder, ", ");
        appendColumnName(Columns.LOCAL_PATH, createTableBuilder, " ");
        appendColumnType(Columns.LOCAL_PATH, createTableBuilder, ", ");
        appendColumnName(Columns.PARENTTYPE, createTableBuilder, " ");
        appendColumnType(Columns.PARENTTYPE, createTableBuilder, ", ");
        appendColumnName(Columns.PARENTID, createTableBuilder, " ");
        appendColumnType(Columns.PARENTID, createTableBuilder, ", ");
        appendColumnName(Columns.STORED, createTableBuilder, " ");
        createTableBuilder.append(Columns.STORED.getType()).append(");");
        db.execSQL(createTableBuilder.toString());

        // Copies every old row, with the columns in the same order as in the new table.
        StringBuilder migrateDataBuilder = new StringBuilder();
        migrateDataBuilder.append("INSERT INTO  " + TABLE_NAME + "_tmp").append(" SELECT ");
        appendColumnName(Columns._ID, migrateDataBuilder, " ");
        appendColumnType(Columns._ID, migrateDataBuilder, ", ");
        appendColumnName(Columns._REMOTE_ID, migrateDataBuilder, " ");
        appendColumnType(Columns._REMOTE_ID, migrateDataBuilder, ", ");
        appendColumnName(Columns._VERSION, migrateDataBuilder, " ");
        appendColumnType(Columns._VERSION, migrateDataBuilder, ", ");
        appendColumnName(Columns.REMOTE_NEEDS_UPDATE, migrateDataBuilder, " ");
        appendColumnType(Columns.REMOTE_NEEDS_UPDATE, migrateDataBuilder, ", ");
        appendColumnName(Columns.PLATFORM, migrateDataBuilder, " ");
        appendColumnType(Columns.PLATFORM, migrateDataBuilder, ", ");
        appendColumnName(Columns.CAPTION, migrateDataBuilder, " ");
        appendColumnType(Columns.CAPTION, migrateDataBuilder, ", ");
        appendColumnName(Columns.CAPTURED_AT, migrateDataBuilder, " ");
        appendColumnType(Columns.CAPTURED_AT, migrateDataBuilder, ", ");
        appendColumnName(Columns.LOCAL_PATH, migrateDataBuilder, " ");
        appendColumnType(Columns.LOCAL_PATH, migrateDataBuilder, ", ");
        appendColumnName(Columns.PARENTTYPE, migrateDataBuilder, " ");
        appendColumnType(Columns.PARENTTYPE, migrateDataBuilder, ", ");
        appendColumnName(Columns.PARENTID, migrateDataBuilder, " ");
        // The old table has no STORED column, so the literal -1 fills that last position for every
        // copied row.
        migrateDataBuilder.append(Columns.PARENTID.getType()).append(", -1").append(" FROM ").append(TABLE_NAME).append(";");

        // The order matters. The data has to be copied before the old table is dropped, and the
        // rename only works once the name user_picture is free.
        executeStatements(db, migrateDataBuilder.toString(), "DROP TABLE " + TABLE_NAME + ";",
            "ALTER TABLE " + TABLE_NAME + "_tmp" + " RENAME TO " + TABLE_NAME + ";");

        // After the rebuild the table counts as version 7.
        oldVersion = 7;

      }

      // Later versions need no step for this table, so any lower oldVersion is simply raised to
      // newVersion. For example, old 7 and new 9 passes.
      if (oldVersion < newVersion) {
        oldVersion = newVersion;
      }

      // This is reached only when oldVersion ends above newVersion. That happens on a downgrade
      // (old 10, new 9), or when the rebuild raised it to 7 past a lower target (old 3, new 5).
      if (oldVersion != newVersion) {
        throw new IllegalStateException("Error upgrading the database to version " + newVersion);
      }
    }

    /**
     * Builds an INSERT for reuse with SQLiteStatement. _ID is left out so AUTOINCREMENT assigns
     * it. The ten placeholders match the ten listed columns, which are all columns except _ID.
     */
    public static String getBulkInsertString() {
      final StringBuilder bulkInsertBuilder = concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
      appendColumnName(Columns._REMOTE_ID, bulkInsertBuilder, ", ");
      appendColumnName(Columns._VERSION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PLATFORM, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCAL_PATH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTID, bulkInsertBuilder, ", ");
      // STORED is appended directly so no trailing separator comes before " ) VALUES".
      bulkInsertBuilder.append(Columns.STORED.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      return bulkInsertBuilder.toString();
    }

    /**
     * Binds one row into the statement from getBulkInsertString(). The 1-based indices follow that
     * column order. Missing or null string values are stored as "" rather than SQL NULL.
     */
    public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues contentValues) {
      String entry_REMOTE_ID = contentValues.getAsString(Columns._REMOTE_ID.getName());
      stmt.bindString(1, entry_REMOTE_ID != null ? entry_REMOTE_ID : "");
      String entry_VERSION = contentValues.getAsString(Columns._VERSION.getName());
      stmt.bindString(2, entry_VERSION != null ? entry_VERSION : "");
      // Unboxing the Long requires the key to be present and convertible. If getAsLong returns
      // null, this throws NullPointerException. The same holds for every long and double column
      // below.
      long entry_REMOTE_NEEDS_UPDATE = contentValues.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
      stmt.bindLong(3, entry_REMOTE_NEEDS_UPDATE);
      String entry_PLATFORM = contentValues.getAsString(Columns.PLATFORM.getName());
      stmt.bindString(4, entry_PLATFORM != null ? entry_PLATFORM : "");
      String entry_CAPTION = contentValues.getAsString(Columns.CAPTION.getName());
      stmt.bindString(5, entry_CAPTION != null ? entry_CAPTION : "");
      // CAPTURED_AT is declared as a real column, so it is bound as a double.
      double entry_CAPTURED_AT = contentValues.getAsDouble(Columns.CAPTURED_AT.getName());
      stmt.bindDouble(6, entry_CAPTURED_AT);
      String entry_LOCAL_PATH = contentValues.getAsString(Columns.LOCAL_PATH.getName());
      stmt.bindString(7, entry_LOCAL_PATH != null ? entry_LOCAL_PATH : "");
      String entry_PARENTTYPE = contentValues.getAsString(Columns.PARENTTYPE.getName());
      stmt.bindString(8, entry_PARENTTYPE != null ? entry_PARENTTYPE : "");
      long entry_PARENTID = contentValues.getAsLong(Columns.PARENTID.getName());
      stmt.bindLong(9, entry_PARENTID);
      long entry_STORED = contentValues.getAsLong(Columns.STORED.getName());
      stmt.bindLong(10, entry_STORED);
    }
    }


  /**
   * Schema and bulk-insert helpers for the geotrace table. Column order must stay the same in
   * PROJECTION, createTable, the bulk insert string and the bind indices.
   */
  public static final class geotrace extends BeltavioContent {
    /**
     * TABLE_NAME is a compile-time constant, so it is usable here before its declaration.
     */
    public static final String LOG_TAG = geotrace.TABLE_NAME;
    public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", geotrace.TABLE_NAME);

    public static final String TABLE_NAME = "geotrace";
    public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-geotrace";
    public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-geotrace";
    /**
     * The order must match Columns so that cursor positions line up.
     */
    public static final String[] PROJECTION = new String[] {
        Columns._ID.getName(),
        Columns._REMOTE_ID.getName(),
        Columns._VERSION.getName(),
        Columns.REMOTE_NEEDS_UPDATE.getName(),
        Columns.CAPTION.getName(),
        Columns.CAPTURED_AT.getName(),
        Columns.FORMAT.getName(),
        Columns.REQUEST_URL.getName(),
        Columns.STORED.getName(),
        Columns.LIKES_TOTAL.getName(),
        Columns.LIKES_MONTH.getName(),
        Columns.DURATION.getName(),
        Columns.DISTANCE.getName(),
        Columns.LIKES_WEEK.getName(),
        Columns.LIKES_DAY.getName(),
        Columns.LIKED.getName(),
        Columns.PARENTTYPE.getName(),
        Columns.PARENTID.getName(),
        Columns.STARTED_AT.getName(),
        Columns.LOCATIONS.getName(),
        Columns.LOCAL_PET_IDS.getName(),
        Columns.TRACKABLE_OBJECT_IDS.getName(),
        Columns.LOCAL_IMAGE_IDS.getName(),
        Columns.STATIC_MAP_PATH.getName(),
        Columns.IMAGE_IDS.getName(),
        Columns.LOCATIONS_PATH.getName(),
        Columns.MAP_PREVIEW_IMAGE_URL.getName(),
        Columns.UPLOAD_URL.getName()
    };

    public geotrace() {
    }

    /**
     * Builds CREATE TABLE with _ID as the autoincrement primary key and UPLOAD_URL as the final
     * column.
     */
    public static void createTable(SQLiteDatabase db) {
      StringBuilder stringBuilder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
      appendColumnName(Columns._ID, stringBuilder, " ");
      appendColumnType(Columns._ID, stringBuilder, " PRIMARY KEY AUTOINCREMENT, ");
      appendColumnName(Columns._REMOTE_ID, stringBuilder, " ");
      appendColumnType(Columns._REMOTE_ID, stringBuilder, ", ");
      appendColumnName(Columns._VERSION, stringBuilder, " ");
      appendColumnType(Columns._VERSION, stringBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, " ");
      appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stringBuilder, ", ");
      appendColumnName(Columns.CAPTION, stringBuilder, " ");
      appendColumnType(Columns.CAPTION, stringBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, stringBuilder, " ");
      appendColumnType(Columns.CAPTURED_AT, stringBuilder, ", ");
      appendColumnName(Columns.FORMAT, stringBuilder, " ");
      appendColumnType(Columns.FORMAT, stringBuilder, ", ");
      appendColumnName(Columns.REQUEST_URL, stringBuilder, " ");
      appendColumnType(Columns.REQUEST_URL, stringBuilder, ", ");
      appendColumnName(Columns.STORED, stringBuilder, " ");
      appendColumnType(Columns.STORED, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_TOTAL, stringBuilder, " ");
      appendColumnType(Columns.LIKES_TOTAL, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_MONTH, stringBuilder, " ");
      appendColumnType(Columns.LIKES_MONTH, stringBuilder, ", ");
      appendColumnName(Columns.DURATION, stringBuilder, " ");
      appendColumnType(Columns.DURATION, stringBuilder, ", ");
      appendColumnName(Columns.DISTANCE, stringBuilder, " ");
      appendColumnType(Columns.DISTANCE, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_WEEK, stringBuilder, " ");
      appendColumnType(Columns.LIKES_WEEK, stringBuilder, ", ");
      appendColumnName(Columns.LIKES_DAY, stringBuilder, " ");
      appendColumnType(Columns.LIKES_DAY, stringBuilder, ", ");
      appendColumnName(Columns.LIKED, stringBuilder, " ");
      appendColumnType(Columns.LIKED, stringBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, stringBuilder, " ");
      appendColumnType(Columns.PARENTTYPE, stringBuilder, ", ");
      appendColumnName(Columns.PARENTID, stringBuilder, " ");
      appendColumnType(Columns.PARENTID, stringBuilder, ", ");
      appendColumnName(Columns.STARTED_AT, stringBuilder, " ");
      appendColumnType(Columns.STARTED_AT, stringBuilder, ", ");
      appendColumnName(Columns.LOCATIONS, stringBuilder, " ");
      appendColumnType(Columns.LOCATIONS, stringBuilder, ", ");
      appendColumnName(Columns.LOCAL_PET_IDS, stringBuilder, " ");
      appendColumnType(Columns.LOCAL_PET_IDS, stringBuilder, ", ");
      appendColumnName(Columns.TRACKABLE_OBJECT_IDS, stringBuilder, " ");
      appendColumnType(Columns.TRACKABLE_OBJECT_IDS, stringBuilder, ", ");
      appendColumnName(Columns.LOCAL_IMAGE_IDS, stringBuilder, " ");
      appendColumnType(Columns.LOCAL_IMAGE_IDS, stringBuilder, ", ");
      appendColumnName(Columns.STATIC_MAP_PATH, stringBuilder, " ");
      appendColumnType(Columns.STATIC_MAP_PATH, stringBuilder, ", ");
      appendColumnName(Columns.IMAGE_IDS, stringBuilder, " ");
      appendColumnType(Columns.IMAGE_IDS, stringBuilder, ", ");
      appendColumnName(Columns.LOCATIONS_PATH, stringBuilder, " ");
      appendColumnType(Columns.LOCATIONS_PATH, stringBuilder, ", ");
      appendColumnName(Columns.MAP_PREVIEW_IMAGE_URL, stringBuilder, " ");
      appendColumnType(Columns.MAP_PREVIEW_IMAGE_URL, stringBuilder, ", ");
      appendColumnName(Columns.UPLOAD_URL, stringBuilder, " ");
      // The last column is appended directly so no separator precedes ");".
      stringBuilder.append(Columns.UPLOAD_URL.getType()).append(");");
      db.execSQL(stringBuilder.toString());
    }

    /**
     * Omits _ID so SQLite assigns it. The 27 listed columns are all 28 projection columns except
     * _ID, and they need exactly 27 placeholders.
     */
    public static String getBulkInsertString() {
      final StringBuilder bulkInsertBuilder = concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
      appendColumnName(Columns._REMOTE_ID, bulkInsertBuilder, ", ");
      appendColumnName(Columns._VERSION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.REMOTE_NEEDS_UPDATE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.CAPTURED_AT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.FORMAT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.REQUEST_URL, bulkInsertBuilder, ", ");
      appendColumnName(Columns.STORED, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_TOTAL, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_MONTH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.DURATION, bulkInsertBuilder, ", ");
      appendColumnName(Columns.DISTANCE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_WEEK, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKES_DAY, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LIKED, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTTYPE, bulkInsertBuilder, ", ");
      appendColumnName(Columns.PARENTID, bulkInsertBuilder, ", ");
      appendColumnName(Columns.STARTED_AT, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCATIONS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCAL_PET_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.TRACKABLE_OBJECT_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCAL_IMAGE_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.STATIC_MAP_PATH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.IMAGE_IDS, bulkInsertBuilder, ", ");
      appendColumnName(Columns.LOCATIONS_PATH, bulkInsertBuilder, ", ");
      appendColumnName(Columns.MAP_PREVIEW_IMAGE_URL, bulkInsertBuilder, ", ");
      // The placeholder count must change together with the column list above, or binding and
      // execution fail.
      bulkInsertBuilder.append(Columns.UPLOAD_URL.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      return bulkInsertBuilder.toString();
    }

    /**
     * Binds one geotrace row using the 1-based indices of getBulkInsertString(). Null strings
     * become "". The long and double getters need their keys present, or unboxing throws
     * NullPointerException.
     */
    public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues contentValues) {
      String entry_REMOTE_ID = contentValues.getAsString(Columns._REMOTE_ID.getName());
      stmt.bindString(1, entry_REMOTE_ID != null ? entry_REMOTE_ID : "");
      String entry_VERSION = contentValues.getAsString(Columns._VERSION.getName());
      stmt.bindString(2, entry_VERSION != null ? entry_VERSION : "");
      long entry_REMOTE_NEEDS_UPDATE = contentValues.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
      stmt.bindLong(3, entry_REMOTE_NEEDS_UPDATE);
      String entry_CAPTION = contentValues.getAsString(Columns.CAPTION.getName());
      stmt.bindString(4, entry_CAPTION != null ? entry_CAPTION : "");
      double entry_CAPTURED_AT = contentValues.getAsDouble(Columns.CAPTURED_AT.getName());
      stmt.bindDouble(5, entry_CAPTURED_AT);
      String entry_FORMAT = contentValues.getAsString(Columns.FORMAT.getName());
      stmt.bindString(6, entry_FORMAT != null ? entry_FORMAT : "");
      String entry_REQUEST_URL = contentValues.getAsString(Columns.REQUEST_URL.getName());
      stmt.bindString(7, entry_REQUEST_URL != null ? entry_REQUEST_URL : "");
      long entry_STORED = contentValues.getAsLong(Columns.STORED.getName());
      stmt.bindLong(8, entry_STORED);
      long entry_LIKES_TOTAL = contentValues.getAsLong(Columns.LIKES_TOTAL.getName());
      stmt.bindLong(9, entry_LIKES_TOTAL);
      long entry_LIKES_MONTH = contentValues.getAsLong(Columns.LIKES_MONTH.getName());
      stmt.bindLong(10, entry_LIKES_MONTH);
      // DURATION and STARTED_AT are read as doubles and bound with bindDouble, while DISTANCE and
      // the like counters are bound as longs.
      double entry_DURATION = contentValues.getAsDouble(Columns.DURATION.getName());
      stmt.bindDouble(11, entry_DURATION);
      long entry_DISTANCE = contentValues.getAsLong(Columns.DISTANCE.getName());
      stmt.bindLong(12, entry_DISTANCE);
      long entry_LIKES_WEEK = contentValues.getAsLong(Columns.LIKES_WEEK.getName());
      stmt.bindLong(13, entry_LIKES_WEEK);
      long entry_LIKES_DAY = contentValues.getAsLong(Columns.LIKES_DAY.getName());
      stmt.bindLong(14, entry_LIKES_DAY);
      long entry_LIKED = contentValues.getAsLong(Columns.LIKED.getName());
      stmt.bindLong(15, entry_LIKED);
      String entry_PARENTTYPE = contentValues.getAsString(Columns.PARENTTYPE.getName());
      stmt.bindString(16, entry_PARENTTYPE != null ? entry_PARENTTYPE : "");
      long entry_PARENTID = contentValues.getAsLong(Columns.PARENTID.getName());
      stmt.bindLong(17, entry_PARENTID);
      double entry_STARTED_AT = contentValues.getAsDouble(Columns.STARTED_AT.getName());
      stmt.bindDouble(18, entry_STARTED_AT);
      String entry_LOCATIONS = contentValues.getAsString(Columns.LOCATIONS.getName());
      stmt.bindString(19, entry_LOCATIONS != null ? entry_LOCATIONS : "");
      String entry_LOCAL_PET_IDS = contentValues.getAsString(Columns.LOCAL_PET_IDS.getName());
      stmt.bindString(20, entry_LOCAL_PET_IDS != null ? entry_LOCAL_PET_IDS : "");
      String entry_TRACKABLE_OBJECT_IDS = contentValues.getAsString(Columns.TRACKABLE_OBJECT_IDS.getName());
      stmt.bindString(21, entry_TRACKABLE_OBJECT_IDS != null ? entry_TRACKABLE_OBJECT_IDS : "");
      String entry_LOCAL_IMAGE_IDS = contentValues.getAsString(Columns.LOCAL_IMAGE_IDS.getName());
      stmt.bindString(22, entry_LOCAL_IMAGE_IDS != null ? entry_LOCAL_IMAGE_IDS : "");
      String entry_STATIC_MAP_PATH = contentValues.getAsString(Columns.STATIC_MAP_PATH.getName());
      stmt.bindString(23, entry_STATIC_MAP_PATH != null ? entry_STATIC_MAP_PATH : "");
      String entry_IMAGE_IDS = contentValues.getAsString(Columns.IMAGE_IDS.getName());
      stmt.bindString(24, entry_IMAGE_IDS != null ? entry_IMAGE_IDS : "");
      String entry_LOCATIONS_PATH = contentValues.getAsString(Columns.LOCATIONS_PATH.getName());
      stmt.bindString(25, entry_LOCATIONS_PATH != null ? entry_LOCATIONS_PATH : "");
      String entry_MAP_PREVIEW_IMAGE_URL = contentValues.getAsString(Columns.MAP_PREVIEW_IMAGE_URL.getName());
      stmt.bindString(26, entry_MAP_PREVIEW_IMAGE_URL != null ? entry_MAP_PREVIEW_IMAGE_URL : "");
      String entry_UPLOAD_URL = contentValues.getAsString(Columns.UPLOAD_URL.getName());
      // UPLOAD_URL takes the last placeholder, 27, which is why the statement has exactly 27
      // markers.
      stmt.bindString(27, entry_UPLOAD_URL != null ? entry_UPLOAD_URL : "");
    }

        /**
         * Brings the geotrace table from oldVersion to newVersion one schema step at a time. Each
         * if block is one step, named by the version it produces, and it only adds columns, which
         * it fills for existing rows. Throws IllegalStateException when the version reached is
         * above newVersion.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

            // A version below 1 is not migrated. The table is dropped and rebuilt by createTable.
            // The return skips every later step and the final version check.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                    + newVersion + ", data will be lost!");
                // IF EXISTS lets this run when no geotrace table exists yet.
                String dropSQL = "DROP TABLE IF EXISTS " + "geotrace" + ";";
                db.execSQL(dropSQL);
                createTable(db);
                return;
            }

            // Each step from here rebuilds geotrace with the same four moves. It creates
            // geotrace_tmp with the full column list of the target version, copies the old rows
            // across, drops geotrace, then renames the copy. CREATE TABLE has no IF NOT EXISTS, so
            // a geotrace_tmp already present in the database makes the step fail. _ID values are
            // copied unchanged, and because the column is AUTOINCREMENT, SQLite keeps new ids
            // above the largest copied one.
            if (oldVersion < 5) {
                // @formatter:off
                    StringBuilder builder = new StringBuilder("CREATE TABLE geotrace_tmp (")
                            .append(geotrace.Columns._ID.getName()).append(" ")
                            .append(geotrace.Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                            .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                            .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                            .append(geotrace.Columns._VERSION.getName()).append(" ")
                            .append(geotrace.Columns._VERSION.getType()).append(", ")
                            .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                            .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                            .append(geotrace.Columns.CAPTION.getName()).append(" ")
                            .append(geotrace.Columns.CAPTION.getType()).append(", ")
                            .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                            .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                            .append(geotrace.Columns.FORMAT.getName()).append(" ")
                            .append(geotrace.Columns.FORMAT.getType()).append(", ")
                            .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                            .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                            .append(geotrace.Columns.STORED.getName()).append(" ")
                            .append(geotrace.Columns.STORED.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                            .append(geotrace.Columns.DURATION.getName()).append(" ")
                            .append(geotrace.Columns.DURATION.getType()).append(", ")
                            .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                            .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                            .append(geotrace.Columns.LIKED.getName()).append(" ")
                            .append(geotrace.Columns.LIKED.getType()).append(", ")
                            .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                            .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                            .append(geotrace.Columns.PARENTID.getName()).append(" ")
                            .append(geotrace.Columns.PARENTID.getType()).append(", ")
                            .append(geotrace.Columns.STARTED_AT.getName()).append(" ")
                            .append(geotrace.Columns.STARTED_AT.getType()).append(", ")
                            .append(geotrace.Columns.LOCATIONS.getName()).append(" ")
                            .append(geotrace.Columns.LOCATIONS.getType()).append(", ")
                            .append(geotrace.Columns.LOCAL_PET_IDS.getName()).append(" ")
                            .append(geotrace.Columns.LOCAL_PET_IDS.getType()).append(", ")
                            .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getName()).append(" ")
                            .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getType()).append(", ")
                            .append(geotrace.Columns.LOCAL_IMAGE_IDS.getName()).append(" ")
                            .append(geotrace.Columns.LOCAL_IMAGE_IDS.getType()).append(", ")
                            .append(geotrace.Columns.STATIC_MAP_PATH.getName()).append(" ")
                            .append(geotrace.Columns.STATIC_MAP_PATH.getType()).append(", ")
                            .append(geotrace.Columns.IMAGE_IDS.getName()).append(" ");

                    // The last column is split out because it closes the list with ");" instead of
                    // ", ". To add a column, give this one a trailing ", " and let the new column
                    // take the closing place.
                    String imageIdsType = geotrace.Columns.IMAGE_IDS.getType();
                    String createTableSql = builder.append(imageIdsType).append(");")
                            .toString();
                    db.execSQL(createTableSql);

                    // Columns added in this version are filled with defaults
                    StringBuilder insertBuilder = new StringBuilder();
                    // The INSERT names no target columns, so each value lands by position. The
                    // SELECT list must follow the column order of geotrace_tmp exactly. A
                    // single-word type written after a name acts only as that result column's
                    // alias and does not change where the value goes. The 18 copied columns end at
                    // PARENTID, and the seven literals fill the seven new columns. STARTED_AT gets
                    // -1, and LOCATIONS through IMAGE_IDS each get an empty string, giving 25
                    // values for 25 columns.
                    insertBuilder.append("INSERT INTO  geotrace_tmp SELECT ")
                            .append(geotrace.Columns._ID.getName()).append(" ")
                            .append(geotrace.Columns._ID.getType()).append(", ")
                            .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                            .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                            .append(geotrace.Columns._VERSION.getName()).append(" ")
                            .append(geotrace.Columns._VERSION.getType()).append(", ")
                            .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                            .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                            .append(geotrace.Columns.CAPTION.getName()).append(" ")
                            .append(geotrace.Columns.CAPTION.getType()).append(", ")
                            .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                            .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                            .append(geotrace.Columns.FORMAT.getName()).append(" ")
                            .append(geotrace.Columns.FORMAT.getType()).append(", ")
                            .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                            .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                            .append(geotrace.Columns.STORED.getName()).append(" ")
                            .append(geotrace.Columns.STORED.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                            .append(geotrace.Columns.DURATION.getName()).append(" ")
                            .append(geotrace.Columns.DURATION.getType()).append(", ")
                            .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                            .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                            .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                            .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                            .append(geotrace.Columns.LIKED.getName()).append(" ")
                            .append(geotrace.Columns.LIKED.getType()).append(", ")
                            .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                            .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                            .append(geotrace.Columns.PARENTID.getName()).append(" ")
                            .append(geotrace.Columns.PARENTID.getType())
                            .append(", -1, '', '', '', '', '', '' FROM ")
                            .append("geotrace").append(";");

                    // A plain DROP TABLE is enough because the copy, which runs first, has already
                    // read from geotrace.
                    String dropSql = "DROP TABLE " + "geotrace" + ";";
                    // @formatter:on

                    String renameSQL = "ALTER TABLE geotrace_tmp RENAME TO " + "geotrace" + ";";
                    // The order is fixed. Copying first keeps the source readable. The drop then
                    // frees the name geotrace so the rename does not clash with it.
                    db.execSQL(insertBuilder.toString());
                    db.execSQL(dropSql);
                    db.execSQL(renameSQL);

                    // Raising oldVersion lets the following steps run in sequence. A database at
                    // version 3 passes through the 5, 13, 19 and 20 steps in one call. Each step
                    // copies from the table the previous step produced, so the blocks must stay in
                    // ascending order.
                    oldVersion = 5;
            }

            // Adds LOCATIONS_PATH as the 26th column, after IMAGE_IDS.
            if (oldVersion < 13) {
                // @formatter:off
                StringBuilder builder = new StringBuilder("CREATE TABLE geotrace_tmp (")
                        .append(geotrace.Columns._ID.getName()).append(" ")
                        .append(geotrace.Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                        .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                        .append(geotrace.Columns._VERSION.getName()).append(" ")
                        .append(geotrace.Columns._VERSION.getType()).append(", ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(geotrace.Columns.CAPTION.getName()).append(" ")
                        .append(geotrace.Columns.CAPTION.getType()).append(", ")
                        .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                        .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                        .append(geotrace.Columns.FORMAT.getName()).append(" ")
                        .append(geotrace.Columns.FORMAT.getType()).append(", ")
                        .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                        .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                        .append(geotrace.Columns.STORED.getName()).append(" ")
                        .append(geotrace.Columns.STORED.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                        .append(geotrace.Columns.DURATION.getName()).append(" ")
                        .append(geotrace.Columns.DURATION.getType()).append(", ")
                        .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                        .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                        .append(geotrace.Columns.LIKED.getName()).append(" ")
                        .append(geotrace.Columns.LIKED.getType()).append(", ")
                        .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                        .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                        .append(geotrace.Columns.PARENTID.getName()).append(" ")
                        .append(geotrace.Columns.PARENTID.getType()).append(", ")
                        .append(geotrace.Columns.STARTED_AT.getName()).append(" ")
                        .append(geotrace.Columns.STARTED_AT.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getType()).append(", ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getName()).append(" ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getName()).append(" ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getType()).append(", ")
                        .append(geotrace.Columns.IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getName()).append(" ");

                String locationsPathType = geotrace.Columns.LOCATIONS_PATH.getType();
                String createTableSql = builder.append(locationsPathType).append(");").toString();
                db.execSQL(createTableSql);

                StringBuilder insertBuilder = new StringBuilder();
                // 25 copied values, ending at IMAGE_IDS, plus one '' literal for LOCATIONS_PATH,
                // match the 26 columns of geotrace_tmp position for position.
                insertBuilder.append("INSERT INTO  geotrace_tmp SELECT ")
                        .append(geotrace.Columns._ID.getName()).append(" ")
                        .append(geotrace.Columns._ID.getType()).append(", ")
                        .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                        .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                        .append(geotrace.Columns._VERSION.getName()).append(" ")
                        .append(geotrace.Columns._VERSION.getType()).append(", ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(geotrace.Columns.CAPTION.getName()).append(" ")
                        .append(geotrace.Columns.CAPTION.getType()).append(", ")
                        .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                        .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                        .append(geotrace.Columns.FORMAT.getName()).append(" ")
                        .append(geotrace.Columns.FORMAT.getType()).append(", ")
                        .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                        .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                        .append(geotrace.Columns.STORED.getName()).append(" ")
                        .append(geotrace.Columns.STORED.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                        .append(geotrace.Columns.DURATION.getName()).append(" ")
                        .append(geotrace.Columns.DURATION.getType()).append(", ")
                        .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                        .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                        .append(geotrace.Columns.LIKED.getName()).append(" ")
                        .append(geotrace.Columns.LIKED.getType()).append(", ")
                        .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                        .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                        .append(geotrace.Columns.PARENTID.getName()).append(" ")
                        .append(geotrace.Columns.PARENTID.getType()).append(", ")
                        .append(geotrace.Columns.STARTED_AT.getName()).append(" ")
                        .append(geotrace.Columns.STARTED_AT.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getType()).append(", ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getName()).append(" ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getName()).append(" ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getType()).append(", ")
                        .append(geotrace.Columns.IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.IMAGE_IDS.getType())
                        .append(", '' FROM ")
                        .append("geotrace").append(";");

                String dropSql = "DROP TABLE " + "geotrace" + ";";
                // @formatter:on

                db.execSQL(insertBuilder.toString());
                // The drop must come before the rename, since RENAME TO fails while a table named
                // geotrace still exists.
                db.execSQL(dropSql);
                String renameSQL = "ALTER TABLE geotrace_tmp RENAME TO "
                    + "geotrace" + ";";
                db.execSQL(renameSQL);
                // This must run after the rename, so it works on the table named geotrace that now
                // has LOCATIONS_PATH, holding '' in every row. Before the rename, geotrace is
                // either the old table without that column or already dropped.
                BeltavioDbUpgradeHelper.upgradeLocationsJsonToLocationsPath(db);

                // Marks the LOCATIONS_PATH step done, so only the 19 and 20 steps can still run.
                oldVersion = 13;
            }

            // Adds MAP_PREVIEW_IMAGE_URL as the 27th column; existing rows get ''.
            if (oldVersion < 19) {
                // @formatter:off
                StringBuilder builder = new StringBuilder("CREATE TABLE geotrace_tmp (")
                        .append(geotrace.Columns._ID.getName()).append(" ")
                        .append(geotrace.Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                        .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                        .append(geotrace.Columns._VERSION.getName()).append(" ")
                        .append(geotrace.Columns._VERSION.getType()).append(", ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(geotrace.Columns.CAPTION.getName()).append(" ")
                        .append(geotrace.Columns.CAPTION.getType()).append(", ")
                        .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                        .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                        .append(geotrace.Columns.FORMAT.getName()).append(" ")
                        .append(geotrace.Columns.FORMAT.getType()).append(", ")
                        .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                        .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                        .append(geotrace.Columns.STORED.getName()).append(" ")
                        .append(geotrace.Columns.STORED.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                        .append(geotrace.Columns.DURATION.getName()).append(" ")
                        .append(geotrace.Columns.DURATION.getType()).append(", ")
                        .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                        .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                        .append(geotrace.Columns.LIKED.getName()).append(" ")
                        .append(geotrace.Columns.LIKED.getType()).append(", ")
                        .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                        .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                        .append(geotrace.Columns.PARENTID.getName()).append(" ")
                        .append(geotrace.Columns.PARENTID.getType()).append(", ")
                        .append(geotrace.Columns.STARTED_AT.getName()).append(" ")
                        .append(geotrace.Columns.STARTED_AT.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getType()).append(", ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getName()).append(" ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getName()).append(" ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getType()).append(", ")
                        .append(geotrace.Columns.IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getType()).append(", ")
                        .append(geotrace.Columns.MAP_PREVIEW_IMAGE_URL.getName()).append(" ");

                String mapPreviewImageUrlType = geotrace.Columns.MAP_PREVIEW_IMAGE_URL.getType();
                String createTableSql = builder.append(mapPreviewImageUrlType).append(");").toString();
                db.execSQL(createTableSql);

                StringBuilder insertBuilder = new StringBuilder();
                // 26 copied values, ending at LOCATIONS_PATH, plus '' for MAP_PREVIEW_IMAGE_URL,
                // fill the 27 columns.
                insertBuilder.append("INSERT INTO  geotrace_tmp SELECT ")
                        .append(geotrace.Columns._ID.getName()).append(" ")
                        .append(geotrace.Columns._ID.getType()).append(", ")
                        .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                        .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                        .append(geotrace.Columns._VERSION.getName()).append(" ")
                        .append(geotrace.Columns._VERSION.getType()).append(", ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(geotrace.Columns.CAPTION.getName()).append(" ")
                        .append(geotrace.Columns.CAPTION.getType()).append(", ")
                        .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                        .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                        .append(geotrace.Columns.FORMAT.getName()).append(" ")
                        .append(geotrace.Columns.FORMAT.getType()).append(", ")
                        .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                        .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                        .append(geotrace.Columns.STORED.getName()).append(" ")
                        .append(geotrace.Columns.STORED.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                        .append(geotrace.Columns.DURATION.getName()).append(" ")
                        .append(geotrace.Columns.DURATION.getType()).append(", ")
                        .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                        .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                        .append(geotrace.Columns.LIKED.getName()).append(" ")
                        .append(geotrace.Columns.LIKED.getType()).append(", ")
                        .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                        .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                        .append(geotrace.Columns.PARENTID.getName()).append(" ")
                        .append(geotrace.Columns.PARENTID.getType()).append(", ")
                        .append(geotrace.Columns.STARTED_AT.getName()).append(" ")
                        .append(geotrace.Columns.STARTED_AT.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getType()).append(", ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getName()).append(" ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getName()).append(" ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getType()).append(", ")
                        .append(geotrace.Columns.IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getType())
                        .append(", '' FROM ").append("geotrace")
                        .append(";");
                // @formatter:on

                String dropSql = "DROP TABLE " + "geotrace" + ";";
                String renameSQL = "ALTER TABLE geotrace_tmp RENAME TO " + "geotrace" + ";";
                db.execSQL(insertBuilder.toString());
                db.execSQL(dropSql);
                db.execSQL(renameSQL);

                // Marks the MAP_PREVIEW_IMAGE_URL step done, so only the version-20 step can still
                // run.
                oldVersion = 19;
            }

            // Adds UPLOAD_URL as the 28th column; existing rows get ''.
            if (oldVersion < 20) {
                // @formatter:off
                StringBuilder builder = new StringBuilder("CREATE TABLE geotrace_tmp (")
                        .append(geotrace.Columns._ID.getName()).append(" ")
                        .append(geotrace.Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                        .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                        .append(geotrace.Columns._VERSION.getName()).append(" ")
                        .append(geotrace.Columns._VERSION.getType()).append(", ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(geotrace.Columns.CAPTION.getName()).append(" ")
                        .append(geotrace.Columns.CAPTION.getType()).append(", ")
                        .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                        .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                        .append(geotrace.Columns.FORMAT.getName()).append(" ")
                        .append(geotrace.Columns.FORMAT.getType()).append(", ")
                        .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                        .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                        .append(geotrace.Columns.STORED.getName()).append(" ")
                        .append(geotrace.Columns.STORED.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                        .append(geotrace.Columns.DURATION.getName()).append(" ")
                        .append(geotrace.Columns.DURATION.getType()).append(", ")
                        .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                        .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                        .append(geotrace.Columns.LIKED.getName()).append(" ")
                        .append(geotrace.Columns.LIKED.getType()).append(", ")
                        .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                        .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                        .append(geotrace.Columns.PARENTID.getName()).append(" ")
                        .append(geotrace.Columns.PARENTID.getType()).append(", ")
                        .append(geotrace.Columns.STARTED_AT.getName()).append(" ")
                        .append(geotrace.Columns.STARTED_AT.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getType()).append(", ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getName()).append(" ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getName()).append(" ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getType()).append(", ")
                        .append(geotrace.Columns.IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getType()).append(", ")
                        .append(geotrace.Columns.MAP_PREVIEW_IMAGE_URL.getName()).append(" ")
                        .append(geotrace.Columns.MAP_PREVIEW_IMAGE_URL.getType()).append(", ")
                        .append(geotrace.Columns.UPLOAD_URL.getName()).append(" ");

                String uploadUrlType = geotrace.Columns.UPLOAD_URL.getType();
                String createTableSql = builder.append(uploadUrlType).append(");").toString();
                db.execSQL(createTableSql);

                StringBuilder insertBuilder = new StringBuilder();
                // 27 copied values, ending at MAP_PREVIEW_IMAGE_URL, plus '' for UPLOAD_URL, fill
                // the 28 columns.
                insertBuilder.append("INSERT INTO  geotrace_tmp SELECT ")
                        .append(geotrace.Columns._ID.getName()).append(" ")
                        .append(geotrace.Columns._ID.getType()).append(", ")
                        .append(geotrace.Columns._REMOTE_ID.getName()).append(" ")
                        .append(geotrace.Columns._REMOTE_ID.getType()).append(", ")
                        .append(geotrace.Columns._VERSION.getName()).append(" ")
                        .append(geotrace.Columns._VERSION.getType()).append(", ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(geotrace.Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(geotrace.Columns.CAPTION.getName()).append(" ")
                        .append(geotrace.Columns.CAPTION.getType()).append(", ")
                        .append(geotrace.Columns.CAPTURED_AT.getName()).append(" ")
                        .append(geotrace.Columns.CAPTURED_AT.getType()).append(", ")
                        .append(geotrace.Columns.FORMAT.getName()).append(" ")
                        .append(geotrace.Columns.FORMAT.getType()).append(", ")
                        .append(geotrace.Columns.REQUEST_URL.getName()).append(" ")
                        .append(geotrace.Columns.REQUEST_URL.getType()).append(", ")
                        .append(geotrace.Columns.STORED.getName()).append(" ")
                        .append(geotrace.Columns.STORED.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_TOTAL.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_TOTAL.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_MONTH.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_MONTH.getType()).append(", ")
                        .append(geotrace.Columns.DURATION.getName()).append(" ")
                        .append(geotrace.Columns.DURATION.getType()).append(", ")
                        .append(geotrace.Columns.DISTANCE.getName()).append(" ")
                        .append(geotrace.Columns.DISTANCE.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_WEEK.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_WEEK.getType()).append(", ")
                        .append(geotrace.Columns.LIKES_DAY.getName()).append(" ")
                        .append(geotrace.Columns.LIKES_DAY.getType()).append(", ")
                        .append(geotrace.Columns.LIKED.getName()).append(" ")
                        .append(geotrace.Columns.LIKED.getType()).append(", ")
                        .append(geotrace.Columns.PARENTTYPE.getName()).append(" ")
                        .append(geotrace.Columns.PARENTTYPE.getType()).append(", ")
                        .append(geotrace.Columns.PARENTID.getName()).append(" ")
                        .append(geotrace.Columns.PARENTID.getType()).append(", ")
                        .append(geotrace.Columns.STARTED_AT.getName()).append(" ")
                        .append(geotrace.Columns.STARTED_AT.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_PET_IDS.getType()).append(", ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getName()).append(" ")
                        .append(geotrace.Columns.TRACKABLE_OBJECT_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.LOCAL_IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getName()).append(" ")
                        .append(geotrace.Columns.STATIC_MAP_PATH.getType()).append(", ")
                        .append(geotrace.Columns.IMAGE_IDS.getName()).append(" ")
                        .append(geotrace.Columns.IMAGE_IDS.getType()).append(", ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getName()).append(" ")
                        .append(geotrace.Columns.LOCATIONS_PATH.getType()).append(", ")
                        .append(geotrace.Columns.MAP_PREVIEW_IMAGE_URL.getName()).append(" ")
                        .append(geotrace.Columns.MAP_PREVIEW_IMAGE_URL.getType())
                        .append(", '' FROM ").append("geotrace")
                        .append(";");
                // @formatter:on

                String tableName = "geotrace";
                // The name is held once and used in both statements, so the dropped table and the
                // rename target cannot differ.
                String dropSql = "DROP TABLE " + tableName + ";";
                String renameSQL = "ALTER TABLE geotrace_tmp RENAME TO " + tableName + ";";
                db.execSQL(insertBuilder.toString());
                db.execSQL(dropSql);
                db.execSQL(renameSQL);

                // From here oldVersion is 20 on every path that ran any step, and the check below
                // compares it with newVersion.
                oldVersion = 20;
            }

            // Every step that runs leaves oldVersion at 20, so this check passes only when
            // newVersion is at least the version the steps reached. Worked numbers: old 3 and new
            // 20 end with oldVersion 20 and pass. Old 3 and new 19 also end with oldVersion 20;
            // max(20, 19) is 20, which is not 19, so it throws. Old 25 and new 30 run no step and
            // pass unchanged. A downgrade, where oldVersion is above newVersion, always throws
            // here. A new step must not raise oldVersion past the newVersion that callers pass.
            if (Math.max(oldVersion, newVersion) != newVersion) {
                throw new IllegalStateException(
                    "Error upgrading the database to version " + newVersion);
            }
        }
        /**
         * getIndex returns the ordinal, so each column's index is its position in this list.
         * Inserting or reordering entries shifts the index of every column after it.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            CAPTION("caption", "text"),
            CAPTURED_AT("captured_at", "real"),
            FORMAT("format", "text"),
            REQUEST_URL("request_url", "text"),
            STORED("stored", "integer"),
            LIKES_TOTAL("likes_total", "integer"),
            LIKES_MONTH("likes_month", "integer"),
            DURATION("duration", "real"),
            DISTANCE("distance", "integer"),
            LIKES_WEEK("likes_week", "integer"),
            LIKES_DAY("likes_day", "integer"),
            LIKED("liked", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            STARTED_AT("started_at", "real"),
            LOCATIONS("locations", "text"),
            LOCAL_PET_IDS("local_pet_ids", "text"),
            TRACKABLE_OBJECT_IDS("trackable_object_ids", "text"),
            LOCAL_IMAGE_IDS("local_image_ids", "text"),
            STATIC_MAP_PATH("static_map_path", "text"),
            IMAGE_IDS("image_ids", "text"),
            LOCATIONS_PATH("locations_path", "text"),
            MAP_PREVIEW_IMAGE_URL("map_preview_image_url", "text"),
            UPLOAD_URL("upload_url", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the position of the entry in this enum.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                // This is only a valid cursor index when the query's projection lists the columns
                // in this same enum order.
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }
    }


    public static final class pet_badge extends BeltavioContent {

        public static final String TABLE_NAME = "pet_badge";
        /**
         * Following the Android content provider convention, the item type describes a single row
         * and the dir type describes a set of rows.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-pet_badge";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-pet_badge";
        /**
         * Table URI built from the shared base URI plus "/" and TABLE_NAME. Renaming the table
         * changes the URI clients must use.
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * The order here must match the Columns enum order. Cursor reads that use
         * Columns.getIndex() rely on position, not on name.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.NAME.getName(),
                Columns.LEVEL.getName(),
                Columns.AWARDED_AT.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName()
        };

        public static final String LOG_TAG = TABLE_NAME;

        /**
         * _id is left out so that AUTOINCREMENT assigns it. The column list order sets the
         * placeholder numbers 1 to 8 that bindValuesInBulkInsert uses. Changing one without the
         * other misaligns the values.
         */
        public static String getBulkInsertString() {
            return concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ")
                    .append(Columns._REMOTE_ID.getName()).append(", ")
                    .append(Columns._VERSION.getName()).append(", ")
                    .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ")
                    .append(Columns.NAME.getName()).append(", ")
                    .append(Columns.LEVEL.getName()).append(", ")
                    .append(Columns.AWARDED_AT.getName()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")
                    .toString();
        }

        /**
         * Binds one row's values into the statement from getBulkInsertString, by placeholder
         * position. Null text values are stored as "" rather than SQL NULL. The integer and real
         * keys must be present: getAsLong and getAsDouble return boxed values, and unboxing a null
         * throws a NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
            String _remoteIdValue = values.getAsString(Columns._REMOTE_ID.getName());
            // A missing _remoteId becomes "", so a query for rows without a remote id has to match
            // "" rather than IS NULL.
            insertStatement.bindString(1, _remoteIdValue != null ? _remoteIdValue : "");
            String _versionValue = values.getAsString(Columns._VERSION.getName());
            insertStatement.bindString(2, _versionValue != null ? _versionValue : "");
            // Position 3 is remote_needs_update. Any new column inserted into the INSERT list
            // shifts this index and all that follow it.
            insertStatement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            String nameValue = values.getAsString(Columns.NAME.getName());
            insertStatement.bindString(4, nameValue != null ? nameValue : "");
            insertStatement.bindLong(5, values.getAsLong(Columns.LEVEL.getName()));
            insertStatement.bindDouble(6, values.getAsDouble(Columns.AWARDED_AT.getName()));
            String parenttypeValue = values.getAsString(Columns.PARENTTYPE.getName());
            insertStatement.bindString(7, parenttypeValue != null ? parenttypeValue : "");
            insertStatement.bindLong(8, values.getAsLong(Columns.PARENTID.getName()));
        }

        public static void createTable(SQLiteDatabase db) {
            // Column names and SQL types come from the Columns enum, so the schema and the enum's
            // mType values stay in step.
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                    .append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ")
                    .append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ")
                    .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                    .append(Columns.NAME.getName()).append(" ").append(Columns.NAME.getType()).append(", ")
                    .append(Columns.LEVEL.getName()).append(" ").append(Columns.LEVEL.getType()).append(", ")
                    .append(Columns.AWARDED_AT.getName()).append(" ").append(Columns.AWARDED_AT.getType()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType())
                    .append(");").toString());
        }

        /**
         * Any oldVersion below 1 drops and recreates the table, losing all rows. Otherwise
         * currentVersion is the larger of the two versions. If oldVersion is 2 and newVersion is
         * 3, currentVersion is 3 and the table is left as it is. If oldVersion is 4 and newVersion
         * is 3, currentVersion is 4, which differs from 3, and the method throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                // Picks the higher version. A downgrade therefore keeps oldVersion and reaches the
                // throw below.
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        // Only reached when oldVersion is greater than newVersion, that is, on a
                        // downgrade.
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatParts("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            NAME("name", "text"),
            LEVEL("level", "integer"),
            AWARDED_AT("awarded_at", "real"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }
    }


    public static final class petpointrecords extends BeltavioContent {

        public static final String TABLE_NAME = "petpointrecords";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-petpointrecords";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-petpointrecords";
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * Same order as the Columns enum, so getIndex() matches the cursor position for this
         * projection.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns.BEST_DAY.getName(),
                Columns.BEST_DAY_PETPOINTS.getName(),
                Columns.BEST_WEEK.getName(),
                Columns.BEST_WEEK_PETPOINTS.getName(),
                Columns.BEST_MONTH.getName(),
                Columns.BEST_MONTH_PETPOINTS.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName()
        };

        public static final String LOG_TAG = TABLE_NAME;

        /**
         * _id is omitted so SQLite assigns it. The eight placeholders follow this column order,
         * and bindValuesInBulkInsert binds by that position.
         */
        public static String getBulkInsertString() {
            return concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ")
                    .append(Columns.BEST_DAY.getName()).append(", ")
                    .append(Columns.BEST_DAY_PETPOINTS.getName()).append(", ")
                    .append(Columns.BEST_WEEK.getName()).append(", ")
                    .append(Columns.BEST_WEEK_PETPOINTS.getName()).append(", ")
                    .append(Columns.BEST_MONTH.getName()).append(", ")
                    .append(Columns.BEST_MONTH_PETPOINTS.getName()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")
                    .toString();
        }

        /**
         * Every numeric key must be present in values, or unboxing the null result throws a
         * NullPointerException. Only parenttype falls back to "" when it is absent.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
            insertStatement.bindLong(1, values.getAsLong(Columns.BEST_DAY.getName()));
            insertStatement.bindLong(2, values.getAsLong(Columns.BEST_DAY_PETPOINTS.getName()));
            insertStatement.bindLong(3, values.getAsLong(Columns.BEST_WEEK.getName()));
            insertStatement.bindLong(4, values.getAsLong(Columns.BEST_WEEK_PETPOINTS.getName()));
            insertStatement.bindLong(5, values.getAsLong(Columns.BEST_MONTH.getName()));
            insertStatement.bindLong(6, values.getAsLong(Columns.BEST_MONTH_PETPOINTS.getName()));
            String parenttypeValue = values.getAsString(Columns.PARENTTYPE.getName());
            // A missing parenttype is stored as "" rather than SQL NULL.
            insertStatement.bindString(7, parenttypeValue != null ? parenttypeValue : "");
            insertStatement.bindLong(8, values.getAsLong(Columns.PARENTID.getName()));
        }

        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                    .append(Columns.BEST_DAY.getName()).append(" ").append(Columns.BEST_DAY.getType()).append(", ")
                    .append(Columns.BEST_DAY_PETPOINTS.getName()).append(" ").append(Columns.BEST_DAY_PETPOINTS.getType()).append(", ")
                    .append(Columns.BEST_WEEK.getName()).append(" ").append(Columns.BEST_WEEK.getType()).append(", ")
                    .append(Columns.BEST_WEEK_PETPOINTS.getName()).append(" ").append(Columns.BEST_WEEK_PETPOINTS.getType()).append(", ")
                    .append(Columns.BEST_MONTH.getName()).append(" ").append(Columns.BEST_MONTH.getType()).append(", ")
                    .append(Columns.BEST_MONTH_PETPOINTS.getName()).append(" ").append(Columns.BEST_MONTH_PETPOINTS.getType()).append(", ")
                    .append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ")
                    .append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType())
                    .append(");").toString());
        }

        /**
         * The same rule as in pet_badge: versions below 1 drop and recreate the table and lose its
         * data, and a downgrade throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatParts("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        /**
         * The ordinal is used as the column index. Keep this order in step with PROJECTION,
         * createTable and the INSERT column list.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            BEST_DAY("best_day", "integer"),
            BEST_DAY_PETPOINTS("best_day_petpoints", "integer"),
            BEST_WEEK("best_week", "integer"),
            BEST_WEEK_PETPOINTS("best_week_petpoints", "integer"),
            BEST_MONTH("best_month", "integer"),
            BEST_MONTH_PETPOINTS("best_month_petpoints", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }
    }


    public static final class application_data extends BeltavioContent {

        public static final String TABLE_NAME = "application_data";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-application_data";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-application_data";
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * Same order as the Columns enum, which getIndex() depends on.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns.LAST_SYNC_TIME.getName(),
                Columns.LAST_SYNC_ERRORCOUNT.getName(),
                Columns.SYNC_STARTTIME.getName(),
                Columns.SYNC_PROGRESS.getName()
        };

        public static final String LOG_TAG = TABLE_NAME;

        /**
         * Four placeholders in the listed column order. _id is left to AUTOINCREMENT.
         */
        public static String getBulkInsertString() {
            return concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ")
                    .append(Columns.LAST_SYNC_TIME.getName()).append(", ")
                    .append(Columns.LAST_SYNC_ERRORCOUNT.getName()).append(", ")
                    .append(Columns.SYNC_STARTTIME.getName()).append(", ")
                    .append(Columns.SYNC_PROGRESS.getName()).append(" ) VALUES (?, ?, ?, ?)")
                    .toString();
        }

        /**
         * All four values are numeric, and each key must be present: a missing one leaves
         * getAsDouble or getAsLong returning null, and unboxing that throws a
         * NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
            insertStatement.bindDouble(1, values.getAsDouble(Columns.LAST_SYNC_TIME.getName()));
            insertStatement.bindLong(2, values.getAsLong(Columns.LAST_SYNC_ERRORCOUNT.getName()));
            insertStatement.bindDouble(3, values.getAsDouble(Columns.SYNC_STARTTIME.getName()));
            insertStatement.bindDouble(4, values.getAsDouble(Columns.SYNC_PROGRESS.getName()));
        }

        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                    .append(Columns.LAST_SYNC_TIME.getName()).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ")
                    .append(Columns.LAST_SYNC_ERRORCOUNT.getName()).append(" ").append(Columns.LAST_SYNC_ERRORCOUNT.getType()).append(", ")
                    .append(Columns.SYNC_STARTTIME.getName()).append(" ").append(Columns.SYNC_STARTTIME.getType()).append(", ")
                    .append(Columns.SYNC_PROGRESS.getName()).append(" ").append(Columns.SYNC_PROGRESS.getType())
                    .append(");").toString());
        }

        /**
         * The threshold here is 3, not 1. Upgrading from version 0, 1 or 2 drops the table and
         * recreates it empty, while 3 and above keep the rows. For example, oldVersion 2 and
         * newVersion 4 loses the data, but oldVersion 3 and newVersion 4 keeps it.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 3) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                // The larger of the two versions. A downgrade leaves it unequal to newVersion, and
                // the check below then throws.
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatParts("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        /**
         * The ordinal is used as the column index, so the order must match PROJECTION.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            LAST_SYNC_TIME("last_sync_time", "real"),
            LAST_SYNC_ERRORCOUNT("last_sync_errorcount", "integer"),
            SYNC_STARTTIME("sync_starttime", "real"),
            SYNC_PROGRESS("sync_progress", "real");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }
    }


    public static final class Raw extends BeltavioContent {

        public static final String TABLE_NAME = "raw";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-raw";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-raw";
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * The only column is _id, so the cursor index of _id is 0.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName()
        };
        public static final String LOG_TAG = "Raw";

        public static String getBulkInsertString() {
            return new StringBuilder("INSERT INTO ").append(TABLE_NAME).append(" ( ")
                    .append(" ) VALUES ()")
                    .toString();
        }

        /**
         * Nothing is bound because the INSERT built by getBulkInsertString has no placeholders.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement insertStatement, ContentValues values) {
        }

        /**
         * The table holds only the autoincrementing _id.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            db.execSQL(builder
                    .append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT")
                    .append(");").toString());
        }

        /**
         * Versions below 1 drop and recreate the table. A downgrade throws IllegalStateException.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;
                switch (currentVersion) {
                    default:
                        if (currentVersion != newVersion) {
                            throw new IllegalStateException(concatParts("Error upgrading the database to version ", newVersion));
                        }
                }
            }
        }

        /**
         * The single entry has ordinal 0, which matches its position in PROJECTION.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer");

            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Returns the column index, which is the same for the cursor as it is for the projection.
             *
             * @return The index for the column
             */
            @Override
            public int getIndex() {
                return ordinal();
            }

            /**
             * Returns the name of the representing column.
             *
             * @return The name of the column
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * Returns the type of the representing column.
             *
             * @return The type of the column
             */
            @Override
            public String getType() {
                return mType;
            }
        }
    }


    public static final class subscription extends BeltavioContent {

        public static final String TABLE_NAME = "subscription";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-subscription";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-subscription";
        /**
         * Built from the shared base URI plus "/" and TABLE_NAME.
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        /**
         * Cursor reads through Columns.getIndex() use the ordinal, so this order must match the
         * declaration order of subscription's Columns enum.
         */
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.TRACKER.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.STATUS.getName(),
                Columns.VALID_FROM.getName(),
                Columns.VALID_TO.getName(),
                Columns.SUSPENDED_AT.getName(),
                Columns.HOME_COUNTRY.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.BUZZER_ENABLED.getName(),
                Columns.PLAN_TYPE_USED.getName(),
                Columns.LOCAL_TRACKER_ID.getName(),
                Columns.TRACKER_ID.getName(),
                Columns.RECURRING_PAUSED_UNTIL.getName(),
                Columns.BILLING_INTERVAL.getName(),
                Columns.INSURANCE_ACTIVE.getName(),
                Columns.SERVICE_PAUSED_UNTIL.getName(),
                Columns.DUNNING_SINCE.getName()
        };
        public static final String LOG_TAG = "subscription";

        /**
         * Builds the CREATE TABLE statement from the Columns entries. Each entry supplies its own
         * name and type, so the schema follows those definitions.
         */
        public static void createTable(SQLiteDatabase database) {
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE subscription (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // _ID is the primary key and SQLite assigns it through AUTOINCREMENT. That is why the
            // insert string and the binder leave it out.
            HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.TRACKER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATUS, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.STATUS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_FROM, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.VALID_FROM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_TO, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.VALID_TO, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SUSPENDED_AT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.SUSPENDED_AT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HOME_COUNTRY, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HOME_COUNTRY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_ENABLED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BUZZER_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PLAN_TYPE_USED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PLAN_TYPE_USED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_TRACKER_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.RECURRING_PAUSED_UNTIL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.RECURRING_PAUSED_UNTIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BILLING_INTERVAL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BILLING_INTERVAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.INSURANCE_ACTIVE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.INSURANCE_ACTIVE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SERVICE_PAUSED_UNTIL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.SERVICE_PAUSED_UNTIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DUNNING_SINCE, builder, " ");
            // The last column gets no ", " separator and closes the column list directly. A
            // trailing comma before ")" would make execSQL fail with a syntax error.
            builder.append(Columns.DUNNING_SINCE.getType())
                    .append(");");
            database.execSQL(builder.toString());
        }

        /**
         * Builds the column list for a prepared insert. The order here fixes the 1-based bind
         * indices used in bindValuesInBulkInsert. Adding, removing or reordering a column means
         * changing both methods and the placeholder count together.
         */
        public static String getBulkInsertString() {
            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", "subscription", " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATUS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_FROM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.VALID_TO, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SUSPENDED_AT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HOME_COUNTRY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PLAN_TYPE_USED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.RECURRING_PAUSED_UNTIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BILLING_INTERVAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.INSURANCE_ACTIVE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SERVICE_PAUSED_UNTIL, builder, ", ");
            // The 19 columns above plus DUNNING_SINCE make 20 columns. That matches the 20 "?"
            // placeholders and the bind indices 1 to 20.
            builder.append(Columns.DUNNING_SINCE.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return builder.toString();
        }

        /**
         * Binds one row into a statement compiled from getBulkInsertString. Index n binds the nth
         * column of that list, so 4 is REMOTE_NEEDS_UPDATE and 20 is DUNNING_SINCE.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement,
                                                  ContentValues values) {
            String _remote_id = Columns._REMOTE_ID.getName();
            String str = values.getAsString(_remote_id);
            // A missing or null string is stored as "" rather than NULL, because bindString does
            // not accept null.
            statement.bindString(1, str != null ? str : "");
            str = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, str != null ? str : "");
            str = values.getAsString(Columns.TRACKER.getName());
            statement.bindString(3, str != null ? str : "");
            // getAsLong returns null when the key is absent or the value cannot be converted.
            // Unboxing that null into a long throws NullPointerException. So every long and double
            // column must be present and convertible in values. Unlike the strings, they get no
            // default.
            long remote_needs_update = values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
            statement.bindLong(4, remote_needs_update);
            str = values.getAsString(Columns.STATUS.getName());
            statement.bindString(5, str != null ? str : "");
            // getAsDouble has the same null rule as getAsLong above. A missing VALID_FROM,
            // VALID_TO, SUSPENDED_AT, RECURRING_PAUSED_UNTIL, SERVICE_PAUSED_UNTIL or
            // DUNNING_SINCE throws instead of binding NULL.
            double valid_from = values.getAsDouble(Columns.VALID_FROM.getName());
            statement.bindDouble(6, valid_from);
            double valid_to = values.getAsDouble(Columns.VALID_TO.getName());
            statement.bindDouble(7, valid_to);
            double suspended_at = values.getAsDouble(Columns.SUSPENDED_AT.getName());
            statement.bindDouble(8, suspended_at);
            str = values.getAsString(Columns.HOME_COUNTRY.getName());
            statement.bindString(9, str != null ? str : "");
            str = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(10, str != null ? str : "");
            long parentid = values.getAsLong(Columns.PARENTID.getName());
            statement.bindLong(11, parentid);
            long buzzer_enabled = values.getAsLong(Columns.BUZZER_ENABLED.getName());
            statement.bindLong(12, buzzer_enabled);
            str = values.getAsString(Columns.PLAN_TYPE_USED.getName());
            statement.bindString(13, str != null ? str : "");
            str = values.getAsString(Columns.LOCAL_TRACKER_ID.getName());
            statement.bindString(14, str != null ? str : "");
            str = values.getAsString(Columns.TRACKER_ID.getName());
            statement.bindString(15, str != null ? str : "");
            double recurring_paused_until =
                    values.getAsDouble(Columns.RECURRING_PAUSED_UNTIL.getName());
            statement.bindDouble(16, recurring_paused_until);
            str = values.getAsString(Columns.BILLING_INTERVAL.getName());
            statement.bindString(17, str != null ? str : "");
            long insurance_active = values.getAsLong(Columns.INSURANCE_ACTIVE.getName());
            statement.bindLong(18, insurance_active);
            double service_paused_until = values.getAsDouble(Columns.SERVICE_PAUSED_UNTIL.getName());
            statement.bindDouble(19, service_paused_until);
            double dunning_since = values.getAsDouble(Columns.DUNNING_SINCE.getName());
            statement.bindDouble(20, dunning_since);
        }

        /**
         * Brings the subscription table from oldVersion to newVersion by running, in ascending
         * order, every step whose target is above oldVersion. Each step's SQL needs the table in
         * exactly the shape the previous step left it, so steps must not be reordered or skipped.
         * Any SQL failure comes out of execSQL as an SQLException, and the remaining steps are not
         * run.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Working copy of the version. Each step raises it to that step's target, so later
            // guards and the final check see where the table now stands. Example: oldVersion 12
            // skips the steps to 8, 9 and 11, then runs the steps to 15, 24, 28 and 30.
            int version = oldVersion;
            // For oldVersion 0 or below nothing is copied. Any existing rows are discarded and the
            // table is built by createTable.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + version + " to " + newVersion + ", data will be lost!");
                // IF EXISTS keeps this from failing when there is no subscription table yet.
                db.execSQL("DROP TABLE IF EXISTS subscription;");
                createTable(db);
                // Returning here skips every copy step and the final check against newVersion.
                return;
            }
            // Each step rebuilds the table with the new columns and copies the old rows, filling the new columns with defaults
            if (version < 8) {
                // Step to 8. The new table lists the existing columns in their old order and
                // appends BUZZER_ENABLED last. CREATE TABLE has no IF NOT EXISTS, so a
                // subscription_tmp already present in the database makes this throw.
                db.execSQL(new StringBuilder("CREATE TABLE subscription_tmp (")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType())
                        .append(");")
                        .toString());
                // INSERT ... SELECT fills subscription_tmp by position, not by name: the Nth
                // selected value goes into the Nth column. The SELECT list must therefore follow
                // the CREATE list order. The trailing -1 is the BUZZER_ENABLED value for every
                // copied row, and 12 copied columns plus that literal fill all 13. Copying _id
                // keeps each row's local id. With AUTOINCREMENT, SQLite raises its stored sequence
                // to the largest copied id, so later inserts don't reuse it. If the old table
                // lacks any column named here, the statement fails.
                db.execSQL(new StringBuilder("INSERT INTO  subscription_tmp SELECT ")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(", ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType())
                        .append(", -1 FROM ")
                        .append("subscription")
                        .append(";")
                        .toString());
                // The old table must be dropped before the rename, because RENAME fails while the
                // name subscription is still taken.
                db.execSQL("DROP TABLE subscription;");
                db.execSQL("ALTER TABLE subscription_tmp RENAME TO subscription;");
                // The final check compares this value against newVersion, so it must match the
                // table's shape after the step.
                version = 8;
            }
            // A database at 8 starts here, with BUZZER_ENABLED already in place.
            if (version < 9) {
                // Same layout as the step to 8, plus PLAN_TYPE_USED appended after BUZZER_ENABLED.
                db.execSQL(new StringBuilder("CREATE TABLE subscription_tmp (")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType())
                        .append(");")
                        .toString());
                // Same positional copy as the step to 8. The trailing '' gives every copied row an
                // empty string for PLAN_TYPE_USED, not NULL.
                db.execSQL(new StringBuilder("INSERT INTO  subscription_tmp SELECT ")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(", ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType())
                        .append(", '' FROM ")
                        .append("subscription")
                        .append(";")
                        .toString());
                // Drop, then rename, in the same order as the step to 8.
                db.execSQL("DROP TABLE subscription;");
                db.execSQL("ALTER TABLE subscription_tmp RENAME TO subscription;");
                version = 9;
            }
            // Both 9 and 10 enter here. The copy below reads the columns present after the step to
            // 9, up to PLAN_TYPE_USED.
            if (version < 11) {
                // Two columns arrive in this step, LOCAL_TRACKER_ID and then TRACKER_ID, both
                // appended after PLAN_TYPE_USED.
                db.execSQL(new StringBuilder("CREATE TABLE subscription_tmp (")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType())
                        .append(");")
                        .toString());
                // The two trailing '' values line up with LOCAL_TRACKER_ID and TRACKER_ID in that
                // order. 14 copied columns plus two literals fill the 16 columns of
                // subscription_tmp. A missing or extra literal makes the counts differ and the
                // statement fail.
                db.execSQL(new StringBuilder("INSERT INTO  subscription_tmp SELECT ")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(", ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType())
                        .append(", '', '' FROM ")
                        .append("subscription")
                        .append(";")
                        .toString());
                db.execSQL("DROP TABLE subscription;");
                db.execSQL("ALTER TABLE subscription_tmp RENAME TO subscription;");
                version = 11;
            }
            // Versions 11 through 14 enter here.
            if (version < 15) {
                // Appends RECURRING_PAUSED_UNTIL after TRACKER_ID.
                db.execSQL(new StringBuilder("CREATE TABLE subscription_tmp (")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType()).append(", ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getType())
                        .append(");")
                        .toString());
                // Copied rows get -1 for RECURRING_PAUSED_UNTIL, and 16 copied columns plus this
                // literal fill all 17.
                db.execSQL(new StringBuilder("INSERT INTO  subscription_tmp SELECT ")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(", ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType())
                        .append(", -1 FROM ")
                        .append("subscription")
                        .append(";")
                        .toString());
                db.execSQL("DROP TABLE subscription;");
                db.execSQL("ALTER TABLE subscription_tmp RENAME TO subscription;");
                version = 15;
            }
            // Versions 15 through 23 enter here.
            if (version < 24) {
                // Two columns arrive in this step, BILLING_INTERVAL and then INSURANCE_ACTIVE.
                db.execSQL(new StringBuilder("CREATE TABLE subscription_tmp (")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType()).append(", ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getType()).append(", ")
                        .append(Columns.BILLING_INTERVAL.getName()).append(" ")
                        .append(Columns.BILLING_INTERVAL.getType()).append(", ")
                        .append(Columns.INSURANCE_ACTIVE.getName()).append(" ")
                        .append(Columns.INSURANCE_ACTIVE.getType())
                        .append(");")
                        .toString());
                // The defaults differ per column and follow the CREATE order: '' for
                // BILLING_INTERVAL, then -1 for INSURANCE_ACTIVE. The column count would not catch
                // a swap of the two literals, because both counts stay at 19.
                db.execSQL(new StringBuilder("INSERT INTO  subscription_tmp SELECT ")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(", ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType()).append(", ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getType())
                        .append(", '', -1 FROM ")
                        .append("subscription")
                        .append(";")
                        .toString());
                // Drop, then rename, as in every step. Between these two statements the data lives
                // only in subscription_tmp.
                db.execSQL("DROP TABLE subscription;");
                db.execSQL("ALTER TABLE subscription_tmp RENAME TO subscription;");
                version = 24;
            }
            // Versions 24 through 27 enter here.
            if (version < 28) {
                // Appends SERVICE_PAUSED_UNTIL after INSURANCE_ACTIVE.
                db.execSQL(new StringBuilder("CREATE TABLE subscription_tmp (")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType()).append(", ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getType()).append(", ")
                        .append(Columns.BILLING_INTERVAL.getName()).append(" ")
                        .append(Columns.BILLING_INTERVAL.getType()).append(", ")
                        .append(Columns.INSURANCE_ACTIVE.getName()).append(" ")
                        .append(Columns.INSURANCE_ACTIVE.getType()).append(", ")
                        .append(Columns.SERVICE_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.SERVICE_PAUSED_UNTIL.getType())
                        .append(");")
                        .toString());
                // Copied rows get -1 for SERVICE_PAUSED_UNTIL, and 19 copied columns plus this
                // literal fill all 20.
                db.execSQL(new StringBuilder("INSERT INTO  subscription_tmp SELECT ")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(", ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType()).append(", ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getType()).append(", ")
                        .append(Columns.BILLING_INTERVAL.getName()).append(" ")
                        .append(Columns.BILLING_INTERVAL.getType()).append(", ")
                        .append(Columns.INSURANCE_ACTIVE.getName()).append(" ")
                        .append(Columns.INSURANCE_ACTIVE.getType())
                        .append(", -1 FROM ")
                        .append("subscription")
                        .append(";")
                        .toString());
                db.execSQL("DROP TABLE subscription;");
                db.execSQL("ALTER TABLE subscription_tmp RENAME TO subscription;");
                version = 28;
            }
            // Versions 28 and 29 enter here. This is the last step that changes the table.
            if (version < 30) {
                // Appends DUNNING_SINCE, giving the final layout of 21 columns. A later step would
                // have to list all 21 again in this order before appending.
                db.execSQL(new StringBuilder("CREATE TABLE subscription_tmp (")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType()).append(", ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getType()).append(", ")
                        .append(Columns.BILLING_INTERVAL.getName()).append(" ")
                        .append(Columns.BILLING_INTERVAL.getType()).append(", ")
                        .append(Columns.INSURANCE_ACTIVE.getName()).append(" ")
                        .append(Columns.INSURANCE_ACTIVE.getType()).append(", ")
                        .append(Columns.SERVICE_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.SERVICE_PAUSED_UNTIL.getType()).append(", ")
                        .append(Columns.DUNNING_SINCE.getName()).append(" ")
                        .append(Columns.DUNNING_SINCE.getType())
                        .append(");")
                        .toString());
                // Copied rows get -1 for DUNNING_SINCE, and 20 copied columns plus this literal
                // fill all 21. The SELECT reads SERVICE_PAUSED_UNTIL, so it depends on the step to
                // 28 having run.
                db.execSQL(new StringBuilder("INSERT INTO  subscription_tmp SELECT ")
                        .append(Columns._ID.getName()).append(" ")
                        .append(Columns._ID.getType()).append(", ")
                        .append(Columns._REMOTE_ID.getName()).append(" ")
                        .append(Columns._REMOTE_ID.getType()).append(", ")
                        .append(Columns._VERSION.getName()).append(" ")
                        .append(Columns._VERSION.getType()).append(", ")
                        .append(Columns.TRACKER.getName()).append(" ")
                        .append(Columns.TRACKER.getType()).append(", ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ")
                        .append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ")
                        .append(Columns.STATUS.getName()).append(" ")
                        .append(Columns.STATUS.getType()).append(", ")
                        .append(Columns.VALID_FROM.getName()).append(" ")
                        .append(Columns.VALID_FROM.getType()).append(", ")
                        .append(Columns.VALID_TO.getName()).append(" ")
                        .append(Columns.VALID_TO.getType()).append(", ")
                        .append(Columns.SUSPENDED_AT.getName()).append(" ")
                        .append(Columns.SUSPENDED_AT.getType()).append(", ")
                        .append(Columns.HOME_COUNTRY.getName()).append(" ")
                        .append(Columns.HOME_COUNTRY.getType()).append(", ")
                        .append(Columns.PARENTTYPE.getName()).append(" ")
                        .append(Columns.PARENTTYPE.getType()).append(", ")
                        .append(Columns.PARENTID.getName()).append(" ")
                        .append(Columns.PARENTID.getType()).append(", ")
                        .append(Columns.BUZZER_ENABLED.getName()).append(" ")
                        .append(Columns.BUZZER_ENABLED.getType()).append(", ")
                        .append(Columns.PLAN_TYPE_USED.getName()).append(" ")
                        .append(Columns.PLAN_TYPE_USED.getType()).append(", ")
                        .append(Columns.LOCAL_TRACKER_ID.getName()).append(" ")
                        .append(Columns.LOCAL_TRACKER_ID.getType()).append(", ")
                        .append(Columns.TRACKER_ID.getName()).append(" ")
                        .append(Columns.TRACKER_ID.getType()).append(", ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.RECURRING_PAUSED_UNTIL.getType()).append(", ")
                        .append(Columns.BILLING_INTERVAL.getName()).append(" ")
                        .append(Columns.BILLING_INTERVAL.getType()).append(", ")
                        .append(Columns.INSURANCE_ACTIVE.getName()).append(" ")
                        .append(Columns.INSURANCE_ACTIVE.getType()).append(", ")
                        .append(Columns.SERVICE_PAUSED_UNTIL.getName()).append(" ")
                        .append(Columns.SERVICE_PAUSED_UNTIL.getType())
                        .append(", -1 FROM ")
                        .append("subscription")
                        .append(";")
                        .toString());
                db.execSQL("DROP TABLE subscription;");
                db.execSQL("ALTER TABLE subscription_tmp RENAME TO subscription;");
                version = 30;
            }
            // No step goes beyond 30, so any newVersion of 30 or more is accepted with the table
            // as the step to 30 left it. Example: oldVersion 29 and newVersion 33 run only the
            // step to 30, and version then becomes 33.
            if (version < newVersion) {
                version = newVersion;
            }
            // Reached only when version is above newVersion. That happens either when oldVersion
            // was already higher, for example 31 to 30, or when the steps carried the table past
            // the target, for example oldVersion 5 to newVersion 20 ends at 30. In the second case
            // the table has already been rebuilt when this throws.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

    /**
     * Subscription
     */

        /**
         * Each constant pairs a column name with the SQLite type written into its column
         * definition. Values such as "integer", "text" and "real" decide the column's type
         * affinity.
         */
        public enum Columns implements ColumnMetadata {

            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            TRACKER("tracker", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            STATUS("status", "text"),
            VALID_FROM("valid_from", "real"),
            VALID_TO("valid_to", "real"),
            SUSPENDED_AT("suspended_at", "real"),
            HOME_COUNTRY("home_country", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            BUZZER_ENABLED("buzzer_enabled", "integer"),
            PLAN_TYPE_USED("plan_type_used", "text"),
            LOCAL_TRACKER_ID("local_tracker_id", "text"),
            TRACKER_ID("tracker_id", "text"),
            RECURRING_PAUSED_UNTIL("recurring_paused_until", "real"),
            BILLING_INTERVAL("billing_interval", "text"),
            INSURANCE_ACTIVE("insurance_active", "integer"),
            SERVICE_PAUSED_UNTIL("service_paused_until", "real"),
            DUNNING_SINCE("dunning_since", "real");

            @NonNull
            public final String mName;

            @NonNull
            public final String mType;

            Columns(@NonNull String name, @NonNull String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // The index is the enum ordinal, so it follows declaration order. Inserting,
                // removing or reordering a constant changes the index every later column reports.
                return ordinal();
            }

            @Override
            @NonNull
            public String getName() {
                return mName;
            }

            @Override
            @NonNull
            public String getType() {
                return mType;
            }
        } // end of Columns
    } // end of subscription

    /**
     * Activity Day
     */
    public static final class activity_day extends BeltavioContent {

        public static final String LOG_TAG = activity_day.class.getSimpleName();

        /**
         * name of this table
         */
        @NonNull
        public static final String TABLE_NAME = "activity_day";

        /**
         * TABLE_NAME is the parameter selected/used to access this content according to the given URI
         */
        @NonNull
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * MIME type for a query that returns any number of rows, following the Android
         * "vnd.android.cursor.dir" convention.
         */
        @NonNull
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * MIME type for a URI that addresses a single row, following the Android
         * "vnd.android.cursor.item" convention.
         */
        @NonNull
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * PROJECTION is array of strings for the columns to return.
         */
        @NonNull
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.GOAL.getName(),
                Columns.LOCAL_DAY.getName(),
                Columns.AVERAGE_TEMPERATURE.getName(),
                Columns.MAXIMUM_TEMPERATURE.getName(),
                Columns.MINIMUM_TEMPERATURE.getName(),
                Columns.LOCAL_MONTH.getName(),
                Columns.LOCAL_YEAR.getName(),
                Columns.MINUTES_UNRECORDED.getName(),
                Columns.MINUTES_ACTIVE.getName(),
                Columns.MINUTES_DYNAMIC.getName(),
                Columns.MINUTES_LAZY.getName(),
                Columns.MINUTES_OF_DAYLIGHT.getName(),
                Columns.MINUTES_RESTING.getName(),
                Columns.PET_POINTS.getName(),
                Columns.GMT_OFFSET.getName(),
                Columns.REPRESENTATION.getName(),
                Columns.MOTION_HARDWARE_ID.getName(),
                Columns.ACCELEROMETER.getName(),
                Columns.TEMPERATURE.getName(),
                Columns.AMBIENT.getName(),
                Columns.PARENTID.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PET_HEIGHT.getName(),
                Columns.DISTANCE.getName(),
                Columns.POINTS.getName(),
                Columns.ACTIVE_MINUTES.getName(),
                Columns.ACTIVE_MINUTES_GOAL.getName(),
                Columns.DISTANCE_GOAL.getName(),
                Columns.TRACKER_ID.getName(),
        };

        /**
         * Builds and runs the CREATE TABLE statement in PROJECTION order, with _ID first. execSQL
         * throws an SQLException if the table already exists, so this belongs only where the table
         * is known to be absent.
         */
        public static void createTable(@NonNull final SQLiteDatabase db) {
            StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
            // _ID is the only column with a constraint. AUTOINCREMENT keeps SQLite from reusing
            // the id of a deleted row.
            HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GOAL, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.GOAL, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AMBIENT, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.AMBIENT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.PET_HEIGHT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.DISTANCE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.POINTS, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.POINTS, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES_GOAL, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES_GOAL, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_GOAL, sb, " ");
            HelperFunctionsKt.appendColumnType(Columns.DISTANCE_GOAL, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, sb, " ");
            // The last column is appended directly so that no ", " separator is left before the
            // closing parenthesis, which SQLite would reject as a syntax error.
            sb.append(Columns.TRACKER_ID.getType());
            sb.append(");");
            // The statement is built only from constant names and types, never from caller input,
            // so it is executed as is without bound arguments.
            db.execSQL(sb.toString());
        } // end of createTable

        /**
         * Returns the SQL for one parameterised row insert. It is meant to be compiled once and
         * executed per row with bindValuesInBulkInsert.
         */
        @NonNull
        public static String getBulkInsertString() {
            // _ID is left out of the column list so that SQLite assigns it through the PRIMARY KEY
            // AUTOINCREMENT declared in createTable. Every other table column from PROJECTION
            // follows in the same order.
            StringBuilder bulkInsertString = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GOAL, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.AMBIENT, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.POINTS, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES_GOAL, bulkInsertString, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_GOAL, bulkInsertString, ", ");
            bulkInsertString.append(Columns.TRACKER_ID.getName());
            // The number of placeholders must equal the 32 column names listed above. A mismatch
            // makes SQLite reject the statement when it is compiled.
            bulkInsertString.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return bulkInsertString.toString();
        } // end of getBulkInsertString

        /**
         * Binds one row of cv into a statement compiled from getBulkInsertString. The statement is
         * reused across rows, and every position is rebound each call, so no value carries over
         * from the previous row. Positions are filled strictly in the order of the calls below, so
         * moving a column here or in getBulkInsertString shifts every value after it.
         */
        public static void bindValuesInBulkInsert(@NonNull final SQLiteStatement stmnt, ContentValues cv) {
            // index counts bound values from 0. SQLiteStatement positions start at 1, hence every
            // bind uses index + 1.
            int index = 0;
            /* text columns */
            String str = cv.getAsString(Columns._REMOTE_ID.getName());
            // SQLiteStatement.bindString rejects null with an IllegalArgumentException, so a
            // missing text value is stored as an empty string rather than SQL NULL. Readers cannot
            // tell the two apart afterwards.
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            str = cv.getAsString(Columns._VERSION.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            /* End of text columns */
            /* numeric columns */
            HelperFunctionsKt.bindLongColumn(Columns.REMOTE_NEEDS_UPDATE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.GOAL, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.LOCAL_DAY, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.AVERAGE_TEMPERATURE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MAXIMUM_TEMPERATURE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINIMUM_TEMPERATURE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.LOCAL_MONTH, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.LOCAL_YEAR, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_UNRECORDED, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_ACTIVE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_DYNAMIC, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_LAZY, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_OF_DAYLIGHT, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.MINUTES_RESTING, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.PET_POINTS, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.GMT_OFFSET, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.REPRESENTATION, cv, stmnt, index + 1);
            index++;
            /* End of numeric columns */
            /* text columns */
            str = cv.getAsString(Columns.MOTION_HARDWARE_ID.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            /* End of text columns */
            /* blob columns */
            stmnt.bindBlob(index + 1, cv.getAsByteArray(Columns.ACCELEROMETER.getName()));
            index++;
            stmnt.bindBlob(index + 1, cv.getAsByteArray(Columns.TEMPERATURE.getName()));
            index++;
            stmnt.bindBlob(index + 1, cv.getAsByteArray(Columns.AMBIENT.getName()));
            index++;
            /* End of blob columns */
            /* text columns */
            str = cv.getAsString(Columns.PARENTID.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            str = cv.getAsString(Columns.PARENTTYPE.getName());
            if (str == null) {
                str = "";
            }
            stmnt.bindString(index + 1, str);
            index++;
            // End of String data type
            /* End of text columns */
            /* Real number columns */
            stmnt.bindDouble(index + 1, cv.getAsDouble(Columns.PET_HEIGHT.getName()));
            index++;
            /* End of real number columns */
            /* numeric columns */
            HelperFunctionsKt.bindLongColumn(Columns.DISTANCE, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.POINTS, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.ACTIVE_MINUTES, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.ACTIVE_MINUTES_GOAL, cv, stmnt, index + 1);
            index++;
            HelperFunctionsKt.bindLongColumn(Columns.DISTANCE_GOAL, cv, stmnt, index + 1);
            index++;
            /* End of numeric columns */
            /* text columns */
            str = cv.getAsString(Columns.TRACKER_ID.getName());
            if (str == null) {
                str = "";
            }
            // This is the final position, so index is not advanced again.
            stmnt.bindString(index + 1, str);
            // End of String data type
            /* End of text columns */
        } // end of bindValuesInBulkInsert

    

	/**
	 * Schema and upgrade steps for the activity_day table.
	 */

		/**
		 * Column name and SQLite type for each activity_day column. The type strings are used
		 * directly as the declared column types when the table is created.
		 */
		public static enum Columns implements ColumnMetadata {
			_ID("_id", "integer"), _REMOTE_ID("_remoteId", "text"), _VERSION("_version", "text"),
			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

			GOAL("goal", "integer"), LOCAL_DAY("local_day", "integer"), AVERAGE_TEMPERATURE("averageTemperature", "integer"),
			MAXIMUM_TEMPERATURE("maximumTemperature", "integer"), MINIMUM_TEMPERATURE("minimumTemperature", "integer"),
			LOCAL_MONTH("local_month", "integer"), LOCAL_YEAR("local_year", "integer"), MINUTES_UNRECORDED("minutesUnrecorded", "integer"),
			MINUTES_ACTIVE("minutesActive", "integer"), MINUTES_DYNAMIC("minutesDynamic", "integer"),
			MINUTES_LAZY("minutesLazy", "integer"), MINUTES_OF_DAYLIGHT("minutesOfDaylight", "integer"),
			MINUTES_RESTING("minutesResting", "integer"), PET_POINTS("petPoints", "integer"),
			GMT_OFFSET("gmt_offset", "integer"), REPRESENTATION("representation", "integer"),
			MOTION_HARDWARE_ID("motion_hardware_id", "text"), ACCELEROMETER("accelerometer", "blob"),
			TEMPERATURE("temperature", "blob"), AMBIENT("ambient", "blob"), PARENTID("parentid", "text"),
			PARENTTYPE("parenttype", "text"), PET_HEIGHT("pet_height", "real"), DISTANCE("distance", "integer"),
			POINTS("points", "integer"), ACTIVE_MINUTES("active_minutes", "integer"),
			ACTIVE_MINUTES_GOAL("active_minutes_goal", "integer"), DISTANCE_GOAL("distance_goal", "integer"),
			TRACKER_ID("tracker_id", "text");

			public final String mName;
			public final String mType;

			private Columns(String name, String type) {
				mName = name;
				mType = type;
			}

			/**
			 * The index is the declaration position, so inserting or reordering constants shifts
			 * the index of every later column.
			 */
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

		/**
		 * Rebuilds activity_day step by step from oldVersion. The steps are cumulative and run in
		 * order, so an old version of 5 runs the 17 step and then the 23 step. Each step ends with
		 * the table back under its own name, so the next step can start from it.
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tracks the schema version the table has reached so far. It starts at oldVersion and
			// only goes up as each step completes.
			int toVersion = oldVersion;
			// Any version below 1, such as 0, skips every migration step. Existing rows are
			// discarded rather than converted.
			if (oldVersion < 1) {
				Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
				// Low version number, we just drop and recreate the table.
				db.execSQL("DROP TABLE IF EXISTS activity_day;");
				// Returns at once, so the migration steps and the final version check below never
				// run on this path.
				createTable(db);
				return;
			}

			// Upgrade from versions previous to 17 to version 17.
			if (toVersion < 17) {
				// activity_day_tmp must not exist when this runs, because a plain CREATE TABLE
				// fails on an existing name. Each step renames it away at the end, so the next
				// step can create it again.
				StringBuilder createString = HelperFunctionsKt.startBuilder("CREATE TABLE activity_day_tmp (");
				HelperFunctionsKt.appendColumnName(Columns._ID, createString, " ");
				// Only _id gets the key clause. Every other column gets just its type followed by
				// a comma separator.
				HelperFunctionsKt.appendColumnType(Columns._ID, createString, " PRIMARY KEY AUTOINCREMENT, ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, createString, " ");
				// The last column is closed with ");" instead of a separator, so the statement has
				// no trailing comma.
				createString.append(Columns.PET_HEIGHT.getType()).append(");");
				db.execSQL(createString.toString());

				StringBuilder insertSelectStmt = new StringBuilder();
				// The SELECT has no column list on either side, so values land by position. Its
				// columns must line up one for one with the column order of activity_day_tmp
				// created above.
				insertSelectStmt.append("INSERT INTO  activity_day_tmp SELECT ");
				HelperFunctionsKt.appendColumnName(Columns._ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, insertSelectStmt, " ");
				// PARENTTYPE is the last column copied from the old table. The trailing -1 fills
				// PET_HEIGHT, the one column of the 17 schema that the old table lacks, so 26
				// copied columns plus 1 default match the 27 created.
				insertSelectStmt.append(Columns.PARENTTYPE.getType()).append(", -1");
				insertSelectStmt.append(" FROM ").append("activity_day").append(";");
				String dropTable = "DROP TABLE activity_day;";
				String renameTmpToActual = "ALTER TABLE activity_day_tmp RENAME TO activity_day;";

				// The order matters. Rows are copied before the old table is dropped, and the
				// rename can only take the name activity_day once the drop has freed it.
				HelperFunctionsKt.executeStatements(db, insertSelectStmt.toString(), dropTable, renameTmpToActual);
				// Marks the table as being at 17, so the 23 step below runs next and starts from
				// this layout.
				toVersion = 17;
			}

			// Upgrade from versions 17 to 23.
			// We need some more columns.
			if (toVersion < 23) {
				// Create the tmp table with all the columns.
				StringBuilder createString = HelperFunctionsKt.startBuilder("CREATE TABLE activity_day_tmp (");
				// Same layout as the 17 table, with six more columns appended after PET_HEIGHT.
				// Existing columns keep their positions, which the positional copy below relies
				// on.
				HelperFunctionsKt.appendColumnName(Columns._ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._ID, createString, " PRIMARY KEY AUTOINCREMENT, ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_HEIGHT, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.DISTANCE, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.DISTANCE, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.POINTS, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.POINTS, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACTIVE_MINUTES_GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACTIVE_MINUTES_GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.DISTANCE_GOAL, createString, " ");
				HelperFunctionsKt.appendColumnType(Columns.DISTANCE_GOAL, createString, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TRACKER_ID, createString, " ");
				// TRACKER_ID is the last column, so it closes the column list without a separator.
				createString.append(Columns.TRACKER_ID.getType()).append(");");
				db.execSQL(createString.toString());

				// Build the insert into statement for the old columns.
				// The new columns get default values.
				StringBuilder insertSelectStmt = new StringBuilder();
				// Again a positional copy with no column lists, so the order must match the 33
				// columns created above.
				insertSelectStmt.append("INSERT INTO  activity_day_tmp SELECT ");
				HelperFunctionsKt.appendColumnName(Columns._ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns._VERSION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns._VERSION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GOAL, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GOAL, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_DAY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_DAY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AVERAGE_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MAXIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINIMUM_TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_MONTH, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_MONTH, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.LOCAL_YEAR, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.LOCAL_YEAR, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_UNRECORDED, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_UNRECORDED, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_ACTIVE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_ACTIVE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_DYNAMIC, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_DYNAMIC, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_LAZY, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_LAZY, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_OF_DAYLIGHT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MINUTES_RESTING, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MINUTES_RESTING, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_POINTS, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PET_POINTS, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.GMT_OFFSET, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.GMT_OFFSET, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.REPRESENTATION, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.REPRESENTATION, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.MOTION_HARDWARE_ID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.MOTION_HARDWARE_ID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.ACCELEROMETER, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.ACCELEROMETER, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.TEMPERATURE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.TEMPERATURE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.AMBIENT, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.AMBIENT, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTID, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTID, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, insertSelectStmt, " ");
				HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, insertSelectStmt, ", ");
				HelperFunctionsKt.appendColumnName(Columns.PET_HEIGHT, insertSelectStmt, " ");
				// PET_HEIGHT is the last column that exists in the 17 layout. Everything after it
				// is filled with defaults.
				insertSelectStmt.append(Columns.PET_HEIGHT.getType()).append(", ");
				// Six defaults for the six columns new in 23, in creation order: -1 each for
				// DISTANCE, POINTS, ACTIVE_MINUTES, ACTIVE_MINUTES_GOAL and DISTANCE_GOAL, then an
				// empty string for TRACKER_ID. That gives 27 copied columns plus 6 defaults,
				// matching the 33 created. Adding a column means adding a value here in the same
				// position.
				insertSelectStmt.append("-1, -1, -1, -1, -1, ''");
				insertSelectStmt.append(" FROM ").append("activity_day").append(";");
				String dropTable = "DROP TABLE activity_day;";
				String renameTmpToActual = "ALTER TABLE activity_day_tmp RENAME TO activity_day;";

				HelperFunctionsKt.executeStatements(db, insertSelectStmt.toString(), dropTable, renameTmpToActual);
				// After this step no further upgrade steps exist, so a table at 23 or above leaves
				// the method unchanged unless the version check below throws.
				toVersion = 23;
			}

			// The upgrade steps must not go past the requested version.
			if (Math.max(toVersion, newVersion) != newVersion) {
				// This is reached when a step has carried the table past newVersion, or when
				// oldVersion is already above it. For example, oldVersion 10 with newVersion 20
				// runs both steps and ends at 23, so it throws after the table has already been
				// rebuilt. An oldVersion of 30 with newVersion 25 also throws, even though no step
				// runs.
				throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
			}
		}
    } // end of activity_day


    /**
     * Activity setting class
     */
    public static final class activity_setting extends BeltavioContent {
        public activity_setting(){}

        /**
         * This is the simple class name, "activity_setting", the same text as TABLE_NAME.
         */
        public static final String LOG_TAG = activity_setting.class.getSimpleName();

        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "activity_setting";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * activity setting.
         */
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * The available columns.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * This is a primary key and needed by the Android framework.
             */
            _ID("_id",                      "integer"),

            /**
             * Remote id
             */
            _REMOTE_ID("_remoteId",         "text"),

            /**
             * Version
             */
            _VERSION("_version",            "text"),

            /**
             * A flag if there are unsent changes
             *
             */
            REMOTE_NEEDS_UPDATE("remote_needs_update",         "integer"),

            /**
             * Daily goal
             */
            DAILY_GOAL("daily_goal",       "integer"),

            /**
             * Parent ID
             */
            PARENTID("parentid",       "text"),
            /**
             * Parent Type
             */
            PARENTTYPE("parenttype",       "text"),

            /**
             * Daily distance goal
             */
            DAILY_DISTANCE_GOAL("daily_distance_goal",       "integer"),

            /**
             * Daily activity minutes goal
             */
            DAILY_ACTIVE_MINUTES_GOAL("daily_active_minutes_goal",       "integer"),

            /**
             * The lone semicolon ends the constant list. New columns go just above it, at the end,
             * so existing ordinals stay unchanged.
             */
            ;

            public final String mName;

            public final String mType;

            /**
             * Class constructor
             *
             * @param name the name for this column
             * @param type the type of this column
             */
            private Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int getIndex() {
                // The index equals declaration order, which also matches PROJECTION order. So a
                // cursor queried with PROJECTION has this column at getIndex(). Reordering or
                // inserting constants shifts every later index and bind position.
                return ordinal();
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * All the columns in a table definition for database creation.
         */
        public static final String[] PROJECTION = new String[] {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.DAILY_GOAL.getName(),
                Columns.PARENTID.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.DAILY_DISTANCE_GOAL.getName(),
                Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()
        };

        /**
         * Binds the values to the bulk insert statement
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {

            // Bind positions start at 1 and skip _id, so position n is the column with ordinal n.
            // They must follow the column order of getBulkInsertString, because both are used on
            // the same statement. A missing or null text value is stored as an empty string, never
            // as SQL NULL.
            String tempString_REMOTE_ID = values.getAsString(Columns._REMOTE_ID.getName());
            if (tempString_REMOTE_ID == null) {
                tempString_REMOTE_ID = "";
            }
            statement.bindString(1, tempString_REMOTE_ID);

            String tempString__VERSION = values.getAsString(Columns._VERSION.getName());
            if (tempString__VERSION == null) {
                tempString__VERSION = "";
            }
            statement.bindString(2, tempString__VERSION);

            // Integer values have no fallback. getAsLong returns null for a missing or
            // unconvertible key, and unboxing that null throws NullPointerException. So every row
            // must carry remote_needs_update, daily_goal, daily_distance_goal and
            // daily_active_minutes_goal.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            statement.bindLong(4, values.getAsLong(Columns.DAILY_GOAL.getName()));

            String tempString_PARENTID = values.getAsString(Columns.PARENTID.getName());
            if (tempString_PARENTID == null) {
                tempString_PARENTID = "";
            }
            statement.bindString(5, tempString_PARENTID);

            String tempString_PARENTTYPE = values.getAsString(Columns.PARENTTYPE.getName());
            if (tempString_PARENTTYPE == null) {
                tempString_PARENTTYPE = "";
            }
            statement.bindString(6, tempString_PARENTTYPE);

            statement.bindLong(7, values.getAsLong(Columns.DAILY_DISTANCE_GOAL.getName()));

            statement.bindLong(8, values.getAsLong(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()));
        }

        /**
         * @return the base bulk insert string
         */
        public static String getBulkInsertString() {
            // _id is left out so SQLite assigns it. The eight placeholders match the eight columns
            // listed and the eight positions bound in bindValuesInBulkInsert. The result reads
            // INSERT INTO activity_setting ( _remoteId, _version, ..., daily_active_minutes_goal )
            // VALUES (?, ?, ?, ?, ?, ?, ?, ?).
            final StringBuilder insertString = new StringBuilder("INSERT INTO ")
                    .append(TABLE_NAME).append(" ( ");
            insertString.append(Columns._REMOTE_ID.getName()).append(", ");
            insertString.append(Columns._VERSION.getName()).append(", ");
            insertString.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            insertString.append(Columns.DAILY_GOAL.getName()).append(", ");
            insertString.append(Columns.PARENTID.getName()).append(", ");
            insertString.append(Columns.PARENTTYPE.getName()).append(", ");
            insertString.append(Columns.DAILY_DISTANCE_GOAL.getName()).append(", ");
            insertString.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName())
                        .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            return insertString.toString();
        }

        /**
         * Creates the table
         *
         * @param db The database
         */
        public static void createTable(final SQLiteDatabase db) {
            // The statement reads CREATE TABLE activity_setting (_id integer PRIMARY KEY
            // AUTOINCREMENT, _remoteId text, ..., daily_active_minutes_goal integer);. It has no
            // IF NOT EXISTS, so it fails if the table is already there.
            final StringBuilder builder = new StringBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" (");
            builder.append(Columns._ID.getName()).append(" ");
            // _id is the only column with a constraint. With AUTOINCREMENT, SQLite never reuses
            // the id of a deleted row.
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            builder.append(Columns._REMOTE_ID.getName()).append(" ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            builder.append(Columns._VERSION.getName()).append(" ");
            builder.append(Columns._VERSION.getType()).append(", ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            builder.append(Columns.DAILY_GOAL.getName()).append(" ");
            builder.append(Columns.DAILY_GOAL.getType()).append(", ");
            builder.append(Columns.PARENTID.getName()).append(" ");
            builder.append(Columns.PARENTID.getType()).append(", ");
            builder.append(Columns.PARENTTYPE.getName()).append(" ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            builder.append(Columns.DAILY_DISTANCE_GOAL.getName()).append(" ");
            builder.append(Columns.DAILY_DISTANCE_GOAL.getType()).append(", ");
            builder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()).append(" ");
            builder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /**
         * Called when the database gets upgraded
         *

         * @param db The database
         * @param oldV The old database version
         * @param newV The new database version
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldV, final int newV) {

            //If the database (or table) does not yet exist, create it
            if (oldV < 1) {
                // Versions below 1 get a fresh table with every current column. The early return
                // skips the version check below, so this path never throws.
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + ", data will be lost!");

                // Drop the old table
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // Create a new table
                createTable(db);
                return;
            }

            //If the distance and active minutes goals are not yet part of the schema, add them
            if (oldV < 23) {

                // Create a temp table
                final StringBuilder beginBuilder = new StringBuilder("CREATE TABLE ");
                // This CREATE has no IF NOT EXISTS, so a leftover activity_setting_tmp table makes
                // it fail. The steps must run as create, copy, drop, rename: dropping before the
                // copy would lose the rows, and the rename needs the old name to be free.
                beginBuilder.append(TABLE_NAME + "_tmp");
                beginBuilder.append(" (");
                beginBuilder.append(Columns._ID.getName()).append(" ");
                beginBuilder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                beginBuilder.append(Columns._REMOTE_ID.getName()).append(" ");
                beginBuilder.append(Columns._REMOTE_ID.getType()).append(", ");
                beginBuilder.append(Columns._VERSION.getName()).append(" ");
                beginBuilder.append(Columns._VERSION.getType()).append(", ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                beginBuilder.append(Columns.DAILY_GOAL.getName()).append(" ");
                beginBuilder.append(Columns.DAILY_GOAL.getType()).append(", ");
                beginBuilder.append(Columns.PARENTID.getName()).append(" ");
                beginBuilder.append(Columns.PARENTID.getType()).append(", ");
                beginBuilder.append(Columns.PARENTTYPE.getName()).append(" ");
                beginBuilder.append(Columns.PARENTTYPE.getType()).append(", ");
                beginBuilder.append(Columns.DAILY_DISTANCE_GOAL.getName()).append(" ");
                beginBuilder.append(Columns.DAILY_DISTANCE_GOAL.getType()).append(", ");
                beginBuilder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName()).append(" ");
                beginBuilder.append(Columns.DAILY_ACTIVE_MINUTES_GOAL.getType());
                beginBuilder.append(");");
                db.execSQL(beginBuilder.toString());

                // Copy the data
                final StringBuilder builder4copy = new StringBuilder();
                // _id is copied explicitly, so every existing row keeps its primary key in the
                // rebuilt table.
                builder4copy.append("INSERT INTO  ");
                builder4copy.append(TABLE_NAME + "_tmp");
                builder4copy.append(" ");
                builder4copy.append("SELECT ");
                // SQLite reads each type word after a column name as a column alias, so the copied
                // values are unchanged. The INSERT has no column list and fills the _tmp columns
                // by position, so this SELECT list must follow the temp table's column order
                // exactly, with the literals last.
                builder4copy.append(Columns._ID.getName()).append(" ");
                builder4copy.append(Columns._ID.getType()).append(", ");
                builder4copy.append(Columns._REMOTE_ID.getName()).append(" ");
                builder4copy.append(Columns._REMOTE_ID.getType()).append(", ");
                builder4copy.append(Columns._VERSION.getName()).append(" ");
                builder4copy.append(Columns._VERSION.getType()).append(", ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                builder4copy.append(Columns.DAILY_GOAL.getName()).append(" ");
                builder4copy.append(Columns.DAILY_GOAL.getType()).append(", ");

                builder4copy.append(Columns.PARENTID.getName()).append(" ");
                builder4copy.append(Columns.PARENTID.getType()).append(", ");
                builder4copy.append(Columns.PARENTTYPE.getName()).append(" ");
                builder4copy.append(Columns.PARENTTYPE.getType());
                builder4copy.append(", ");
                // The new goal columns start at -1
                builder4copy.append("-1, -1");
                builder4copy.append(" FROM ");
                builder4copy.append(TABLE_NAME);
                builder4copy.append(";");

                // Execute the statement
                db.execSQL(builder4copy.toString());
                // Drop the old table
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                // Rename the new table to be the correct table name
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                // The rebuilt table now matches schema version 23, so any step keyed on a higher
                // version must come after this block.
                oldV = 23;
            }

            // Versions above this table's last migration need no table change, so oldV jumps
            // straight to newV.
            if (oldV < newV)
            {
                oldV = newV;
            }

            // Check if the update path completed successfully
            if (oldV != newV)
            {
                // Reached when newV is lower than the version this method arrives at. Example:
                // oldV 30 with newV 25. Another: oldV 5 with newV 10, where the migration has
                // already set oldV to 23. In that second case the table has already been rebuilt
                // when this throws.
                throw new IllegalStateException("Error upgrading the database to version " + newV);
            }

        }
    }


    /**
     * Device HW report class
     */
    public static final class device_hw_report extends BeltavioContent {
        public device_hw_report(){}

        /**
         * This is the simple class name, "device_hw_report", the same text as TABLE_NAME.
         */
        public static final String LOG_TAG = device_hw_report.class.getSimpleName();

        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "device_hw_report";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The MIME type of {@link #CONTENT_URI}.
         */
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * device hardware report.
         */
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * The available columns.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * This is a primary key and needed by the Android framework.
             */
            _ID("_id",                      "integer"),

            /**
             * Remote id
             */
            _REMOTE_ID("_remoteId",         "text"),

            /**
             * Version
             */
            _VERSION("_version",            "text"),

            /**
             * A flag if there are unsent changes remote_needs_update
             *
             */
            REMOTE_NEEDS_UPDATE("remote_needs_update",         "integer"),

            /**
             * Battery level
             */
            BATTERY_LEVEL("battery_level",       "integer"),

            /**
             * Time (timestamp)
             */
            TIME("time",       "real"),

            /**
             * Hardware status
             */
            HW_STATUS("hw_status",   "text"),

            /**
             * Parent Type
             */
            PARENTTYPE("parenttype",   "text"),

            /**
             * Parent id
             */
            PARENTID("parentid",   "integer"),

            /**
             * temperature state
             */
            TEMPERATURE_STATE("temperature_state","text"),

            /**
             * Clip mounted state
             */
            CLIP_MOUNTED_STATE("clip_mounted_state", "integer");


            public final String mName;

            public final String mType;

            /**
             * Class constructor
             *
             * @param name the name for this column
             * @param type the type of this column
             */
            private Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int getIndex() {
                // The index equals declaration order, which also matches PROJECTION order. So a
                // cursor queried with PROJECTION has this column at getIndex(). Reordering or
                // inserting constants shifts every later index and bind position.
                return ordinal();
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getName() {
                return mName;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * All the columns in a table definition for database creation.
         */
        public static final String[] PROJECTION = new String[] {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.BATTERY_LEVEL.getName(),
                Columns.TIME.getName(),
                Columns.HW_STATUS.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.TEMPERATURE_STATE.getName(),
                Columns.CLIP_MOUNTED_STATE.getName()
        };

        /**
         * Binds the values to the bulk insert statement
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {

            // Bind positions start at 1 and skip _id, so position n is the column with ordinal n.
            // They must follow the column order of getBulkInsertString. A missing or null text
            // value is stored as an empty string, never as SQL NULL.
            String tempString_REMOTE_ID = values.getAsString(Columns._REMOTE_ID.getName());
            if (tempString_REMOTE_ID == null) {
                tempString_REMOTE_ID = "";
            }
            statement.bindString(1, tempString_REMOTE_ID);

            String tempString__VERSION = values.getAsString(Columns._VERSION.getName());
            if (tempString__VERSION == null) {
                tempString__VERSION = "";
            }
            statement.bindString(2, tempString__VERSION);

            // Integer and real values have no fallback. A missing or unconvertible key gives null,
            // and unboxing it throws NullPointerException. So every row must carry
            // remote_needs_update, battery_level, time, parentid and clip_mounted_state.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            statement.bindLong(4, values.getAsLong(Columns.BATTERY_LEVEL.getName()));

            // time is a real column, so it is bound with bindDouble.
            statement.bindDouble(5, values.getAsDouble(Columns.TIME.getName()));

            String tempString_HW_STATUS = values.getAsString(Columns.HW_STATUS.getName());
            if (tempString_HW_STATUS == null) {
                tempString_HW_STATUS = "";
            }
            statement.bindString(6, tempString_HW_STATUS);

            String tempString_PARENTTYPE = values.getAsString(Columns.PARENTTYPE.getName());
            if (tempString_PARENTTYPE == null) {
                tempString_PARENTTYPE = "";
            }
            statement.bindString(7, tempString_PARENTTYPE);

            // parentid is an integer column here and is bound with bindLong, while
            // activity_setting stores it as text.
            statement.bindLong(8, values.getAsLong(Columns.PARENTID.getName()));

            String tempString_TEMPERATURE_STATE = values.getAsString(Columns.TEMPERATURE_STATE.getName());
            if (tempString_TEMPERATURE_STATE == null) {
                tempString_TEMPERATURE_STATE = "";
            }
            statement.bindString(9, tempString_TEMPERATURE_STATE);

            statement.bindLong(10, values.getAsLong(Columns.CLIP_MOUNTED_STATE.getName()));
        }

        /**
         * @return the base bulk insert string
         */
        public static String getBulkInsertString() {
            // _id is left out so SQLite assigns it. The ten placeholders match the ten columns
            // listed and the ten positions bound in bindValuesInBulkInsert.
            final StringBuilder insertString = new StringBuilder("INSERT INTO ")
                    .append(TABLE_NAME).append(" ( ");
            insertString.append(Columns._REMOTE_ID.getName()).append(", ");
            insertString.append(Columns._VERSION.getName()).append(", ");
            insertString.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            insertString.append(Columns.BATTERY_LEVEL.getName()).append(", ");
            insertString.append(Columns.TIME.getName()).append(", ");
            insertString.append(Columns.HW_STATUS.getName()).append(", ");
            insertString.append(Columns.PARENTTYPE.getName()).append(", ");
            insertString.append(Columns.PARENTID.getName()).append(", ");
            insertString.append(Columns.TEMPERATURE_STATE.getName()).append(", ");
            insertString.append(Columns.CLIP_MOUNTED_STATE.getName())
                        .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return insertString.toString();
        }

        /**
         * Creates the table
         *
         * @param db The database
         */
        public static void createTable(final SQLiteDatabase db) {
            // The statement reads CREATE TABLE device_hw_report (_id integer PRIMARY KEY
            // AUTOINCREMENT, ..., clip_mounted_state integer);. It has no IF NOT EXISTS, so it
            // fails if the table is already there.
            final StringBuilder builder = new StringBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" (");
            builder.append(Columns._ID.getName()).append(" ");
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            builder.append(Columns._REMOTE_ID.getName()).append(" ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            builder.append(Columns._VERSION.getName()).append(" ");
            builder.append(Columns._VERSION.getType()).append(", ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            builder.append(Columns.BATTERY_LEVEL.getName()).append(" ");
            builder.append(Columns.BATTERY_LEVEL.getType()).append(", ");
            builder.append(Columns.TIME.getName()).append(" ");
            builder.append(Columns.TIME.getType()).append(", ");
            builder.append(Columns.HW_STATUS.getName()).append(" ");
            builder.append(Columns.HW_STATUS.getType()).append(", ");
            builder.append(Columns.PARENTTYPE.getName()).append(" ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            builder.append(Columns.PARENTID.getName()).append(" ");
            builder.append(Columns.PARENTID.getType()).append(", ");
            builder.append(Columns.TEMPERATURE_STATE.getName()).append(" ");
            builder.append(Columns.TEMPERATURE_STATE.getType()).append(", ");
            builder.append(Columns.CLIP_MOUNTED_STATE.getName()).append(" ");
            builder.append(Columns.CLIP_MOUNTED_STATE.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /**
         * Called when the database gets upgraded
         *
         *
         * @param db The database
         * @param oldV The old database version
         * @param newV The new database version
         */
        public static void upgradeTable(final SQLiteDatabase db, int oldV, final int newV) {

            //If the database (or table) does not yet exist, create it
            if (oldV < 1) {
                // Versions below 1 get a fresh table with every current column. The early return
                // skips the version check below, so this path never throws.
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + ", data will be lost!");

                // Drop the old table
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // Create a new table
                createTable(db);

                return;
            }

            //If temperature and clip state are not yet part of the schema, add them
            if (oldV < 12) {

                // Create a temp table
                final StringBuilder beginBuilder = new StringBuilder("CREATE TABLE ");
                // This CREATE has no IF NOT EXISTS, so a leftover device_hw_report_tmp table makes
                // it fail. The steps must run as create, copy, drop, rename: dropping before the
                // copy would lose the rows, and the rename needs the old name to be free.
                beginBuilder.append(TABLE_NAME + "_tmp");
                beginBuilder.append(" (");
                beginBuilder.append(Columns._ID.getName()).append(" ");
                beginBuilder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                beginBuilder.append(Columns._REMOTE_ID.getName()).append(" ");
                beginBuilder.append(Columns._REMOTE_ID.getType()).append(", ");
                beginBuilder.append(Columns._VERSION.getName()).append(" ");
                beginBuilder.append(Columns._VERSION.getType()).append(", ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                beginBuilder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                beginBuilder.append(Columns.BATTERY_LEVEL.getName()).append(" ");
                beginBuilder.append(Columns.BATTERY_LEVEL.getType()).append(", ");
                beginBuilder.append(Columns.TIME.getName()).append(" ");
                beginBuilder.append(Columns.TIME.getType()).append(", ");
                beginBuilder.append(Columns.HW_STATUS.getName()).append(" ");
                beginBuilder.append(Columns.HW_STATUS.getType()).append(", ");
                beginBuilder.append(Columns.PARENTTYPE.getName()).append(" ");
                beginBuilder.append(Columns.PARENTTYPE.getType()).append(", ");
                beginBuilder.append(Columns.PARENTID.getName()).append(" ");
                beginBuilder.append(Columns.PARENTID.getType()).append(", ");
                beginBuilder.append(Columns.TEMPERATURE_STATE.getName()).append(" ");
                beginBuilder.append(Columns.TEMPERATURE_STATE.getType()).append(", ");
                beginBuilder.append(Columns.CLIP_MOUNTED_STATE.getName()).append(" ");
                beginBuilder.append(Columns.CLIP_MOUNTED_STATE.getType());
                beginBuilder.append(");");
                db.execSQL(beginBuilder.toString());

                // Copy the data
                final StringBuilder builder4copy = new StringBuilder();
                builder4copy.append("INSERT INTO  ");
                builder4copy.append(TABLE_NAME + "_tmp");
                builder4copy.append(" ");
                builder4copy.append("SELECT ");
                // SQLite reads each type word after a column name as a column alias, so the copied
                // values are unchanged. The INSERT has no column list and fills the _tmp columns
                // by position, so this SELECT list must follow the temp table's column order
                // exactly, with the literals last.
                builder4copy.append(Columns._ID.getName()).append(" ");
                builder4copy.append(Columns._ID.getType()).append(", ");
                builder4copy.append(Columns._REMOTE_ID.getName()).append(" ");
                builder4copy.append(Columns._REMOTE_ID.getType()).append(", ");
                builder4copy.append(Columns._VERSION.getName()).append(" ");
                builder4copy.append(Columns._VERSION.getType()).append(", ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ");
                builder4copy.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                builder4copy.append(Columns.BATTERY_LEVEL.getName()).append(" ");
                builder4copy.append(Columns.BATTERY_LEVEL.getType()).append(", ");
                builder4copy.append(Columns.TIME.getName()).append(" ");
                builder4copy.append(Columns.TIME.getType()).append(", ");
                builder4copy.append(Columns.HW_STATUS.getName()).append(" ");
                builder4copy.append(Columns.HW_STATUS.getType()).append(", ");

                builder4copy.append(Columns.PARENTTYPE.getName()).append(" ");
                builder4copy.append(Columns.PARENTTYPE.getType()).append(", ");
                builder4copy.append(Columns.PARENTID.getName()).append(" ");
                builder4copy.append(Columns.PARENTID.getType());
                builder4copy.append(", ");
                // Empty temperature state and -1 for the clip mounted state
                builder4copy.append("'', -1");
                builder4copy.append(" FROM ");
                builder4copy.append(TABLE_NAME);
                builder4copy.append(";");

                // Execute the statement
                db.execSQL(builder4copy.toString());
                // Drop the old table
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                // Rename the new table to be the correct table name
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                // The rebuilt table now matches schema version 12, so any step keyed on a higher
                // version must come after this block.
                oldV = 12;
            }

            // Versions above this table's last migration need no table change, so oldV jumps
            // straight to newV.
            if (oldV < newV)
            {
                oldV = newV;
            }

            // Check if the update path completed successfully
            if (oldV != newV)
            {
                // Reached when newV is lower than the version this method arrives at. Example:
                // oldV 20 with newV 15. Another: oldV 5 with newV 10, where the migration has
                // already set oldV to 12. In that second case the table has already been rebuilt
                // when this throws.
                throw new IllegalStateException("Error upgrading the database to version " + newV);
            }

        }
    }

	
	/**
	 * This holds the schema, the MIME types, the URI and the bulk-insert helpers for the
	 * device_pos_report table. Every statement builds its column names from Columns, so they stay
	 * in step.
	 */
	public static final class device_pos_report extends BeltavioContent {
		
		/** The logging tag. */
		public static final String LOG_TAG = "device_pos_report";

		/** The name of the table/content. */
		public static final String TABLE_NAME = "device_pos_report";
		
		/** The collection of all elements/rows of the table. */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;	
		
		/** The type for a single item of the table. */
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;	
		
		public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);
		
		/** All columns that this table contains. */
		public enum Columns implements ColumnMetadata
		{
			/**
			 * The declaration order is the column order. getIndex() returns ordinal(), and
			 * PROJECTION, createTable and the upgrade steps list columns in this same order.
			 * Reordering these constants shifts every index.
			 */
			_ID("_id", "integer"),
			_REMOTE_ID("_remoteId", "text"),
			_VERSION("_version", "text"),
			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
			TIME("time", "real"),
			TIME_RCVD("time_rcvd", "real"),
			SENSOR_USED("sensor_used", "text"),
			LATLONG("latlong", "text"),
			POS_UNCERTAINTY("pos_uncertainty", "integer"),
			PARENTTYPE("parenttype", "text"),
			PARENTID("parentid", "integer"),
			SPEED("speed", "real"),
			COURSE("course", "integer"),
			ALTITUDE("altitude", "integer"),
			NEARBY_USER_ID("nearby_user_id", "text");
			
			/** The name of this column. */
			public final String mName;
			
			/** The type of this column. */
			public final String mType;

			private Columns(String name, String type) {
				mName = name;
				mType = type;
			}
			
			/** Get the index of this column. */
			@Override
			public int getIndex() {
				
				//	Direct return without any input verification.
				return ordinal();
			}
			
			/** Get the name of the column. */
			@Override
			public String getName() {
				return mName;
			}
			
			/** Get the type of the column. */
			@Override
			public String getType() {
				return mType;
			}
		}
		
		/** The projection for the table. */
		public static final String[] PROJECTION = new String[]
		                          	            {
			Columns._ID.getName(),
			Columns._REMOTE_ID.getName(),
			Columns._VERSION.getName(),
			Columns.REMOTE_NEEDS_UPDATE.getName(),
			Columns.TIME.getName(),
			Columns.TIME_RCVD.getName(),
			Columns.SENSOR_USED.getName(),
			Columns.LATLONG.getName(),
			Columns.POS_UNCERTAINTY.getName(),
			Columns.PARENTTYPE.getName(),
			Columns.PARENTID.getName(),
			Columns.SPEED.getName(),
			Columns.COURSE.getName(),
			Columns.ALTITUDE.getName(),
			Columns.NEARBY_USER_ID.getName()
		};

		/**
		 * Bind the values of the content values directly to the bulk SQL String.
		 * <p>
		 * Note: Only text values are checked for null.
		 * </p>
		 * 
		 * @see #getBulkInsertString()
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			
			//	Make a check for these values.
			String stringValue = values.getAsString(Columns._REMOTE_ID.getName());
			// Parameter indexes 1 to 14 follow the column list in getBulkInsertString(), which
			// leaves out _id so that AUTOINCREMENT assigns it. Adding, removing or reordering a
			// column there means renumbering every bind here. A null or missing text value is
			// bound as an empty string, not as NULL.
			stmt.bindString(1, stringValue != null ? stringValue : "");
			stringValue = values.getAsString(Columns._VERSION.getName());
			stmt.bindString(2, stringValue != null ? stringValue: "");
			// getAsLong and getAsDouble return a Long or Double that is unboxed here. Every
			// numeric key must therefore be present and non-null, or this call throws a
			// NullPointerException.
			stmt.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
			stmt.bindDouble(4, values.getAsDouble(Columns.TIME.getName()));
			stmt.bindDouble(5, values.getAsDouble(Columns.TIME_RCVD.getName()));
			stringValue = values.getAsString(Columns.SENSOR_USED.getName());
			stmt.bindString(6, stringValue != null ? stringValue : "");
			stringValue = values.getAsString(Columns.LATLONG.getName());
			stmt.bindString(7, stringValue != null ? stringValue : "");
			stmt.bindLong(8, values.getAsLong(Columns.POS_UNCERTAINTY.getName()));
			stringValue = values.getAsString(Columns.PARENTTYPE.getName());
			stmt.bindString(9, stringValue != null ? stringValue : "");
			stmt.bindLong(10, values.getAsLong(Columns.PARENTID.getName()));
			stmt.bindDouble(11, values.getAsDouble(Columns.SPEED.getName()));
			stmt.bindLong(12, values.getAsLong(Columns.COURSE.getName()));
			stmt.bindLong(13, values.getAsLong(Columns.ALTITUDE.getName()));
			stringValue = values.getAsString(Columns.NEARBY_USER_ID.getName());
			stmt.bindString(14, stringValue != null ? stringValue : "");
		}

		/**
		 * Create the table.
		 * @see ColumnMetadata
		 */
		public static void createTable(SQLiteDatabase db) {
			StringBuilder	mBuilder	= new StringBuilder();						

			// The column order follows Columns, so getIndex() gives a column's position in
			// PROJECTION. _id is the only column with a constraint; no other column has NOT NULL
			// or DEFAULT.
			mBuilder.append("CREATE TABLE ").append(TABLE_NAME).append(" (").
					 append(Columns._ID.getName()).append(" ").
					 append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ").
					 append(Columns._REMOTE_ID.getName()).append(" ").
					 append(Columns._REMOTE_ID.getType()).append(", ").
					 append(Columns._VERSION.getName()).append(" ").
					 append(Columns._VERSION.getType()).append(", ").
					 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
					 append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
					 append(Columns.TIME.getName()).append(" ").
					 append(Columns.TIME.getType()).append(", ").
					 append(Columns.TIME_RCVD.getName()).append(" ").
					 append(Columns.TIME_RCVD.getType()).append(", ").
					 append(Columns.SENSOR_USED.getName()).append(" ").
					 append(Columns.SENSOR_USED.getType()).append(", ").
					 append(Columns.LATLONG.getName()).append(" ").
					 append(Columns.LATLONG.getType()).append(", ").
					 append(Columns.POS_UNCERTAINTY.getName()).append(" ").
					 append(Columns.POS_UNCERTAINTY.getType()).append(", ").
					 append(Columns.PARENTTYPE.getName()).append(" ").
					 append(Columns.PARENTTYPE.getType()).append(", ").
					 append(Columns.PARENTID.getName()).append(" ").
					 append(Columns.PARENTID.getType()).append(", ").
					 append(Columns.SPEED.getName()).append(" ").
					 append(Columns.SPEED.getType()).append(", ").
					 append(Columns.COURSE.getName()).append(" ").
					 append(Columns.COURSE.getType()).append(", ").
					 append(Columns.ALTITUDE.getName()).append(" ").
					 append(Columns.ALTITUDE.getType()).append(", ").
					 append(Columns.NEARBY_USER_ID.getName()).append(" ").
					 append(Columns.NEARBY_USER_ID.getType()).append(");");

			db.execSQL(mBuilder.toString());
		}

		/**
		 * Create a SQL statement for a bulk insert.
		 * @see SQLiteStatement
		 * @see #bindValuesInBulkInsert(SQLiteStatement, ContentValues)
		 * @return The String for an insert statement suitable for a bulk insertion using {@link SQLiteStatement}.
		 * To bind the values do it in the order of the columns shown in the statement.
		 */
		public static String getBulkInsertString() {
			StringBuilder	mBuilder	= new StringBuilder();
			
			//	Really simple: no IGNORE or REPLACE for conflicts.
			mBuilder.append("INSERT INTO ").append(TABLE_NAME).append(" ").
					 append("( ").
					 append(Columns._REMOTE_ID.getName()).append(", ").
					 append(Columns._VERSION.getName()).append(", ").
					 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ").
					 append(Columns.TIME.getName()).append(", ").
					 append(Columns.TIME_RCVD.getName()).append(", ").
					 append(Columns.SENSOR_USED.getName()).append(", ").
					 append(Columns.LATLONG.getName()).append(", ").
					 append(Columns.POS_UNCERTAINTY.getName()).append(", ").
					 append(Columns.PARENTTYPE.getName()).append(", ").
					 append(Columns.PARENTID.getName()).append(", ").
					 append(Columns.SPEED.getName()).append(", ").
					 append(Columns.COURSE.getName()).append(", ").
					 append(Columns.ALTITUDE.getName()).append(", ").
					 append(Columns.NEARBY_USER_ID.getName()).append(" ) ").
					 append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			return mBuilder.toString();
		}

		/**
		 * Upgrade an existing table, or recreate it if the old version is below 1.
		 * @see ColumnMetadata
		 */
		public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			/*
			 * Base case: drop and recreate the table.
			 */
			if (oldVersion < 1) {
						
				Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
				
				// Every stored row is discarded here, and the table is rebuilt at the current
				// schema.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
				
				createTable(db);
				
				return;
			}
			
			/*
			 * Upgrade to version 5: add the speed, course and altitude columns.
			 */
			if (oldVersion < 5) {
				final StringBuilder	mBuilder	= new StringBuilder();
				
				// 1) Create a temporary table.
				mBuilder.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (").
						 append(Columns._ID.getName()).append(" ").
						 append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ").
						 append(Columns._REMOTE_ID.getName()).append(" ").
						 append(Columns._REMOTE_ID.getType()).append(", ").
						 append(Columns._VERSION.getName()).append(" ").
						 append(Columns._VERSION.getType()).append(", ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
						 append(Columns.TIME.getName()).append(" ").
						 append(Columns.TIME.getType()).append(", ").
						 append(Columns.TIME_RCVD.getName()).append(" ").
						 append(Columns.TIME_RCVD.getType()).append(", ").
						 append(Columns.SENSOR_USED.getName()).append(" ").
						 append(Columns.SENSOR_USED.getType()).append(", ").
						 append(Columns.LATLONG.getName()).append(" ").
						 append(Columns.LATLONG.getType()).append(", ").
						 append(Columns.POS_UNCERTAINTY.getName()).append(" ").
						 append(Columns.POS_UNCERTAINTY.getType()).append(", ").
						 append(Columns.PARENTTYPE.getName()).append(" ").
						 append(Columns.PARENTTYPE.getType()).append(", ").
						 append(Columns.PARENTID.getName()).append(" ").
						 append(Columns.PARENTID.getType()).append(", ").
						 append(Columns.SPEED.getName()).append(" ").
						 append(Columns.SPEED.getType()).append(", ").
						 append(Columns.COURSE.getName()).append(" ").
						 append(Columns.COURSE.getType()).append(", ").
						 append(Columns.ALTITUDE.getName()).append(" ").
						 append(Columns.ALTITUDE.getType()).append(");");
				
				db.execSQL(mBuilder.toString());
				
				//	Create the INSERT query.
				final StringBuilder	mAlterBuilder	= new StringBuilder();
				
				//	Select the old columns and append -1 for the new ones.
				mAlterBuilder.append("INSERT INTO ").append(" ").append(TABLE_NAME).append("_tmp SELECT ").
							  append(Columns._ID.getName()).append(" ").
							  append(Columns._ID.getType()).append(", ").
							  append(Columns._REMOTE_ID.getName()).append(" ").
							  append(Columns._REMOTE_ID.getType()).append(", ").
							  append(Columns._VERSION.getName()).append(" ").
							  append(Columns._VERSION.getType()).append(", ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
							  append(Columns.TIME.getName()).append(" ").
							  append(Columns.TIME.getType()).append(", ").
							  append(Columns.TIME_RCVD.getName()).append(" ").
							  append(Columns.TIME_RCVD.getType()).append(", ").
							  append(Columns.SENSOR_USED.getName()).append(" ").
							  append(Columns.SENSOR_USED.getType()).append(", ").
							  append(Columns.LATLONG.getName()).append(" ").
							  append(Columns.LATLONG.getType()).append(", ").
							  append(Columns.POS_UNCERTAINTY.getName()).append(" ").
							  append(Columns.POS_UNCERTAINTY.getType()).append(", ").
							  append(Columns.PARENTTYPE.getName()).append(" ").
							  append(Columns.PARENTTYPE.getType()).append(", ").
							  append(Columns.PARENTID.getName()).append(" ").
							  append(Columns.PARENTID.getType()).append(", -1, -1, -1 FROM ").
							  append(TABLE_NAME).append(";");
				
				// 2) Copy the data and move this temporary table to the original name.
				db.execSQL(mAlterBuilder.toString());
				// The original is dropped only after its rows have been copied. The temporary
				// table then takes over the original name, so later steps and queries see the new
				// schema under TABLE_NAME.
				db.execSQL("DROP TABLE " + TABLE_NAME + ";");
				db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");
				
				// Raising oldVersion lets the following step and the final check see the version
				// this step produced. For example, going from 3 to 43 runs this step, then the
				// version-43 step, and then the check passes.
				oldVersion	= 5;
			}
			
			/*
			 * Upgrade to version 43: add the nearby_user_id column.
			 */
			if (oldVersion < 43) {
				final StringBuilder	mBuilder	= new StringBuilder();
				
				// 1) Create a temporary table.
				mBuilder.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (").
						 append(Columns._ID.getName()).append(" ").
						 append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ").
						 append(Columns._REMOTE_ID.getName()).append(" ").
						 append(Columns._REMOTE_ID.getType()).append(", ").
						 append(Columns._VERSION.getName()).append(" ").
						 append(Columns._VERSION.getType()).append(", ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
						 append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
						 append(Columns.TIME.getName()).append(" ").
						 append(Columns.TIME.getType()).append(", ").
						 append(Columns.TIME_RCVD.getName()).append(" ").
						 append(Columns.TIME_RCVD.getType()).append(", ").
						 append(Columns.SENSOR_USED.getName()).append(" ").
						 append(Columns.SENSOR_USED.getType()).append(", ").
						 append(Columns.LATLONG.getName()).append(" ").
						 append(Columns.LATLONG.getType()).append(", ").
						 append(Columns.POS_UNCERTAINTY.getName()).append(" ").
						 append(Columns.POS_UNCERTAINTY.getType()).append(", ").
						 append(Columns.PARENTTYPE.getName()).append(" ").
						 append(Columns.PARENTTYPE.getType()).append(", ").
						 append(Columns.PARENTID.getName()).append(" ").
						 append(Columns.PARENTID.getType()).append(", ").
						 append(Columns.SPEED.getName()).append(" ").
						 append(Columns.SPEED.getType()).append(", ").
						 append(Columns.COURSE.getName()).append(" ").
						 append(Columns.COURSE.getType()).append(", ").
						 append(Columns.ALTITUDE.getName()).append(" ").
						 append(Columns.ALTITUDE.getType()).append(", ").
						 append(Columns.NEARBY_USER_ID.getName()).append(" ").
						 append(Columns.NEARBY_USER_ID.getType()).append(");");
				
				db.execSQL(mBuilder.toString());
				
				//	Create the INSERT query.
				final StringBuilder	mAlterBuilder	= new StringBuilder();
				
				//	Select the old columns and append an empty string for the new one.
				mAlterBuilder.append("INSERT INTO ").append(" ").append(TABLE_NAME).append("_tmp SELECT ").
							  append(Columns._ID.getName()).append(" ").
							  append(Columns._ID.getType()).append(", ").
							  append(Columns._REMOTE_ID.getName()).append(" ").
							  append(Columns._REMOTE_ID.getType()).append(", ").
							  append(Columns._VERSION.getName()).append(" ").
							  append(Columns._VERSION.getType()).append(", ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").
							  append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ").
							  append(Columns.TIME.getName()).append(" ").
							  append(Columns.TIME.getType()).append(", ").
							  append(Columns.TIME_RCVD.getName()).append(" ").
							  append(Columns.TIME_RCVD.getType()).append(", ").
							  append(Columns.SENSOR_USED.getName()).append(" ").
							  append(Columns.SENSOR_USED.getType()).append(", ").
							  append(Columns.LATLONG.getName()).append(" ").
							  append(Columns.LATLONG.getType()).append(", ").
							  append(Columns.POS_UNCERTAINTY.getName()).append(" ").
							  append(Columns.POS_UNCERTAINTY.getType()).append(", ").
							  append(Columns.PARENTTYPE.getName()).append(" ").
							  append(Columns.PARENTTYPE.getType()).append(", ").
							  append(Columns.PARENTID.getName()).append(" ").
							  append(Columns.PARENTID.getType()).append(", ").
							  append(Columns.SPEED.getName()).append(" ").
							  append(Columns.SPEED.getType()).append(", ").
							  append(Columns.COURSE.getName()).append(" ").
							  append(Columns.COURSE.getType()).append(", ").
							  append(Columns.ALTITUDE.getName()).append(" ").
							  append(Columns.ALTITUDE.getType()).append(", '' FROM ").
							  append(TABLE_NAME).append(";");
				
				// 2) Copy the data and move this temporary table to the original name.
				db.execSQL(mAlterBuilder.toString());
				db.execSQL("DROP TABLE " + TABLE_NAME + ";");
				db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");
				
				// After this step oldVersion is 43, so the check below passes only when newVersion
				// is 43. For example, 1 to 5 still runs both steps and then throws.
				oldVersion	= 43;
			}
			
			//	Check that the new version is reached.
			if (oldVersion != newVersion) {
				throw new IllegalStateException("Error upgrading the database to version " + newVersion);
			}
		}
    }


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


    /**
     * Schema and upgrade steps for the tracker_command_state_led table.
     */
    public static final class tracker_command_state_led extends BeltavioContent {
        public static final String LOG_TAG = "tracker_command_state_led";
        public static final String TABLE_NAME = "tracker_command_state_led";
        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * Creates the table in its current schema. The column order here is the order that
         * positional INSERT ... SELECT statements in upgradeTable rely on, so new columns must be
         * added at the end.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            // _id is the only key and is assigned by SQLite, which is why the bulk insert leaves
            // it out.
            HelperFunctionsKt.appendColumnName(Columns._ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,sb, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION,sb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PENDING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,sb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMAINING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.END_TIME,sb, " "); HelperFunctionsKt.appendColumnType(Columns.END_TIME,sb, ", ");
            // The last column ends with ");" instead of ", ", so it is appended by hand rather
            // than through appendColumnType.
            HelperFunctionsKt.appendColumnName(Columns.STARTED_AT,sb, " "); sb.append(Columns.STARTED_AT.getType()).append(");");
            db.execSQL(sb.toString());
        }

        /**
         * Upgrade steps run in sequence, each lifting oldVersion to the version it produces. A
         * database at version 3 or 4 therefore passes through both rebuild steps.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int neededVersion = newVersion;
            // Below version 3 no data is kept: the table is dropped and rebuilt in the current
            // schema. The early return also skips the version check at the end, so any newVersion
            // is accepted here.
            if(oldVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Rebuild for version 5, which adds end_time after parentid.
            if(oldVersion < 5) {
                // update pattern: create new tmp table with new Schema from old.
                // copy data to tmp table.
                // remove old table.
                // rename tmp table.

                final String tmp_table_name = TABLE_NAME + "_tmp";
                // This must be the version 5 schema, not the current one, because the next step
                // adds started_at on top of it.
                StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + tmp_table_name + " (");
                    HelperFunctionsKt.appendColumnName(Columns._ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,sb, " PRIMARY KEY AUTOINCREMENT, ");
                    HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns._VERSION,sb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.ACTIVE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.PENDING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,sb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.REMAINING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,sb, ", ");
                    HelperFunctionsKt.appendColumnName(Columns.PARENTID,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,sb, ", ");
                    // end_time is the last column in this schema, so the statement closes here.
                    HelperFunctionsKt.appendColumnName(Columns.END_TIME,sb, " "); sb.append(Columns.END_TIME.getType()).append(");");
                db.execSQL(sb.toString());

                StringBuilder insertSb = new StringBuilder();
                // The SELECT has no column list on the target, so values go in by position. The
                // selected columns must stay in the same order as the tmp table.
                insertSb.append("INSERT INTO  " + tmp_table_name + " SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PENDING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMAINING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID,insertSb, " "); insertSb.append(Columns.PARENTID.getType())
                    .append(", -1 FROM ").append(TABLE_NAME).append(";");

                // Order matters: rows are copied before the old table is dropped, and the drop
                // must come before the rename or the name would still be taken.
                HelperFunctionsKt.executeStatements(db, insertSb.toString(), "DROP TABLE " + TABLE_NAME + ";",
                        "ALTER TABLE " + tmp_table_name + " RENAME TO " + TABLE_NAME + ";");
                // Lets the next step start from version 5.
                oldVersion = 5;
            }

            // Rebuild for version 37, which adds started_at after end_time.
            if(oldVersion < 37) {
                // update pattern: create new tmp table with new Schema from old.
                // copy data to tmp table.
                // remove old table.
                // rename tmp table.

                final String tmp_table_name = TABLE_NAME + "_tmp";
                StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + tmp_table_name + " (");
                HelperFunctionsKt.appendColumnName(Columns._ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,sb, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,sb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION,sb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PENDING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,sb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMAINING,sb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID,sb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.END_TIME,sb, " "); HelperFunctionsKt.appendColumnType(Columns.END_TIME,sb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.STARTED_AT,sb, " "); sb.append(Columns.STARTED_AT.getType()).append(");");
                db.execSQL(sb.toString());

                StringBuilder insertSb = new StringBuilder();
                insertSb.append("INSERT INTO  " + tmp_table_name + " SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns._VERSION,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.ACTIVE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PENDING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PENDING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TIMEOUT,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.TIMEOUT,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMAINING,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.REMAINING,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,insertSb, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID,insertSb, " "); HelperFunctionsKt.appendColumnType(Columns.PARENTID,insertSb, ", ");
                // The constant -1 fills started_at for every copied row.
                HelperFunctionsKt.appendColumnName(Columns.END_TIME,insertSb, " "); insertSb.append(Columns.END_TIME.getType())
                        .append(", -1 FROM ").append(TABLE_NAME).append(";");

                HelperFunctionsKt.executeStatements(db, insertSb.toString(), "DROP TABLE " + TABLE_NAME + ";",
                        "ALTER TABLE " + tmp_table_name + " RENAME TO " + TABLE_NAME + ";");
                // Lets the final check compare against version 37.
                oldVersion = 37;
            }

            // neededVersion is the larger of the reached and requested versions, so it differs
            // from newVersion only when oldVersion is now above newVersion. For example, old 40
            // and new 38 give 40 and throw; old 10 and new 38 reach 37 and pass; old 10 and new 20
            // also reach 37 and throw, after the table has already been rebuilt.
            neededVersion  = oldVersion < newVersion ? newVersion : oldVersion;
            if (neededVersion != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
            }
        }

        /**
         * Builds an INSERT for every column except _id. The eleven placeholders match the eleven
         * listed columns in order, and bindValuesInBulkInsert binds them by the same 1-based
         * positions.
         */
        public static String getBulkInsertString() {
            StringBuilder sb = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.ACTIVE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PENDING, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.TIMEOUT, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMAINING, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, ", ");
            HelperFunctionsKt.appendColumnName(Columns.END_TIME, sb, ", ");
            // Adding a column means adding both a name here and a "?" here, and a bind call at the
            // matching index.
            sb.append(Columns.STARTED_AT.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return sb.toString();
        }

        /**
         * Binds one row of values to a statement built from getBulkInsertString. Missing or null
         * text values are stored as empty strings, not NULL.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            String _remoteId = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, _remoteId != null ? _remoteId : "");
            String _version = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, _version != null ? _version : "");
            // Numeric values are read as boxed Long or Double and unboxed on binding, so each
            // numeric column must be present and non-null in values or the call throws.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            statement.bindLong(4, values.getAsLong(Columns.ACTIVE.getName()));
            statement.bindLong(5, values.getAsLong(Columns.PENDING.getName()));
            statement.bindDouble(6, values.getAsDouble(Columns.TIMEOUT.getName()));
            statement.bindDouble(7, values.getAsDouble(Columns.REMAINING.getName()));
            String parenttype = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(8, parenttype != null ? parenttype : "");
            statement.bindLong(9, values.getAsLong(Columns.PARENTID.getName()));
            statement.bindDouble(10, values.getAsDouble(Columns.END_TIME.getName()));
            statement.bindDouble(11, values.getAsDouble(Columns.STARTED_AT.getName()));
        }

        /**
         * The mime type of a directory of items.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The mime type of a single item in this table.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        // Various useful projections on this table.
        public static final String[] PROJECTION = {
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
                Columns.END_TIME.getName(),
                Columns.STARTED_AT.getName(),
        };

        /**
         * Column names and SQL types for this table. getIndex returns the ordinal, so the
         * declaration order must match PROJECTION and the table's column order; reordering
         * constants changes every index.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            // id set on the server.
            _REMOTE_ID("_remoteId", "text"),
            // version of the object from the server
            _VERSION("_version", "text"),

            // indicates if this entry needs an update on the remote server
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

            ACTIVE("active", "integer"),
            PENDING("pending", "integer"),
            TIMEOUT("timeout", "real"),
            REMAINING("remaining", "real"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            END_TIME("end_time", "real"),
            STARTED_AT("started_at", "real");

            public final String mName;

            public final String mType;

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            /**
             * Valid as a cursor column index only for cursors queried with PROJECTION, which lists
             * columns in declaration order.
             */
            @Override
            public int getIndex() { return ordinal(); }

            @Override
            public String getType() {
                return mType;
            }
        }
    }


    /**
     * Schema and upgrade steps for the weight_activity_history table.
     */
    public static final class weight_activity_history extends BeltavioContent {
        public static final String LOG_TAG = "weight_activity_history";
        public static final String TABLE_NAME = "weight_activity_history";
        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * Creates the table in its current schema, with _id assigned by SQLite and the remaining
         * columns in enum order.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE " + TABLE_NAME + " (");
            sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
            sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            sb.append(Columns.VALUE.getName()).append(" ").append(Columns.VALUE.getType()).append(", ");
            sb.append(Columns.INTERVAL_START.getName()).append(" ").append(Columns.INTERVAL_START.getType()).append(", ");
            sb.append(Columns.INTERVAL_END.getName()).append(" ").append(Columns.INTERVAL_END.getType()).append(", ");
            sb.append(Columns.DATA.getName()).append(" ").append(Columns.DATA.getType()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
            // parentid is the last column, so it closes the statement.
            sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(");");
            db.execSQL(sb.toString());
        }

        /**
         * Only one upgrade step exists for this table.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int neededVersion = newVersion;
            // Below version 4 the table is dropped and rebuilt, so all rows are lost, and the
            // early return skips the version check.
            if(oldVersion < 4) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Throws only when oldVersion is above newVersion; for versions 4 and up nothing else
            // changes in the table.
            neededVersion  = oldVersion < newVersion ? newVersion : oldVersion;
            if (neededVersion != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
            }
        }

        /**
         * INSERT for every column except _id, with nine placeholders matching the nine listed
         * columns in order.
         */
        public static String getBulkInsertString() {
            StringBuilder sb = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            sb.append(Columns._REMOTE_ID.getName()).append(", ");
            sb.append(Columns._VERSION.getName()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            sb.append(Columns.VALUE.getName()).append(", ");
            sb.append(Columns.INTERVAL_START.getName()).append(", ");
            sb.append(Columns.INTERVAL_END.getName()).append(", ");
            sb.append(Columns.DATA.getName()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(", ");
            sb.append(Columns.PARENTID.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return sb.toString();
        }

        /**
         * Binds one row by the 1-based positions of getBulkInsertString. Missing or null text
         * values become empty strings.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            String _remoteId = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, _remoteId != null ? _remoteId : "");
            String _version = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, _version != null ? _version : "");
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            // value, interval_start, interval_end and parentid are unboxed on binding, so they
            // must be present and non-null in values.
            statement.bindLong(4, values.getAsLong(Columns.VALUE.getName()));
            statement.bindDouble(5, values.getAsDouble(Columns.INTERVAL_START.getName()));
            statement.bindDouble(6, values.getAsDouble(Columns.INTERVAL_END.getName()));
            String data = values.getAsString(Columns.DATA.getName());
            statement.bindString(7, data != null ? data : "");
            String parenttype = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(8, parenttype != null ? parenttype : "");
            statement.bindLong(9, values.getAsLong(Columns.PARENTID.getName()));
        }

        /**
         * The mime type of a directory of items.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The mime type of a single item in this table.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        // Various useful projections on this table.
        public static final String[] PROJECTION = {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.VALUE.getName(),
                Columns.INTERVAL_START.getName(),
                Columns.INTERVAL_END.getName(),
                Columns.DATA.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
        };


        /**
         * Column metadata for this table. Ordinals double as indexes, so declaration order must
         * match PROJECTION and the table.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            // id set on the server.
            _REMOTE_ID("_remoteId", "text"),
            // version of the object from the server
            _VERSION("_version", "text"),

            // indicates if this entry needs an update on the remote server
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),

            VALUE("value", "integer"),
            INTERVAL_START("interval_start", "real"),
            INTERVAL_END("interval_end", "real"),
            DATA("data", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer");

            public final String mName;

            public final String mType;

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public int getIndex() { return ordinal(); }

            @Override
            public String getType() {
                return mType;
            }
        }
    }


   public static final class tracker_command_state_live extends BeltavioContent {

      public tracker_command_state_live() {
         super();
      }

      public static final String TABLE_NAME = "tracker_command_state_live";

      public static final String LOG_TAG = TABLE_NAME;
      /**
       * MIME types for a single row and for a set of rows of this table, built from TABLE_NAME.
       */
      public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;
      public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

      public static final Uri CONTENT_URI = Uri.parse("content://" + BeltavioProvider.AUTHORITY + "/" + TABLE_NAME);

      /**
       * The indexes in the comments equal each column's enum ordinal, which getIndex() returns.
       * Array order and enum declaration order must stay the same for cursor lookups by index.
       */
      public static final String[] PROJECTION = new String[]{
            Columns._ID.getName(), // 0
            Columns._REMOTE_ID.getName(), // 1
            Columns._VERSION.getName(), // 2
            Columns.REMOTE_NEEDS_UPDATE.getName(), //3
            Columns.ACTIVE.getName(), // 4
            Columns.PENDING.getName(), // 5
            Columns.TIMEOUT.getName(), // 6
            Columns.END_TIME.getName(), // 7
            Columns.REMAINING.getName(), // 8
            Columns.PARENTTYPE.getName(), // 9
            Columns.PARENTID.getName(), // 10
            Columns.RECONNECTING.getName(), // 11
            Columns.STARTED_AT.getName(), // 12
      };

      /**
       * Schemas supported column names with their data types.
       */
      public enum Columns implements ColumnMetadata {

         /**
          * Declaration order sets each ordinal and so each index. Append new columns at the end,
          * and add them to createTable, the upgrade steps, PROJECTION and the bulk insert.
          */
         _ID("_id", "integer"), _REMOTE_ID("_remoteId", "text"), _VERSION("_version", "text"),
         REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"), ACTIVE("active", "integer"),
         PENDING("pending", "integer"), TIMEOUT("timeout", "real"), END_TIME("end_time", "real"),
         REMAINING("remaining", "real"), PARENTTYPE("parenttype", "text"), PARENTID("parentid", "integer"),
         RECONNECTING("reconnecting", "integer"), STARTED_AT("started_at", "real")
         ;

         public final String mName;
         public final String mType;

         Columns(final String name, final String type) {
            mName = name;
            mType = type;
         }

         /**
          * Index into PROJECTION and into cursors built from it, valid only while the enum order
          * matches the array.
          */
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

      /**
       * Builds the table with the columns in the same order as the Columns enum, so column
       * positions line up with PROJECTION and getIndex(). Only _id gets PRIMARY KEY AUTOINCREMENT,
       * which is why bulk inserts leave it out.
       */
      public static void createTable(SQLiteDatabase db) {
         StringBuilder sb = new StringBuilder();
         sb.append("CREATE TABLE ");
         sb.append(TABLE_NAME);
         sb.append(" (");

         Columns col;

         col = Columns._ID;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
         col = Columns._REMOTE_ID;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns._VERSION;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.REMOTE_NEEDS_UPDATE;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.ACTIVE;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.PENDING;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.TIMEOUT;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.END_TIME;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.REMAINING;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.PARENTTYPE;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.PARENTID;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.RECONNECTING;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType()).append(", ");
         col = Columns.STARTED_AT;
         sb.append(col.getName()).append(" ");
         sb.append(col.getType());

         sb.append(");");
         db.execSQL(sb.toString());
      }

      /**
       * Steps run in ascending order, and each one that runs raises version to the schema it
       * produced. An old version below 3 skips every step: the table is dropped and rebuilt empty,
       * and the method returns before the final version check.
       */
      public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
         int version = oldVersion;
         if (version < 3) {
            Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
            return;
         }
        // Rebuilds the table through a _tmp copy without started_at, because this step yields the
        // version 27 layout. The version 37 step below then adds that column.
        if (version < 27) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");

            Columns col;

            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.RECONNECTING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(");");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            // INSERT ... SELECT matches columns by position, not by name. The type text appended
            // after each name only acts as a result alias. The trailing -1 fills reconnecting for
            // every copied row.
            sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp ").append("SELECT ");
            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ").append(-1).append(" FROM ").append(TABLE_NAME).append(";");

             db.execSQL(sb.toString());
             // The old table is dropped only after its rows have been copied. The rename then
             // gives the _tmp table the original name, so later steps and queries find it.
             db.execSQL("DROP TABLE ".concat(TABLE_NAME).concat(";"));
             db.execSQL("ALTER TABLE ".concat(TABLE_NAME).concat("_tmp RENAME TO ").concat(TABLE_NAME).concat(";"));
             
             version = 27;
         }

        if (version < 37) {
            // Same copy-and-rename pattern, now with the full 13-column layout. Rows from the
            // version 27 layout get -1 in started_at.
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");

            Columns col;

            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.RECONNECTING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.STARTED_AT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType());
            sb.append(");");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp ").append("SELECT ");
            col = Columns._ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._REMOTE_ID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns._VERSION;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMOTE_NEEDS_UPDATE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.ACTIVE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PENDING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.TIMEOUT;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.END_TIME;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.REMAINING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTTYPE;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.PARENTID;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType()).append(", ");
            col = Columns.RECONNECTING;
            sb.append(col.getName()).append(" ");
            sb.append(col.getType());
            // The -1 goes into started_at, the only column the _tmp table has and the old one
            // lacks.
            sb.append(", ").append(-1).append(" FROM ").append(TABLE_NAME).append(";");

            db.execSQL(sb.toString());
            db.execSQL("DROP TABLE ".concat(TABLE_NAME).concat(";"));
            db.execSQL("ALTER TABLE ".concat(TABLE_NAME).concat("_tmp RENAME TO ").concat(TABLE_NAME).concat(";"));

            version = 37;
        }

         // Later versions need no change to this table, so any newVersion at or above the last
         // step's version is accepted. If a step pushed version past newVersion, for example old
         // 30 and new 35 giving 37, the check below throws.
         if (version < newVersion) {
            version = newVersion;
         }
         if (version != newVersion) {
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
         }
      }

      /**
       * Binds the 12 placeholders of getBulkInsertString in the same column order. The two must
       * change together. Null text values are bound as "". Each numeric key must be present,
       * because a missing key yields a null that fails when unboxed to long or double.
       */
      public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {

         String valueString;

         // Pre-incremented before each bind, because statement parameters start at 1. After the
         // last bind it is 12.
         int index = 0;

         valueString = values.getAsString(Columns._REMOTE_ID.getName());
         stmt.bindString(++index, valueString != null ? valueString : "");

         valueString = values.getAsString(Columns._VERSION.getName());
         stmt.bindString(++index, valueString != null ? valueString : "");

         stmt.bindLong(++index, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

         stmt.bindLong(++index, values.getAsLong(Columns.ACTIVE.getName()));

         stmt.bindLong(++index, values.getAsLong(Columns.PENDING.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.TIMEOUT.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.END_TIME.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.REMAINING.getName()));

         valueString = values.getAsString(Columns.PARENTTYPE.getName());
         stmt.bindString(++index, valueString != null ? valueString : "");

         stmt.bindLong(++index, values.getAsLong(Columns.PARENTID.getName()));

         stmt.bindLong(++index, values.getAsLong(Columns.RECONNECTING.getName()));

         stmt.bindDouble(++index, values.getAsDouble(Columns.STARTED_AT.getName()));

      }

      /**
       * _id is left out so SQLite assigns it through AUTOINCREMENT. The 12 column names here must
       * match the 12 "?" marks and the bind order in bindValuesInBulkInsert.
       */
      public static String getBulkInsertString() {
         StringBuilder sb = new StringBuilder();
         sb.append("INSERT INTO ");
         sb.append(TABLE_NAME);
         sb.append(" ( ");

         Columns col;

         col = Columns._REMOTE_ID;
         sb.append(col.getName()).append(", ");
         col = Columns._VERSION;
         sb.append(col.getName()).append(", ");
         col = Columns.REMOTE_NEEDS_UPDATE;
         sb.append(col.getName()).append(", ");
         col = Columns.ACTIVE;
         sb.append(col.getName()).append(", ");
         col = Columns.PENDING;
         sb.append(col.getName()).append(", ");
         col = Columns.TIMEOUT;
         sb.append(col.getName()).append(", ");
         col = Columns.END_TIME;
         sb.append(col.getName()).append(", ");
         col = Columns.REMAINING;
         sb.append(col.getName()).append(", ");
         col = Columns.PARENTTYPE;
         sb.append(col.getName()).append(", ");
         col = Columns.PARENTID;
         sb.append(col.getName()).append(", ");
         col = Columns.RECONNECTING;
         sb.append(col.getName()).append(", ");
         col = Columns.STARTED_AT;
         sb.append(col.getName());

         sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
         return sb.toString();
      }
    }


    /**
     * The table 'geofence'
     */
    public static final class geofence extends BeltavioContent {

        public static final String LOG_TAG = "geofence";

        /**
         * The columns of the geofence table.
         */
        public static enum Columns implements ColumnMetadata {
            /**
             * Each constant pairs a column name with its SQLite type. The type text is written as
             * given into the CREATE TABLE statements.
             */
            _ID ("_id", "integer"),
            _REMOTE_ID ("_remoteId", "text"),
            _VERSION ("_version", "text"),
            REMOTE_NEEDS_UPDATE ("remote_needs_update", "integer"),
            SHAPE ("shape", "text"),
            COORDS ("coords", "text"),
            RADIUS ("radius", "real"),
            TRIGGER ("trigger", "text"),
            ACTIVE ("active", "integer"),
            PARENTTYPE ("parenttype", "text"),
            PARENTID ("parentid", "integer"),
            NAME ("name", "text"),
            ICON ("icon", "text"),
            SOURCE_GEOFENCE_ID ("source_geofence_id", "text"),
            SSIDS ("ssids", "text");

            private Columns(final String name, final String type)
            {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex()
            {
                // The declaration order of these constants is the column index, so reordering or
                // inserting a constant shifts every index after it. PROJECTION, createTable and
                // the upgrade steps all list the columns in this same order.
                return this.ordinal();
            }

            @Override
            public String getName() {
                return this.mName;
            }

            @Override
            public String getType() {
                return this.mType;
            }


            public final String mName;
            public final String mType;
        }

        /**
         * Content uri of this table
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", "geofence");

        /**
         * MIME type of a directory of rows
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-geofence";

        /**
         * MIME type of a single row
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-geofence";

        /**
         * The table name
         */
        public static final String TABLE_NAME = "geofence";

        /**
         * The projection holding all columns of this table
         */
        public static final String[] PROJECTION =
            {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.SHAPE.getName(),
                Columns.COORDS.getName(),
                Columns.RADIUS.getName(),
                Columns.TRIGGER.getName(),
                Columns.ACTIVE.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.NAME.getName(),
                Columns.ICON.getName(),
                Columns.SOURCE_GEOFENCE_ID.getName(),
                Columns.SSIDS.getName()
            };

        /**
         * Creates the geofence table
         *
         * @param db
         *            the database
         */
        public static void createTable(final SQLiteDatabase db) {
            final StringBuilder query = startBuilder("CREATE TABLE ");
            query.append(TABLE_NAME).append(" (");
            appendColumnName(Columns._ID, query, " ");
            // AUTOINCREMENT makes SQLite never reuse an _id, even after the row holding the
            // highest id has been deleted.
            appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

            appendColumnName(Columns._REMOTE_ID, query, " ");
            appendColumnType(Columns._REMOTE_ID, query, ", ");

            appendColumnName(Columns._VERSION, query, " ");
            appendColumnType(Columns._VERSION, query, ", ");

            appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
            appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

            appendColumnName(Columns.SHAPE, query, " ");
            appendColumnType(Columns.SHAPE, query, ", ");

            appendColumnName(Columns.COORDS, query, " ");
            appendColumnType(Columns.COORDS, query, ", ");

            appendColumnName(Columns.RADIUS, query, " ");
            appendColumnType(Columns.RADIUS, query, ", ");

            appendColumnName(Columns.TRIGGER, query, " ");
            appendColumnType(Columns.TRIGGER, query, ", ");

            appendColumnName(Columns.ACTIVE, query, " ");
            appendColumnType(Columns.ACTIVE, query, ", ");

            appendColumnName(Columns.PARENTTYPE, query, " ");
            appendColumnType(Columns.PARENTTYPE, query, ", ");

            appendColumnName(Columns.PARENTID, query, " ");
            appendColumnType(Columns.PARENTID, query, ", ");

            appendColumnName(Columns.NAME, query, " ");
            appendColumnType(Columns.NAME, query, ", ");

            appendColumnName(Columns.ICON, query, " ");
            appendColumnType(Columns.ICON, query, ", ");

            appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, " ");
            appendColumnType(Columns.SOURCE_GEOFENCE_ID, query, ", ");

            appendColumnName(Columns.SSIDS, query, " ");
            // The last column is appended without the trailing separator so that the list closes
            // with ");". A new column has to go before this one, or take over the closing part.
            query.append(Columns.SSIDS.getType());
            query.append(");");

            db.execSQL(query.toString());
        }

        /**
         * Creates the insert query
         *
         * @return the insert query
         */
        public static String getBulkInsertString() {
            // _ID is left out so that SQLite assigns it. The list names 14 columns, and the VALUES
            // clause must carry exactly 14 placeholders (4 on the first line, 10 on the second),
            // matching indexes 1 to 14 bound in bindValuesInBulkInsert.
            final StringBuilder query = concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");

            appendColumnName(Columns._REMOTE_ID, query, ", ");
            appendColumnName(Columns._VERSION, query, ", ");
            appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, ", ");
            appendColumnName(Columns.SHAPE, query, ", ");
            appendColumnName(Columns.COORDS, query, ", ");
            appendColumnName(Columns.RADIUS, query, ", ");
            appendColumnName(Columns.TRIGGER, query, ", ");
            appendColumnName(Columns.ACTIVE, query, ", ");
            appendColumnName(Columns.PARENTTYPE, query, ", ");
            appendColumnName(Columns.PARENTID, query, ", ");
            appendColumnName(Columns.NAME, query, ", ");
            appendColumnName(Columns.ICON, query, ", ");
            appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, ", ");
            query.append(Columns.SSIDS.getName()).append(" ) VALUES (?, ?, ?, ?");
            query.append(", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return query.toString();
        }

        /**
         * Binds the values in the statement
         *
         * @param statement
         *            the statement
         * @param values
         *            the content values
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {
            // Parameter indexes are 1-based and follow the column order of getBulkInsertString,
            // which starts at _REMOTE_ID. A null or absent text value is stored as an empty
            // string, never as NULL.
            String temp;

            temp = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, temp == null ? "" : temp);

            temp = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, temp == null ? "" : temp);

            // getAsLong returns a boxed Long, so an absent value unboxes null and throws
            // NullPointerException. Unlike the text columns, REMOTE_NEEDS_UPDATE, RADIUS, ACTIVE
            // and PARENTID must therefore always be present in values.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            temp = values.getAsString(Columns.SHAPE.getName());
            statement.bindString(4, temp == null ? "" : temp);

            temp = values.getAsString(Columns.COORDS.getName());
            statement.bindString(5, temp == null ? "" : temp);

            statement.bindDouble(6, values.getAsDouble(Columns.RADIUS.getName()));

            temp = values.getAsString(Columns.TRIGGER.getName());
            statement.bindString(7, temp == null ? "" : temp);

            statement.bindLong(8, values.getAsLong(Columns.ACTIVE.getName()));

            temp = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(9, temp == null ? "" : temp);

            statement.bindLong(10, values.getAsLong(Columns.PARENTID.getName()));

            temp = values.getAsString(Columns.NAME.getName());
            statement.bindString(11, temp == null ? "" : temp);

            temp = values.getAsString(Columns.ICON.getName());
            statement.bindString(12, temp == null ? "" : temp);

            temp = values.getAsString(Columns.SOURCE_GEOFENCE_ID.getName());
            statement.bindString(13, temp == null ? "" : temp);

            temp = values.getAsString(Columns.SSIDS.getName());
            statement.bindString(14, temp == null ? "" : temp);
        }

        /**
         * Upgrades the table
         *
         * @param db
         *            the database
         * @param oldVersion
         *            the version of the old db
         * @param newVersion
         *            the version for the new db
         */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Each step below raises version to the schema it produced, so an old table passes
            // through every later step in order. For example, a table at version 10 is rebuilt at
            // 14, then 40, then 42.
            int version = oldVersion;

            // Below version 3 no rows are copied: the table is dropped and created fresh with the
            // current schema. The method then returns before the version check at the end.
            if (version < 3) {
                Log.i(LOG_TAG, concatParts("Upgrading from version ", version, " to ", newVersion, ", data will be lost!"));
                // IF EXISTS keeps this from failing when the table was never created. Every
                // existing geofence row is lost here, which the log line above reports under
                // LOG_TAG.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Columns are added by rebuilding the table: create geofence_tmp with the new schema,
            // copy the rows, drop the old table and rename the copy. Every step reuses the same
            // temporary name and creates it without IF NOT EXISTS, so each step must rename it
            // away before the next one starts.
            if (version < 14) {
                // table name in a temp
                final String tmpName = TABLE_NAME + "_tmp";

                // create the temporary table
                final StringBuilder query = startBuilder("CREATE TABLE ");
                query.append(tmpName).append(" (");
                appendColumnName(Columns._ID, query, " ");
                appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

                appendColumnName(Columns._REMOTE_ID, query, " ");
                appendColumnType(Columns._REMOTE_ID, query, ", ");

                appendColumnName(Columns._VERSION, query, " ");
                appendColumnType(Columns._VERSION, query, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

                appendColumnName(Columns.SHAPE, query, " ");
                appendColumnType(Columns.SHAPE, query, ", ");

                appendColumnName(Columns.COORDS, query, " ");
                appendColumnType(Columns.COORDS, query, ", ");

                appendColumnName(Columns.RADIUS, query, " ");
                appendColumnType(Columns.RADIUS, query, ", ");

                appendColumnName(Columns.TRIGGER, query, " ");
                appendColumnType(Columns.TRIGGER, query, ", ");

                appendColumnName(Columns.ACTIVE, query, " ");
                appendColumnType(Columns.ACTIVE, query, ", ");

                appendColumnName(Columns.PARENTTYPE, query, " ");
                appendColumnType(Columns.PARENTTYPE, query, ", ");

                appendColumnName(Columns.PARENTID, query, " ");
                appendColumnType(Columns.PARENTID, query, ", ");

                appendColumnName(Columns.NAME, query, " ");
                appendColumnType(Columns.NAME, query, ", ");

                appendColumnName(Columns.ICON, query, " ");
                query.append(Columns.ICON.getType());
                query.append(");");
                // This schema stops at ICON: 13 columns, without SOURCE_GEOFENCE_ID and SSIDS,
                // which the later steps add.
                db.execSQL(query.toString());

                // fill temp table with the data, for the new data give a value
                // of ''
                final StringBuilder stmt = new StringBuilder();
                stmt.append("INSERT INTO ").append(" ").append(tmpName).append(" ");
                // INSERT ... SELECT fills the target columns by position, so this select list must
                // follow the temp table's column order. Here 11 copied columns plus two ''
                // literals for NAME and ICON make up its 13 columns.
                stmt.append("SELECT ");
                appendColumnName(Columns._ID, stmt, " ");
                appendColumnType(Columns._ID, stmt, ", ");

                appendColumnName(Columns._REMOTE_ID, stmt, " ");
                appendColumnType(Columns._REMOTE_ID, stmt, ", ");

                appendColumnName(Columns._VERSION, stmt, " ");
                appendColumnType(Columns._VERSION, stmt, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stmt, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stmt, ", ");

                appendColumnName(Columns.SHAPE, stmt, " ");
                appendColumnType(Columns.SHAPE, stmt, ", ");

                appendColumnName(Columns.COORDS, stmt, " ");
                appendColumnType(Columns.COORDS, stmt, ", ");

                appendColumnName(Columns.RADIUS, stmt, " ");
                appendColumnType(Columns.RADIUS, stmt, ", ");

                appendColumnName(Columns.TRIGGER, stmt, " ");
                appendColumnType(Columns.TRIGGER, stmt, ", ");

                appendColumnName(Columns.ACTIVE, stmt, " ");
                appendColumnType(Columns.ACTIVE, stmt, ", ");

                appendColumnName(Columns.PARENTTYPE, stmt, " ");
                appendColumnType(Columns.PARENTTYPE, stmt, ", ");

                appendColumnName(Columns.PARENTID, stmt, " ");
                stmt.append(Columns.PARENTID.getType());
                stmt.append(", '', ''");
                stmt.append(" FROM ").append(TABLE_NAME).append(";");
                final String dropEventsTable = "DROP TABLE " + TABLE_NAME + ";";
                final String renameEventsTable = "ALTER TABLE " + tmpName + " RENAME TO " + TABLE_NAME + ";";
                // The statements are passed as copy, drop, rename. Dropping first would lose the
                // rows before they could be read, and renaming first would clash with the existing
                // table name.
                executeStatements(db, stmt.toString(), dropEventsTable, renameEventsTable);

                version = 14;
            }

            if (version < 40) {
                // table name in a temp
                final String tmpName = TABLE_NAME + "_tmp";

                // create the temporary table
                final StringBuilder query = startBuilder("CREATE TABLE ");
                query.append(tmpName).append(" (");
                appendColumnName(Columns._ID, query, " ");
                appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

                appendColumnName(Columns._REMOTE_ID, query, " ");
                appendColumnType(Columns._REMOTE_ID, query, ", ");

                appendColumnName(Columns._VERSION, query, " ");
                appendColumnType(Columns._VERSION, query, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

                appendColumnName(Columns.SHAPE, query, " ");
                appendColumnType(Columns.SHAPE, query, ", ");

                appendColumnName(Columns.COORDS, query, " ");
                appendColumnType(Columns.COORDS, query, ", ");

                appendColumnName(Columns.RADIUS, query, " ");
                appendColumnType(Columns.RADIUS, query, ", ");

                appendColumnName(Columns.TRIGGER, query, " ");
                appendColumnType(Columns.TRIGGER, query, ", ");

                appendColumnName(Columns.ACTIVE, query, " ");
                appendColumnType(Columns.ACTIVE, query, ", ");

                appendColumnName(Columns.PARENTTYPE, query, " ");
                appendColumnType(Columns.PARENTTYPE, query, ", ");

                appendColumnName(Columns.PARENTID, query, " ");
                appendColumnType(Columns.PARENTID, query, ", ");

                appendColumnName(Columns.NAME, query, " ");
                appendColumnType(Columns.NAME, query, ", ");


                appendColumnName(Columns.ICON, query, " ");
                appendColumnType(Columns.ICON, query, ", ");

                appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, " ");
                query.append(Columns.SOURCE_GEOFENCE_ID.getType());
                query.append(");");
                // This schema has 14 columns, adding SOURCE_GEOFENCE_ID after ICON.
                db.execSQL(query.toString());

                // fill temp table with the data, for the new data give a value
                // of ''
                final StringBuilder stmt = new StringBuilder();
                stmt.append("INSERT INTO ").append(" ").append(tmpName).append(" ");
                stmt.append("SELECT ");
                appendColumnName(Columns._ID, stmt, " ");
                appendColumnType(Columns._ID, stmt, ", ");

                appendColumnName(Columns._REMOTE_ID, stmt, " ");
                appendColumnType(Columns._REMOTE_ID, stmt, ", ");

                appendColumnName(Columns._VERSION, stmt, " ");
                appendColumnType(Columns._VERSION, stmt, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stmt, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stmt, ", ");

                appendColumnName(Columns.SHAPE, stmt, " ");
                appendColumnType(Columns.SHAPE, stmt, ", ");

                appendColumnName(Columns.COORDS, stmt, " ");
                appendColumnType(Columns.COORDS, stmt, ", ");

                appendColumnName(Columns.RADIUS, stmt, " ");
                appendColumnType(Columns.RADIUS, stmt, ", ");

                appendColumnName(Columns.TRIGGER, stmt, " ");
                appendColumnType(Columns.TRIGGER, stmt, ", ");

                appendColumnName(Columns.ACTIVE, stmt, " ");
                appendColumnType(Columns.ACTIVE, stmt, ", ");

                appendColumnName(Columns.PARENTTYPE, stmt, " ");
                appendColumnType(Columns.PARENTTYPE, stmt, ", ");

                appendColumnName(Columns.PARENTID, stmt, " ");
                appendColumnType(Columns.PARENTID, stmt, ", ");

                appendColumnName(Columns.NAME, stmt, " ");
                appendColumnType(Columns.NAME, stmt, ", ");

                appendColumnName(Columns.ICON, stmt, " ");
                stmt.append(Columns.ICON.getType());
                // The 13 copied columns plus one '' for SOURCE_GEOFENCE_ID fill the 14 columns of
                // the temp table.
                stmt.append(", ''");
                stmt.append(" FROM ").append(TABLE_NAME).append(";");
                final String dropEventsTable = "DROP TABLE " + TABLE_NAME + ";";
                final String renameEventsTable = "ALTER TABLE " + tmpName + " RENAME TO " + TABLE_NAME + ";";
                // By this point the table has 14 columns. Any table that went through the previous
                // step arrives here with the same layout.
                executeStatements(db, stmt.toString(), dropEventsTable, renameEventsTable);

                version = 40;
            }

            if (version < 42) {
                // table name in a temp
                final String tmpName = TABLE_NAME + "_tmp";

                // create the temporary table
                final StringBuilder query = startBuilder("CREATE TABLE ");
                query.append(tmpName).append(" (");
                appendColumnName(Columns._ID, query, " ");
                appendColumnType(Columns._ID, query, " PRIMARY KEY AUTOINCREMENT, ");

                appendColumnName(Columns._REMOTE_ID, query, " ");
                appendColumnType(Columns._REMOTE_ID, query, ", ");

                appendColumnName(Columns._VERSION, query, " ");
                appendColumnType(Columns._VERSION, query, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, query, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, query, ", ");

                appendColumnName(Columns.SHAPE, query, " ");
                appendColumnType(Columns.SHAPE, query, ", ");

                appendColumnName(Columns.COORDS, query, " ");
                appendColumnType(Columns.COORDS, query, ", ");

                appendColumnName(Columns.RADIUS, query, " ");
                appendColumnType(Columns.RADIUS, query, ", ");

                appendColumnName(Columns.TRIGGER, query, " ");
                appendColumnType(Columns.TRIGGER, query, ", ");

                appendColumnName(Columns.ACTIVE, query, " ");
                appendColumnType(Columns.ACTIVE, query, ", ");

                appendColumnName(Columns.PARENTTYPE, query, " ");
                appendColumnType(Columns.PARENTTYPE, query, ", ");

                appendColumnName(Columns.PARENTID, query, " ");
                appendColumnType(Columns.PARENTID, query, ", ");

                appendColumnName(Columns.NAME, query, " ");
                appendColumnType(Columns.NAME, query, ", ");


                appendColumnName(Columns.ICON, query, " ");
                appendColumnType(Columns.ICON, query, ", ");

                appendColumnName(Columns.SOURCE_GEOFENCE_ID, query, " ");
                appendColumnType(Columns.SOURCE_GEOFENCE_ID, query, ", ");


                appendColumnName(Columns.SSIDS, query, " ");
                query.append(Columns.SSIDS.getType());
                query.append(");");
                // This schema has 15 columns, adding SSIDS last, which matches the table built by
                // createTable.
                db.execSQL(query.toString());

                // fill temp table with the data, for the new data give a value
                // of ''
                final StringBuilder stmt = new StringBuilder();
                stmt.append("INSERT INTO ").append(" ").append(tmpName).append(" ");
                stmt.append("SELECT ");
                appendColumnName(Columns._ID, stmt, " ");
                appendColumnType(Columns._ID, stmt, ", ");

                appendColumnName(Columns._REMOTE_ID, stmt, " ");
                appendColumnType(Columns._REMOTE_ID, stmt, ", ");

                appendColumnName(Columns._VERSION, stmt, " ");
                appendColumnType(Columns._VERSION, stmt, ", ");

                appendColumnName(Columns.REMOTE_NEEDS_UPDATE, stmt, " ");
                appendColumnType(Columns.REMOTE_NEEDS_UPDATE, stmt, ", ");

                appendColumnName(Columns.SHAPE, stmt, " ");
                appendColumnType(Columns.SHAPE, stmt, ", ");

                appendColumnName(Columns.COORDS, stmt, " ");
                appendColumnType(Columns.COORDS, stmt, ", ");

                appendColumnName(Columns.RADIUS, stmt, " ");
                appendColumnType(Columns.RADIUS, stmt, ", ");

                appendColumnName(Columns.TRIGGER, stmt, " ");
                appendColumnType(Columns.TRIGGER, stmt, ", ");

                appendColumnName(Columns.ACTIVE, stmt, " ");
                appendColumnType(Columns.ACTIVE, stmt, ", ");

                appendColumnName(Columns.PARENTTYPE, stmt, " ");
                appendColumnType(Columns.PARENTTYPE, stmt, ", ");

                appendColumnName(Columns.PARENTID, stmt, " ");
                appendColumnType(Columns.PARENTID, stmt, ", ");

                appendColumnName(Columns.NAME, stmt, " ");
                appendColumnType(Columns.NAME, stmt, ", ");

                appendColumnName(Columns.ICON, stmt, " ");
                appendColumnType(Columns.ICON, stmt, ", ");

                appendColumnName(Columns.SOURCE_GEOFENCE_ID, stmt, " ");
                stmt.append(Columns.SOURCE_GEOFENCE_ID.getType());

                // The 14 copied columns plus one '' for SSIDS fill the 15 columns of the temp
                // table.
                stmt.append(", ''");
                stmt.append(" FROM ").append(TABLE_NAME).append(";");
                final String dropEventsTable = "DROP TABLE " + TABLE_NAME + ";";
                final String renameEventsTable = "ALTER TABLE " + tmpName + " RENAME TO " + TABLE_NAME + ";";
                executeStatements(db, stmt.toString(), dropEventsTable, renameEventsTable);

                version = 42;
            }
            // only a table already newer than the requested version is an error
            if (Math.max(version, newVersion) != newVersion) {
                // Every step sets version to its own result whatever newVersion is, so a target
                // below a step's result also ends here. For example, upgrading from 30 to 41
                // rebuilds the table at 42 and then throws. Upgrading from 50 to 45 throws without
                // touching the table.
                throw new IllegalStateException(concatParts("Error upgrading the database to version ", newVersion));
            }

        }

        public geofence() {
        }
    }


    /**
     * The table 'tracker'
     */
    public static final class tracker extends BeltavioContent {

        public static final String LOG_TAG = "tracker";

        /**
         * Content uri of this table
         */
        public static final Uri CONTENT_URI = buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", "tracker");

        /**
         * MIME type of a directory of rows
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-tracker";

        /**
         * MIME type of a single row
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-tracker";

        /**
         * The table name
         */
        public static final String TABLE_NAME = "tracker";

        /**
         * The projection holding all columns of this table
         */
        public static final String[] PROJECTION =
            {
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.HW_ID.getName(),
                Columns.HW_TYPE.getName(),
                Columns.DEVICE_POS_REPORT.getName(),
                Columns.DEVICE_HW_REPORT.getName(),
                Columns.MODEL_NUMBER.getName(),
                Columns.STATE.getName(),
                Columns.LIVE_TRACKING_STATE.getName(),
                Columns.LED_CONTROL_STATE.getName(),
                Columns.BUZZER_CONTROL_STATE.getName(),
                Columns.HW_EDITION.getName(),
                Columns.BLUETOOTH_MAC.getName(),
                Columns.READ_ONLY.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.LAST_SYNC_TIME.getName(),
                Columns.LED_ENABLED.getName(),
                Columns.STATE_REASON.getName(),
                Columns.CAPABILITIES.getName(),
                Columns.SELF_TEST_AVAILABLE.getName(),
                Columns.SUPPORTED_GEOFENCE_TYPES.getName()
            };


        public tracker() {
        }

    /**
     * Schema, bulk insert SQL and row binding for the tracker table, kept in three methods that
     * must list the same columns.
     */

        /**
         * Column order here sets the table layout. The insert statement names its columns, so it
         * does not depend on this order, but both methods must list the same columns.
         */
        public static void createTable(SQLiteDatabase db) {
            // Each column is written as "<name> <type>", separated by ", "
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE tracker (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // _ID is the only column with a constraint. The bulk insert leaves it out and relies
            // on AUTOINCREMENT to fill it.
            HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HW_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_TYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HW_TYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_POS_REPORT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.DEVICE_POS_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_HW_REPORT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.DEVICE_HW_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MODEL_NUMBER, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.MODEL_NUMBER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LIVE_TRACKING_STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LIVE_TRACKING_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_CONTROL_STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LED_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_CONTROL_STATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BUZZER_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_EDITION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.HW_EDITION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BLUETOOTH_MAC, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.BLUETOOTH_MAC, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.READ_ONLY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LAST_SYNC_TIME, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LAST_SYNC_TIME, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_ENABLED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.LED_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE_REASON, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.STATE_REASON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.CAPABILITIES, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.CAPABILITIES, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SELF_TEST_AVAILABLE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.SELF_TEST_AVAILABLE, builder, ", ");
            // The last column is written without the ", " separator and closes the statement with
            // ");". Any new column must go before this one, or this line must take the separator.
            HelperFunctionsKt.appendColumnName(Columns.SUPPORTED_GEOFENCE_TYPES, builder, " ");
            db.execSQL(builder.append(Columns.SUPPORTED_GEOFENCE_TYPES.getType()).append(");").toString());
        }

        /**
         * Binds one row for the statement built by getBulkInsertString. Indexes 1 to 23 must
         * follow that statement's column order, starting at _REMOTE_ID because _ID is left out.
         * Adding, removing or reordering a column means changing both methods together, or values
         * land in the wrong columns.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            String tempStr = values.getAsString(Columns._REMOTE_ID.getName());
            // A missing or null string is stored as an empty string rather than SQL NULL. Readers
            // therefore see "" for absent text values.
            stmt.bindString(1, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns._VERSION.getName());
            stmt.bindString(2, tempStr != null ? tempStr : "");
            // getAsLong returns a Long, which is unboxed here. A missing or unconvertible value
            // gives null and throws NullPointerException. So every numeric key (indexes 3, 15, 17,
            // 18, 19 and 22) must be present in values.
            stmt.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            tempStr = values.getAsString(Columns.HW_ID.getName());
            stmt.bindString(4, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.HW_TYPE.getName());
            stmt.bindString(5, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.DEVICE_POS_REPORT.getName());
            stmt.bindString(6, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.DEVICE_HW_REPORT.getName());
            stmt.bindString(7, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.MODEL_NUMBER.getName());
            stmt.bindString(8, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.STATE.getName());
            stmt.bindString(9, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.LIVE_TRACKING_STATE.getName());
            stmt.bindString(10, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.LED_CONTROL_STATE.getName());
            stmt.bindString(11, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.BUZZER_CONTROL_STATE.getName());
            stmt.bindString(12, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.HW_EDITION.getName());
            stmt.bindString(13, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.BLUETOOTH_MAC.getName());
            stmt.bindString(14, tempStr != null ? tempStr : "");
            stmt.bindLong(15, values.getAsLong(Columns.READ_ONLY.getName()));
            tempStr = values.getAsString(Columns.PARENTTYPE.getName());
            stmt.bindString(16, tempStr != null ? tempStr : "");
            stmt.bindLong(17, values.getAsLong(Columns.PARENTID.getName()));
            // LAST_SYNC_TIME is bound as a double, unlike the other numeric columns. getAsDouble
            // has the same rule: the key must be present.
            stmt.bindDouble(18, values.getAsDouble(Columns.LAST_SYNC_TIME.getName()));
            stmt.bindLong(19, values.getAsLong(Columns.LED_ENABLED.getName()));
            tempStr = values.getAsString(Columns.STATE_REASON.getName());
            stmt.bindString(20, tempStr != null ? tempStr : "");
            tempStr = values.getAsString(Columns.CAPABILITIES.getName());
            stmt.bindString(21, tempStr != null ? tempStr : "");
            stmt.bindLong(22, values.getAsLong(Columns.SELF_TEST_AVAILABLE.getName()));
            tempStr = values.getAsString(Columns.SUPPORTED_GEOFENCE_TYPES.getName());
            stmt.bindString(23, tempStr != null ? tempStr : "");
        }

        /**
         * The built SQL is meant to be compiled once into a SQLiteStatement and bound per row with
         * bindValuesInBulkInsert.
         */
        public static String getBulkInsertString() {
            // _ID is not listed, so the AUTOINCREMENT primary key is assigned by SQLite for each
            // inserted row.
            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", "tracker", " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_TYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_POS_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DEVICE_HW_REPORT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MODEL_NUMBER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LIVE_TRACKING_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BUZZER_CONTROL_STATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.HW_EDITION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BLUETOOTH_MAC, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LAST_SYNC_TIME, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.LED_ENABLED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.STATE_REASON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.CAPABILITIES, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.SELF_TEST_AVAILABLE, builder, ", ");
            // The last column has no trailing separator, so it is appended by hand. The 23
            // placeholders must equal the 22 names added above plus this one, and match the bind
            // indexes 1 to 23.
            return builder.append(Columns.SUPPORTED_GEOFENCE_TYPES.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
                    .toString();
        }

    /**
     * Holds the upgrade logic for the tracker table. Each step below builds the layout for one
     * version, so every step depends on the exact column list the step before it left behind.
     */

        // Rebuilds the tracker table step by step, copying the existing rows into each newer layout.
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // version tracks the layout the table has reached so far. Each step rebuilds only when
            // the table is older than that step's target, then raises version to that target, so
            // one call can run several steps in a row. For example, oldVersion 20 skips the steps
            // for 3, 6, 11 and 12 and runs those for 32, 33, 35, 38 and 40.
            int version = oldVersion;
            // Every statement below builds this name, and its _tmp twin, into the SQL by plain
            // concatenation without quoting. The name must therefore stay a plain SQL identifier.
            String tableName = "tracker";

            // Tables below version 1 are not migrated. The old rows are dropped and createTable
            // builds the table fresh.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " +
                        version + " to " +
                        newVersion + ", data will be lost!");
                // IF EXISTS lets this path also handle a database where the table was never
                // created.
                db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
                createTable(db);
                // Returning here skips every step below and the final version check, so this path
                // never throws, whatever newVersion is.
                return;
            }

            // A table at version 1 or 2 has only the first eight columns. This step rebuilds it
            // with thirteen, adding MODEL_NUMBER, STATE, LIVE_TRACKING_STATE, LED_CONTROL_STATE
            // and BUZZER_CONTROL_STATE at the end.
            if (version < 3) {
                // Every rebuild goes through tracker_tmp. CREATE TABLE has no IF NOT EXISTS, so if
                // a tracker_tmp table already exists, execSQL throws before any row is copied.
                String tmpTableName = tableName + "_tmp";

                // Each column is written as its name followed by getType(). The column constant's
                // string form is used as the SQL column name, so it must equal the name stored in
                // the table.
                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so _ID's type must
                // be INTEGER here and in every step below. The old _ID values are copied as they
                // are, so local ids survive each rebuild and stay unique.
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                // An empty tracker table is fine. The INSERT copies no rows, and the drop and
                // rename still run.
                StringBuilder copyDataSql = new StringBuilder();
                // INSERT ... SELECT fills the new table by position, not by name. The selected
                // columns must therefore come in the same order as the create list above, followed
                // by exactly one value for each column this step adds.
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                // The five empty-string literals fill the five columns this step adds. 8 copied
                // columns plus 5 literals give the 13 columns of the new table. If a column is
                // added or removed here without changing the literals, the INSERT fails on a
                // column count mismatch.
                copyDataSql.append("'', '', '', '', '' FROM ").append(tableName).append(";");

                // The copy must run before the drop. Once the old table is dropped its rows are
                // gone, so this INSERT has to succeed first.
                db.execSQL(copyDataSql.toString());
                // The old table is dropped before the rename, because otherwise the name the
                // rename targets would still be taken.
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                // Raising version lets the later steps run on the layout this step just built. The
                // next step's SELECT names exactly these thirteen columns.
                version = 3;
            }

            // Versions 3 to 5 have thirteen columns. This step adds HW_EDITION as the fourteenth,
            // using the same create, copy, drop and rename order as the step above.
            if (version < 6) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                // This SELECT lists exactly the thirteen columns the step for 3 created. A table
                // whose columns differ from that list makes the SELECT fail on an unknown column,
                // before anything is dropped.
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                // The single empty string fills HW_EDITION for every copied row: 13 copied plus 1
                // literal gives 14.
                copyDataSql.append("'' FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                version = 6;
            }

            // Versions 6 to 10 have fourteen columns. This step adds BLUETOOTH_MAC, READ_ONLY,
            // PARENTTYPE and PARENTID, giving eighteen.
            if (version < 11) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                createNewTableSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                createNewTableSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                // Fourteen columns are copied here, the same list the step for 6 created, followed
                // by four literals for the new columns.
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                // The four literals line up with the four new columns in create order: '' for
                // BLUETOOTH_MAC, -1 for READ_ONLY, '' for PARENTTYPE and -1 for PARENTID. Swapping
                // two of them would quietly put each default into the wrong column, because no
                // names are checked.
                copyDataSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", '', -1, '', -1 FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                version = 11;
            }

            // Version 11 gains LAST_SYNC_TIME as the nineteenth column.
            if (version < 12) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                createNewTableSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                createNewTableSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                createNewTableSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                copyDataSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                copyDataSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                copyDataSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                copyDataSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                // Every existing row gets -1 as its LAST_SYNC_TIME: 18 copied columns plus this
                // literal give 19.
                copyDataSql.append("-1 FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                version = 12;
            }

            // Versions 12 to 31 have nineteen columns. This step adds LED_ENABLED as the
            // twentieth, so a table at, say, version 20 comes straight here.
            if (version < 32) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                createNewTableSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                createNewTableSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                createNewTableSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                createNewTableSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                copyDataSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                copyDataSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                copyDataSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                copyDataSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                copyDataSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                // -1 fills LED_ENABLED for every copied row: 19 plus 1 gives 20.
                copyDataSql.append("-1 FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                version = 32;
            }

            // Version 32 gains STATE_REASON as the twenty-first column.
            if (version < 33) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                createNewTableSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                createNewTableSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                createNewTableSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                createNewTableSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                createNewTableSql.append(Columns.STATE_REASON).append(" ").append(Columns.STATE_REASON.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                copyDataSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                copyDataSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                copyDataSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                copyDataSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                copyDataSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                copyDataSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                // An empty string fills STATE_REASON: 20 copied plus 1 gives 21.
                copyDataSql.append("'' FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                version = 33;
            }

            // Versions 33 and 34 gain CAPABILITIES as the twenty-second column.
            if (version < 35) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                createNewTableSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                createNewTableSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                createNewTableSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                createNewTableSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                createNewTableSql.append(Columns.STATE_REASON).append(" ").append(Columns.STATE_REASON.getType()).append(", ");
                createNewTableSql.append(Columns.CAPABILITIES).append(" ").append(Columns.CAPABILITIES.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                copyDataSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                copyDataSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                copyDataSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                copyDataSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                copyDataSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                copyDataSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                copyDataSql.append(Columns.STATE_REASON).append(" ").append(Columns.STATE_REASON.getType()).append(", ");
                // An empty string fills CAPABILITIES: 21 copied plus 1 gives 22.
                copyDataSql.append("'' FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                version = 35;
            }

            // Versions 35 to 37 gain SELF_TEST_AVAILABLE as the twenty-third column.
            if (version < 38) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                createNewTableSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                createNewTableSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                createNewTableSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                createNewTableSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                createNewTableSql.append(Columns.STATE_REASON).append(" ").append(Columns.STATE_REASON.getType()).append(", ");
                createNewTableSql.append(Columns.CAPABILITIES).append(" ").append(Columns.CAPABILITIES.getType()).append(", ");
                createNewTableSql.append(Columns.SELF_TEST_AVAILABLE).append(" ").append(Columns.SELF_TEST_AVAILABLE.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                copyDataSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                copyDataSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                copyDataSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                copyDataSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                copyDataSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                copyDataSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                copyDataSql.append(Columns.STATE_REASON).append(" ").append(Columns.STATE_REASON.getType()).append(", ");
                copyDataSql.append(Columns.CAPABILITIES).append(" ").append(Columns.CAPABILITIES.getType()).append(", ");
                // -1 fills SELF_TEST_AVAILABLE: 22 copied plus 1 gives 23.
                copyDataSql.append("-1 FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                version = 38;
            }

            // Versions 38 and 39 gain SUPPORTED_GEOFENCE_TYPES as the twenty-fourth and last
            // column built here. A further layout needs a new step after this one that copies
            // these 24 columns, appends its own defaults and raises version to the new number.
            if (version < 40) {
                String tmpTableName = tableName + "_tmp";

                StringBuilder createNewTableSql = new StringBuilder();
                createNewTableSql.append("CREATE TABLE ").append(tmpTableName).append(" (");
                createNewTableSql.append(Columns._ID).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                createNewTableSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                createNewTableSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                createNewTableSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                createNewTableSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                createNewTableSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                createNewTableSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                createNewTableSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                createNewTableSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                createNewTableSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                createNewTableSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                createNewTableSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                createNewTableSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                createNewTableSql.append(Columns.STATE_REASON).append(" ").append(Columns.STATE_REASON.getType()).append(", ");
                createNewTableSql.append(Columns.CAPABILITIES).append(" ").append(Columns.CAPABILITIES.getType()).append(", ");
                createNewTableSql.append(Columns.SELF_TEST_AVAILABLE).append(" ").append(Columns.SELF_TEST_AVAILABLE.getType()).append(", ");
                createNewTableSql.append(Columns.SUPPORTED_GEOFENCE_TYPES).append(" ").append(Columns.SUPPORTED_GEOFENCE_TYPES.getType());
                createNewTableSql.append(");");
                db.execSQL(createNewTableSql.toString());

                StringBuilder copyDataSql = new StringBuilder();
                copyDataSql.append("INSERT INTO ").append(" ").append(tmpTableName).append(" SELECT ").append(Columns._ID).append(" ").append(Columns._ID.getType()).append(", ");
                copyDataSql.append(Columns._REMOTE_ID).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                copyDataSql.append(Columns._VERSION).append(" ").append(Columns._VERSION.getType()).append(", ");
                copyDataSql.append(Columns.REMOTE_NEEDS_UPDATE).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_ID).append(" ").append(Columns.HW_ID.getType()).append(", ");
                copyDataSql.append(Columns.HW_TYPE).append(" ").append(Columns.HW_TYPE.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_POS_REPORT).append(" ").append(Columns.DEVICE_POS_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.DEVICE_HW_REPORT).append(" ").append(Columns.DEVICE_HW_REPORT.getType()).append(", ");
                copyDataSql.append(Columns.MODEL_NUMBER).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                copyDataSql.append(Columns.STATE).append(" ").append(Columns.STATE.getType()).append(", ");
                copyDataSql.append(Columns.LIVE_TRACKING_STATE).append(" ").append(Columns.LIVE_TRACKING_STATE.getType()).append(", ");
                copyDataSql.append(Columns.LED_CONTROL_STATE).append(" ").append(Columns.LED_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.BUZZER_CONTROL_STATE).append(" ").append(Columns.BUZZER_CONTROL_STATE.getType()).append(", ");
                copyDataSql.append(Columns.HW_EDITION).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                copyDataSql.append(Columns.BLUETOOTH_MAC).append(" ").append(Columns.BLUETOOTH_MAC.getType()).append(", ");
                copyDataSql.append(Columns.READ_ONLY).append(" ").append(Columns.READ_ONLY.getType()).append(", ");
                copyDataSql.append(Columns.PARENTTYPE).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                copyDataSql.append(Columns.PARENTID).append(" ").append(Columns.PARENTID.getType()).append(", ");
                copyDataSql.append(Columns.LAST_SYNC_TIME).append(" ").append(Columns.LAST_SYNC_TIME.getType()).append(", ");
                copyDataSql.append(Columns.LED_ENABLED).append(" ").append(Columns.LED_ENABLED.getType()).append(", ");
                copyDataSql.append(Columns.STATE_REASON).append(" ").append(Columns.STATE_REASON.getType()).append(", ");
                copyDataSql.append(Columns.CAPABILITIES).append(" ").append(Columns.CAPABILITIES.getType()).append(", ");
                copyDataSql.append(Columns.SELF_TEST_AVAILABLE).append(" ").append(Columns.SELF_TEST_AVAILABLE.getType()).append(", ");
                // An empty string fills SUPPORTED_GEOFENCE_TYPES: 23 copied plus 1 gives 24.
                copyDataSql.append("'' FROM ").append(tableName).append(";");

                db.execSQL(copyDataSql.toString());
                db.execSQL("DROP TABLE " + tableName + ";");
                db.execSQL("ALTER TABLE " + tmpTableName + " RENAME TO " + tableName + ";");

                // From here on, version is at least 40 on every path that reached the steps.
                version = 40;
            }

            // versions without a rebuild step count as upgraded
            if (version < newVersion) {
                // For example, oldVersion 40 with newVersion 41 runs no step and ends here at 41,
                // leaving the table unchanged.
                version = newVersion;
            }
            // the stored version is newer than the requested one
            if (version != newVersion) {
                // This is reached when version ends above newVersion. That happens either because
                // oldVersion was already higher, or because the steps ran past newVersion. For
                // example, oldVersion 20 with newVersion 39 builds the version 40 layout and lands
                // here. In that second case the table has already been rebuilt and the old layout
                // is gone by the time this throws.
                throw new IllegalStateException("Error upgrading the database to version " +
                        newVersion);
            }
        }

    /**
     * Defines data access for a tracker.
     *
     * @category Data, Content
     */

        /**
         * The columns of the tracker table.
         */
        public static enum Columns implements ColumnMetadata
        {

            /**
             * Database id, primary key.
             */
            _ID( "_id", "integer" ),

            /**
             * Remote id.
             */
            _REMOTE_ID( "_remoteId", "text" ),

            /**
             * Version.
             */
            _VERSION( "_version", "text" ),

            /**
             * Whether the remote (Service) needs to be updated.
             */
            REMOTE_NEEDS_UPDATE( "remote_needs_update", "integer" ),

            /**
             * The Hw identification number of the tracker.
             */
            HW_ID( "hw_id", "text" ),

            /**
             * The hardware type of the tracker.
             */
            HW_TYPE( "hw_type", "text" ),

            /** The position report of the tracker. */
            DEVICE_POS_REPORT( "device_pos_report", "text" ),

            /** The hardware report of the tracker. */
            DEVICE_HW_REPORT( "device_hw_report", "text" ),

            /** The model number of the tracker. */
            MODEL_NUMBER( "model_number", "text" ),

            /** The state  of the tracker. */
            STATE( "state", "text" ),

            /** The live tracking state of the hw. */
            LIVE_TRACKING_STATE( "live_tracking_state", "text" ),

            /** The led control state of the hw. */
            LED_CONTROL_STATE( "led_control_state", "text" ),

            /** The buzzer control state of the hw. */
            BUZZER_CONTROL_STATE( "buzzer_control_state", "text" ),

            /** The edition of the tracker. */
            HW_EDITION( "hw_edition", "text" ),

            /** The bluetooth mac of the tracker. */
            BLUETOOTH_MAC( "bluetooth_mac", "text" ),

            /** The flag if data is read only. */
            READ_ONLY( "read_only", "integer" ),

            /** The type of the parent object. */
            PARENTTYPE( "parenttype", "text" ),

            /** The id of the parent object. */
            PARENTID( "parentid", "integer" ),

            /**
             * The last time of synchronization of this tracker.
             */
            LAST_SYNC_TIME( "lastSyncTime", "real" ),

            /** Flag that determines whether the led is enabled for this tracker. */
            LED_ENABLED( "led_enabled", "integer" ),

            /** The current tracker state reason. */
            STATE_REASON( "state_reason", "text" ),
            /** Capabilities */
            CAPABILITIES( "capabilities", "text" ),
            /** Self test Available */
            SELF_TEST_AVAILABLE( "self_test_available", "integer" ),
            /** The supported geofence types. */
            SUPPORTED_GEOFENCE_TYPES( "supported_geofence_types", "text" );

            /**
             * The column name.
             */
            public final String mName;

            /**
             * The SQL type of the column.
             */
            public final String mType;

            /**
             * Constructor.
             *
             * @param pName The column name.
             * @param pType The columns SQL type.
             */
            private Columns( String pName, String pType )
            {
                mName = pName;
                mType = pType;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int getIndex()
            {
                // The index is the declaration position, so inserting or reordering constants
                // shifts the index of every later column. Append new columns at the end of the
                // enum, since cursor code reading by getIndex() depends on that position.
                return ordinal();
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getName()
            {
                return mName;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getType()
            {
                return mType;
            }

            /**
             * The column name, since upgradeTable appends the constants themselves to its SQL.
             */
            @Override
            public String toString()
            {
                return mName;
            }

        }
    }


    /**
     * Defines values for pee_poo content.
     *
     * @category Data, Content
     */
    public static final class pee_poo extends BeltavioContent
    {

        /**
         * The log tag.
         */
        public static final String LOG_TAG = "pee_poo";

        /**
         * The name of the database table, where the information is stored.
         */
        public static final String TABLE_NAME = "pee_poo";

        /**
         * The content URI of this content.
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * The type url for a directory of the given content.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The contents content type for single elements.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * Default projection of all columns.
         */
        public static final String[] PROJECTION = new String[]
                {
                        Columns._ID.getName(),
                        Columns._REMOTE_ID.getName(),
                        Columns._VERSION.getName(),
                        Columns.GEOTRACE_ID.getName(),
                        Columns.LOCAL_GEOTRACE_ID.getName(),
                        Columns.REMOTE_NEEDS_UPDATE.getName(),
                        Columns.TYPE.getName(),
                        Columns.LOCATION.getName(),
                        Columns.DONE_AT.getName(),
                        Columns.PARENTTYPE.getName(),
                        Columns.PARENTID.getName()
                };

        /**
         * The columns of the pee_poo table.
         */
        public static enum Columns implements ColumnMetadata
        {

            /**
             * Database id, primary key.
             */
            _ID( "_id", "integer" ),

            /**
             * Remote id.
             */
            _REMOTE_ID( "_remoteId", "text" ),

            /**
             * Version.
             */
            _VERSION( "_version", "text" ),

            /** The geotrace id of the pee poo. */
            GEOTRACE_ID( "geotrace_id", "text" ),

            /** The local geotrace id of the pee poo. */
            LOCAL_GEOTRACE_ID( "local_geotrace_id", "text" ),

            /**
             * Whether the remote (Service) needs to be updated.
             */
            REMOTE_NEEDS_UPDATE( "remote_needs_update", "integer" ),

            /** The type of the pee poo. */
            TYPE( "type", "text" ),

            /** The location of the pee poo. */
            LOCATION( "location", "text" ),

            /** The time the pee poo was done. */
            DONE_AT( "done_at", "real" ),

            /** The type of the parent object. */
            PARENTTYPE( "parenttype", "text" ),

            /** The id of the parent object. */
            PARENTID( "parentid", "integer" );

            /**
             * The column name.
             */
            public final String mName;

            /**
             * The SQL type of the column.
             */
            public final String mType;

            /**
             * Constructor.
             *
             * @param pName The column name.
             * @param pType The columns SQL type.
             */
            private Columns( String pName, String pType )
            {
                mName = pName;
                mType = pType;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int getIndex()
            {
                // The index is the declaration position, which matches the order of PROJECTION
                // above: _ID is 0, PARENTID is 10. Adding or moving a constant means PROJECTION
                // has to move the same way, or reads by getIndex() hit the wrong cursor column.
                return ordinal();
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getName()
            {
                return mName;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String getType()
            {
                return mType;
            }

        }

        /**
         * Create the table for the given type of content.
         *
         * @param pDb The database to create it in.
         */
        public static void createTable( SQLiteDatabase pDb )
        {
            // The columns are emitted in enum order. _ID is declared "integer PRIMARY KEY
            // AUTOINCREMENT", which makes it the SQLite rowid alias, so ids are assigned on insert
            // and never reused.
            StringBuilder sb = HelperFunctionsKt.startBuilder( "CREATE TABLE " + TABLE_NAME + " (" );
            HelperFunctionsKt.appendColumnName( Columns._ID, sb, " " );
            sb.append( Columns._ID.getType() ).append( " PRIMARY KEY AUTOINCREMENT, " );
            HelperFunctionsKt.appendColumnName( Columns._REMOTE_ID, sb, " " );
            sb.append( Columns._REMOTE_ID.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns._VERSION, sb, " " );
            sb.append( Columns._VERSION.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.GEOTRACE_ID, sb, " " );
            sb.append( Columns.GEOTRACE_ID.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.LOCAL_GEOTRACE_ID, sb, " " );
            sb.append( Columns.LOCAL_GEOTRACE_ID.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.REMOTE_NEEDS_UPDATE, sb, " " );
            sb.append( Columns.REMOTE_NEEDS_UPDATE.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.TYPE, sb, " " );
            sb.append( Columns.TYPE.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.LOCATION, sb, " " );
            sb.append( Columns.LOCATION.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.DONE_AT, sb, " " );
            sb.append( Columns.DONE_AT.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.PARENTTYPE, sb, " " );
            sb.append( Columns.PARENTTYPE.getType() ).append( ", " );
            HelperFunctionsKt.appendColumnName( Columns.PARENTID, sb, " " );
            // The last column closes the definition list instead of taking a trailing ", ". Move
            // this ");" to whichever column becomes last.
            sb.append( Columns.PARENTID.getType() ).append( ");" );
            // This is a plain CREATE TABLE without IF NOT EXISTS, so SQLite throws if the table
            // already exists. It may only run on a fresh database or right after the table was
            // dropped.
            pDb.execSQL( sb.toString() );
        }

        /**
         * Upgrade version.
         *
         * @param pDb         The database.
         * @param pOldVersion The old version.
         * @param pNewVersion The version to upgrade to structure
         */
        public static void upgradeTable( SQLiteDatabase pDb, int pOldVersion, int pNewVersion )
        {
            // Any schema older than 5 is thrown away rather than migrated. All pee_poo rows are
            // lost, and rows that still had REMOTE_NEEDS_UPDATE set never reach the service.
            if ( pOldVersion < 5 )
            {
                Log.i( LOG_TAG, HelperFunctionsKt.concatParts( "Upgrading from version ", pOldVersion, " to ", pNewVersion, ", data will be lost!" ) );
                pDb.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME + ";" );
                createTable( pDb );
                // This marks the table as current, so the two checks below pass after the rebuild.
                pOldVersion = pNewVersion;
            }

            // Older versions from 5 on need no schema change for this table, so they are accepted
            // as they are. Examples: 3 to 7 is dropped and rebuilt; 6 to 7 does nothing.
            if ( pOldVersion < pNewVersion )
            {
                pOldVersion = pNewVersion;
            }

            // This is reached with unequal versions only when pOldVersion is greater than
            // pNewVersion, so a downgrade (say 8 to 7) always throws and leaves the table
            // untouched.
            if ( pOldVersion != pNewVersion )
            {
                throw new IllegalStateException( HelperFunctionsKt.concatParts( "Error upgrading the database to version ", pNewVersion ) );
            }
        }

        /**
         * The String which defined a bulk insert.
         *
         * @return The string.
         */
        public static String getBulkInsertString()
        {
            // _ID is left out so that SQLite assigns it. The column order here fixes the 1-based
            // bind positions used in bindValuesInBulkInsert, so the two methods have to change
            // together.
            StringBuilder sb = HelperFunctionsKt.concatToBuilder( "INSERT INTO ", TABLE_NAME, " ( " );
            HelperFunctionsKt.appendColumnName( Columns._REMOTE_ID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns._VERSION, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.GEOTRACE_ID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.LOCAL_GEOTRACE_ID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.REMOTE_NEEDS_UPDATE, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.TYPE, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.LOCATION, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.DONE_AT, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.PARENTTYPE, sb, ", " );
            // There are 10 placeholders for the 10 listed columns, from _REMOTE_ID to PARENTID.
            // Adding a column means adding one "?" here and one bind call.
            sb.append( Columns.PARENTID.getName() ).append( " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
            return sb.toString();
        }

        /**
         * Binds the values from the ContentValues object to the statement for performing an bulk insert.
         *
         * @param pB      The statement.
         * @param pValues The ContentValues object holding the information.
         */
        public static void bindValuesInBulkInsert( SQLiteStatement pB, ContentValues pValues )
        {
            String toBind = pValues.getAsString( Columns._REMOTE_ID.getName() );
            // A missing or null string value is stored as "", never as SQL NULL. Queries that look
            // for absent values have to test for the empty string.
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 1, toBind );

            toBind = pValues.getAsString( Columns._VERSION.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 2, toBind );

            toBind = pValues.getAsString( Columns.GEOTRACE_ID.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 3, toBind );

            toBind = pValues.getAsString( Columns.LOCAL_GEOTRACE_ID.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 4, toBind );

            // getAsLong returns null when the key is missing or cannot be converted. Unboxing that
            // null into bindLong throws NullPointerException, so every row must carry
            // REMOTE_NEEDS_UPDATE.
            Long toBindB = pValues.getAsLong( Columns.REMOTE_NEEDS_UPDATE.getName() );
            pB.bindLong( 5, toBindB );

            toBind = pValues.getAsString( Columns.TYPE.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 6, toBind );

            toBind = pValues.getAsString( Columns.LOCATION.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 7, toBind );

            // This is the same rule for DONE_AT. A missing or unconvertible value unboxes null and
            // throws instead of binding NULL.
            Double toBindC = pValues.getAsDouble( Columns.DONE_AT.getName() );
            pB.bindDouble( 8, toBindC );

            toBind = pValues.getAsString( Columns.PARENTTYPE.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 9, toBind );

            // PARENTID is required in every row for the same reason; a missing value throws
            // NullPointerException here.
            toBindB = pValues.getAsLong( Columns.PARENTID.getName() );
            pB.bindLong( 10, toBindB );
        }
    }


    /**
     * Defines a table for pet content.
     *
     * @category Data, Content
     */
    public static final class pet extends BeltavioContent
    {

        /**
         * The log tag.
         */
        public static final String LOG_TAG = "pet";

        /**
         * The name of the database table, where the information is stored.
         */
        public static final String TABLE_NAME = "pet";

        /**
         * The content URI of this content.
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);

        /**
         * The type url for a directory of the given content.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;

        /**
         * The contents content type for single elements.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;

        /**
         * Default projection of all columns.
         */
        public static final String[] PROJECTION = new String[]
                {
                        Columns._ID.getName(),
                        Columns._REMOTE_ID.getName(),
                        Columns._VERSION.getName(),
                        Columns.REMOTE_NEEDS_UPDATE.getName(),
                        Columns.DETAILS.getName(),
                        Columns.MOTION.getName(),
                        Columns.ACTIVITY_DAYS.getName(),
                        Columns.BADGES.getName(),
                        Columns.PARENTTYPE.getName(),
                        Columns.PARENTID.getName(),
                        Columns.DEVICE_ID.getName(),
                        Columns.WEIGHT_HISTORY.getName(),
                        Columns.PEES_POOS.getName(),
                        Columns.TRACKER.getName(),
                        Columns.READ_ONLY.getName(),
                        Columns.LEADERBOARD_OPT_OUT.getName()
                };

        /**
         * Create the table for the given type of content.
         *
         * @param pDb The database to create it in.
         */
        public static void createTable( SQLiteDatabase pDb )
        {
            // The columns are emitted in enum order, and _ID becomes the SQLite rowid alias
            // through PRIMARY KEY AUTOINCREMENT. This is a plain CREATE TABLE, so it throws if the
            // table already exists.
            StringBuilder sb = HelperFunctionsKt.startBuilder( "CREATE TABLE " + TABLE_NAME + " (" );
            HelperFunctionsKt.appendColumnName( Columns._ID, sb, " " );
            // The separator passed with each type either continues the list with ", " or, for _ID,
            // carries the key constraint.
            HelperFunctionsKt.appendColumnType( Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, " );
            HelperFunctionsKt.appendColumnName( Columns._REMOTE_ID, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns._REMOTE_ID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns._VERSION, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns._VERSION, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.REMOTE_NEEDS_UPDATE, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.REMOTE_NEEDS_UPDATE, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.DETAILS, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.DETAILS, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.MOTION, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.MOTION, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.ACTIVITY_DAYS, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.ACTIVITY_DAYS, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.BADGES, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.BADGES, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.PARENTTYPE, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.PARENTTYPE, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.PARENTID, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.PARENTID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.DEVICE_ID, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.DEVICE_ID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.WEIGHT_HISTORY, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.WEIGHT_HISTORY, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.PEES_POOS, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.PEES_POOS, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.TRACKER, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.TRACKER, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.READ_ONLY, sb, " " );
            HelperFunctionsKt.appendColumnType( Columns.READ_ONLY, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.LEADERBOARD_OPT_OUT, sb, " " );
            // The last column is appended by hand so the definition list ends with ");" and has no
            // trailing ", ".
            sb.append( Columns.LEADERBOARD_OPT_OUT.getType() ).append( ");" );
            pDb.execSQL( sb.toString() );
        }

        /**
         * The String which defined a bulk insert.
         *
         * @return The string.
         */
        public static String getBulkInsertString()
        {
            // _ID is omitted, so SQLite assigns it. The column order here fixes the 1-based bind
            // positions in bindValuesInBulkInsert, with _REMOTE_ID as 1 and LEADERBOARD_OPT_OUT as
            // 15.
            StringBuilder sb = HelperFunctionsKt.concatToBuilder( "INSERT INTO ", TABLE_NAME, " ( " );
            HelperFunctionsKt.appendColumnName( Columns._REMOTE_ID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns._VERSION, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.REMOTE_NEEDS_UPDATE, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.DETAILS, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.MOTION, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.ACTIVITY_DAYS, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.BADGES, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.PARENTTYPE, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.PARENTID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.DEVICE_ID, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.WEIGHT_HISTORY, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.PEES_POOS, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.TRACKER, sb, ", " );
            HelperFunctionsKt.appendColumnName( Columns.READ_ONLY, sb, ", " );
            // There are 15 placeholders, one per listed column: 14 through the helper plus
            // LEADERBOARD_OPT_OUT. The count has to stay equal to the column list and to the
            // highest bind index.
            sb.append( Columns.LEADERBOARD_OPT_OUT.getName() ).append( " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
            return sb.toString();
        }

        /**
         * Binds the values from the ContentValues object to the statement for performing an bulk insert.
         *
         * @param pB      The statement.
         * @param pValues The ContentValues object holding the information.
         */
        public static void bindValuesInBulkInsert( SQLiteStatement pB, ContentValues pValues )
        {
            String toBind = pValues.getAsString( Columns._REMOTE_ID.getName() );
            // Missing or null string values are bound as "" rather than SQL NULL. The same applies
            // to every string column bound below.
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 1, toBind );

            toBind = pValues.getAsString( Columns._VERSION.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 2, toBind );

            // REMOTE_NEEDS_UPDATE must be present and convertible to a long. Otherwise getAsLong
            // yields null and unboxing it throws NullPointerException.
            Long toBindB = pValues.getAsLong( Columns.REMOTE_NEEDS_UPDATE.getName() );
            pB.bindLong( 3, toBindB );

            toBind = pValues.getAsString( Columns.DETAILS.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 4, toBind );

            toBind = pValues.getAsString( Columns.MOTION.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 5, toBind );

            toBind = pValues.getAsString( Columns.ACTIVITY_DAYS.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 6, toBind );

            toBind = pValues.getAsString( Columns.BADGES.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 7, toBind );

            toBind = pValues.getAsString( Columns.PARENTTYPE.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 8, toBind );

            // PARENTID is required for the same reason: a null Long cannot be unboxed into
            // bindLong.
            toBindB = pValues.getAsLong( Columns.PARENTID.getName() );
            pB.bindLong( 9, toBindB );

            toBind = pValues.getAsString( Columns.DEVICE_ID.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 10, toBind );

            toBind = pValues.getAsString( Columns.WEIGHT_HISTORY.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 11, toBind );

            toBind = pValues.getAsString( Columns.PEES_POOS.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 12, toBind );

            toBind = pValues.getAsString( Columns.TRACKER.getName() );
            toBind = toBind == null ? "" : toBind;
            pB.bindString( 13, toBind );

            // READ_ONLY and LEADERBOARD_OPT_OUT are both bound as longs and are required in every
            // row. Either one missing makes the whole bulk insert call throw at this point.
            toBindB = pValues.getAsLong( Columns.READ_ONLY.getName() );
            pB.bindLong( 14, toBindB );

            toBindB = pValues.getAsLong( Columns.LEADERBOARD_OPT_OUT.getName() );
            pB.bindLong( 15, toBindB );
        }

  /**
   * Holds the schema migration for the pet table. Each upgrade step rebuilds the table with one
   * more column at the end and keeps every existing column in the same order.
   */

    /**
     * Walks oldVersion upward through fixed steps with targets 3, 4, 5, 6, 11 and 41. Each step
     * runs only while oldVersion is below its target, then sets oldVersion to that target, so one
     * call applies every later step in order. For example, oldVersion 4 runs the steps for 5, 6,
     * 11 and 41 and ends at 41. Any newVersion of 41 or above is then accepted, and a newVersion
     * below the version reached throws.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Below version 1 nothing is kept: the table is dropped and rebuilt by createTable. The
      // early return skips every later step, so createTable has to build the latest schema on its
      // own.
      if (oldVersion < 1) {
        Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
        // IF EXISTS lets this run on a database that has no pet table yet, instead of failing the
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS pet;");
        createTable(db);
        return;
      }
      // Columns up to PARENTID are carried over, and DEVICE_ID is added last. CREATE TABLE has no
      // IF NOT EXISTS, so a pet_tmp table left in the database makes this step throw.
      if (oldVersion < 3) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        // The first column takes PRIMARY KEY AUTOINCREMENT in place of the plain separator the
        // other columns get.
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        // The last column closes the column list with ");" instead of a separator, so its type is
        // appended directly rather than through appendColumnType.
        db.execSQL(sb.append(Columns.DEVICE_ID.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        // INSERT ... SELECT without a column list matches columns by position. This list must
        // therefore name the old columns in exactly the order of the CREATE above, with only the
        // new last column left out. The _id values are copied as they are, so row ids stay the
        // same after the rebuild.
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");

        // The statements run in this order: copy, drop, rename. Dropping pet before the copy would
        // lose every row, and the rename gives the rebuilt table back the name pet. The literal
        // after the last copied column fills the new DEVICE_ID column with an empty string for
        // every existing row.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.PARENTID.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        // Records the schema now in place, so the next step builds on version 3.
        oldVersion = 3;
      }
      // Same rebuild with WEIGHT_HISTORY added after DEVICE_ID. Existing rows get an empty string
      // in the new column.
      if (oldVersion < 4) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        db.execSQL(sb.append(Columns.WEIGHT_HISTORY.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");

        // The SELECT list ends at DEVICE_ID, and the trailing literal lines up with
        // WEIGHT_HISTORY, the last column of pet_tmp.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.DEVICE_ID.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 4;
      }
      // Same rebuild with PEES_POOS added after WEIGHT_HISTORY. Existing rows get an empty string
      // in the new column.
      if (oldVersion < 5) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        db.execSQL(sb.append(Columns.PEES_POOS.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");

        // The SELECT list ends at WEIGHT_HISTORY, and the trailing literal lines up with
        // PEES_POOS.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.WEIGHT_HISTORY.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 5;
      }
      // Same rebuild with TRACKER added after PEES_POOS. Existing rows get an empty string in the
      // new column.
      if (oldVersion < 6) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, sb, " ");
        db.execSQL(sb.append(Columns.TRACKER.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, copySb, " ");

        // The SELECT list ends at PEES_POOS, and the trailing literal lines up with TRACKER.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.PEES_POOS.getType()).append(", '' FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 6;
      }
      // Jumps from 6 straight to 11 because versions 7 to 10 make no change to pet. READ_ONLY is
      // added last.
      if (oldVersion < 11) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.TRACKER, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, sb, " ");
        db.execSQL(sb.append(Columns.READ_ONLY.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, copySb, " ");

        // Unlike the earlier steps, the new READ_ONLY column is filled with the number -1 for
        // existing rows, not an empty string.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.TRACKER.getType()).append(", -1 FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 11;
      }
      // Jumps from 11 straight to 41 because versions 12 to 40 make no change to pet.
      // LEADERBOARD_OPT_OUT is added last, after READ_ONLY.
      if (oldVersion < 41) {
        // recreate the table under a temporary name with the new column
        final StringBuilder sb = HelperFunctionsKt.startBuilder("CREATE TABLE pet_tmp (");
        HelperFunctionsKt.appendColumnName(Columns._ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, sb, " PRIMARY KEY AUTOINCREMENT, ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.TRACKER, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, sb, " ");
        HelperFunctionsKt.appendColumnType(Columns.READ_ONLY, sb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.LEADERBOARD_OPT_OUT, sb, " ");
        db.execSQL(sb.append(Columns.LEADERBOARD_OPT_OUT.getType()).append(");").toString());

        final StringBuilder copySb = new StringBuilder();

        //copy all data
        copySb.append("INSERT INTO  pet_tmp SELECT ");
        HelperFunctionsKt.appendColumnName(Columns._ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns._VERSION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns._VERSION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DETAILS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DETAILS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.MOTION, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.MOTION, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_DAYS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_DAYS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.BADGES, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.BADGES, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.DEVICE_ID, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.DEVICE_ID, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.WEIGHT_HISTORY, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.WEIGHT_HISTORY, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.PEES_POOS, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.PEES_POOS, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.TRACKER, copySb, " ");
        HelperFunctionsKt.appendColumnType(Columns.TRACKER, copySb, ", ");
        HelperFunctionsKt.appendColumnName(Columns.READ_ONLY, copySb, " ");

        // Existing rows get -1 in LEADERBOARD_OPT_OUT. The SELECT list ends at READ_ONLY, so both
        // columns line up by position.
        HelperFunctionsKt.executeStatements(db,
            copySb.append(Columns.READ_ONLY.getType()).append(", -1 FROM ").append("pet").append(";").toString(),
            "DROP TABLE pet;", "ALTER TABLE pet_tmp RENAME TO pet;");
        oldVersion = 41;
      }
      // No shown step changes pet above 41, so any higher target is reached without further work.
      // A new step for a later version has to go above this check, or it would be skipped.
      if (oldVersion < newVersion) {
        oldVersion = newVersion;
      }

      // Only reached when oldVersion ends above newVersion. This happens on a downgrade, or when
      // the steps carry the version past the target. For example, oldVersion 2 with newVersion 4
      // runs every step up to 41, and then 41 != 4 throws. Any rebuild already executed by then
      // has changed the table.
      if (oldVersion != newVersion) {
        throw new IllegalStateException("Error upgrading the database to version " + newVersion);
      }
    }

	//|  PET |\

        /**
         * getIndex returns the ordinal, so the declaration order here is the column index.
         * Inserting or reordering entries shifts the index of every entry after it.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            DETAILS("details", "text"),
            MOTION("motion", "text"),
            ACTIVITY_DAYS("activity_days", "text"),
            BADGES("badges", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            DEVICE_ID("device_id", "text"),
            WEIGHT_HISTORY("weight_history", "text"),
            PEES_POOS("pees_poos", "text"),
            TRACKER("tracker", "text"),
            READ_ONLY("read_only", "integer"),
            LEADERBOARD_OPT_OUT("leaderboard_opt_out", "integer"),;

            public final String mName;
            public final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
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
    }


	//|  NOTIFICATION_MAIL_SETTING |\
    public static final class notification_mail_setting extends BeltavioContent {

        /**
         * The same name goes into the SQL text, both MIME types and the URI path, so renaming it
         * changes all of them at once.
         */
        public static final String TABLE_NAME = "notification_mail_setting";

        /**
         * MIME types for a set of rows (dir) and for a single row (item), following the Android
         * content provider convention.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;


        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        public static final String LOG_TAG = TABLE_NAME;

        /**
         * getIndex returns the ordinal, so this order must stay in step with PROJECTION.
         * Reordering entries changes the index callers use to read cursor columns.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            IMAGE_OWNED_COMMENTED("image_owned_commented", "integer"),
            USER_REGISTERED("user_registered", "integer"),
            BATTLE_WON("battle_won", "integer"),
            IMAGE_OTHER_COMMENTED("image_other_commented", "integer"),
            IMAGE_OWNED_LIKED("image_owned_liked", "integer"),
            GEOFENCE_OUT("geofence_out", "integer"),
            BATTERY_CRITICAL("battery_critical", "integer"),
            BATTERY_FULL("battery_full", "integer"),
            NEW_FOLLOWER("new_follower", "integer"),
            GEOFENCE_IN("geofence_in", "integer"),
            IMAGE_UPLOADED("image_uploaded", "integer"),
            BATTERY_LOW("battery_low", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),;

            public final String mName;
            public final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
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

        /**
         * Lists every column in enum order, so Columns.X.getIndex() is that column's cursor index
         * when a query uses this projection.
         */
        public static final String[] PROJECTION = {
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.IMAGE_OWNED_COMMENTED.getName(),
            Columns.USER_REGISTERED.getName(),
            Columns.BATTLE_WON.getName(),
            Columns.IMAGE_OTHER_COMMENTED.getName(),
            Columns.IMAGE_OWNED_LIKED.getName(),
            Columns.GEOFENCE_OUT.getName(),
            Columns.BATTERY_CRITICAL.getName(),
            Columns.BATTERY_FULL.getName(),
            Columns.NEW_FOLLOWER.getName(),
            Columns.GEOFENCE_IN.getName(),
            Columns.IMAGE_UPLOADED.getName(),
            Columns.BATTERY_LOW.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
        };

        /**
         * Builds the prepared INSERT used for bulk inserts. _ID is left out so SQLite assigns it.
         * The 17 remaining columns get 17 placeholders, and their order here fixes the parameter
         * indexes in bindValuesInBulkInsert: _REMOTE_ID is 1 and PARENTID is 17.
         */
        public static String getBulkInsertString() {

            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            // The last column is appended without a separator to close the list before VALUES. A
            // new column needs both an entry above and one more placeholder here.
            return builder.append(Columns.PARENTID.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * Creates the table with every enum column and its declared type, and only _ID carries a
         * constraint. There is no IF NOT EXISTS, so execSQL throws if the table is already there.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME).append(" (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // An integer primary key aliases the SQLite rowid. AUTOINCREMENT keeps ids of deleted
            // rows from being handed out again.
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");

            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            builder.append(Columns._VERSION.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, " ");
            builder.append(Columns.USER_REGISTERED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, " ");
            builder.append(Columns.BATTLE_WON.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OTHER_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_LIKED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, " ");
            builder.append(Columns.GEOFENCE_OUT.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, " ");
            builder.append(Columns.BATTERY_CRITICAL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, " ");
            builder.append(Columns.BATTERY_FULL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, " ");
            builder.append(Columns.NEW_FOLLOWER.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, " ");
            builder.append(Columns.GEOFENCE_IN.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, " ");
            builder.append(Columns.IMAGE_UPLOADED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, " ");
            builder.append(Columns.BATTERY_LOW.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            builder.append(Columns.PARENTID.getType());
            builder.append(");");

            db.execSQL(builder.toString());
        }

        /**
         * Binds one row to a statement built from getBulkInsertString. SQLite parameter indexes
         * are 1-based and follow that column order. A missing or null text column is bound as an
         * empty string, not as NULL. Every integer column must be present: getAsLong returns null
         * for an absent key, and unboxing that null throws NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {

            String stringValue;
            stringValue = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, stringValue != null ? stringValue : "");
            stringValue = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, stringValue != null ? stringValue : "");
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            statement.bindLong(4, values.getAsLong(Columns.IMAGE_OWNED_COMMENTED.getName()));
            statement.bindLong(5, values.getAsLong(Columns.USER_REGISTERED.getName()));
            statement.bindLong(6, values.getAsLong(Columns.BATTLE_WON.getName()));
            statement.bindLong(7, values.getAsLong(Columns.IMAGE_OTHER_COMMENTED.getName()));
            statement.bindLong(8, values.getAsLong(Columns.IMAGE_OWNED_LIKED.getName()));
            statement.bindLong(9, values.getAsLong(Columns.GEOFENCE_OUT.getName()));
            statement.bindLong(10, values.getAsLong(Columns.BATTERY_CRITICAL.getName()));
            statement.bindLong(11, values.getAsLong(Columns.BATTERY_FULL.getName()));
            statement.bindLong(12, values.getAsLong(Columns.NEW_FOLLOWER.getName()));
            statement.bindLong(13, values.getAsLong(Columns.GEOFENCE_IN.getName()));
            statement.bindLong(14, values.getAsLong(Columns.IMAGE_UPLOADED.getName()));
            statement.bindLong(15, values.getAsLong(Columns.BATTERY_LOW.getName()));
            stringValue = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(16, stringValue != null ? stringValue : "");
            statement.bindLong(17, values.getAsLong(Columns.PARENTID.getName()));
        }

        /**
         * Databases older than version 3 get the table dropped and recreated, so all of its rows
         * are lost. From version 3 on, an upgrade leaves the table as it is and a downgrade
         * throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // Returning here skips the downgrade check, so starting below version 3 never
                // throws, even when moving to a lower version.
                createTable(db);
                return;
            }

            // downgrading is not supported
            int upgradeTo = oldVersion < newVersion ? newVersion : oldVersion;
            // upgradeTo is the larger of the two versions, so it differs from newVersion only on a
            // downgrade. Old 5 and new 4 gives 5 and throws. Old 3 and new 5 gives 5 and returns.
            // Equal versions also return.
            if (upgradeTo != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
            }
        }
    }


    //|  NOTIFICATION_PUSH_SETTING |\
    public static final class notification_push_setting extends BeltavioContent {

        public static final String TABLE_NAME = "notification_push_setting";

        /**
         * Dir and item MIME types for this table, built the same way as for
         * notification_mail_setting.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-" + TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-" + TABLE_NAME;


        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", TABLE_NAME);
        public static final String LOG_TAG = TABLE_NAME;

        /**
         * Same layout as notification_mail_setting.Columns. The ordinal is the column index, so
         * the declaration order must match PROJECTION.
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            IMAGE_OWNED_COMMENTED("image_owned_commented", "integer"),
            USER_REGISTERED("user_registered", "integer"),
            BATTLE_WON("battle_won", "integer"),
            IMAGE_OTHER_COMMENTED("image_other_commented", "integer"),
            IMAGE_OWNED_LIKED("image_owned_liked", "integer"),
            GEOFENCE_OUT("geofence_out", "integer"),
            BATTERY_CRITICAL("battery_critical", "integer"),
            BATTERY_FULL("battery_full", "integer"),
            NEW_FOLLOWER("new_follower", "integer"),
            GEOFENCE_IN("geofence_in", "integer"),
            IMAGE_UPLOADED("image_uploaded", "integer"),
            BATTERY_LOW("battery_low", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),;

            public final String mName;
            public final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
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

        /**
         * Enum order again, so getIndex matches cursor positions when this projection is used.
         */
        public static final String[] PROJECTION = {
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.IMAGE_OWNED_COMMENTED.getName(),
            Columns.USER_REGISTERED.getName(),
            Columns.BATTLE_WON.getName(),
            Columns.IMAGE_OTHER_COMMENTED.getName(),
            Columns.IMAGE_OWNED_LIKED.getName(),
            Columns.GEOFENCE_OUT.getName(),
            Columns.BATTERY_CRITICAL.getName(),
            Columns.BATTERY_FULL.getName(),
            Columns.NEW_FOLLOWER.getName(),
            Columns.GEOFENCE_IN.getName(),
            Columns.IMAGE_UPLOADED.getName(),
            Columns.BATTERY_LOW.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
        };

        /**
         * _ID is omitted so SQLite assigns it. The 17 listed columns match the 17 placeholders,
         * and this order sets the bind indexes used in bindValuesInBulkInsert.
         */
        public static String getBulkInsertString() {

            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            // Adding a column needs a matching placeholder here and a matching bind call.
            return builder.append(Columns.PARENTID.getName())
                    .append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * There is no IF NOT EXISTS, so calling this on an existing table throws. upgradeTable
         * drops the table before calling it.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME).append(" (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            // Integer primary key with AUTOINCREMENT, so row ids of deleted rows are not reused.
            builder.append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");

            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            builder.append(Columns._REMOTE_ID.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            builder.append(Columns._VERSION.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            builder.append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_REGISTERED, builder, " ");
            builder.append(Columns.USER_REGISTERED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTLE_WON, builder, " ");
            builder.append(Columns.BATTLE_WON.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OTHER_COMMENTED, builder, " ");
            builder.append(Columns.IMAGE_OTHER_COMMENTED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_OWNED_LIKED, builder, " ");
            builder.append(Columns.IMAGE_OWNED_LIKED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_OUT, builder, " ");
            builder.append(Columns.GEOFENCE_OUT.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_CRITICAL, builder, " ");
            builder.append(Columns.BATTERY_CRITICAL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_FULL, builder, " ");
            builder.append(Columns.BATTERY_FULL.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.NEW_FOLLOWER, builder, " ");
            builder.append(Columns.NEW_FOLLOWER.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.GEOFENCE_IN, builder, " ");
            builder.append(Columns.GEOFENCE_IN.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.IMAGE_UPLOADED, builder, " ");
            builder.append(Columns.IMAGE_UPLOADED.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.BATTERY_LOW, builder, " ");
            builder.append(Columns.BATTERY_LOW.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            builder.append(Columns.PARENTTYPE.getType()).append(", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            builder.append(Columns.PARENTID.getType());
            builder.append(");");

            db.execSQL(builder.toString());
        }

        /**
         * Indexes are 1-based and follow getBulkInsertString. Null text is stored as an empty
         * string. Each integer column must be present in values, or unboxing the null from
         * getAsLong throws NullPointerException.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {

            String stringValue;
            stringValue = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, stringValue != null ? stringValue : "");
            stringValue = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, stringValue != null ? stringValue : "");
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            statement.bindLong(4, values.getAsLong(Columns.IMAGE_OWNED_COMMENTED.getName()));
            statement.bindLong(5, values.getAsLong(Columns.USER_REGISTERED.getName()));
            statement.bindLong(6, values.getAsLong(Columns.BATTLE_WON.getName()));
            statement.bindLong(7, values.getAsLong(Columns.IMAGE_OTHER_COMMENTED.getName()));
            statement.bindLong(8, values.getAsLong(Columns.IMAGE_OWNED_LIKED.getName()));
            statement.bindLong(9, values.getAsLong(Columns.GEOFENCE_OUT.getName()));
            statement.bindLong(10, values.getAsLong(Columns.BATTERY_CRITICAL.getName()));
            statement.bindLong(11, values.getAsLong(Columns.BATTERY_FULL.getName()));
            statement.bindLong(12, values.getAsLong(Columns.NEW_FOLLOWER.getName()));
            statement.bindLong(13, values.getAsLong(Columns.GEOFENCE_IN.getName()));
            statement.bindLong(14, values.getAsLong(Columns.IMAGE_UPLOADED.getName()));
            statement.bindLong(15, values.getAsLong(Columns.BATTERY_LOW.getName()));
            stringValue = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(16, stringValue != null ? stringValue : "");
            statement.bindLong(17, values.getAsLong(Columns.PARENTID.getName()));
        }

        /**
         * Below version 3 the table is dropped and recreated and its rows are lost. From version 3
         * on, upgrades change nothing here and downgrades throw.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ", newVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                // The early return means the downgrade check never runs for versions below 3.
                createTable(db);
                return;
            }

            // downgrading is not supported
            int upgradeTo = oldVersion < newVersion ? newVersion : oldVersion;
            // upgradeTo is max(oldVersion, newVersion), so this throws only when oldVersion is
            // greater. For example, old 6 and new 4 throws, while old 4 and new 4 returns.
            if (upgradeTo != newVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
            }
        }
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
													.concatParts("Error upgrading the " +
																		   "database to version ",
																   newVersion));
			}
		}

        public static String getBulkInsertString() {
            final StringBuilder sb =
				HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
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
													.concatParts("Error upgrading the " +
																		   "database to version ",
																   newVersion));
			}
		}

        public static String getBulkInsertString() {
            final StringBuilder sb =
				HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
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


    /**
     * Table structure and contract for values of table 'user_setting'
     */
    public static final class user_setting extends BeltavioContent {
        public static final String TABLE_NAME = "user_setting";
        public static final String LOG_TAG = "user_setting";

        /**
         * URI reference for this table
         */
        public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI,
                "/", TABLE_NAME);
        /**
         * These are the MIME types for a list of rows and for a single row of this table.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user_setting";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user_setting";
        /**
         * Projection over all columns
         */
        public static final String[] PROJECTION = new String[]{
            Columns._ID.getName(),
            Columns._REMOTE_ID.getName(),
            Columns._VERSION.getName(),
            Columns.REMOTE_NEEDS_UPDATE.getName(),
            Columns.PUSH_SETTINGS.getName(),
            Columns.MAIL_SETTINGS.getName(),
            Columns.EMAIL.getName(),
            Columns.USER_FLAGGED.getName(),
            Columns.METRIC_SYSTEM.getName(),
            Columns.PARENTTYPE.getName(),
            Columns.PARENTID.getName(),
            Columns.DISTANCE_UNIT.getName(),
            Columns.WEIGHT_UNIT.getName(),
        };

        public static String getBulkInsertString() {
            StringBuilder builder = HelperFunctionsKt.concatToBuilder("INSERT INTO ", TABLE_NAME, " ( ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.EMAIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_UNIT, builder, ", ");
            // The VALUES list has twelve placeholders, one per column above, because _id is left
            // out so SQLite assigns it. Adding a column means updating this count, the column list
            // and the bind order together.
            return builder.append(Columns.WEIGHT_UNIT.getName()).append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
        }

        /**
         * Binds values in the exact column order of getBulkInsertString, using SQLite's 1-based
         * parameter indices. A missing or null text value is stored as an empty string, not NULL.
         */
        public static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            String value;
            value = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, value != null ? value : "");
            value = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, value != null ? value : "");
            // The integer columns (remote_needs_update, user_flagged, metric_system, parentid)
            // must be present in values: getAsLong returns a Long, and unboxing a null one throws
            // before anything is bound.
            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));
            value = values.getAsString(Columns.PUSH_SETTINGS.getName());
            statement.bindString(4, value != null ? value : "");
            value = values.getAsString(Columns.MAIL_SETTINGS.getName());
            statement.bindString(5, value != null ? value : "");
            value = values.getAsString(Columns.EMAIL.getName());
            statement.bindString(6, value != null ? value : "");
            statement.bindLong(7, values.getAsLong(Columns.USER_FLAGGED.getName()));
            statement.bindLong(8, values.getAsLong(Columns.METRIC_SYSTEM.getName()));
            value = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(9, value != null ? value : "");
            statement.bindLong(10, values.getAsLong(Columns.PARENTID.getName()));
            value = values.getAsString(Columns.DISTANCE_UNIT.getName());
            statement.bindString(11, value != null ? value : "");
            value = values.getAsString(Columns.WEIGHT_UNIT.getName());
            statement.bindString(12, value != null ?  value : "");
        }

        /**
         * Builds "CREATE TABLE user_setting (_id integer PRIMARY KEY AUTOINCREMENT, _remoteId
         * text, ...)". The last column is written without a trailing separator so the statement
         * closes cleanly with ");".
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" (");
            HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
            HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PUSH_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.MAIL_SETTINGS, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.EMAIL, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.EMAIL, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.USER_FLAGGED, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.METRIC_SYSTEM, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.DISTANCE_UNIT, builder, " ");
            HelperFunctionsKt.appendColumnType(Columns.DISTANCE_UNIT, builder, ", ");
            HelperFunctionsKt.appendColumnName(Columns.WEIGHT_UNIT, builder, " ");
            // weight_unit is appended by hand rather than through appendColumnType, so no ", " is
            // left before the closing parenthesis.
            builder.append(Columns.WEIGHT_UNIT.getType());
            builder.append(");");
            db.execSQL(builder.toString());
        }

        /**
         * Upgrades run in version steps. Each branch brings initialVersion up to the version it
         * handles, so later branches and the final check see the new schema version.
         */
        public static void upgradeTable(SQLiteDatabase db, int initialVersion, int finalVersion) {
            // Schemas older than version 3 are not migrated: the table is dropped and rebuilt
            // empty, so all existing rows are lost.
            if (initialVersion < 3) {
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", initialVersion, " to ", finalVersion, ", data will be lost!"));
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Versions 3 to 38 lack distance_unit and weight_unit. The table is rebuilt under a
            // _tmp name with the full schema, and the old rows are copied into it.
            if (initialVersion < 39) {
                StringBuilder builder = HelperFunctionsKt.startBuilder("CREATE TABLE ");
                builder.append(TABLE_NAME);
                builder.append("_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, builder, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PUSH_SETTINGS, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.MAIL_SETTINGS, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.USER_FLAGGED, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.METRIC_SYSTEM, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DISTANCE_UNIT, builder, " ");
                HelperFunctionsKt.appendColumnType(Columns.DISTANCE_UNIT, builder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.WEIGHT_UNIT, builder, " ");
                builder.append(Columns.WEIGHT_UNIT.getType());
                builder.append(");");
                db.execSQL(builder.toString());

                // INSERT ... SELECT maps columns by position, not by name. The select list must
                // therefore follow the _tmp column order, and the old table must supply the first
                // eleven columns.
                StringBuilder insertBuilder = new StringBuilder();
                insertBuilder.append("INSERT INTO  ");
                insertBuilder.append(TABLE_NAME);
                insertBuilder.append("_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PUSH_SETTINGS, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PUSH_SETTINGS, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MAIL_SETTINGS, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.MAIL_SETTINGS, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.USER_FLAGGED, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.USER_FLAGGED, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.METRIC_SYSTEM, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.METRIC_SYSTEM, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, insertBuilder, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, insertBuilder, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, insertBuilder, " ");
                insertBuilder.append(Columns.PARENTID.getType());
                insertBuilder.append(", ");
                // The two unit columns did not exist in the old table, so literal empty strings
                // fill them. This matches what bindValuesInBulkInsert stores for a missing unit.
                insertBuilder.append("'', "); //fill distance unit with an empty value
                insertBuilder.append("''"); //fill weight unit with an empty value
                insertBuilder.append(" FROM ");
                insertBuilder.append(TABLE_NAME);
                insertBuilder.append(";");
                // The order of these statements matters. Rows are copied before the old table is
                // dropped, and the drop frees the name so the rename can take it.
                HelperFunctionsKt.executeStatements(db, insertBuilder.toString(),
                        "DROP TABLE " + TABLE_NAME + ";", "ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                // Marks the schema as current for the check below, which would otherwise compare
                // the stale starting version.
                initialVersion = 39;
            }

            // This is max(initialVersion, finalVersion) != finalVersion, so it throws only when
            // the starting version is above the target. For example, 40 to 39 throws, while 39 to
            // 41 passes. The drop-and-recreate path returns before reaching this check.
            if ((initialVersion < finalVersion ? finalVersion : initialVersion) != finalVersion) {
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", finalVersion));
            }
        }

        /**
         * Columns of the table
         */
        public enum Columns implements ColumnMetadata {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            PUSH_SETTINGS("push_settings", "text"),
            MAIL_SETTINGS("mail_settings", "text"),
            EMAIL("email", "text"),
            USER_FLAGGED("user_flagged", "integer"),
            METRIC_SYSTEM("metric_system", "integer"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            DISTANCE_UNIT("distance_unit", "text"),
            WEIGHT_UNIT("weight_unit", "text");
            public final String mName;
            public final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // The index is the enum ordinal. Reordering or inserting constants shifts the
                // indices of every later column, and PROJECTION must be kept in the same order.
                return ordinal();
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public String getName() {
                return mName;
            }

        }
    }


    public static final class share extends BeltavioContent {

        public static final String LOG_TAG = share.class.getSimpleName();

        public static final String TABLE_NAME = "share";

        /**
         * content URI for the share table: the provider base URI with "share" appended.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BeltavioContent.CONTENT_URI, TABLE_NAME);

        /**
         * MIME type for a cursor over many share rows.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/beltavio-share";

        /**
         * MIME type for a cursor over a single share row.
         */
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/beltavio-share";

        /**
         * The order here matches the Columns declaration order. getIndex returns the ordinal, so
         * it is a valid position in a cursor built from this projection only while both lists stay
         * in the same order.
         */
        public static final String[] PROJECTION = new String[]{
                Columns._ID.getName(),
                Columns._REMOTE_ID.getName(),
                Columns._VERSION.getName(),
                Columns.REMOTE_NEEDS_UPDATE.getName(),
                Columns.OWNER_NAME.getName(),
                Columns.INVITEE_EMAIL.getName(),
                Columns.STATUS.getName(),
                Columns.EXPIRES_AT.getName(),
                Columns.LOCAL_TRACKER_ID.getName(),
                Columns.TRACKER_ID.getName(),
                Columns.OWNER_ID.getName(),
                Columns.INVITEE_ID.getName(),
                Columns.PARENTTYPE.getName(),
                Columns.PARENTID.getName(),
                Columns.DEMO.getName(),
                Columns.MODEL_NUMBER.getName(),
                Columns.HW_EDITION.getName(),
                Columns.PET_NAME.getName(),
                Columns.PET_TYPE.getName(),
                Columns.PET_PROFILE_PICTURE_ID.getName()
        };

        /**
         * Creates the current share layout with every Columns entry in declaration order.
         * upgradeTable's newest step builds the same columns, so a fresh table and an upgraded one
         * match.
         */
        public static void createTable(final SQLiteDatabase database) {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
            // In SQLite, AUTOINCREMENT is only allowed on an INTEGER PRIMARY KEY, so _id must keep
            // the type "integer". Such a column is also the rowid.
            sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
            sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
            sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
            sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
            sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
            sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
            sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
            sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
            sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
            sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
            sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
            sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
            sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType()).append(", ");
            sb.append(Columns.MODEL_NUMBER.getName()).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
            sb.append(Columns.HW_EDITION.getName()).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
            sb.append(Columns.PET_NAME.getName()).append(" ").append(Columns.PET_NAME.getType()).append(", ");
            sb.append(Columns.PET_TYPE.getName()).append(" ").append(Columns.PET_TYPE.getType()).append(", ");
            sb.append(Columns.PET_PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.PET_PROFILE_PICTURE_ID.getType());
            sb.append(");");

            database.execSQL(sb.toString());
        }

        /**
         * _id is left out so that SQLite assigns it. The 19 placeholders are one for each
         * remaining column, in the order listed here.
         */
        public static String getBulkInsertString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            sb.append(Columns._REMOTE_ID.getName()).append(", ");
            sb.append(Columns._VERSION.getName()).append(", ");
            sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
            sb.append(Columns.OWNER_NAME.getName()).append(", ");
            sb.append(Columns.INVITEE_EMAIL.getName()).append(", ");
            sb.append(Columns.STATUS.getName()).append(", ");
            sb.append(Columns.EXPIRES_AT.getName()).append(", ");
            sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(", ");
            sb.append(Columns.TRACKER_ID.getName()).append(", ");
            sb.append(Columns.OWNER_ID.getName()).append(", ");
            sb.append(Columns.INVITEE_ID.getName()).append(", ");
            sb.append(Columns.PARENTTYPE.getName()).append(", ");
            sb.append(Columns.PARENTID.getName()).append(", ");
            sb.append(Columns.DEMO.getName()).append(", ");
            sb.append(Columns.MODEL_NUMBER.getName()).append(", ");
            sb.append(Columns.HW_EDITION.getName()).append(", ");
            sb.append(Columns.PET_NAME.getName()).append(", ");
            sb.append(Columns.PET_TYPE.getName()).append(", ");
            sb.append(Columns.PET_PROFILE_PICTURE_ID.getName());
            // The placeholder count must equal the number of column names above. Adding a column
            // means adding one "?" here and one bind in bindValuesInBulkInsert.
            sb.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return sb.toString();
        }

        /**
         * Binds one row for the statement built by getBulkInsertString. Indices 1 to 19 must
         * follow that column order. Missing or null text values are bound as '' rather than NULL.
         * remote_needs_update, expires_at, parentid and demo are unboxed into bindLong and
         * bindDouble, so values must hold all four or a NullPointerException is thrown.
         */
        public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values) {
            String string;

            string = values.getAsString(Columns._REMOTE_ID.getName());
            statement.bindString(1, string == null ? "" : string);

            string = values.getAsString(Columns._VERSION.getName());
            statement.bindString(2, string == null ? "" : string);

            statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName()));

            string = values.getAsString(Columns.OWNER_NAME.getName());
            statement.bindString(4, string == null ? "" : string);

            string = values.getAsString(Columns.INVITEE_EMAIL.getName());
            statement.bindString(5, string == null ? "" : string);

            string = values.getAsString(Columns.STATUS.getName());
            statement.bindString(6, string == null ? "" : string);

            statement.bindDouble(7, values.getAsDouble(Columns.EXPIRES_AT.getName()));

            string = values.getAsString(Columns.LOCAL_TRACKER_ID.getName());
            statement.bindString(8, string == null ? "" : string);

            string = values.getAsString(Columns.TRACKER_ID.getName());
            statement.bindString(9, string == null ? "" : string);

            string = values.getAsString(Columns.OWNER_ID.getName());
            statement.bindString(10, string == null ? "" : string);

            string = values.getAsString(Columns.INVITEE_ID.getName());
            statement.bindString(11, string == null ? "" : string);

            string = values.getAsString(Columns.PARENTTYPE.getName());
            statement.bindString(12, string == null ? "" : string);

            statement.bindLong(13, values.getAsLong(Columns.PARENTID.getName()));

            statement.bindLong(14, values.getAsLong(Columns.DEMO.getName()));

            string = values.getAsString(Columns.MODEL_NUMBER.getName());
            statement.bindString(15, string == null ? "" : string);

            string = values.getAsString(Columns.HW_EDITION.getName());
            statement.bindString(16, string == null ? "" : string);

            string = values.getAsString(Columns.PET_NAME.getName());
            statement.bindString(17, string == null ? "" : string);

            string = values.getAsString(Columns.PET_TYPE.getName());
            statement.bindString(18, string == null ? "" : string);

            string = values.getAsString(Columns.PET_PROFILE_PICTURE_ID.getName());
            statement.bindString(19, string == null ? "" : string);
        }

        /**
         * Brings the share table from oldVersion up to newVersion one step at a time. Each step
         * sets version to the schema it leaves behind, so later steps see the result of earlier
         * ones. For example, old 20 runs the 31 step and then the 43 step, while old 35 runs only
         * the 43 step.
         */
        public static void upgradeTable(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
            int version = oldVersion;

            // Tables older than 11 are not migrated. They are dropped and rebuilt empty. The
            // return skips the version check below, so this path accepts any newVersion.
            if (version < 11) {
                Log.i(LOG_TAG, "Upgrading from version " + version + " to " + newVersion + ", data will be lost!");
                // IF EXISTS lets this run even when the table was never created.
                database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ';');
                createTable(database);
                return;
            }

            // The table is rebuilt through share_tmp: create the new layout, copy the rows, drop
            // the old table, then rename. _id is copied along, so existing row ids keep their
            // values.
            if (version < 31) {
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
                sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType());
                sb.append(");");

                database.execSQL(sb.toString());

                sb = new StringBuilder();
                // The word after each column name is read by SQL as a column alias, not a type.
                // INSERT ... SELECT fills the target by position, so this list must keep the same
                // order as the _tmp table above. The trailing -1 fills the demo column for every
                // copied row.
                sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp SELECT ");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(", ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", -1");
                sb.append(" FROM ");
                sb.append(TABLE_NAME);
                sb.append(";");

                database.execSQL(sb.toString());
                // The old table has to be dropped before the rename, because share_tmp cannot take
                // a name that is still in use.
                database.execSQL("DROP TABLE " + TABLE_NAME + ';');
                database.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ';');

                // Marks the 31 layout as reached, so the 43 step runs next on the table just
                // built.
                version = 31;
            }

            if (version < 43) {
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
                sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType()).append(", ");
                sb.append(Columns.MODEL_NUMBER.getName()).append(" ").append(Columns.MODEL_NUMBER.getType()).append(", ");
                sb.append(Columns.HW_EDITION.getName()).append(" ").append(Columns.HW_EDITION.getType()).append(", ");
                sb.append(Columns.PET_NAME.getName()).append(" ").append(Columns.PET_NAME.getType()).append(", ");
                sb.append(Columns.PET_TYPE.getName()).append(" ").append(Columns.PET_TYPE.getType()).append(", ");
                sb.append(Columns.PET_PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.PET_PROFILE_PICTURE_ID.getType());
                sb.append(");");

                database.execSQL(sb.toString());

                sb = new StringBuilder();
                // This copies by position, as in the step above. The five '' values fill
                // model_number, hw_edition, pet_name, pet_type and pet_profile_picture_id, which
                // the old table does not have.
                sb.append("INSERT INTO  ").append(TABLE_NAME).append("_tmp SELECT ");
                sb.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(", ");
                sb.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
                sb.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
                sb.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
                sb.append(Columns.OWNER_NAME.getName()).append(" ").append(Columns.OWNER_NAME.getType()).append(", ");
                sb.append(Columns.INVITEE_EMAIL.getName()).append(" ").append(Columns.INVITEE_EMAIL.getType()).append(", ");
                sb.append(Columns.STATUS.getName()).append(" ").append(Columns.STATUS.getType()).append(", ");
                sb.append(Columns.EXPIRES_AT.getName()).append(" ").append(Columns.EXPIRES_AT.getType()).append(", ");
                sb.append(Columns.LOCAL_TRACKER_ID.getName()).append(" ").append(Columns.LOCAL_TRACKER_ID.getType()).append(", ");
                sb.append(Columns.TRACKER_ID.getName()).append(" ").append(Columns.TRACKER_ID.getType()).append(", ");
                sb.append(Columns.OWNER_ID.getName()).append(" ").append(Columns.OWNER_ID.getType()).append(", ");
                sb.append(Columns.INVITEE_ID.getName()).append(" ").append(Columns.INVITEE_ID.getType()).append(", ");
                sb.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
                sb.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
                sb.append(Columns.DEMO.getName()).append(" ").append(Columns.DEMO.getType()).append(", '', '', '', '', ''");
                sb.append(" FROM ");
                sb.append(TABLE_NAME);
                sb.append(";");

                database.execSQL(sb.toString());
                database.execSQL("DROP TABLE " + TABLE_NAME + ';');
                database.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ';');

                // Marks the 43 layout as reached, so the check below compares 43 with newVersion.
                version = 43;
            }

            // Every path that does not return early must end exactly at newVersion. Raising the
            // schema version without adding a matching step here makes every upgrade throw. For
            // example, old 31 with new 44 reaches 43 and then throws.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Name and SQL type of each share column. The declaration order is the column index
         * reported by getIndex and the order used by PROJECTION and createTable. Reordering
         * entries changes those indices.
         */
        public enum Columns implements ColumnMetadata {

            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            OWNER_NAME("owner_name", "text"),
            INVITEE_EMAIL("invitee_email", "text"),
            STATUS("status", "text"),
            EXPIRES_AT("expires_at", "real"),
            LOCAL_TRACKER_ID("local_tracker_id", "text"),
            TRACKER_ID("tracker_id", "text"),
            OWNER_ID("owner_id", "text"),
            INVITEE_ID("invitee_id", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            DEMO("demo", "integer"),
            MODEL_NUMBER("model_number", "text"),
            HW_EDITION("hw_edition", "text"),
            PET_NAME("pet_name", "text"),
            PET_TYPE("pet_type", "text"),
            PET_PROFILE_PICTURE_ID("pet_profile_picture_id", "text");

            public final String mName;

            public final String mType;

            Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            /**
             * The ordinal depends only on declaration order, so inserting an entry shifts the
             * index of every entry after it.
             */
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
    }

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


	public static final class invoice_address extends BeltavioContent {

		public invoice_address() {
		}

		/**
		 * The "dir" type describes a result with many rows and the "item" type a single row,
		 * following the Android cursor MIME convention.
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-invoice_address";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-invoice_address";
		public static final String TABLE_NAME = "invoice_address";
		public static final String LOG_TAG = "invoice_address";
		public static final Uri CONTENT_URI = HelperFunctionsKt
				.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/",
						"invoice_address");

		/**
		 * getIndex() returns ordinal(), so the declaration order here is the column's cursor index
		 * when PROJECTION is used. Reordering or inserting a constant shifts every later index,
		 * and PROJECTION and createTable must be changed to match.
		 */
		public enum Columns implements ColumnMetadata {

			_ID("_id", "integer"),
			_REMOTE_ID("_remoteId", "text"),
			_VERSION("_version", "text"),
			REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"), FIRST_NAME(
					"first_name", "text"), LAST_NAME("last_name", "text"), STREET_NAME(
					"street_name", "text"), STREET_NUMBER("street_number",
					"text"), CITY("city", "text"), ZIP_CODE("zip_code", "text"), STATE(
					"state", "text"), COUNTRY("country", "text"), PARENTTYPE(
					"parenttype", "text"), PARENTID("parentid", "integer");

			public final String mName;
			public final String mType;

			private Columns(String name, String type) {
				mName = name;
				mType = type;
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
				// For example, _ID is 0, FIRST_NAME is 4 and PARENTID is 13.
				return ordinal();
			}
		}

		/**
		 * Listed in the same order as Columns, so that a cursor queried with this projection has
		 * each column at its getIndex() position. There are 14 entries, with _ID at 0 and PARENTID
		 * at 13.
		 */
		public static final String[] PROJECTION = new String[] {
				Columns._ID.getName(),
				Columns._REMOTE_ID.getName(),
				Columns._VERSION.getName(),
				Columns.REMOTE_NEEDS_UPDATE.getName(),
				Columns.FIRST_NAME.getName(), Columns.LAST_NAME.getName(),
				Columns.STREET_NAME.getName(), Columns.STREET_NUMBER.getName(),
				Columns.CITY.getName(), Columns.ZIP_CODE.getName(),
				Columns.STATE.getName(), Columns.COUNTRY.getName(),
				Columns.PARENTTYPE.getName(), Columns.PARENTID.getName(), };

		/**
		 * Binds one row for the statement from getBulkInsertString(). Parameter k (1 to 13) must
		 * be the k-th column in that INSERT list; _ID is left out so SQLite assigns it. A missing
		 * or null text value is stored as "" rather than NULL, so queries testing IS NULL will not
		 * match these rows.
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement statement,
				ContentValues values) {
			String valuesRemoteId = values.getAsString(Columns._REMOTE_ID
					.getName());
			statement.bindString(1, valuesRemoteId == null ? "" : valuesRemoteId);
			String valuesVersion = values.getAsString(Columns._VERSION.getName());
			statement.bindString(2, valuesVersion == null ? "" : valuesVersion);
			// getAsLong returns null when the key is absent or its value can't be converted.
			// Unboxing that null into bindLong then throws NullPointerException, so
			// REMOTE_NEEDS_UPDATE and PARENTID must always be present in values.
			statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE
					.getName()));
			String valuesFirst_name = values
					.getAsString(Columns.FIRST_NAME.getName());
			statement.bindString(4,
					valuesFirst_name == null ? "" : valuesFirst_name);

			String valuesLast_name = values.getAsString(Columns.LAST_NAME
					.getName());
			statement
					.bindString(5,
							valuesLast_name == null ? "" : valuesLast_name);

			String valuesStreet_name = values
					.getAsString(Columns.STREET_NAME.getName());
			statement.bindString(6,
					valuesStreet_name == null ? "" : valuesStreet_name);
			String valuesStreet_number = values
					.getAsString(Columns.STREET_NUMBER.getName());
			statement.bindString(7,
					valuesStreet_number == null ? "" : valuesStreet_number);
			String valuesCity = values.getAsString(Columns.CITY.getName());
			statement.bindString(8, valuesCity == null ? "" : valuesCity);
			String valuesZip_code = values.getAsString(Columns.ZIP_CODE
					.getName());
			statement.bindString(9, valuesZip_code == null ? "" : valuesZip_code);
			String valuesState = values.getAsString(Columns.STATE.getName());
			statement.bindString(10, valuesState == null ? "" : valuesState);
			String valuesCountry = values.getAsString(Columns.COUNTRY.getName());
			statement.bindString(11, valuesCountry == null ? "" : valuesCountry);
			String valuesParenttype = values.getAsString(Columns.PARENTTYPE
					.getName());
			statement.bindString(12, valuesParenttype == null ? ""
					: valuesParenttype);
			statement.bindLong(13, values.getAsLong(Columns.PARENTID.getName()));
		}

		/**
		 * Builds an INSERT for 13 columns, every column except _ID, followed by 13 "?"
		 * placeholders. Adding a column means changing this list, the placeholder count and the
		 * indexes in bindValuesInBulkInsert together.
		 */
		public static String getBulkInsertString() {
			StringBuilder statement = HelperFunctionsKt.concatToBuilder(
					"INSERT INTO ", TABLE_NAME, " ( ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.FIRST_NAME, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.LAST_NAME, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.STREET_NAME, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.STREET_NUMBER,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CITY, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.ZIP_CODE, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.STATE, statement, ", ");
			HelperFunctionsKt
					.appendColumnName(Columns.COUNTRY, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, statement,
					", ");
			// The last column is appended without the ", " separator, which is what closes the
			// column list.
			return statement.append(Columns.PARENTID.getName())
					.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
		}

		/**
		 * Column order follows Columns, so the table layout, PROJECTION and getIndex() stay
		 * aligned. The last column has no trailing comma before ");".
		 */
		public static void createTable(SQLiteDatabase db) {
			StringBuilder createTable = HelperFunctionsKt
					.startBuilder("CREATE TABLE invoice_address (");
			HelperFunctionsKt.appendColumnName(Columns._ID, createTable, " ");
			createTable.append(Columns._ID.getType());
			// In SQLite an integer PRIMARY KEY column is the rowid. AUTOINCREMENT keeps ids of
			// deleted rows from being handed out again.
			createTable.append(" PRIMARY KEY AUTOINCREMENT, ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,
					createTable, " ");
			createTable.append(Columns._REMOTE_ID.getType());
			createTable.append(", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, createTable,
					" ");
			createTable.append(Columns._VERSION.getType());
			createTable.append(", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,
					createTable, " ");
			createTable.append(Columns.REMOTE_NEEDS_UPDATE.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.FIRST_NAME,
					createTable, " ");
			createTable.append(Columns.FIRST_NAME.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.LAST_NAME,
					createTable, " ");
			createTable.append(Columns.LAST_NAME.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.STREET_NAME, createTable,
					" ");
			createTable.append(Columns.STREET_NAME.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.STREET_NUMBER,
					createTable, " ");
			createTable.append(Columns.STREET_NUMBER.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.CITY, createTable, " ");
			createTable.append(Columns.CITY.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.ZIP_CODE, createTable,
					" ");
			createTable.append(Columns.ZIP_CODE.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.STATE, createTable, " ");
			createTable.append(Columns.STATE.getType());
			createTable.append(", ");

			HelperFunctionsKt
					.appendColumnName(Columns.COUNTRY, createTable, " ");
			createTable.append(Columns.COUNTRY.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,
					createTable, " ");
			createTable.append(Columns.PARENTTYPE.getType());
			createTable.append(", ");

			HelperFunctionsKt.appendColumnName(Columns.PARENTID, createTable,
					" ");

			createTable.append(Columns.PARENTID.getType());

			db.execSQL(createTable.append(");").toString());
		}

		public static void upgradeTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {

			// Databases older than version 0x22 (34) have this table dropped and rebuilt, so every
			// row in it is lost. The early return skips the version check below.
			if (oldVersion < 0x22) {
				Log.i(LOG_TAG,
						HelperFunctionsKt.concatParts(
								"Upgrading from version ", oldVersion, " to ",
								newVersion, ", data will be lost!"));
				// IF EXISTS lets the drop succeed even when the table was never created.
				String dropSQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
				db.execSQL(dropSQL);
				createTable(db);
				return;
			}

			// a downgrade (oldVersion greater than newVersion) is not supported
			int version = oldVersion < newVersion ? newVersion : oldVersion;

			// version is the larger of the two numbers, so this fails only on a downgrade. For
			// example, old 40 and new 38 throws, while old 34 and new 36 leaves the table
			// untouched.
			if (version != newVersion) {
				throw new IllegalStateException(
						HelperFunctionsKt.concatParts(
								"Error upgrading the database to version ",
								newVersion));
			}

		}
    }


	/**
	 * Contract for the user table, with the same layout rules as invoice_address. Bound columns,
	 * the INSERT column list and createTable must all stay in one order.
	 */
	public static final class user extends BeltavioContent {

		public user() {
		}

		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-user";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-user";
		public static final String TABLE_NAME = "user";
		public static final String LOG_TAG = "user";
		public static final Uri CONTENT_URI = HelperFunctionsKt
				.buildUriWithParts(new StringBuilder(), BeltavioContent.CONTENT_URI, "/", "user");

		/**
		 * There are 32 entries: _ID at 0, then the 31 columns written by the bulk insert in the
		 * same order, ending with REFERRAL_BONUS_TYPE at 31.
		 */
		public static final String[] PROJECTION = new String[] {
				Columns._ID.getName(),
				Columns._REMOTE_ID.getName(),
				Columns._VERSION.getName(),
				Columns.REMOTE_NEEDS_UPDATE.getName(),
				Columns.ACCOUNT_TYPE.getName(), Columns.EMAIL.getName(),
				Columns.FB_ID.getName(), Columns.GPLUS_ID.getName(),
				Columns.FRIEND_IDS.getName(), Columns.NEWSLETTERS.getName(),
				Columns.PROFILE_PICTURE_ID.getName(),
				Columns.LOCAL_PROFILE_PICTURE_ID.getName(),
				Columns.DETAILS.getName(), Columns.DEMOGRAPHICS.getName(),
				Columns.TRACKABLE_OBJECTS.getName(),
				Columns.SUBSCRIPTIONS.getName(), Columns.ROLE.getName(),
				Columns.CREATED_AT.getName(), Columns.UPDATED_AT.getName(),
				Columns.LOCKED_AT.getName(), Columns.ACTIVATED_AT.getName(),
				Columns.PARENTTYPE.getName(), Columns.PARENTID.getName(),
				Columns.VETS.getName(), Columns.SETTINGS.getName(),
				Columns.MEMBERSHIP_TYPE.getName(),
				Columns.TERMS_ACCEPTED_AT.getName(),
				Columns.PRIVACY_POLICY_ACCEPTED_AT.getName(),
				Columns.IS_NEWSLETTER_SUBSCRIBED.getName(),
				Columns.REFERRAL_LINK.getName(),
				Columns.INVOICE_ADDRESS.getName(),
				Columns.REFERRAL_BONUS_TYPE.getName(), };

		/**
		 * Binds parameters 1 to 31 in the order of getBulkInsertString(); _ID is omitted. Null
		 * text becomes "". Numeric values are not defaulted, so REMOTE_NEEDS_UPDATE,
		 * LOCAL_PROFILE_PICTURE_ID, PARENTID and IS_NEWSLETTER_SUBSCRIBED must be present as
		 * longs.
		 */
		public static void bindValuesInBulkInsert(SQLiteStatement statement,
				ContentValues values) {
			String valuesRemoteId = values.getAsString(Columns._REMOTE_ID.getName());
			statement.bindString(1, valuesRemoteId == null ? "" : valuesRemoteId);
			String valuesVersion = values.getAsString(Columns._VERSION.getName());
			statement.bindString(2, valuesVersion == null ? "" : valuesVersion);
			statement.bindLong(3, values.getAsLong(Columns.REMOTE_NEEDS_UPDATE
					.getName()));
			String valuesAccountType = values
					.getAsString(Columns.ACCOUNT_TYPE.getName());
			statement.bindString(4, valuesAccountType == null ? ""
					: valuesAccountType);
			String valuesEmail = values.getAsString(Columns.EMAIL.getName());
			statement.bindString(5, valuesEmail == null ? "" : valuesEmail);

			String valuesFB_ID = values.getAsString(Columns.FB_ID.getName());
			statement.bindString(6, valuesFB_ID == null ? "" : valuesFB_ID);

			String valuesGPLus_ID = values.getAsString(Columns.GPLUS_ID
					.getName());
			statement
					.bindString(7,
							valuesGPLus_ID == null ? "" : valuesGPLus_ID);

			String valuesFriend_ids = values.getAsString(Columns.FRIEND_IDS
					.getName());
			statement.bindString(8, valuesFriend_ids == null ? ""
					: valuesFriend_ids);

			String valuesnewsletters = values
					.getAsString(Columns.NEWSLETTERS.getName());
			statement.bindString(9,
					valuesnewsletters == null ? "" : valuesnewsletters);

			String value_profile_picture_id = values
					.getAsString(Columns.PROFILE_PICTURE_ID.getName());
			statement.bindString(10, value_profile_picture_id == null ? ""
					: value_profile_picture_id);
			statement.bindLong(11, values
					.getAsLong(Columns.LOCAL_PROFILE_PICTURE_ID.getName()));

			String valuesDetails = values.getAsString(Columns.DETAILS.getName());
			statement.bindString(12, valuesDetails == null ? "" : valuesDetails);

			String valuesDemographics = values
					.getAsString(Columns.DEMOGRAPHICS.getName());
			statement.bindString(13, valuesDemographics == null ? ""
					: valuesDemographics);

			String valuesTrackableObjects = values
					.getAsString(Columns.TRACKABLE_OBJECTS.getName());
			statement.bindString(14, valuesTrackableObjects == null ? ""
					: valuesTrackableObjects);

			String valuesSUBSCRIPTIONS = values.getAsString(Columns.SUBSCRIPTIONS
					.getName());
			statement.bindString(15, valuesSUBSCRIPTIONS == null ? ""
					: valuesSUBSCRIPTIONS);
			String valuesRole = values.getAsString(Columns.ROLE.getName());
			statement
					.bindString(16, valuesRole == null ? "" : valuesRole);

			// Unboxing getAsDouble throws NullPointerException when the key is missing. This
			// applies here and to parameters 18 to 20, 26 and 27, so all six timestamp columns
			// must be set.
			statement.bindDouble(17,
					values.getAsDouble(Columns.CREATED_AT.getName()));

			statement.bindDouble(18,
					values.getAsDouble(Columns.UPDATED_AT.getName()));

			statement.bindDouble(19,
					values.getAsDouble(Columns.LOCKED_AT.getName()));

			statement.bindDouble(20,
					values.getAsDouble(Columns.ACTIVATED_AT.getName()));

			String valuesParenttype = values.getAsString(Columns.PARENTTYPE
					.getName());
			statement.bindString(21, valuesParenttype == null ? ""
					: valuesParenttype);
			statement.bindLong(22,
					values.getAsLong(Columns.PARENTID.getName()));

			String valuesVets = values.getAsString(Columns.VETS.getName());
			statement.bindString(23, valuesVets == null ? "" : valuesVets);

			String valuesSettings = values.getAsString(Columns.SETTINGS
					.getName());
			statement
					.bindString(24, valuesSettings == null ? ""
							: valuesSettings);

			String valuesMembershipType = values
					.getAsString(Columns.MEMBERSHIP_TYPE.getName());
			statement.bindString(25, valuesMembershipType == null ? ""
					: valuesMembershipType);
			statement.bindDouble(26,
					values.getAsDouble(Columns.TERMS_ACCEPTED_AT.getName()));

			statement
					.bindDouble(
							27,
							values.getAsDouble(Columns.PRIVACY_POLICY_ACCEPTED_AT
									.getName()));

			statement.bindLong(
					28,
					values.getAsLong(Columns.IS_NEWSLETTER_SUBSCRIBED
							.getName()));

			String valuesReferralLink = values
					.getAsString(Columns.REFERRAL_LINK.getName());
			statement.bindString(29, valuesReferralLink == null ? ""
					: valuesReferralLink);

			String valuesInvoiceAddress = values
					.getAsString(Columns.INVOICE_ADDRESS.getName());
			statement.bindString(30, valuesInvoiceAddress == null ? ""
					: valuesInvoiceAddress);
			String valuesReferralBonusType = values
					.getAsString(Columns.REFERRAL_BONUS_TYPE.getName());
			statement.bindString(31, valuesReferralBonusType == null ? ""
					: valuesReferralBonusType);
		}

		/**
		 * The list holds 31 column names followed by 31 placeholders. Both counts must match the
		 * highest index bound in bindValuesInBulkInsert.
		 */
		public static String getBulkInsertString() {
			StringBuilder statement = HelperFunctionsKt.concatToBuilder(
					"INSERT INTO ", TABLE_NAME, " ( ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.EMAIL, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.FB_ID, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(
					Columns.LOCAL_PROFILE_PICTURE_ID, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.DETAILS, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.ROLE, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.PARENTID, statement,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.VETS, statement, ", ");
			HelperFunctionsKt
					.appendColumnName(Columns.SETTINGS, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(
					Columns.PRIVACY_POLICY_ACCEPTED_AT, statement, ", ");
			HelperFunctionsKt.appendColumnName(
					Columns.IS_NEWSLETTER_SUBSCRIBED, statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.REFERRAL_LINK,
					statement, ", ");
			HelperFunctionsKt.appendColumnName(Columns.INVOICE_ADDRESS,
					statement, ", ");
			// The last column gets no separator. The placeholder string must be extended whenever
			// a column is added to the list above.
			return statement.append(Columns.REFERRAL_BONUS_TYPE.getName())
					.append(" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").toString();
		}

		/**
		 * Each column name is followed by its type and a ", " suffix. The first column instead
		 * gets the primary-key clause.
		 */
		public static void createTable(SQLiteDatabase db) {
			StringBuilder createTable = HelperFunctionsKt
					.startBuilder("CREATE TABLE user (");
			HelperFunctionsKt.appendColumnName(Columns._ID, createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns._ID, createTable,
					" PRIMARY KEY AUTOINCREMENT, ");
			HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID,
					createTable, ", ");
			HelperFunctionsKt.appendColumnName(Columns._VERSION, createTable,
					" ");
			HelperFunctionsKt.appendColumnType(Columns._VERSION, createTable,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE,
					createTable, ", ");
			HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE,
					createTable, ", ");
			HelperFunctionsKt.appendColumnName(Columns.EMAIL, createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.EMAIL, createTable,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.FB_ID, createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.FB_ID, createTable,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, createTable,
					" ");

			HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, createTable,
					", ");
			HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, createTable,
					" ");

			HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, createTable,
					", ");

			HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(
					Columns.LOCAL_PROFILE_PICTURE_ID, createTable, " ");

			HelperFunctionsKt.appendColumnType(
					Columns.LOCAL_PROFILE_PICTURE_ID, createTable, ", ");

			HelperFunctionsKt
					.appendColumnName(Columns.DETAILS, createTable, " ");

			HelperFunctionsKt
					.appendColumnType(Columns.DETAILS, createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS,
					createTable, ", ");

			HelperFunctionsKt
					.appendColumnName(Columns.ROLE, createTable, " ");

			HelperFunctionsKt
					.appendColumnType(Columns.ROLE, createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.CREATED_AT,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.CREATED_AT,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT,
					createTable, ", ");

			HelperFunctionsKt
					.appendColumnName(Columns.LOCKED_AT, createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, createTable,
					", ");

			HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE,
					createTable, ", ");

			HelperFunctionsKt
					.appendColumnName(Columns.PARENTID, createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.PARENTID, createTable,
					", ");

			HelperFunctionsKt.appendColumnName(Columns.VETS, createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.VETS, createTable, ", ");

			HelperFunctionsKt
					.appendColumnName(Columns.SETTINGS, createTable, " ");

			HelperFunctionsKt
					.appendColumnType(Columns.SETTINGS, createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(
					Columns.PRIVACY_POLICY_ACCEPTED_AT, createTable, " ");

			HelperFunctionsKt.appendColumnType(
					Columns.PRIVACY_POLICY_ACCEPTED_AT, createTable, ", ");

			HelperFunctionsKt.appendColumnName(
					Columns.IS_NEWSLETTER_SUBSCRIBED, createTable, " ");

			HelperFunctionsKt.appendColumnType(
					Columns.IS_NEWSLETTER_SUBSCRIBED, createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.REFERRAL_LINK,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.REFERRAL_LINK,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.INVOICE_ADDRESS,
					createTable, " ");

			HelperFunctionsKt.appendColumnType(Columns.INVOICE_ADDRESS,
					createTable, ", ");

			HelperFunctionsKt.appendColumnName(Columns.REFERRAL_BONUS_TYPE,
					createTable, " ");

			// The final column type is appended directly with no trailing ", ", so the statement
			// closes cleanly with ");".
			createTable.append(Columns.REFERRAL_BONUS_TYPE.getType());

			db.execSQL(createTable.append(");").toString());
		}

    /**
     * Upgrade path for the "user" table. Every step follows the same pattern. It creates user_tmp
     * with the full column list of its target version, copies the rows over, drops user and
     * renames user_tmp to user.
     */

        /**
         * Brings the user table from oldVersion to newVersion by running each step in order. The
         * steps are cumulative: a starting version below a step's bound runs that step and every
         * later one. For example, oldVersion 20 runs the steps to 25, 26, 34 and 38, which is four
         * full rebuilds, and ver ends at 38. The table must have exactly the column layout of
         * oldVersion, because every copy matches columns by position. The method throws
         * IllegalStateException when the version reached is above newVersion. For example,
         * oldVersion 30 with newVersion 36 runs the steps to 34 and 38, reaches 38 and throws.
         * oldVersion 40 with newVersion 38 runs nothing and throws. A version below 1 skips all of
         * this and recreates the table empty.
         */
        public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
            // The schema version the table has reached so far. Each step raises it to its own
            // bound, so the closing check compares the real end state with newVersion.
            int ver = oldVersion;

            // A version below 1 has no known layout to copy from, so the table is dropped and
            // rebuilt empty. Every row is lost.
            if (ver < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + ver + " to " + newVersion + ", data will be lost!");
                // IF EXISTS stops this from failing when no user table exists yet.
                database.execSQL("DROP TABLE IF EXISTS user;");
                // createTable builds the schema in one go, so none of the stepwise rebuilds below
                // apply to this path.
                createTable(database);
                // Returning here also skips the final version check, whatever newVersion is.
                return;
            }
            // Step to version 4. A table at versions 1 to 3 has 23 columns, with PARENTID last.
            // This step adds VETS as column 24.
            if (ver < 4) {
                // This plain CREATE TABLE fails if a user_tmp table still exists.
                StringBuilder temp = HelperFunctionsKt.startBuilder("CREATE TABLE user_tmp (");
                // _ID is the only column given the key clause. Every other column is written as
                // name, space, type, and separator.
                HelperFunctionsKt.appendColumnName(Columns._ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp, " PRIMARY KEY AUTOINCREMENT, ");
                // The new table must keep the old columns in their old order. The copy below has
                // no column list, so a reordered column would receive another column's value.
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp, ", ");
                // VETS closes the list, so its type is appended by hand with ");" instead of a
                // trailing ", ".
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp, " ");
                database.execSQL(temp.append(Columns.VETS.getType()).append(");").toString());

                // Copies every existing row. The SELECT lists the old table's 23 columns in the
                // same order as user_tmp and then adds one literal for VETS. That gives 24 values
                // for 24 columns, and a mismatch in count makes the INSERT fail.
                StringBuilder temp2 = new StringBuilder();
                temp2.append("INSERT INTO  user_tmp SELECT ");
                // Copying _ID explicitly lets each row keep its id in the rebuilt table.
                HelperFunctionsKt.appendColumnName(Columns._ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp2, " ");
                // The three statements run in this order. The copy must finish before user is
                // dropped. The rename needs the name user to be free, so it comes after the drop.
                // The trailing '' is the VETS value given to every existing row.
                HelperFunctionsKt.executeStatements(database,
                        temp2.append(Columns.PARENTID.getType()).append(", '' FROM ").append("user").append(";")
                        .toString(), "DROP TABLE user;", "ALTER TABLE user_tmp RENAME TO user;");

                // Later steps assume the 24-column layout left by this step.
                ver = 4;
            }
            // Step to version 6. It adds SETTINGS as column 25, after VETS.
            if (ver < 6) {
                // This rebuild repeats the whole column list instead of altering the table. The
                // list must stay identical to the version-4 layout plus SETTINGS at the end.
                StringBuilder temp = HelperFunctionsKt.startBuilder("CREATE TABLE user_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp, ", ");
                // VETS is no longer last here, so it ends with ", ". SETTINGS closes the list.
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp, " ");
                database.execSQL(temp.append(Columns.SETTINGS.getType()).append(");").toString());

                // Copies the 24 version-4 columns by position and adds one literal for SETTINGS,
                // which gives 25 values.
                StringBuilder temp2 = new StringBuilder();
                temp2.append("INSERT INTO  user_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp2, " ");
                // Copy, drop and rename must keep this order. Existing rows receive '' as their
                // SETTINGS value.
                HelperFunctionsKt.executeStatements(database,
                        temp2.append(Columns.VETS.getType()).append(", '' FROM ").append("user").append(";")
                        .toString(), "DROP TABLE user;", "ALTER TABLE user_tmp RENAME TO user;");

                // The table now has the 25-column layout the next step copies from.
                ver = 6;
            }
            // Step to version 10. It adds MEMBERSHIP_TYPE as column 26, after SETTINGS.
            if (ver < 10) {
                StringBuilder temp = HelperFunctionsKt.startBuilder("CREATE TABLE user_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp, ", ");
                // MEMBERSHIP_TYPE closes the column list, so its type is appended with ");".
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp, " ");
                database.execSQL(temp.append(Columns.MEMBERSHIP_TYPE.getType()).append(");").toString());

                // Copies the 25 version-6 columns by position and adds one literal for
                // MEMBERSHIP_TYPE, which gives 26 values.
                StringBuilder temp2 = new StringBuilder();
                temp2.append("INSERT INTO  user_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp2, " ");
                // Copy, drop and rename must keep this order. Existing rows receive '' as their
                // MEMBERSHIP_TYPE value.
                HelperFunctionsKt.executeStatements(database,
                        temp2.append(Columns.SETTINGS.getType()).append(", '' FROM ").append("user").append(";")
                        .toString(), "DROP TABLE user;", "ALTER TABLE user_tmp RENAME TO user;");

                // The table now has the 26-column layout the next step copies from.
                ver = 10;
            }
            // Step to version 25. It is the only step that adds more than one column:
            // TERMS_ACCEPTED_AT, PRIVACY_POLICY_ACCEPTED_AT and IS_NEWSLETTER_SUBSCRIBED, in that
            // order, as columns 27 to 29.
            if (ver < 25) {
                StringBuilder temp = HelperFunctionsKt.startBuilder("CREATE TABLE user_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE, temp, ", ");
                // The three new columns follow MEMBERSHIP_TYPE. Their order here fixes which -1
                // literal in the copy lands in which column.
                HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, ", ");
                // IS_NEWSLETTER_SUBSCRIBED closes the column list, so its type is appended with
                // ");".
                HelperFunctionsKt.appendColumnName(Columns.IS_NEWSLETTER_SUBSCRIBED, temp, " ");
                database.execSQL(temp.append(Columns.IS_NEWSLETTER_SUBSCRIBED.getType()).append(");").toString());

                // Copies the 26 version-10 columns by position. It then needs one literal for each
                // of the three new columns: 26 + 3 = 29 values.
                StringBuilder temp2 = new StringBuilder();
                temp2.append("INSERT INTO  user_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp2, " ");
                // Existing rows get -1 in each of the three new columns, unlike the single '' the
                // other steps use. Adding or removing a column in this step needs the literal
                // count changed to match.
                HelperFunctionsKt.executeStatements(database,
                        temp2.append(Columns.MEMBERSHIP_TYPE.getType()).append(", -1, -1, -1 FROM ").append("user")
                        .append(";").toString(), "DROP TABLE user;", "ALTER TABLE user_tmp RENAME TO user;");

                // The table now has the 29-column layout the next step copies from.
                ver = 25;
            }
            // Step to version 26. It adds REFERRAL_LINK as column 30.
            if (ver < 26) {
                StringBuilder temp = HelperFunctionsKt.startBuilder("CREATE TABLE user_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.IS_NEWSLETTER_SUBSCRIBED, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.IS_NEWSLETTER_SUBSCRIBED, temp, ", ");
                // REFERRAL_LINK closes the column list, so its type is appended with ");".
                HelperFunctionsKt.appendColumnName(Columns.REFERRAL_LINK, temp, " ");
                database.execSQL(temp.append(Columns.REFERRAL_LINK.getType()).append(");").toString());

                // Copies the 29 version-25 columns by position, including the three added in the
                // previous step, and adds one literal for REFERRAL_LINK: 30 values.
                StringBuilder temp2 = new StringBuilder();
                temp2.append("INSERT INTO  user_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.IS_NEWSLETTER_SUBSCRIBED, temp2, " ");
                // Copy, drop and rename must keep this order. Existing rows receive '' as their
                // REFERRAL_LINK value.
                HelperFunctionsKt.executeStatements(database,
                        temp2.append(Columns.IS_NEWSLETTER_SUBSCRIBED.getType()).append(", '' FROM ").append("user")
                        .append(";").toString(), "DROP TABLE user;", "ALTER TABLE user_tmp RENAME TO user;");

                // The table now has the 30-column layout the next step copies from.
                ver = 26;
            }
            // Step to version 34. It adds INVOICE_ADDRESS as column 31.
            if (ver < 34) {
                StringBuilder temp = HelperFunctionsKt.startBuilder("CREATE TABLE user_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.IS_NEWSLETTER_SUBSCRIBED, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.IS_NEWSLETTER_SUBSCRIBED, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REFERRAL_LINK, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REFERRAL_LINK, temp, ", ");
                // INVOICE_ADDRESS closes the column list, so its type is appended with ");".
                HelperFunctionsKt.appendColumnName(Columns.INVOICE_ADDRESS, temp, " ");
                database.execSQL(temp.append(Columns.INVOICE_ADDRESS.getType()).append(");").toString());

                // Copies the 30 version-26 columns by position and adds one literal for
                // INVOICE_ADDRESS: 31 values.
                StringBuilder temp2 = new StringBuilder();
                temp2.append("INSERT INTO  user_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.IS_NEWSLETTER_SUBSCRIBED, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.IS_NEWSLETTER_SUBSCRIBED, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REFERRAL_LINK, temp2, " ");
                // Copy, drop and rename must keep this order. Existing rows receive '' as their
                // INVOICE_ADDRESS value.
                HelperFunctionsKt.executeStatements(database,
                        temp2.append(Columns.REFERRAL_LINK.getType()).append(", '' FROM ").append("user").append(";")
                        .toString(), "DROP TABLE user;", "ALTER TABLE user_tmp RENAME TO user;");

                // The table now has the 31-column layout the next step copies from.
                ver = 34;
            }
            // Step to version 38, the last step shown. It adds REFERRAL_BONUS_TYPE as column 32.
            if (ver < 38) {
                StringBuilder temp = HelperFunctionsKt.startBuilder("CREATE TABLE user_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp, " PRIMARY KEY AUTOINCREMENT, ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.IS_NEWSLETTER_SUBSCRIBED, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.IS_NEWSLETTER_SUBSCRIBED, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REFERRAL_LINK, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.REFERRAL_LINK, temp, ", ");
                HelperFunctionsKt.appendColumnName(Columns.INVOICE_ADDRESS, temp, " ");
                HelperFunctionsKt.appendColumnType(Columns.INVOICE_ADDRESS, temp, ", ");
                // REFERRAL_BONUS_TYPE closes the column list, so its type is appended with ");".
                HelperFunctionsKt.appendColumnName(Columns.REFERRAL_BONUS_TYPE, temp, " ");
                database.execSQL(temp.append(Columns.REFERRAL_BONUS_TYPE.getType()).append(");").toString());

                // Copies the 31 version-34 columns by position and adds one literal for
                // REFERRAL_BONUS_TYPE: 32 values.
                StringBuilder temp2 = new StringBuilder();
                temp2.append("INSERT INTO  user_tmp SELECT ");
                HelperFunctionsKt.appendColumnName(Columns._ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns._VERSION, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACCOUNT_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACCOUNT_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.EMAIL, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.EMAIL, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FB_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FB_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.GPLUS_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.GPLUS_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.FRIEND_IDS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.FRIEND_IDS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.NEWSLETTERS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEWSLETTERS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DETAILS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DETAILS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.DEMOGRAPHICS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.DEMOGRAPHICS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TRACKABLE_OBJECTS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TRACKABLE_OBJECTS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SUBSCRIPTIONS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SUBSCRIPTIONS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ROLE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ROLE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.CREATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.CREATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.UPDATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.UPDATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.LOCKED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCKED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.ACTIVATED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVATED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PARENTID, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.VETS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.VETS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.SETTINGS, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.SETTINGS, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.MEMBERSHIP_TYPE, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEMBERSHIP_TYPE, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.TERMS_ACCEPTED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.TERMS_ACCEPTED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.PRIVACY_POLICY_ACCEPTED_AT, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.IS_NEWSLETTER_SUBSCRIBED, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.IS_NEWSLETTER_SUBSCRIBED, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.REFERRAL_LINK, temp2, " ");
                HelperFunctionsKt.appendColumnType(Columns.REFERRAL_LINK, temp2, ", ");
                HelperFunctionsKt.appendColumnName(Columns.INVOICE_ADDRESS, temp2, " ");
                // Copy, drop and rename must keep this order. Existing rows receive '' as their
                // REFERRAL_BONUS_TYPE value.
                HelperFunctionsKt.executeStatements(database,
                        temp2.append(Columns.INVOICE_ADDRESS.getType()).append(", '' FROM ").append("user")
                        .append(";").toString(), "DROP TABLE user;", "ALTER TABLE user_tmp RENAME TO user;");

                // 38 is the highest version these steps produce. Any oldVersion of 38 or more
                // skips every step and leaves ver unchanged. A further step belongs after this
                // block. It must copy all 32 columns in this order and add a literal for each new
                // column.
                ver = 38;
            }
            // Only a table already past the requested version is an error
            if (Math.max(ver, newVersion) != newVersion) {
                // When this throws, the rebuild steps have already run on database. Nothing in
                // this method undoes them.
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Each constant carries the column name and the SQLite type name used in table
         * definitions.
         */
        public enum Columns implements ColumnMetadata
        {
            _ID("_id", "integer"),
            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"), // boolean
            ACCOUNT_TYPE("account_type", "text"),
            EMAIL("email", "text"),
            FB_ID("fb_id", "text"),
            GPLUS_ID("gplus_id", "text"),
            FRIEND_IDS("friend_ids", "text"),
            NEWSLETTERS("newsletters", "text"),
            PROFILE_PICTURE_ID("profile_picture_id", "text"),
            LOCAL_PROFILE_PICTURE_ID("local_profile_picture_id", "integer"),
            DETAILS("details", "text"),
            DEMOGRAPHICS("demographics", "text"),
            TRACKABLE_OBJECTS("trackable_objects", "text"),
            SUBSCRIPTIONS("subscriptions", "text"),
            ROLE("role", "text"),
            CREATED_AT("created_at", "real"),
            UPDATED_AT("updated_at", "real"),
            LOCKED_AT("locked_at", "real"),
            ACTIVATED_AT("activated_at", "real"),
			PARENTTYPE("parenttype", "text"),
			PARENTID("parentid", "integer"),
            VETS("vets", "text"),
            SETTINGS("settings", "text"),
            MEMBERSHIP_TYPE("membership_type", "text"),
			TERMS_ACCEPTED_AT("terms_accepted_at", "real"),
			PRIVACY_POLICY_ACCEPTED_AT("privacy_policy_accepted_at", "real"),
            IS_NEWSLETTER_SUBSCRIBED("is_newsletter_subscribed", "integer"), // boolean
            REFERRAL_LINK("referral_link", "text"),
            INVOICE_ADDRESS("invoice_address", "text"),
            REFERRAL_BONUS_TYPE("referral_bonus_type", "text");

            public final String mName;
            public final String mType;

            Columns(String name, String type)
            {
                mName = name;
                mType = type;
            }

            /**
             * The index is the constant's position, so adding or reordering constants shifts the
             * index of every column after it. Any caller that reads a cursor by this index relies
             * on that order.
             */
            @Override
            public int getIndex()
            {
                return ordinal();
            }

            @Override
            public String getName()
            {
                return mName;
            }

            @Override
            public String getType()
            {
                return mType;
            }
        }
    }


	public static final class deletedobjects extends BeltavioContent
	{
		public static final String LOG_TAG = "deletedobjects";

		/**
		 * These are the Android cursor MIME types: dir for a set of rows and item for a single
		 * row.
		 */
		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-deletedobjects";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-deletedobjects";

		public static final String TABLE_NAME = "deletedobjects";

		public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

		public enum Columns implements ColumnMetadata
		{
            _ID("_id", "integer"), // = 0
			TYPE("type", "text"), // = 1
			ID("id", "text"), // = 2
			REMOTE_ID("remote_id", "text"); // = 3

			public final String mName;
			public final String mType;

			Columns(String name, String type)
			{
                mName = name;
                mType = type;
            }

			/**
			 * This equals the position in PROJECTION and in createTable, as the trailing numbers
			 * note, so all three orders have to be kept in step.
			 */
			@Override
			public int getIndex()
			{
				return ordinal();
			}

			@Override
			public String getName()
			{
				return mName;
			}

			@Override
			public String getType()
			{
				return mType;
			}
		}

		/**
		 * The column order here equals the enum order, so getIndex works directly as the cursor
		 * column index for a query that uses this projection.
		 */
		public static final String[] PROJECTION = new String[] { Columns._ID.getName(), Columns.TYPE.getName(), Columns.ID.getName(),
			Columns.REMOTE_ID.getName() };

		/** Creates the table. */
		public static void createTable(final SQLiteDatabase db)
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
			// AUTOINCREMENT makes SQLite never reuse an _id, even after the row holding the
			// highest one is deleted. With the current columns this builds "CREATE TABLE
			// deletedobjects (_id integer PRIMARY KEY AUTOINCREMENT, type text, id text, remote_id
			// text);".
			buf.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
			buf.append(Columns.TYPE.getName()).append(" ").append(Columns.TYPE.getType()).append(", ");
			buf.append(Columns.ID.getName()).append(" ").append(Columns.ID.getType()).append(", ");
			buf.append(Columns.REMOTE_ID.getName()).append(" ").append(Columns.REMOTE_ID.getType());
			buf.append(");");

			final String sql = buf.toString();

			db.execSQL(sql);
		}

		/**
		 * Binds one row for the statement built by getBulkInsertString. Indices 1 to 3 follow its
		 * column order of type, id, remote_id. A missing value is stored as an empty string rather
		 * than NULL, so a query for absent values has to test for ''.
		 */
		public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values)
		{
			String str = values.getAsString(Columns.TYPE.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(1, str);

			str = values.getAsString(Columns.ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(2, str);

			str = values.getAsString(Columns.REMOTE_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(3, str);
		}

		/**
		 * _id is left out so SQLite assigns it. The result is "INSERT INTO deletedobjects ( type,
		 * id, remote_id ) VALUES (?, ?, ?)", and the number of placeholders must equal the number
		 * of listed columns.
		 */
		public static String getBulkInsertString()
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");

			buf.append(Columns.TYPE.getName()).append(", ");
			buf.append(Columns.ID.getName()).append(", ");
			buf.append(Columns.REMOTE_ID.getName()).append(" ");

			buf.append(") VALUES (?, ?, ?)");

			return buf.toString();
		}

        /** Upgrade the table */
        public static void upgradeTable(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            int curVersion = oldVersion;

            // Below version 1 nothing is kept. The table is dropped and recreated in the current
            // layout, and no later step runs.
            if (oldVersion < 1)
            {
                // Rebuild the table
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Rebuilds the table through a copy so that every row gains remote_id. Rows that
            // already exist get an empty string there.
            if (oldVersion < 20)
            {
                // This must match the layout in createTable, because the renamed copy becomes the
                // live table.
                StringBuilder tmpCreateSql = new StringBuilder();
                tmpCreateSql.append("CREATE TABLE ").append(TABLE_NAME).append("_tmp (");
                tmpCreateSql.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
                tmpCreateSql.append(Columns.TYPE.getName()).append(" ").append(Columns.TYPE.getType()).append(", ");
                tmpCreateSql.append(Columns.ID.getName()).append(" ").append(Columns.ID.getType()).append(", ");
                tmpCreateSql.append(Columns.REMOTE_ID.getName()).append(" ").append(Columns.REMOTE_ID.getType());
                tmpCreateSql.append(");");
                db.execSQL(tmpCreateSql.toString());

                // Copy from old table
                final String sql = "INSERT INTO  deletedobjects_tmp SELECT " + Columns._ID.getName() + " " + Columns._ID.getType() + ", " + Columns.TYPE.getName() + " " + Columns.TYPE.getType() + ", " + Columns.ID.getName() +
                        " " + Columns.ID.getType() + ", '' FROM deletedobjects;";

                // The order matters. Rows are copied into deletedobjects_tmp before the old table
                // is dropped, and the rename comes last so the table ends up under its usual name.
                final List<String> listOfStatements = new ArrayList<String>();
                listOfStatements.add(sql);
                listOfStatements.add("DROP TABLE deletedobjects;");
                listOfStatements.add("ALTER TABLE deletedobjects_tmp RENAME TO deletedobjects;");
                BeltavioProvider.executeStatementsWithTransaction(listOfStatements, db);
                curVersion = 20;
            }
            // A version with no step of its own for this table counts as done, so any gap left up
            // to newVersion is closed here.
            if (curVersion < newVersion)
            {
                curVersion = newVersion;
            }

            // Reached only when curVersion ends above newVersion. That happens on a downgrade such
            // as 25 to 22, or on an upgrade from below 20 to a target under 20, such as 5 to 10,
            // because the step above has already set curVersion to 20.
            if (curVersion != newVersion)
            {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
    }


	public static final class pet_detail extends BeltavioContent
	{
		public static final String LOG_TAG = "pet_detail";

		public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/beltavio-pet_detail";
		public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/beltavio-pet_detail";

		public static final String TABLE_NAME = "pet_detail";

		public static final Uri CONTENT_URI = Uri.parse(BeltavioContent.CONTENT_URI + "/" + TABLE_NAME);

		public static final String[] PROJECTION = new String[] { Columns._ID.getName(), Columns._REMOTE_ID.getName(), Columns._VERSION.getName(),
			Columns.PARENT.getName(), Columns.NAME.getName(), Columns.WORLDRANK.getName(), Columns.PET_TYPE.getName(), Columns.BREED.getName(),
			Columns.GENDER.getName(), Columns.BIRTHDAY.getName(), Columns.WEIGHT.getName(), Columns.REMOTE_NEEDS_UPDATE.getName(),
			Columns.PROFILE_PICTURE_ID.getName(), Columns.LOCAL_FILENAME.getName(), Columns.PARENTTYPE.getName(), Columns.PARENTID.getName(),
			Columns.BREED_MIXED.getName(), Columns.ACTIVITY_SETTINGS.getName(), Columns.BREED_ID.getName(), Columns.LOCAL_PROFILE_PICTURE_ID.getName(),
            Columns.NEUTERED.getName(), Columns.LOCAL_VET_ID.getName(), Columns.VET_ID.getName(), Columns.MEDICATIONS.getName(), Columns.HEIGHT.getName(), Columns.CHIP_ID.getName(), Columns.BREED_IDS.getName() };

		/** Creates the table. */
		public static void createTable(final SQLiteDatabase db)
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
			// The column order here matches PROJECTION, so a cursor over that projection sees the
			// columns in table order.
			buf.append(Columns._ID.getName()).append(" ").append(Columns._ID.getType()).append(" PRIMARY KEY AUTOINCREMENT, ");
			buf.append(Columns._REMOTE_ID.getName()).append(" ").append(Columns._REMOTE_ID.getType()).append(", ");
			buf.append(Columns._VERSION.getName()).append(" ").append(Columns._VERSION.getType()).append(", ");
			buf.append(Columns.PARENT.getName()).append(" ").append(Columns.PARENT.getType()).append(", ");
			buf.append(Columns.NAME.getName()).append(" ").append(Columns.NAME.getType()).append(", ");
			buf.append(Columns.WORLDRANK.getName()).append(" ").append(Columns.WORLDRANK.getType()).append(", ");
			buf.append(Columns.PET_TYPE.getName()).append(" ").append(Columns.PET_TYPE.getType()).append(", ");
			buf.append(Columns.BREED.getName()).append(" ").append(Columns.BREED.getType()).append(", ");
			buf.append(Columns.GENDER.getName()).append(" ").append(Columns.GENDER.getType()).append(", ");
			buf.append(Columns.BIRTHDAY.getName()).append(" ").append(Columns.BIRTHDAY.getType()).append(", ");
			buf.append(Columns.WEIGHT.getName()).append(" ").append(Columns.WEIGHT.getType()).append(", ");
			buf.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(" ").append(Columns.REMOTE_NEEDS_UPDATE.getType()).append(", ");
			buf.append(Columns.PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.PROFILE_PICTURE_ID.getType()).append(", ");
			buf.append(Columns.LOCAL_FILENAME.getName()).append(" ").append(Columns.LOCAL_FILENAME.getType()).append(", ");
			buf.append(Columns.PARENTTYPE.getName()).append(" ").append(Columns.PARENTTYPE.getType()).append(", ");
			buf.append(Columns.PARENTID.getName()).append(" ").append(Columns.PARENTID.getType()).append(", ");
			buf.append(Columns.BREED_MIXED.getName()).append(" ").append(Columns.BREED_MIXED.getType()).append(", ");
			buf.append(Columns.ACTIVITY_SETTINGS.getName()).append(" ").append(Columns.ACTIVITY_SETTINGS.getType()).append(", ");
			buf.append(Columns.BREED_ID.getName()).append(" ").append(Columns.BREED_ID.getType()).append(", ");
			buf.append(Columns.LOCAL_PROFILE_PICTURE_ID.getName()).append(" ").append(Columns.LOCAL_PROFILE_PICTURE_ID.getType()).append(", ");
			buf.append(Columns.NEUTERED.getName()).append(" ").append(Columns.NEUTERED.getType()).append(", ");
			buf.append(Columns.LOCAL_VET_ID.getName()).append(" ").append(Columns.LOCAL_VET_ID.getType()).append(", ");
			buf.append(Columns.VET_ID.getName()).append(" ").append(Columns.VET_ID.getType()).append(", ");
			buf.append(Columns.MEDICATIONS.getName()).append(" ").append(Columns.MEDICATIONS.getType()).append(", ");
			buf.append(Columns.HEIGHT.getName()).append(" ").append(Columns.HEIGHT.getType()).append(", ");
			buf.append(Columns.CHIP_ID.getName()).append(" ").append(Columns.CHIP_ID.getType()).append(", ");
            buf.append(Columns.BREED_IDS.getName()).append(" ").append(Columns.BREED_IDS.getType());
			buf.append(");");

			final String sql = buf.toString();

			db.execSQL(sql);
		}

		/**
		 * Binds one row for the statement built by getBulkInsertString. Index n is the n-th column
		 * listed there, counting from 1, with 26 in all. A missing text value is stored as an
		 * empty string rather than NULL.
		 */
		public static void bindValuesInBulkInsert(final SQLiteStatement statement, final ContentValues values)
		{
			String str = values.getAsString(Columns._REMOTE_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(1, str);

			str = values.getAsString(Columns._VERSION.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(2, str);

			str = values.getAsString(Columns.PARENT.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(3, str);

			str = values.getAsString(Columns.NAME.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(4, str);

			// getAsLong yields null when the key is absent or its value cannot be read as a
			// number. Unboxing that null for bindLong throws NullPointerException, so values must
			// carry WORLDRANK and every other number column bound below, including BIRTHDAY
			// through getAsDouble.
			Long longValue = values.getAsLong(Columns.WORLDRANK.getName());
			statement.bindLong(5, longValue);

			str = values.getAsString(Columns.PET_TYPE.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(6, str);

			str = values.getAsString(Columns.BREED.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(7, str);

			str = values.getAsString(Columns.GENDER.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(8, str);

			Double doubleValue = values.getAsDouble(Columns.BIRTHDAY.getName());
			statement.bindDouble(9, doubleValue);

			longValue = values.getAsLong(Columns.WEIGHT.getName());
			statement.bindLong(10, longValue);

			longValue = values.getAsLong(Columns.REMOTE_NEEDS_UPDATE.getName());
			statement.bindLong(11, longValue);

			str = values.getAsString(Columns.PROFILE_PICTURE_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(12, str);

			str = values.getAsString(Columns.LOCAL_FILENAME.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(13, str);

			str = values.getAsString(Columns.PARENTTYPE.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(14, str);

			longValue = values.getAsLong(Columns.PARENTID.getName());
			statement.bindLong(15, longValue);

			longValue = values.getAsLong(Columns.BREED_MIXED.getName());
			statement.bindLong(16, longValue);

			str = values.getAsString(Columns.ACTIVITY_SETTINGS.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(17, str);

			str = values.getAsString(Columns.BREED_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(18, str);

			longValue = values.getAsLong(Columns.LOCAL_PROFILE_PICTURE_ID.getName());
			statement.bindLong(19, longValue);

			longValue = values.getAsLong(Columns.NEUTERED.getName());
			statement.bindLong(20, longValue);

			longValue = values.getAsLong(Columns.LOCAL_VET_ID.getName());
			statement.bindLong(21, longValue);

			str = values.getAsString(Columns.VET_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(22, str);

			str = values.getAsString(Columns.MEDICATIONS.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(23, str);

			str = values.getAsString(Columns.HEIGHT.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(24, str);

			str = values.getAsString(Columns.CHIP_ID.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(25, str);

			str = values.getAsString(Columns.BREED_IDS.getName());
			if (str == null)
			{
				str = "";
			}
			statement.bindString(26, str);
		}

		/**
		 * _id is left to SQLite here as well. The 26 placeholders must stay in step with the 26
		 * columns listed and with the indices used in bindValuesInBulkInsert.
		 */
		public static String getBulkInsertString()
		{
			final StringBuilder buf = new StringBuilder();
			buf.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");

			buf.append(Columns._REMOTE_ID.getName()).append(", ");
			buf.append(Columns._VERSION.getName()).append(", ");
			buf.append(Columns.PARENT.getName()).append(", ");
			buf.append(Columns.NAME.getName()).append(", ");
			buf.append(Columns.WORLDRANK.getName()).append(", ");
			buf.append(Columns.PET_TYPE.getName()).append(", ");
			buf.append(Columns.BREED.getName()).append(", ");
			buf.append(Columns.GENDER.getName()).append(", ");
			buf.append(Columns.BIRTHDAY.getName()).append(", ");
			buf.append(Columns.WEIGHT.getName()).append(", ");
			buf.append(Columns.REMOTE_NEEDS_UPDATE.getName()).append(", ");
			buf.append(Columns.PROFILE_PICTURE_ID.getName()).append(", ");
			buf.append(Columns.LOCAL_FILENAME.getName()).append(", ");
			buf.append(Columns.PARENTTYPE.getName()).append(", ");
			buf.append(Columns.PARENTID.getName()).append(", ");
			buf.append(Columns.BREED_MIXED.getName()).append(", ");
			buf.append(Columns.ACTIVITY_SETTINGS.getName()).append(", ");
			buf.append(Columns.BREED_ID.getName()).append(", ");
			buf.append(Columns.LOCAL_PROFILE_PICTURE_ID.getName()).append(", ");
			buf.append(Columns.NEUTERED.getName()).append(", ");
			buf.append(Columns.LOCAL_VET_ID.getName()).append(", ");
			buf.append(Columns.VET_ID.getName()).append(", ");
			buf.append(Columns.MEDICATIONS.getName()).append(", ");
			buf.append(Columns.HEIGHT.getName()).append(", ");
			buf.append(Columns.CHIP_ID.getName()).append(", ");
            buf.append(Columns.BREED_IDS.getName()).append(" ");

			buf.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			return buf.toString();
		}

    /**
     * Holds the column list and the upgrade steps for the pet_detail table; the class name matches
     * the table name used in the SQL.
     */

        /**
         * One constant per column of pet_detail, in the same order the last upgrade step creates
         * them. Because getIndex returns the ordinal, reordering constants or inserting one
         * anywhere but the end shifts the index of every constant after it. After a full upgrade
         * each ordinal equals the column's 0-based position: _ID is 0, NAME is 4, BREED_IDS is 26.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * Every upgrade step declares this column PRIMARY KEY AUTOINCREMENT, which SQLite
             * accepts only on an integer primary key, so its type has to stay "integer".
             */
            _ID("_id", "integer"),

            _REMOTE_ID("_remoteId", "text"),
            _VERSION("_version", "text"),

            PARENT("parent", "text"),
            NAME("name", "text"),
            WORLDRANK("worldrank", "integer"),
            PET_TYPE("pet_type", "text"),
            BREED("breed", "text"),
            GENDER("gender", "text"),
            BIRTHDAY("birthday", "real"),
            WEIGHT("weight", "integer"),
            REMOTE_NEEDS_UPDATE("remote_needs_update", "integer"),
            PROFILE_PICTURE_ID("profile_picture_id", "text"),
            LOCAL_FILENAME("local_filename", "text"),
            PARENTTYPE("parenttype", "text"),
            PARENTID("parentid", "integer"),
            BREED_MIXED("breed_mixed", "integer"),
            ACTIVITY_SETTINGS("activity_settings", "text"),
            BREED_ID("breed_id", "text"),
            /**
             * Added by the 1 to 2 step; rows carried over from version 1 get -1.
             */
            LOCAL_PROFILE_PICTURE_ID("local_profile_picture_id", "integer"),
            /**
             * NEUTERED through MEDICATIONS were added by the 2 to 4 step. Carried-over rows get
             * -1, -1, '' and '' in that order.
             */
            NEUTERED("neutered", "integer"),
            LOCAL_VET_ID("local_vet_id", "integer"),
            VET_ID("vet_id", "text"),
            MEDICATIONS("medications", "text"),
            /**
             * Added by the 4 to 16 step; carried-over rows get ''.
             */
            HEIGHT("height", "text"),
            /**
             * Added by the 16 to 17 step; carried-over rows get ''.
             */
            CHIP_ID("chip_id", "text"),
            /**
             * Added by the 17 to 29 step; carried-over rows get ''.
             */
            BREED_IDS("breed_ids", "text");

            /**
             * The column name as written into the generated SQL.
             */
            public final String mName;
            /**
             * The SQLite type keyword written after the name when the upgrade steps build their
             * column lists.
             */
            public final String mType;

            private Columns(final String name, final String type) {
                mName = name;
                mType = type;
            }

            /**
             * The index is the declaration position, not anything read from the database. It
             * matches a column's place in the table only while the enum order matches the CREATE
             * order used by the upgrade steps.
             */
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

        /**
         * Brings the pet_detail table from oldVersion forward through a chain of steps. Below 1,
         * the table is dropped and recreated and the method returns at once. Otherwise every step
         * whose target is above the current version runs in turn. A start of 1 runs all five
         * steps, while a start of 16 runs only 16 to 17 and 17 to 29. Each step rebuilds the table
         * the same way: create pet_detail_tmp in the new layout, copy every row with defaults for
         * the new columns, drop pet_detail, then rename. The steps always stop at 29, whatever
         * newVersion says; only the check at the end compares against newVersion.
         */
        public static void upgradeTable(final SQLiteDatabase database,
                                        final int oldVersion, final int newVersion) {

            // Holds the layout the table has after each step. The later steps test this value
            // rather than oldVersion, which is what lets them chain one after another.
            int currentVersion = oldVersion;

            // A start of 0 or below keeps no rows; the table is rebuilt empty.
            if (oldVersion < 1) {
                // This is the only log call in the upgrade, and it is made before the drop.
                Log.i(LOG_TAG, HelperFunctionsKt.concatParts("Upgrading from version ", oldVersion, " to ",
                        newVersion, ", data will be lost!"));

                // From 0 to 1 we drop everything and recreate the tables.
                database.execSQL("DROP TABLE IF EXISTS pet_detail;");
                createTable(database);
                // Returning here skips every step and the final check, so newVersion is never
                // compared on this path.
                return;
            } else if (oldVersion < 2) {
                // Update from 1 to 2 preserves everything, adding one new field
                // local_profile_picture_id
                StringBuilder tempTableSql = HelperFunctionsKt.startBuilder("CREATE TABLE pet_detail_tmp (");
                // Only a start of exactly 1 reaches this step, because of the else-if. _id keeps
                // PRIMARY KEY AUTOINCREMENT in every rebuilt table, and since the copy supplies
                // the old _id values, existing rows keep their ids.
                HelperFunctionsKt.appendColumnName(Columns._ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, tempTableSql, " PRIMARY KEY AUTOINCREMENT, ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, " ");
                // The last column closes the statement with ");" in place of the ", " the other
                // columns get. A comma before the closing parenthesis would be a syntax error.
                tempTableSql.append(Columns.LOCAL_PROFILE_PICTURE_ID.getType() + ");");

                // The CREATE has no IF NOT EXISTS, so a table already named pet_detail_tmp makes
                // this statement fail. The step then stops before any row is copied.
                database.execSQL(tempTableSql.toString());

                StringBuilder copySql = new StringBuilder();
                // There is no column list after pet_detail_tmp, so SQLite fills the new table by
                // position, not by name. This SELECT must therefore name the old columns in
                // exactly the CREATE order, with the values for the new columns last. Any mismatch
                // in count fails the INSERT, and a mismatch in order silently moves data into the
                // wrong column.
                copySql.append("INSERT INTO  pet_detail_tmp SELECT ");

                // The copy list is built with the same helper calls, in the same order, as the
                // CREATE list above. That keeps the two lists aligned position for position.
                HelperFunctionsKt.appendColumnName(Columns._ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, copySql, " ");

                // breed_id is the last column of the version 1 layout. It gets no separator here
                // because the literal below starts with one.
                copySql.append(Columns.BREED_ID.getType());

                // -1 fills local_profile_picture_id, the one column the version 1 table lacks. The
                // SELECT yields 19 copied values plus this literal, which is 20, one per column of
                // the new table.
                copySql.append(", -1 FROM pet_detail;");

                // The order matters here. Rows are copied before their source is dropped, and
                // pet_detail is dropped before the rename so that its name is free. The rename
                // also frees the name pet_detail_tmp, which every later step creates again.
                HelperFunctionsKt.executeStatements(
                        database,
                        copySql.toString(),
                        "DROP TABLE pet_detail;",
                        "ALTER TABLE pet_detail_tmp RENAME TO pet_detail;");

                // The steps below continue from the version 2 layout.
                currentVersion = 2;
            }
            // Runs for a start of 2 or 3, or right after the step above. It reads the 20 columns
            // of the version 2 layout, so a version 3 table must have exactly those columns.
            if (currentVersion < 4) {
                // Update from 2 to 4 preserves everything, adding new fields
                // neutered, local_vet_id, vet_id and medications

                StringBuilder tempTableSql = HelperFunctionsKt.startBuilder("CREATE TABLE pet_detail_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, tempTableSql, " PRIMARY KEY AUTOINCREMENT, ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NEUTERED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEUTERED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.MEDICATIONS, tempTableSql, " ");
                // The new table has 24 columns: the 20 of version 2 plus neutered, local_vet_id,
                // vet_id and medications.
                tempTableSql.append(Columns.MEDICATIONS.getType() + ");");

                database.execSQL(tempTableSql.toString());

                StringBuilder copySql = new StringBuilder();
                copySql.append("INSERT INTO  pet_detail_tmp SELECT ");

                HelperFunctionsKt.appendColumnName(Columns._ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, copySql, " ");

                // local_profile_picture_id is the last copied column of the version 2 layout; the
                // four literals below follow it.
                copySql.append(Columns.LOCAL_PROFILE_PICTURE_ID.getType());

                // Defaults for the new columns go by position: -1 for neutered, -1 for
                // local_vet_id, '' for vet_id, '' for medications. That gives 20 copied values
                // plus 4 literals, which is 24, one per column of the new table. Their order must
                // follow the CREATE order above.
                copySql.append(
                                ", -1, -1, '', '' FROM pet_detail;"
                );

                HelperFunctionsKt.executeStatements(
                        database,
                        copySql.toString(),
                        "DROP TABLE pet_detail;",
                        "ALTER TABLE pet_detail_tmp RENAME TO pet_detail;");

                // The steps below continue from the version 4 layout.
                currentVersion = 4;
            }
            // Runs for a start of 4 through 15, or right after the step above. It expects the 24
            // columns of the version 4 layout.
            if (currentVersion < 16) {
                // Update from 4 to 16 preserves everything, adding new fields
                // height

                StringBuilder tempTableSql = HelperFunctionsKt.startBuilder("CREATE TABLE pet_detail_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, tempTableSql, " PRIMARY KEY AUTOINCREMENT, ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NEUTERED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEUTERED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.MEDICATIONS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEDICATIONS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.HEIGHT, tempTableSql, " ");
                // The new table has 25 columns: the version 4 layout plus height.
                tempTableSql.append(Columns.HEIGHT.getType() + ");");

                database.execSQL(tempTableSql.toString());

                StringBuilder copySql = new StringBuilder();
                copySql.append("INSERT INTO  pet_detail_tmp SELECT ");

                HelperFunctionsKt.appendColumnName(Columns._ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NEUTERED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEUTERED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_VET_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_VET_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.VET_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.VET_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.MEDICATIONS, copySql, " ");

                // medications is the last copied column of the version 4 layout.
                copySql.append(Columns.MEDICATIONS.getType());

                // '' fills height, giving 24 copied values plus 1 literal, which is 25.
                copySql.append(
                        ", '' FROM pet_detail;"
                );

                HelperFunctionsKt.executeStatements(
                        database,
                        copySql.toString(),
                        "DROP TABLE pet_detail;",
                        "ALTER TABLE pet_detail_tmp RENAME TO pet_detail;");

                // The steps below continue from the version 16 layout.
                currentVersion = 16;
            }
            // Runs for a start of exactly 16, or right after the step above. It expects the 25
            // columns of the version 16 layout.
            if (currentVersion < 17) {
                // Update from 16 to 17 preserves everything, adding new fields
                // chip_id

                StringBuilder tempTableSql = HelperFunctionsKt.startBuilder("CREATE TABLE pet_detail_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, tempTableSql, " PRIMARY KEY AUTOINCREMENT, ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NEUTERED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEUTERED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.MEDICATIONS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEDICATIONS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.HEIGHT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.HEIGHT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.CHIP_ID, tempTableSql, " ");
                // The new table has 26 columns: the version 16 layout plus chip_id.
                tempTableSql.append(Columns.CHIP_ID.getType() + ");");

                database.execSQL(tempTableSql.toString());

                StringBuilder copySql = new StringBuilder();
                copySql.append("INSERT INTO  pet_detail_tmp SELECT ");

                HelperFunctionsKt.appendColumnName(Columns._ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NEUTERED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEUTERED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_VET_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_VET_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.VET_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.VET_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.MEDICATIONS, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEDICATIONS, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.HEIGHT, copySql, " ");

                copySql.append(Columns.HEIGHT.getType());

                // '' fills chip_id, giving 25 copied values plus 1 literal, which is 26.
                copySql.append(
                        ", '' FROM pet_detail;"
                );

                HelperFunctionsKt.executeStatements(
                        database,
                        copySql.toString(),
                        "DROP TABLE pet_detail;",
                        "ALTER TABLE pet_detail_tmp RENAME TO pet_detail;");

                // The step below continues from the version 17 layout.
                currentVersion = 17;
            }
            // Runs for a start of 17 through 28, or right after the step above. This is the last
            // step, so any start from 1 to 28 leaves currentVersion at 29.
            if (currentVersion < 29) {
                // Update from 17 to 29 preserves everything, adding new fields
                // breed_ids

                StringBuilder tempTableSql = HelperFunctionsKt.startBuilder("CREATE TABLE pet_detail_tmp (");
                HelperFunctionsKt.appendColumnName(Columns._ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, tempTableSql, " PRIMARY KEY AUTOINCREMENT, ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NEUTERED, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEUTERED, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.VET_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.VET_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.MEDICATIONS, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEDICATIONS, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.HEIGHT, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.HEIGHT, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.CHIP_ID, tempTableSql, " ");
                HelperFunctionsKt.appendColumnType(Columns.CHIP_ID, tempTableSql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_IDS, tempTableSql, " ");
                // The new table has 27 columns, which matches the 27 Columns constants and their
                // ordinals.
                tempTableSql.append(Columns.BREED_IDS.getType() + ");");

                database.execSQL(tempTableSql.toString());

                StringBuilder copySql = new StringBuilder();
                copySql.append("INSERT INTO  pet_detail_tmp SELECT ");

                HelperFunctionsKt.appendColumnName(Columns._ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._REMOTE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._REMOTE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns._VERSION, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns._VERSION, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WORLDRANK, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WORLDRANK, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PET_TYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PET_TYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.GENDER, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.GENDER, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BIRTHDAY, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BIRTHDAY, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.WEIGHT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.WEIGHT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.REMOTE_NEEDS_UPDATE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.REMOTE_NEEDS_UPDATE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_FILENAME, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_FILENAME, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTTYPE, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTTYPE, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.PARENTID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.PARENTID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_MIXED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_MIXED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.ACTIVITY_SETTINGS, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.ACTIVITY_SETTINGS, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.BREED_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.BREED_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_PROFILE_PICTURE_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_PROFILE_PICTURE_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.NEUTERED, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.NEUTERED, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.LOCAL_VET_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.LOCAL_VET_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.VET_ID, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.VET_ID, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.MEDICATIONS, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.MEDICATIONS, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.HEIGHT, copySql, " ");
                HelperFunctionsKt.appendColumnType(Columns.HEIGHT, copySql, ", ");

                HelperFunctionsKt.appendColumnName(Columns.CHIP_ID, copySql, " ");

                copySql.append(Columns.CHIP_ID.getType());

                // '' fills breed_ids, giving 26 copied values plus 1 literal, which is 27.
                copySql.append(
                        ", '' FROM pet_detail;"
                );

                HelperFunctionsKt.executeStatements(
                        database,
                        copySql.toString(),
                        "DROP TABLE pet_detail;",
                        "ALTER TABLE pet_detail_tmp RENAME TO pet_detail;");

                // This is the highest version the steps produce. A start of 29 or above skips
                // every step and leaves currentVersion equal to oldVersion.
                currentVersion = 29;
            }

            // The migrations above must end exactly at the requested version.
            int preferredVersion = (currentVersion < newVersion) ? newVersion : currentVersion;
            // preferredVersion is the larger of currentVersion and newVersion, so this throws only
            // when currentVersion is above newVersion. For example, newVersion 29 after the steps
            // passes, and newVersion 30 also passes with the table left at the version 29 layout.
            // With newVersion 20 it throws, but only after the steps have already rewritten the
            // table to 29. With oldVersion 31 and newVersion 29 it throws without any step
            // running.
            if (preferredVersion != newVersion) {
                // The exception goes to the caller, and nothing here undoes the steps that have
                // already run.
                throw new IllegalStateException(HelperFunctionsKt.concatParts("Error upgrading the database to version ", newVersion));
            }
        }
    }
}
