/*
 * Declares the screen operations for editing profile details: title, save-button state, exit
 * confirmation, profile image display and storage permission prompts. UserDetails carries the form
 * values, where only gender and phone number may be null.
 */
package com.beltavio.android.ui.feature.userprofile

import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations

interface UserDetailsView {

    fun setTitle(title: String)

    fun detailsChanged()

    fun updateValidations(validations: Map<UserDetails.Field, UserProfileValidations.Result>)

    fun enableSaveButton()

    fun disableSaveButton()

    fun showSignUpScreen()

    fun showExitConfirmationDialog()

    fun closeView()

    fun showUserDetails(details: UserDetails)

    fun showUserImage(filePath: String)

    fun requestStoragePermission()

    fun showPermissionError()

    fun showDefaultImage()

    fun showDemoGuestHeader()

    fun closeKeyboard()

    fun showImageError()

    data class UserDetails(
            val firstName: String,
            val lastName: String,
            val mail: String,
            val birthday: Birthday,
            val imagePath: String,
            val gender: Gender?,
            val imageId: Long,
            val phoneNumber: String?
    ) {
        // Only these two fields can be keys in updateValidations, so the other details never
        // receive a per-field validation result through it.
        enum class Field {
            FIRST_NAME, LAST_NAME
        }
    }

}
