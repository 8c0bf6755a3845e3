/*
 * Sets out what a pet details screen must display and the value types passed in and out of it. A
 * caller pushes display state into the view: title, images, breed row, next button state and
 * validation results per field. Choices come back as Details, PetSelection or Result.Next values.
 */
package com.beltavio.android.ui.feature.petcreation

import androidx.annotation.DrawableRes
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.validations.PetCreationValidation

interface PetCreationView {

    /**
     * The first four properties are var, so they can be changed in place; the rest are val and
     * change only through the generated copy().
     */
    data class Details(
        var name: String? = null,
        var imagePath: String? = null,
        var type: PetData.Type? = null,
        var breedInfo: BreedInfo? = null,
        val gender: Gender? = null,
        val birthday: Birthday? = null,
        val neutered: PetData.Neutered? = null,
        val weight: WeightInfo? = null,
        val chipId: String? = null,
        val height: Double? = null
    )

    sealed class PetSelection {

        class New: PetSelection()

        class Existing(
            val displayName: String,
            val localId: Long,
            val imagePath: String?,
            typeSymbol: String?
        ) : PetSelection() {
            /**
             * Worked out once from typeSymbol when the object is built; the raw symbol is not kept
             * as a property.
             */
            val petType = PetData.Type.fromSymbol(typeSymbol)
        }
    }

    /**
     * Pairs a weight with a timestamp; this type fixes no unit for either.
     */
    data class WeightInfo(val weight: Double, val timestamp: Long)

    enum class Field {
        NAME, CHIP_ID
    }

    fun setTitle(title: String)
    fun setDoneText(text: String)
    fun setPetNameIcon(@DrawableRes image: Int)
    fun showBreedSelection(breedDrawableRes: Int)

    fun hideBreedSelection()

    /**
     * The map is keyed by Field, so only the name and the chip id can carry validation results.
     */
    fun updateValidations(validations: Map<Field, PetCreationValidation.Result>)

    fun showDefaultImage(@DrawableRes defaultImage: Int)
    fun showPetImage(filePath: String)

    fun enableNextButton()
    fun disableNextButton()

    fun showImageError()

    fun openBreedSelection(breedInfo: BreedInfo?, type: PetData.Type?)

    fun showNextScreen(basicDetails: Details)

    fun requestStoragePermission()
    fun showPermissionError()

    fun showDetails(basic: Details)

    fun resetBreedSelection()

    interface Result {
        // A Next value holds either the basic Details or a PetSelection.
        sealed class Next {
            class BasicDetails(val basicDetails: Details) : Next()
            class TrackerSelection(val selection: PetSelection) : Next()
        }
    }
}
