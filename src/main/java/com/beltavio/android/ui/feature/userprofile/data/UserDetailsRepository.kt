/*
 * Reads and writes the signed-in user's profile in the local database and sends mail and password
 * changes to the server. loadDetails runs one joined query and maps the first row into
 * UserDetails. saveDetails and saveMail each write inside a single transaction. saveDetails also
 * flags the details for remote update and then calls startSync. requestMailChange and
 * requestPasswordChange return Completables, so the password version lookup waits until
 * subscription.
 */
package com.beltavio.android.ui.feature.userprofile.data

import android.content.ContentValues
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.dbaccess.DatabaseServiceBase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.requests.user.MailChangeRequest
import com.beltavio.android.network.requests.user.PasswordChangeRequest
import com.beltavio.android.network.requests.utility.StringValueRequestObject
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.feature.userprofile.ChangeMailView
import com.beltavio.android.ui.feature.userprofile.ChangePasswordView
import com.beltavio.android.ui.feature.userprofile.UserDetailsView
import com.beltavio.android.utils.io.FileService
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

class UserDetailsRepository(val database: DatabaseServiceBase,
                            val network: BeltavioRetrofit,
                            val startSync: () -> Unit) {

    companion object {
        /**
         * The LEFT JOINs keep the user row even when its detail, demographic or picture rows are
         * missing, in which case those columns come back null. LIMIT 1 takes only the first user
         * row. The column order must match the cursor indexes read in loadDetails.
         */
        const val QUERY =
                "SELECT user.email, first_name, last_name, country, local_path, birthday, gender, user_picture._id, phone_number " +
                        "FROM user " +
                        "LEFT JOIN user_detail ON user._id = user_detail.parentid " +
                        "LEFT JOIN user_demographic ON user._id = user_demographic.parentid " +
                        "LEFT JOIN user_picture ON user.local_profile_picture_id = user_picture._id " +
                        "LIMIT 1"
    }

    fun isUserGuest() = database.user.isDemoGuest()

    fun loadDetails(): UserDetailsView.UserDetails {
        return SqlBriteDatabase.database.query(QUERY).mapToOne { cursor ->
            val email = cursor.getString(0)
            // Missing first name, last name and picture path fall back to empty strings, while
            // email and phone number stay nullable.
            val firstName = cursor.getString(1) ?: ""
            val lastName = cursor.getString(2) ?: ""
            val path = cursor.getString(4) ?: ""
            // The birthday column holds seconds, matching the valueInS written back in
            // saveDetails.
            val birthday = Birthday.fromDatabaseInSeconds(cursor.getLong(5))
            val gender = Gender.fromSymbol(cursor.getString(6))
            val imageId = cursor.getLong(7)
            val phoneNumber = cursor.getString(8)

            UserDetailsView.UserDetails(firstName, lastName, email, birthday, path, gender, imageId, phoneNumber)
        }
    }

    /**
     * The address is validated first. An invalid result becomes an InvalidEmailException error,
     * and andThen starts changeMail only after validation completes, so a failed or invalid check
     * never reaches the change request.
     */
    fun requestMailChange(model: ChangeMailView.MailChange): Completable {
        SLog.e("ValidateEmail: from UserDetailsRepository")
        return network.utilityApi.validateEmail(StringValueRequestObject(model.mail))
                .flatMapCompletable {
                    if (it.isValid) Completable.complete()
                    else Completable.error(InvalidEmailException())
                }.andThen(network.userApi.changeMail(MailChangeRequest(model.mail)))

    }

    /**
     * The user's _VERSION column is read inside fromCallable, so the lookup runs on subscription.
     * A missing version throws, and that exception surfaces as the Completable's error. The
     * version is sent together with the current and new passwords.
     */
    fun requestPasswordChange(model: ChangePasswordView.PasswordChange): Completable =
            Single.fromCallable {
                database.field()
                        .byCondition(null, null)
                        .table(BeltavioContent.user.CONTENT_URI)
                        .field(BeltavioContent.user.Columns._VERSION)
                        .string ?: throw Exception("No version for user object")
            }.flatMapCompletable {
                network.userApi.changePassword(PasswordChangeRequest.create(it, model.currentPassword, model.newPassword))
            }

    private fun updateTable(table: String, contentValues: ContentValues): Int {
        // The where clause is null, so every row in the table is updated. The return value is the
        // number of rows changed.
        return SqlBriteDatabase.database.update(table, contentValues, null)
    }

    fun saveDetails(details: UserDetailsView.UserDetails) {
        val values = ContentValues().apply {
            put(BeltavioContent.user_detail.Columns.FIRST_NAME.name, details.firstName)
            put(BeltavioContent.user_detail.Columns.LAST_NAME.name, details.lastName)
            put(BeltavioContent.user_detail.Columns.BIRTHDAY.name, details.birthday.valueInS)
            put(BeltavioContent.user_detail.Columns.PHONE_NUMBER.name, details.phoneNumber)
            // Gender is written only when present, so saving details without a gender leaves the
            // stored gender untouched.
            details.gender?.symbol?.let {
                put(BeltavioContent.user_detail.Columns.GENDER.name, it)
            }
            // This flag marks the edited details as needing to be pushed to the server by the sync
            // that runs after the save.
            put(BeltavioContent.user_detail.Columns.REMOTE_NEEDS_UPDATE.name, 1)
        }

        // Both the detail update and the picture change sit in one transaction. If either throws
        // before markSuccessful, use closes the transaction without committing anything.
        SqlBriteDatabase.database.newTransaction().use {
            updateTable("user_detail", values)

            // The profile picture is replaced only when imageId is 0 and a file exists at
            // imagePath.
            if (details.imageId == 0L && FileService.getInstance().fileExists(details.imagePath)) {
                database.image.changeProfilePicture(File(details.imagePath))
            }
            it.markSuccessful()
        }
        // Sync is started after the transaction has closed, so it runs against the committed rows.
        startSync()
    }

    /**
     * The email is written to both user and user_setting in one transaction so the two copies stay
     * in step. Unlike saveDetails, this sets no remote-update flag and starts no sync.
     */
    fun saveMail(mail: String) {
        val userValues = ContentValues().apply {
            put(BeltavioContent.user.Columns.EMAIL.name, mail)
        }

        val settingValues = ContentValues().apply {
            put(BeltavioContent.user_setting.Columns.EMAIL.name, mail)
        }

        SqlBriteDatabase.database.newTransaction().use {
            updateTable("user", userValues)
            updateTable("user_setting", settingValues)
            it.markSuccessful()
        }
    }

    class EmailMissingException : Exception()

    /**
     * Raised by requestMailChange when the server reports the address as invalid.
     */
    class InvalidEmailException : Exception()
}
