/*
 * Defines the pet profile screen and the data it shows. Details is a snapshot of one pet. Its
 * nested Field enum keys the per-field validation results that updateValidations receives as
 * PetDetailsValidation.Result values. The remaining methods let the caller toggle controls, show
 * images and dialogs, and close or retitle the screen.
 */
package com.beltavio.android.ui.feature.petprofile

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petprofile.validations.PetDetailsValidation

interface PetDetailsView {

    /**
     * Weight is the only mutable property. Breed, gender, neutered state, image and height may be
     * null, while birthday and chipId are required.
     */
    data class Details(
        val petDetailId: Long,
        val name: String,
        val type: PetData.Type,
        val breedInfo: BreedInfo?,
        val gender: Gender?,
        val birthday: Birthday,
        val neutered: PetData.Neutered?,
        var weight: Double,
        val imageInfo: ImageInfo?,
        val chipId: String,
        val height: Double?
    ) {

        data class ImageInfo(val id: Long, val path: String)

        /**
         * These are the keys of the map passed to updateValidations, so only name and chip ID can
         * carry a per-field validation result.
         */
        enum class Field {
            NAME,
            CHIP_ID
        }
    }

    fun setReadOnly()

    fun hideBreedSelection()

    fun hideDeleteButton()

    fun showDefaultImage(@DrawableRes drawable: Int)

    fun setPetNameIcon(@DrawableRes drawable: Int)

    fun showBreedSelection(breedDrawableRes: Int)

    fun showBottomButton(@StringRes text: Int)

    fun requestStoragePermission()

    fun showPermissionError()

    fun showImageError()

    fun showExitConfirmationDialog()

    fun showPetImage(filePath: String)

    fun showDetails(petId: Long, details: Details)

    /**
     * The screen receives okAction as a callback with no arguments and no result to return.
     */
    fun showAlertDialog(@StringRes message: Int
                        , okAction:()->Unit)

    fun showSignUpScreen()

    fun disableSaveButton()

    fun enableSaveButton()

    fun showDemoGuestHeader()

    fun detailsChanged()

    fun updateValidations(validations: Map<Details.Field, PetDetailsValidation.Result>)

    fun closeView()

    fun setTitle(title: String)

    companion object {

        // Declared as a compile-time constant, so it can be used in annotations and when-branches
        // as well as at runtime.
        const val MAX_CHIP_ID_LENGTH =15
    }
}
