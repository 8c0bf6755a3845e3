/*
 * Backs the pet details form: it holds the current Details, draws them on the view and checks them
 * with PetCreationValidation. Changes go through updateModel, which replaces details, refreshes
 * breed, title, button text, image and name icon, then validates again to enable or disable the
 * next button. Picked images arrive through the ImageCropPicker callbacks, and a granted storage
 * permission leads back into changeImage. The init block draws the first state, so the view
 * receives calls as soon as the presenter is built.
 */
package com.beltavio.android.ui.feature.petcreation.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.util.ImageUtils
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.validations.PetCreationValidation
import com.beltavio.android.ui.util.ImageCropPicker
import com.beltavio.android.utils.io.FileService
import io.reactivex.schedulers.Schedulers
import java.io.File

class PetCreationPresenter(
    val context: Context,
    val fragment: Fragment,
    val view: PetCreationView,
    var details: PetCreationView.Details) {

    private val validator = PetCreationValidation(context)

    /**
     * Type seen at the last breed refresh, starting at the initial type.
     */
    private var oldType: PetData.Type? = details.type

    private val imageCropCallbacks = object : ImageCropPicker.ImageCallback {

        override fun onImageError(error: Throwable) {
            view.showImageError()
        }

        override fun onImageReceived(imagePath: File) {
            // Compression is scheduled on the io scheduler and not awaited, so the path is stored
            // and shown right away.
            Schedulers.io().scheduleDirect { ImageUtils.compressImage(imagePath.absolutePath) }
            updateModel { it.copy(imagePath = imagePath.absolutePath) }
            view.showPetImage(imagePath.absolutePath)
        }

        override fun onPermissionError() {
            view.requestStoragePermission()
        }
    }

    val imageCrop = ImageCropPicker(
        fragment.activity,
        fragment,
        R.string.all_pickphotopet,
        imageCropCallbacks
    )

    /**
     * Calls the view directly rather than through updateModel, so the first validation only
     * toggles the next button and shows no field results.
     */
    init {
        view.showDetails(details)
        updatePetName()
        updateImage()
        updateTitle()
        updateDoneText()
        // oldType still equals details.type here, so a DOG or CAT keeps its breed while OTHER or
        // no type clears it and hides breed selection.
        updateBreed()
        validate({ view.enableNextButton() }, { view.disableNextButton() })
    }

    private fun updateDoneText() {
        view.setDoneText(when (details.type) {
            PetData.Type.DOG -> fragment.getString(R.string.petcreation_createdog)
            PetData.Type.CAT -> fragment.getString(R.string.petcreation_createcat)
            else -> fragment.getString(R.string.petcreation_createpet)
        })
    }

    private fun updateImage() {
        // A stored path is shown only if the file still exists; a null path or missing file falls
        // back to the type's placeholder, e.g. the cat one for a CAT.
        details.imagePath.takeIf { it != null && FileService.getInstance().fileExists(it) }
            ?.let { view.showPetImage(it) }
            ?: view.showDefaultImage(when (details.type) {
                PetData.Type.DOG -> R.drawable.ic_defaultdog_big_primarybg_24dp
                PetData.Type.CAT -> R.drawable.ic_defaultcat_big_primarybg_24dp
                else -> R.drawable.ic_defaultpet_big_primarybg_24dp
            })
    }

    private fun updatePetName() {
        val drawableRes = when (details.type) {
            PetData.Type.DOG -> R.drawable.ic_petname_dog_white_24dp
            PetData.Type.CAT -> R.drawable.ic_petname_cat_white_24dp
            else -> R.drawable.ic_petname_other_white_24dp
        }
        view.setPetNameIcon(drawableRes)
    }

    private fun updateTitle() {
        // A null or empty name falls back to a type title, e.g. petcreation_newdog for a nameless
        // DOG.
        details.name.takeUnless { it.isNullOrEmpty() }?.let { view.setTitle(it) }
            ?: view.setTitle(when (details.type) {
                PetData.Type.DOG -> fragment.getString(R.string.petcreation_newdog)
                PetData.Type.CAT -> fragment.getString(R.string.petcreation_newcat)
                else -> fragment.getString(R.string.petcreation_newpet)
            })
    }

    fun onStoragePermissionResult(isGranted: Boolean) = when (isGranted) {
        true -> changeImage()
        false -> view.showPermissionError()
    }

    fun changeImage() {
        imageCrop.pickPhoto(
            context.cacheDir,
            "image_${System.currentTimeMillis()}.jpg"
        )
    }

    fun onBreedSelectionClicked() {
        view.openBreedSelection(details.breedInfo, details.type)
    }

    fun onDestroy() {
        imageCrop.disposeSubscriptions()
    }

    fun onDoneClicked() {
        validate({ view.showNextScreen(details) }, {
            view.disableNextButton()
            view.updateValidations(it)
        })
    }

    /**
     * The breed's type is converted from the current type's symbol; for OTHER or no type, the
     * updateBreed run inside updateModel clears the breed again at once.
     */
    fun updateBreed(breedIds: List<String>) {
        updateModel {
            it.copy(breedInfo = BreedInfo(breedIds, PetType.fromSymbol(it.type?.symbol)))
        }
        view.showDetails(details)
    }

    /**
     * updateBreed runs first so any breed reset is in details before validation; unlike init, both
     * branches push the field results to the view.
     */
    fun updateModel(update: (PetCreationView.Details) -> PetCreationView.Details) {
        details = update(details)
        updateBreed()
        updateTitle()
        updateDoneText()
        updateImage()
        updatePetName()
        validate({ view.enableNextButton(); view.updateValidations(it) }, {
            view.disableNextButton()
            view.updateValidations(it)
        })
    }

    // Succeeds only when every validated field passed
    fun validate(
            validationSuccessAction: (Map<PetCreationView.Field, PetCreationValidation.Result>) -> Unit,
            validationErrorAction: (Map<PetCreationView.Field, PetCreationValidation.Result>) -> Unit) =
            validator.validateDetails(details).let {
                // An empty result map counts as passed, since all returns true when there are no
                // entries.
                it.values.all { it.passed }.run {
                    when (this) {
                        true -> validationSuccessAction(it)
                        false -> validationErrorAction(it)
                    }
                }
            }

    /**
     * Example: DOG to CAT clears the breed and shows the cat icon; DOG staying DOG keeps it; with
     * OTHER or null, every call clears the breed and hides selection again.
     */
    private fun updateBreed() {
        if (oldType != details.type || details.type != PetData.Type.DOG && details.type != PetData.Type.CAT) {
            oldType = details.type
            details = details.copy(breedInfo = null)
            view.resetBreedSelection()
            when (details.type) {
                PetData.Type.DOG -> view.showBreedSelection(R.drawable.ic_breed_white_24dp)
                PetData.Type.CAT -> view.showBreedSelection(R.drawable.catbreed_1001)
                PetData.Type.OTHER, null -> view.hideBreedSelection()
            }
        }
    }
}
