/*
 * Hosts an editable user-profile screen as the view half of a presenter pair, while concrete
 * subclasses supply the presenter and the login activity class. On creation it wires the toolbar
 * and asks the presenter to load details, either from a JSON snapshot in the saved state or
 * afresh. It also hooks up again any change-mail or change-password dialog fragments the system
 * restored. Each field edit goes to presenter.updateModel as a copy-transform, and the presenter
 * answers through the UserDetailsView callbacks with validation results, save-button visibility
 * and messages. The presenter's modifiedDetails are written back to the bundle so unsaved edits
 * survive recreation.
 */
package com.beltavio.android.ui.feature.userprofile.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.material.views.MaterialLineDatePicker
import com.beltavio.android.ui.feature.material.views.MaterialLineSpinner
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.userprofile.UserDetailsView
import com.beltavio.android.ui.feature.userprofile.presenter.UserDetailsPresenter
import com.beltavio.android.ui.feature.userprofile.ui.dialogs.ChangeMailDialog
import com.beltavio.android.ui.feature.userprofile.ui.dialogs.ChangePasswordDialog
import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.hideKeyboard
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.disposables.CompositeDisposable
import obfuscated.logError

/**
 * Subclasses implement providePresenter and loginActivityClass; providePresenter is called once in
 * onCreate, and most overrides below read the presenter it returns.
 */
abstract class UserDetailsActivity : AppCompatActivity(), UserDetailsView {

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the Gson JSON of the edited details
         * and onCreate reads it back.
         */
        const val KEY_DETAILS_CACHE = "key_detail_cache"
        /**
         * These tags are used both when showing the dialogs and when finding restored ones in
         * onCreate, so each use must match.
         */
        const val TAG_EDIT_MAIL = "edit_mail"
        const val TAG_EDIT_PASSWORD = "edit_password"
        const val MAX_PHONENUMBER_CHARACTERS = 25
    }

    abstract fun providePresenter(): UserDetailsPresenter

    /**
     * Assigned in onCreate from providePresenter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: UserDetailsPresenter

    /**
     * Created in onCreate with this activity; protected so subclasses can request their own
     * permissions through it.
     */
    protected lateinit var rxPermission: RxPermissions


    /**
     * Built lazily around mainView, so its first use in onCreate comes after setContentView has
     * inflated the layout.
     */
    private val beltavioBar: BeltavioCompactCollapsingBar by lazy { BeltavioCompactCollapsingBar(mainView) }
    /**
     * Each field view is looked up on first access; these lookups only work after setContentView,
     * which onCreate runs first.
     */
    private val firstNameView: MaterialSingleLineEditText by lazy { findViewById<MaterialSingleLineEditText>(R.id.view_userdetails_firstname) }
    private val lastNameView: MaterialSingleLineEditText by lazy { findViewById<MaterialSingleLineEditText>(R.id.view_userdetails_lastname) }
    private val emailView: MaterialSingleLineEditText by lazy { findViewById<MaterialSingleLineEditText>(R.id.view_userdetails_email) }
    private val passwordView: MaterialSingleLineEditText by lazy { findViewById<MaterialSingleLineEditText>(R.id.view_userdetails_password) }
    private val genderView: MaterialLineSpinner by lazy { findViewById<MaterialLineSpinner>(R.id.view_userdetails_gender) }
    private val birthdayView: MaterialLineDatePicker by lazy { findViewById<MaterialLineDatePicker>(R.id.view_userdetails_birthday) }
    private val phoneNumberView: MaterialSingleLineEditText by lazy { findViewById<MaterialSingleLineEditText>(R.id.view_userdetails_phonenumber) }
    private val mainView: CoordinatorLayout by lazy { findViewById<CoordinatorLayout>(R.id.coord_userdetails_root) }

    /**
     * Holds the permission-request subscription; cleared in onDestroy so a late result is dropped.
     */
    private val viewDisposables = CompositeDisposable()

    abstract val loginActivityClass: Class<AppStartActivity>

    override fun closeKeyboard() {
        hideKeyboard()
    }

    override fun closeView() {
        finish()
    }

    /**
     * Clearing focus takes the cursor out of whichever field was being edited when the save
     * finished.
     */
    override fun detailsChanged() {
        Snackbar.make(mainView, R.string.userdetails_detailchangessaved, Snackbar.LENGTH_SHORT).show()
        currentFocus?.clearFocus()
    }

    /**
     * INVISIBLE hides the done item but keeps its space in the toolbar, unlike GONE.
     */
    override fun disableSaveButton() {
        beltavioBar.toolbar.findViewById<View>(R.id.mi_userdetails_done).visibility = View.INVISIBLE
    }

    override fun enableSaveButton() {
        beltavioBar.toolbar.findViewById<View>(R.id.mi_userdetails_done).visibility = View.VISIBLE
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded unchanged to the presenter's imageCrop.
        presenter.imageCrop.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back is routed to the presenter instead of the default finish; it can answer with
        // closeView or showExitConfirmationDialog.
        presenter.closeView()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userdetails)
        // The presenter must exist before the toolbar listeners and loadDetails below, since they
        // all call into it.
        presenter = providePresenter()
        rxPermission = RxPermissions(this)

        beltavioBar.showPhotoIcon()
        beltavioBar.toolbar.setNavigationOnClickListener { presenter.closeView() }
        beltavioBar.toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        beltavioBar.toolbar.inflateMenu(R.menu.menu_activity_userdetails)
        // Save starts hidden; the presenter shows it through enableSaveButton.
        beltavioBar.toolbar.findViewById<View>(R.id.mi_userdetails_done).visibility = View.INVISIBLE
        // Only the done item is consumed; returning false for any other id leaves it to default
        // handling.
        beltavioBar.toolbar.setOnMenuItemClickListener({
            when (it.itemId) {
                R.id.mi_userdetails_done -> {
                    presenter.saveModel()
                    return@setOnMenuItemClickListener true
                }
                else -> {
                    return@setOnMenuItemClickListener false
                }
            }
        })

        val gson = Gson()
        // On recreation the JSON written by onSaveInstanceState is parsed back, with TypeToken
        // giving Gson the target type. With no bundle or no key, cachedDetails is null and the
        // presenter loads on its own.
        val cachedDetails = savedInstanceState?.getString(KEY_DETAILS_CACHE, null)?.let { gson.fromJson<UserDetailsView.UserDetails>(it, object : TypeToken<UserDetailsView.UserDetails>() {}.type) }
        if (cachedDetails != null) {
            presenter.loadDetails(cachedDetails)
        } else {
            presenter.loadDetails()
        }
        // Dialog fragments restored by the fragment manager need init again with the repo and
        // callback, so each is matched by tag; untagged fragments or tags on the wrong type are
        // skipped.
        supportFragmentManager.fragments.forEach {
            val tag = it.tag ?: return@forEach
            when (tag) {
                TAG_EDIT_PASSWORD -> applyInitilization(it as? ChangePasswordDialog ?: return@forEach)
                TAG_EDIT_MAIL -> applyInitilization(it as? ChangeMailDialog ?: return@forEach)
                else -> {

                }
            }
        }
    }

    /**
     * Gives the mail dialog the presenter's repo and a callback that shows a confirmation and
     * passes the new address to presenter.emailChanged; used for both new and restored dialogs.
     */
    private fun applyInitilization(dialog: ChangeMailDialog): ChangeMailDialog = dialog.apply {
        init(this@UserDetailsActivity.presenter.repo, {
            Snackbar.make(mainView, R.string.changemail_mailchanged, Snackbar.LENGTH_SHORT).show()
            this@UserDetailsActivity.presenter.emailChanged(it)
        })
    }

    /**
     * Same as the mail variant, but success only shows a message and the presenter is not told.
     */
    private fun applyInitilization(dialog: ChangePasswordDialog): ChangePasswordDialog = dialog.apply {
        init(presenter.repo, {
            Snackbar.make(mainView, R.string.changepassword_passwordchanged, Snackbar.LENGTH_SHORT).show()
        })
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The presenter is torn down on every destroy, including configuration changes, together
        // with the view subscriptions.
        presenter.onDestroy()
        viewDisposables.clear()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        val gson = Gson()
        // The snapshot includes unsaved edits, so onCreate can hand them back to loadDetails.
        outState.putString(KEY_DETAILS_CACHE, gson.toJson(presenter.modifiedDetails))
        super.onSaveInstanceState(outState)
    }

    override fun requestStoragePermission() {
        // Read and write storage are asked for together; RxPermissions emits one granted flag for
        // the pair, which goes to presenter.onStoragePermissionResult.
        viewDisposables += rxPermission.request(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeBy(
                        onNext = presenter::onStoragePermissionResult,
                        onError = { logError("Failed to request storage permission: ", it, SLog) }
                )
    }

    override fun setTitle(title: String) {
        beltavioBar.setTitle(title)
    }

    override fun showDefaultImage() {
        beltavioBar.setPortrait(R.drawable.ic_defaultuser_big_primarybg_24dp)
        beltavioBar.setHeaderColor(R.color.BeltavioPrimary)
    }

    override fun showDemoGuestHeader() {
        // The snackbar is indefinite and carries a sign-up action, and its text may wrap to ten
        // lines.
        val signUpSnackbar = Snackbar.make(mainView, R.string.demo_guestmodeeditwarning, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.signup_signup, { presenter.onSignUpClicked() })
        (signUpSnackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)).maxLines = 10
        // globalLayouts fires on every layout pass; the filter waits for the first pass where the
        // snackbar has a height, and firstElement stops after it. That height is then added to the
        // content's bottom padding so the last fields can scroll above the snackbar.
        RxView.globalLayouts(signUpSnackbar.view)
                .map(VoidToUnit)
                .filter { signUpSnackbar.view.height != 0 }
                .firstElement()
                .subscribeBy(
                        onSuccess = {
                            val contentView = findViewById<LinearLayout>(R.id.ll_userdetails_content)
                            contentView.setPadding(contentView.paddingLeft,
                                    contentView.paddingTop,
                                    contentView.paddingRight,
                                    contentView.paddingBottom + signUpSnackbar.view.height)
                        },
                        onError = { SLog.e("Error observing snackbar height") }
                )
        signUpSnackbar.show()
    }

    override fun showExitConfirmationDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.all_unsavedchangestitle)
                .setMessage(R.string.all_unsavedchanges)
                .setPositiveButton(android.R.string.ok, { _, _ -> closeView() })
                .setNegativeButton(android.R.string.cancel, { _, _ -> })
                .show()
    }

    override fun showImageError() {
        Snackbar.make(mainView, R.string.avatar_chooser_error, Snackbar.LENGTH_SHORT).show()
    }

    override fun showPermissionError() {
        Snackbar.make(mainView, R.string.all_missingexternalpermission, Snackbar.LENGTH_SHORT).show()
    }

    override fun showSignUpScreen() {
        val intent = Intent(this, loginActivityClass)
        intent.putExtra("mode", AppStartActivity.Mode.SignUp)
        // finishAffinity finishes this activity and the ones below it in the task before the login
        // activity starts in sign-up mode.
        finishAffinity()
        startActivity(intent)
    }

    /**
     * Each value is set before its change action is assigned, so that first fill is not routed to
     * the new action; a repeat call replaces the listeners rather than adding more.
     */
    override fun showUserDetails(details: UserDetailsView.UserDetails) {
        beltavioBar.setActionIconAction(
                {
                    presenter.changeImage()
                }

        )

        // Both openers build a fresh dialog, init it and show it under the tag onCreate later
        // searches for.
        val openEmailDialog = {
            applyInitilization(ChangeMailDialog.newInstance()).show(supportFragmentManager, TAG_EDIT_MAIL)
        }
        val openPasswordDialog = {
            applyInitilization(ChangePasswordDialog.newInstance()).show(supportFragmentManager, TAG_EDIT_PASSWORD)
        }

        firstNameView.setValue(details.firstName)
        // Each edit reaches the presenter as a function over the current model, where copy changes
        // only one field.
        firstNameView.textChangeAction = { text -> presenter.updateModel { it.copy(firstName = text) } }

        lastNameView.setValue(details.lastName)
        lastNameView.textChangeAction = { text -> presenter.updateModel { it.copy(lastName = text) } }

        emailView.setValue(details.mail)
        emailView.textChangeAction = { text -> presenter.updateModel { it.copy(mail = text) } }
        emailView.setOnClickListener(View.OnClickListener({ openEmailDialog() }))
        emailView.valueEditView.setOnClickListener(View.OnClickListener({ openEmailDialog() }))
        emailView.rightIconAction = { openEmailDialog() }
        // Mail can't be typed in place; the field, its inner edit view and its right icon all open
        // the change-mail dialog instead.
        emailView.setIsReadOnly(true)

        passwordView.setOnClickListener(View.OnClickListener({ openPasswordDialog() }))
        passwordView.valueEditView.setOnClickListener(View.OnClickListener({ openPasswordDialog() }))
        passwordView.rightIconAction = { openPasswordDialog() }
        passwordView.setIsReadOnly(true)
        // The password field gets no value or change action; it only opens the change-password
        // dialog.
        passwordView.enablePasswordMode()

        // A null gender shows as an empty string; the choices are the text of each Gender value,
        // and fromText maps a pick back.
        val genderString = details.gender?.text ?: ""
        val genderValues = Gender.values().map { it.text }
        genderView.setValues(genderString, genderValues)
        genderView.spinnerChangeAction = { text ->
            presenter.updateModel { it.copy(gender = Gender.fromText(text)) }
        }
        genderView.onValueClickedListener = { hideKeyboard() }

        // lower bound: 1900-01-01 00:00 UTC
        birthdayView.setDate(details.birthday.value, Birthday.maxDate, -2208988800000L)
        // The picked date is wrapped in Birthday before it enters the model, and Birthday.maxDate
        // caps the upper end.
        birthdayView.dateChangeAction = { birthday ->
            presenter.updateModel { it.copy(birthday = Birthday(birthday)) }
        }
        birthdayView.onValueClickedListener = { hideKeyboard() }

        phoneNumberView.setInputType(InputType.TYPE_CLASS_PHONE)
        phoneNumberView.setValue(details.phoneNumber)
        // Capped at MAX_PHONENUMBER_CHARACTERS, 25, with a phone keyboard from the input type
        // above.
        phoneNumberView.setMaxCharacters(MAX_PHONENUMBER_CHARACTERS)
        phoneNumberView.textChangeAction = { text -> presenter.updateModel { it.copy(phoneNumber = text) } }
    }

    override fun showUserImage(filePath: String) {
        // The same file path feeds both the portrait and the blurred header background.
        beltavioBar.setPortrait(filePath)
        beltavioBar.setHeaderBlurred(filePath)
    }

    override fun updateValidations(validations: Map<UserDetailsView.UserDetails.Field, UserProfileValidations.Result>) {
        validations.forEach {
            // Results for fields without an entry in fieldViewMapping are skipped. For example,
            // {FIRST_NAME: failed, LAST_NAME: passed} shows the first-name error and clears last
            // name.
            val view = fieldViewMapping[it.key] ?: return@forEach
            if (it.value.passed) { //passed
                view.hideError()
            } else {
                view.showError(it.value.error)
            }
        }
    }

    /**
     * Lazy so the views resolve after setContentView; only first and last name are mapped.
     */
    private val fieldViewMapping: Map<UserDetailsView.UserDetails.Field, MaterialSingleLineEditText> by lazy {
        mapOf(
                UserDetailsView.UserDetails.Field.FIRST_NAME to firstNameView,
                UserDetailsView.UserDetails.Field.LAST_NAME to lastNameView
        )
    }
}
