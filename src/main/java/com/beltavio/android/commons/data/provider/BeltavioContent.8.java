package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class BeltavioContent {

    public static final class subscription extends BeltavioContent {

        public static final String LOG_TAG;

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
    }
}
