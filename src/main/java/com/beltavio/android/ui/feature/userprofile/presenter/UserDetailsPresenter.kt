/*
 * Presenter for a user-profile edit screen. It keeps two copies of the details: the last saved
 * state and the edited state. It drives the view's fields, validation messages and save button
 * from how the two differ. loadDetails must run before any call that reads either copy, since both
 * are lateinit. Edits arrive through updateModel, which the image-crop callback also uses, and
 * each edit revalidates. saveModel persists the edited copy and makes it the new saved baseline.
 */
package com.beltavio.android.ui.feature.userprofile.presenter

import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.commons.util.CommonFolder
import com.beltavio.android.commons.util.ImageUtils
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.userprofile.UserDetailsView
import com.beltavio.android.ui.feature.userprofile.analytics.UserProfileAnalytics
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.ui.feature.userprofile.validations.UserDetailsValidations
import com.beltavio.android.ui.util.ImageCropPicker
import com.beltavio.android.utils.io.FileService
import io.reactivex.schedulers.Schedulers
import java.io.File

class UserDetailsPresenter(
    private val view: UserDetailsView,
    activity: AppCompatActivity,
    val repo: UserDetailsRepository
) {

    private val validator = UserDetailsValidations(activity)
    private val analytics = UserProfileAnalytics

    private lateinit var originalDetails: UserDetailsView.UserDetails
    lateinit var modifiedDetails: UserDetailsView.UserDetails
        private set

    private val imageCropCallbacks = object : ImageCropPicker.ImageCallback {
        override fun onImageError(e: Throwable) {
            view.showImageError()
        }

        override fun onImageReceived(imagePath: File) {
            // Compression is only scheduled on the io scheduler and not awaited, so the path is
            // stored and shown right away.
            Schedulers.io().scheduleDirect { ImageUtils.compressImage(imagePath.absolutePath) }
            // Going through updateModel revalidates, so the save button reflects the new image.
            updateModel {
                it.copy(imagePath = imagePath.absolutePath, imageId = 0)
            }

            view.showUserImage(imagePath.absolutePath)
        }

        override fun onPermissionError() {
            view.requestStoragePermission()
        }
    }

    val imageCrop = ImageCropPicker(activity, R.string.changeuserprofilepicture_pickprofilepicture, imageCropCallbacks)

    init {
        if (repo.isUserGuest()) {
            view.showDemoGuestHeader()
        }
    }

    /**
     * Falls back to the default image when no file exists at the given path.
     */
    private fun showProfilePhoto(path: String) {
        if (FileService.getInstance().fileExists(path)) {
            view.showUserImage(path)
        } else {
            view.showDefaultImage()
        }
    }

    private fun validate() {
        val validations = validator.validateUserDetails(modifiedDetails)
        view.updateValidations(validations)
        // Save is enabled only when there are unsaved edits and every validation passed. An empty
        // result map counts as passing. For example, unchanged details with failing fields still
        // leave save disabled.
        if (originalDetails != modifiedDetails) {
            if (validations.isEmpty() || validations.values.all { it.passed }) {
                view.enableSaveButton()
            } else {
                view.disableSaveButton()
            }
        } else {
            view.disableSaveButton()
        }
    }

    fun changeImage() {
        imageCrop.pickPhoto(CommonFolder.resources.userImages, "user_picture_" + System.currentTimeMillis() + ".jpg")
    }

    fun closeView() {
        if (originalDetails == modifiedDetails) {
            view.closeView()
        } else {
            view.showExitConfirmationDialog()
        }
    }

    fun emailChanged(mail: String) {
        modifiedDetails = modifiedDetails.copy(mail = mail)
        // Mail is written into both copies, so an email change alone never counts as an unsaved
        // edit. It neither enables save nor triggers the exit dialog.
        originalDetails = originalDetails.copy(mail = mail)
        view.showUserDetails(modifiedDetails)
    }

    fun loadDetails(cachedModifiedDetails: UserDetailsView.UserDetails? = null) {
        originalDetails = repo.loadDetails()
        // A passed edited copy replaces the fresh one. Validation runs only in that case, so a
        // plain load leaves the save button state untouched.
        modifiedDetails = cachedModifiedDetails ?: originalDetails.copy()

        view.showUserDetails(modifiedDetails)
        view.setTitle("${modifiedDetails.firstName} ${modifiedDetails.lastName}")
        showProfilePhoto(modifiedDetails.imagePath)

        if (null != cachedModifiedDetails) {
            validate()
        }
    }

    fun onDestroy() {
        imageCrop.disposeSubscriptions()
    }

    fun onSignUpClicked() {
        view.showSignUpScreen()
    }

    fun onStoragePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            // On grant, the photo pick is retried from the start.
            changeImage()
        } else {
            view.showPermissionError()
        }
    }

    fun saveModel() {
        val validations = validator.validateUserDetails(modifiedDetails)
        view.updateValidations(validations)

        // With no differences or any failed validation, nothing beyond showing the validation
        // results happens.
        if (originalDetails != modifiedDetails) {
            if (validations.isEmpty() || validations.values.all { it.passed }) {
                repo.saveDetails(modifiedDetails)
                analytics.logProfileChange(originalDetails, modifiedDetails)
                // The saved copy becomes the new baseline, so closeView closes directly and the
                // next validate disables save until another edit.
                originalDetails = modifiedDetails.copy()
                view.closeKeyboard()
                view.disableSaveButton()
                view.detailsChanged()
                view.setTitle("${originalDetails.firstName} ${originalDetails.lastName}")
            }
        }
    }

    fun updateModel(update: (UserDetailsView.UserDetails) -> UserDetailsView.UserDetails) {
        // The lambda receives the current edited copy and returns its replacement.
        modifiedDetails = update.invoke(modifiedDetails)
        validate()
    }
}
