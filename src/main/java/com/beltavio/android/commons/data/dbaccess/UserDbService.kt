/*
 * Reads and writes the local user's data through a BriteDatabase, covering the user, user_detail,
 * user_demographic, share and user_setting tables. Each reader runs one SQL query and turns the
 * first cursor row into a Boolean, a String, a UnitSystem or a UserInfo. The unit setters also set
 * remote_needs_update on user_setting. createUserInDb inserts the detail and demographic rows
 * first so their ids can be stored on the new user row, then writes that user id back as each
 * child's parentid, which is the link the user-info join relies on.
 */
package com.beltavio.android.commons.data.dbaccess

import android.content.ContentValues
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.util.mapToNullableOne
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.commons.util.extensions.sqlbrite.update
import com.beltavio.android.network.log.SLog
import java.util.Locale
import org.intellij.lang.annotations.Language

class UserDbService(
    val database: BriteDatabase,
) {

    companion object {
        @Language("RoomSql")
        const val QUERY_USER_INFO = "SELECT user._id, user._remoteId, user_detail.first_name, user_detail.last_name, user.fb_id, user.membership_type, user.email\nFROM user\nLEFT JOIN user_detail ON user_detail.parentid = user._id\nLIMIT 1"
    }

    fun isDemoUser(): Boolean {
        // COUNT(*) always yields exactly one row, so mapToOne has a value to map. A count of 3
        // demo shares gives true, and 0 gives false.
        val query =
            "SELECT COUNT(*) FROM share WHERE share.demo = 1"
        val cursor = database.query(query)
        return cursor.mapToOne { it.getInt(0) != 0 }
    }

    fun isDemoGuest(): Boolean {
        val query =
            "SELECT role FROM user"
        val cursor = database.query(query)
        // The role column holds a JSON array of strings. A null or unparsable value becomes an
        // empty list in UserRole.fromJson, so the method then returns false.
        val rolesJson = cursor.mapToNullableOne { it.getString(0) }

        val currentRoles: List<UserRole> = UserRole.fromJson(rolesJson)
        return currentRoles.contains(UserRole.DEMO)
    }

    fun isUserAvailable(): Boolean {
        val query = "SELECT _id FROM user LIMIT 1"
        val cursor = database.query(query)
        // The elvis operator turns a null result into false. A row whose _id is 0 also counts as
        // no user.
        return cursor.mapToOneOrNull { it.getLong(0) != 0L } ?: false
    }

    /**
     * Just returns the userRemoteId from the user table.
     * @return The valid [String] if a user remote id was found, null otherwise.
     */
    fun getUserRemoteId(): String? {
        val query = "SELECT _remoteId FROM user LIMIT 1"
        val cursor = database.query(query)
        // An empty remote id is turned into null, so callers get null for both a missing id and a
        // blank one.
        return cursor.mapToOneOrNull { it.getString(0)?.ifEmpty { null } }
    }

    fun getUserInfo(): UserInfo {
        return database.query(QUERY_USER_INFO).mapToOne {
            val userLocalId = it.getLong(0)
            val userRemoteId = it.getString(1)
            val firstName = it.getString(2)
            val lastName = it.getString(3)
            // The user counts as a Facebook user whenever fb_id is neither null nor an empty
            // string.
            val isFacebookUser = !it.getString(4).isNullOrEmpty()
            // The comparison is exact and case-sensitive, so "premium" gives false.
            val isPremium = it.getString(5) == "PREMIUM"
            val email = it.getString(6)
            UserInfo(firstName, lastName, email, userRemoteId, userLocalId, isPremium, isFacebookUser)
        }
    }

    fun getDistanceUnitSystem(): UnitSystem {
        return UnitSystem.fromString(
            database.query("SELECT distance_unit FROM user_setting").mapToNullableOne { it.getString(0) }
        )
    }

    /**
     * Writes the distance unit system to 'user_setting'-table db and marks the entry as 'remote_needs_update'.
     */
    fun setDistanceUnitSystem(unitSystem: UnitSystem) {
        ContentValues().apply {
            // This stored string is what getDistanceUnitSystem later passes to
            // UnitSystem.fromString.
            put("distance_unit", unitSystem.representation)
            put("remote_needs_update", 1)
            database.update("user_setting", this)
        }
    }

    fun getWeightUnitSystem(): UnitSystem {
        return UnitSystem.fromString(
            database.query("SELECT weight_unit FROM user_setting").mapToNullableOne { it.getString(0) }
        )
    }

    /**
     * Writes the weight unit system to 'user_setting'-table db and marks the entry as 'remote_needs_update'.
     */
    fun setWeightUnitSystem(unitSystem: UnitSystem) {
        ContentValues().apply {
            put("weight_unit", unitSystem.representation)
            put("remote_needs_update", 1)
            database.update("user_setting", this)
        }
    }

    fun setUserId(userRemoteId: String){
        val updatedRows = database.update(BeltavioContent.user.CONTENT_URI, ContentValues().apply {
            put(BeltavioContent.user.Columns._REMOTE_ID.getName(), userRemoteId)
        })
        // A count other than 1 is only logged, not thrown. For example, 0 means no user row
        // matched.
        if (updatedRows != 1) {
            SLog.w("User Id was not correctly updated. Updated $updatedRows rows")
        }
    }

    fun saveMail(mail: String) {
        val userTableContent = ContentValues().apply {
            put(BeltavioContent.user.Columns.EMAIL.name, mail)
        }
        val userSettingsTableContent = ContentValues().apply {
            put(BeltavioContent.user_setting.Columns.EMAIL.name, mail)
        }
        // Both tables change in one transaction. If the block throws before markSuccessful,
        // closing the transaction discards both updates.
        database.newTransaction().use { transaction ->
            database.update("user", userTableContent)
            database.update("user_setting", userSettingsTableContent)
            transaction.markSuccessful()
        }
    }

    fun createUserInDb(): Long {
        return database.newTransaction().use { transaction ->
            val locale = Locale.getDefault()

            val userDetailsValues = ContentValues().apply {
                put(BeltavioContent.user_detail.Columns._VERSION.name, "")
            }
            val userDetailId = database.insert("user_detail", userDetailsValues)

            val userDemographicValues = ContentValues().apply {
                put(BeltavioContent.user_demographic.Columns.LANGUAGE.name, locale.language)
                put(BeltavioContent.user_demographic.Columns.COUNTRY.name, locale.country)
                put(BeltavioContent.user_demographic.Columns.LOCALE.name, locale.toString())
            }

            val userDemographicId =
                database.insert("user_demographic", userDemographicValues)

            val userId = database.insert(
                "user",
                ContentValues().apply {
                    // The user row starts with the remote id "me", so getUserRemoteId returns "me"
                    // until setUserId overwrites this column.
                    put(BeltavioContent.user.Columns._REMOTE_ID.getName(), "me")
                    put(BeltavioContent.user.Columns.DEMOGRAPHICS.name, userDemographicId)
                    put(BeltavioContent.user.Columns.DETAILS.name, userDetailId)
                }
            )

            // set parentId
            database.update(
                BeltavioContent.user_detail.CONTENT_URI,
                ContentValues().apply { put(BeltavioContent.user_detail.Columns.PARENTID.name, userId) },
                "_id = ?",
                userDetailId.toString()
            )

            // set parentId
            database.update(
                BeltavioContent.user_demographic.CONTENT_URI,
                ContentValues().apply { put(BeltavioContent.user_demographic.Columns.PARENTID.name, userId) },
                "_id = ?",
                userDemographicId.toString()
            )

            // Any exception before this line ends the transaction without success, so none of the
            // three inserted rows or the two parentid updates are kept.
            transaction.markSuccessful()
            // The return leaves the use block, which closes and commits the transaction before the
            // new local user id reaches the caller.
            return userId
        }
    }

    /**
     * getUserInfo fills this class. isPremium and isFacebookUser are derived values rather than
     * raw column values.
     */
    class UserInfo(
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val userRemoteId: String,
        val userLocalId: Long,
        val isPremium: Boolean,
        val isFacebookUser: Boolean
    )
}
