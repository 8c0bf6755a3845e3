package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

public abstract class BeltavioContent {

    /**
     * Holds the column list and the upgrade steps for the pet_detail table; the class name matches
     * the table name used in the SQL.
     */
    public static final class pet_detail extends BeltavioContent {
        /**
         * The tag is the outer class's simple name, so log lines from here appear under
         * BeltavioContent, not pet_detail.
         */
        public static final String LOG_TAG = BeltavioContent.class.getSimpleName();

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
                throw new IllegalStateException(HelperFunctionsKt.concatNumber("Error upgrading the database to version ", newVersion));
            }
        }

    }
}
