/*
 * Runs the screen for viewing and editing one pet's details. It loads the stored details from the
 * repository, keeps a separate edited copy, and changes that copy only through updateModel. After
 * every change it validates the edited copy and turns the save button on or off. A picked image
 * also reaches updateModel, through the ImageCropPicker callbacks. Both detail fields are
 * lateinit, so loadDetails must run before any method that reads them. Subclasses can override the
 * bottom-button hooks and the deletion hooks.
 */
package com.beltavio.android.ui.feature.petprofile.presenter

import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.util.CommonFolder
import com.beltavio.android.commons.util.ImageUtils
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.ui.feature.petprofile.data.PetDetailsRepository
import com.beltavio.android.ui.feature.petprofile.validations.PetDetailsValidation
import com.beltavio.android.ui.util.ImageCropPicker
import com.beltavio.android.utils.io.FileService
import io.reactivex.schedulers.Schedulers
import java.io.File

open class PetDetailsPresenter(
    val view: PetDetailsView,
    activity: AppCompatActivity,
    val petId: Long,
    val isReadOnly: Boolean,
    val repo: PetDetailsRepository
) {
    /**
     * Holds the last loaded or saved state, and is compared with modifiedDetails using == to tell
     * whether there are unsaved edits.
     */
    private lateinit var originalDetails: PetDetailsView.Details
    lateinit var modifiedDetails: PetDetailsView.Details
        private set

    private val validator = PetDetailsValidation(activity)
    private val imageCropCallbacks = object : ImageCropPicker.ImageCallback {
        override fun onImageReceived(imagePath: File) {
            // Compression is scheduled on the io scheduler and not awaited, so the path is stored
            // and shown right away, even if compression has not finished.
            Schedulers.io().scheduleDirect { imagePath.absolutePath.let { ImageUtils.compressImage(it) } }
            updateModel { it.copy(imageInfo = PetDetailsView.Details.ImageInfo(0L, imagePath.absolutePath)) }
            view.showPetImage(imagePath.absolutePath)
        }

        override fun onPermissionError() {
            view.requestStoragePermission()
        }

        override fun onImageError(error: Throwable) {
            view.showImageError()
        }
    }
    val imageCrop: ImageCropPicker =
        ImageCropPicker(activity, R.string.all_pickphotopet, imageCropCallbacks)

    init {
        // The init block runs during construction, so the delete button is hidden whenever the
        // screen is read-only or deletion is not allowed.
        if (isReadOnly || !isPetDeletionAllowed()) {
            view.hideDeleteButton()
        }

        if (repo.isDemoGuest()) {
            view.showDemoGuestHeader()
        }
    }

    fun loadDetails(cachedModifiedDetails: PetDetailsView.Details? = null) {
        originalDetails = repo.loadDetails(petId)
        // A cached edited state, when given, replaces a fresh copy of the original. The copy
        // starts equal to the original but is a separate object, which lets updateWeight assign to
        // each one.
        modifiedDetails = cachedModifiedDetails ?: originalDetails.copy()
        view.showDetails(petId, modifiedDetails)

        updatePetName()
        view.setTitle(modifiedDetails.name)
        toggleBreedSelection(modifiedDetails.type)

        showProfilePhoto(modifiedDetails.imageInfo?.path)

        if (isReadOnly) {
            view.setReadOnly()
        }

        initBottomButton()

        // Only a cached state can differ from the loaded one, so validation runs here just to
        // restore the error display and the save button for it.
        if (cachedModifiedDetails != null) {
            validateDetails()
        }
    }

    open fun initBottomButton() {
        // to be implemented (optionally) by a sub-presenter
    }

    open fun onBottomButtonClicked() {
    }

    fun updateWeight() {
        val petWeight = repo.getCurrentWeight(petId)
        // The new weight is written to both copies, so a weight refreshed from the repository does
        // not count as an unsaved edit.
        if (petWeight != originalDetails.weight) {
            originalDetails.weight = petWeight
            modifiedDetails.weight = petWeight

            view.showDetails(petId, modifiedDetails)
        }
    }

    private fun getDefaultImageForType(type: PetData.Type): Int {
        return when (type) {
            PetData.Type.DOG -> R.drawable.ic_defaultdog_big_primarybg_24dp
            PetData.Type.CAT -> R.drawable.ic_defaultcat_big_primarybg_24dp
            else -> R.drawable.ic_defaultpet_big_primarybg_24dp
        }
    }

    private fun showProfilePhoto(photoFilePath: String?) {
        // A null path, or a path whose file no longer exists, falls back to the default drawable
        // for the pet's type.
        if (photoFilePath == null || !FileService.getInstance().fileExists(photoFilePath)) {
            view.showDefaultImage(getDefaultImageForType(modifiedDetails.type))
        } else {
            view.showPetImage(photoFilePath)
        }
    }

    private fun toggleBreedSelection(type: PetData.Type) {
        when (type) {
            PetData.Type.DOG -> view.showBreedSelection(R.drawable.ic_breed_white_24dp)
            PetData.Type.CAT -> view.showBreedSelection(R.drawable.catbreed_1001)
            else -> view.hideBreedSelection()
        }
    }

    private fun updatePetName() {
        val drawable = when (modifiedDetails.type) {
            PetData.Type.DOG -> R.drawable.ic_petname_dog_white_24dp
            PetData.Type.CAT -> R.drawable.ic_petname_cat_white_24dp
            PetData.Type.OTHER -> R.drawable.ic_petname_other_white_24dp
        }
        view.setPetNameIcon(drawable)
    }

    fun onStoragePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            changeImage()
        } else {
            view.showPermissionError()
        }
    }

    fun attemptToCloseView() {
        // If the two states are equal, the view closes at once. Otherwise the user is asked to
        // confirm leaving.
        if (originalDetails == modifiedDetails) {
            view.closeView()
        } else {
            view.showExitConfirmationDialog()
        }
    }

    fun saveModel() {
        val validations = validator.validatePetDetails(modifiedDetails)
        view.updateValidations(validations)
        // The save is written only when something changed and every validation passed. Validation
        // results are still pushed to the view when nothing is saved.
        if (originalDetails != modifiedDetails && validations.map { it.value.passed }.all { it }) {
            repo.saveDetails(modifiedDetails)
            // Setting the original to a copy of the saved state makes the two equal again, which
            // is why the save button is then disabled.
            originalDetails = modifiedDetails.copy()
            view.disableSaveButton()
            view.detailsChanged()
            view.setTitle(originalDetails.name)
        }
    }

    fun onDestroy() {
        imageCrop.disposeSubscriptions()
    }

    open fun isPetDeletionAllowed() = true

    open fun deleteModel() {
        repo.deletePet(petId)
        view.closeView()
    }

    fun changeImage() {
        // The timestamp in the file name gives each pick a new file name.
        imageCrop.pickPhoto(CommonFolder.resources.petImages, "image_${System.currentTimeMillis()}.jpg")
    }

    fun updateModel(update: (PetDetailsView.Details) -> PetDetailsView.Details) {
        // The type is recorded before the update so that a type change can be detected, and only a
        // type change clears the breed.
        val oldType = modifiedDetails.type
        modifiedDetails = update.invoke(modifiedDetails)
        if (oldType != modifiedDetails.type) {
            modifiedDetails = modifiedDetails.copy(breedInfo = null)
            // The nested updateModel call keeps the same type, so this branch runs at most once
            // per type change. For a dog or cat, that call sets breedInfo to an empty list.
            if (modifiedDetails.type == PetData.Type.DOG || modifiedDetails.type == PetData.Type.CAT) {
                updateBreed(emptyList())
            }
        }
        // After each update, the photo, the name icon and the breed control are refreshed from the
        // new type and image. Then validation sets the save button.
        showProfilePhoto(modifiedDetails.imageInfo?.path)
        updatePetName()
        toggleBreedSelection(modifiedDetails.type)
        validateDetails()
    }

    private fun validateDetails() {
        val validations = validator.validatePetDetails(modifiedDetails)

        view.updateValidations(validations)

        val detailsChanged = modifiedDetails != originalDetails
        // If there are no validation entries, all passes, so the result counts as valid.
        val valid = validations.values.all { it.passed }

        if (detailsChanged && valid) {
            view.enableSaveButton()
        } else {
            view.disableSaveButton()
        }
    }

    fun onSignUpClicked() {
        view.showSignUpScreen()
    }

    fun updateBreed(breedIds: List<String>) {
        // The breed's pet type is derived from the current type's symbol, so
        // updateBreed(emptyList()) during a type change gives the new type.
        updateModel { it.copy(breedInfo = BreedInfo(breedIds, PetType.fromSymbol(modifiedDetails.type.symbol))) }
        view.showDetails(petId, modifiedDetails)
    }

}
