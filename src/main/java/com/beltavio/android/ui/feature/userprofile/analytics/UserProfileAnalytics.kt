/*
 * Sends custom analytics events through Answers for the password-change and user-details screens.
 * Each enum constant carries its own event category, attribute key and attribute value, and every
 * public log function pulls those three out of a constant and hands them to the private log, which
 * builds one event with a single attribute. logProfileChange compares the original and modified
 * details field by field and logs one event per changed field.
 */
package com.beltavio.android.ui.feature.userprofile.analytics

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.beltavio.android.ui.feature.userprofile.UserDetailsView

object UserProfileAnalytics {

    const val CATEGORY_CHANGE_PASSWORD = "SCREEN_ChangePassword"

    private val answers = Answers.getInstance()

    private fun log(category: String, key: String, value: String) {
        // The value is cut to at most 100 characters, so a 150-character value keeps its first 100
        // and a shorter one is sent whole.
        answers.logCustom(CustomEvent(category).putCustomAttribute(key, value.substring(0, value.length.coerceAtMost(100))))
    }

    fun logPasswordChangeButtonClick() {
        with(PasswordChangeButton.CHANGE_PASSWORD) {
            log(category, key, value)
        }
    }

    fun logPasswordChangeStatus(status: PasswordChangeStatus) {
        with(status) {
            log(category, key, value)
        }
    }

    fun logPasswordChangeError(error: PasswordChangeError) {
        with(error) {
            log(category, key, value)
        }
    }

    /**
     * Only fields whose before and after strings differ are logged. For example, editing the first
     * name and the birthday sends two events, each with key profile_changed and with values
     * first_name and birthday. Gender is compared by its symbol, which is null when no gender is
     * set, and birthday is compared through toString.
     */
    fun logProfileChange(original: UserDetailsView.UserDetails, modified: UserDetailsView.UserDetails) {
        mapOf(
                ProfileChangeType.FIRST_NAME to DataCompare(original.firstName, modified.firstName),
                ProfileChangeType.LAST_NAME to DataCompare(original.lastName, modified.lastName),
                ProfileChangeType.GENDER to DataCompare(original.gender?.symbol, modified.gender?.symbol),
                ProfileChangeType.BIRTHDAY to DataCompare(original.birthday.toString(), modified.birthday.toString())

        ).forEach { (type, stringCompare) ->
            if (stringCompare.original != stringCompare.modified) {
                log(type.category, type.key, type.value)
            }
        }
    }

    enum class ProfileChangeType(val value: String) {
        FIRST_NAME("first_name"),
        LAST_NAME("last_name"),
        GENDER("gender"),
        BIRTHDAY("birthday"),
        COUNTRY("country");

        val key = "profile_changed"
        val category = "SCREEN_UserDetails"
    }

    enum class PasswordChangeStatus(val value: String) {
        SUCCESS("success"),
        FAILED("failed");

        val key = "status"
        val category = CATEGORY_CHANGE_PASSWORD
    }

    enum class PasswordChangeButton(val value: String) {
        CHANGE_PASSWORD("change_password");

        val key = "button_clicked"
        val category = CATEGORY_CHANGE_PASSWORD
    }

    enum class PasswordChangeError(val value: String) {
        NO_INTERNET("no_internet"),
        CONFIRM_MISMATCH("confirm_mismatch"),
        POLICY_MISMATCH("policy_mismatch"),
        SERVER_ERROR("server_error");

        val key = "error"
        val category = CATEGORY_CHANGE_PASSWORD
    }

    /**
     * The comparison uses != on nullable strings, so two nulls count as unchanged, while a null
     * against a value counts as a change.
     */
    data class DataCompare(val original: String?, val modified: String?)
}
