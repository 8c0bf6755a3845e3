package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.beltavio.android.commons.data.provider.util.ColumnMetadata;

import obfuscated.HelperFunctionsKt;

/**
 * Namespace for the provider's per-table contracts. Each nested class keeps its table name, MIME
 * types, content URI, column list, bulk-insert SQL and binder together, and these must agree with
 * each other.
 */
public abstract class BeltavioContent {

	public static final Uri CONTENT_URI = HelperFunctionsKt.appendAndParseUri(
			HelperFunctionsKt.startBuilder("content://"), BeltavioProvider.AUTHORITY);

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
						HelperFunctionsKt.concatNumber(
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
	}
}
