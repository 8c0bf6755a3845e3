package com.beltavio.android.commons.data.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import obfuscated.HelperFunctionsKt;

/**
 * Outer type for the table-specific nested classes. The user class below holds the schema upgrade
 * steps for the "user" table.
 */
public abstract class BeltavioContent {

    /**
     * Upgrade path for the "user" table. Every step follows the same pattern. It creates user_tmp
     * with the full column list of its target version, copies the rows over, drops user and
     * renames user_tmp to user.
     */
    public static final class user extends BeltavioContent {
        /**
         * Tag for this class's log output. The drop-and-recreate branch writes to it.
         */
        public static final String LOG_TAG;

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
    }
}
