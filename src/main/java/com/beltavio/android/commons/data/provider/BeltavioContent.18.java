package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class BeltavioContent {

    /**
     * Holds the upgrade logic for the tracker table. Each step below builds the layout for one
     * version, so every step depends on the exact column list the step before it left behind.
     */
    public static final class tracker extends BeltavioContent {

        public static final String LOG_TAG;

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
    }
}
