package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Nested classes extend this type; geotrace below holds the upgrade steps for the geotrace table.
 */
public abstract class BeltavioContent {

    public static final class geotrace extends BeltavioContent {

        public static final String LOG_TAG;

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
    }
}
