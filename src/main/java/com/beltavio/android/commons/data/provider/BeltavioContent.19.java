package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

/**
 * Defines Beltavio content.<br/><br/>Each content is defined via a static subclass, containing URIs,
 * type definitions, column structures and other data.
 *
 */
public abstract class BeltavioContent
{

    /**
     * The base content URI.
     *
     * @category Content URIs
     */
    public static final Uri CONTENT_URI = HelperFunctionsKt.buildUriFromBuilder( HelperFunctionsKt.startBuilder( "content://" ), BeltavioProvider.AUTHORITY );

    /**
     * Defines data access for a tracker.
     *
     * @category Data, Content
     */
    public static final class tracker extends BeltavioContent
    {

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
                throw new IllegalStateException( HelperFunctionsKt.concatWithNumber( "Error upgrading the database to version ", pNewVersion ) );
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
    }

}
