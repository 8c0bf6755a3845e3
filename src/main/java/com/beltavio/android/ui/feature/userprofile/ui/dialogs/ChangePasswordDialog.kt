/*
 * A full-screen dialog that collects the current, new and repeated password and serves as the view
 * for ChangePasswordPresenter, which handles validation and the change itself. init must run
 * before onViewCreated, because the presenter is built there with the stored repo and with the
 * model restored from the JSON written in onSaveInstanceState. Text edits go back to the presenter
 * through updateModel, and the done item calls changePassword. The presenter then drives the
 * screen through callbacks such as showPassword, updateValidations, lockInput and passwordChanged,
 * and it is detached in onDestroy.
 */
package com.beltavio.android.ui.feature.userprofile.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.userprofile.ChangePasswordView
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.ui.feature.userprofile.presenter.ChangePasswordPresenter
import com.beltavio.android.ui.feature.userprofile.validations.ChangePasswordValidations
import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.find
import com.beltavio.android.ui.util.hideKeyboard

import io.reactivex.android.schedulers.AndroidSchedulers

class ChangePasswordDialog : DialogFragment(), ChangePasswordView {

    companion object {
        /**
         * Bundle key under which the presenter's model is kept as JSON across recreation.
         */
        const val KEY_PASSWORD_CHANGE = "key_password_change"

        fun newInstance() = ChangePasswordDialog()
    }

    /**
     * Assigned only by init and read in onViewCreated, so a lateinit error is thrown there if init
     * was not called first.
     */
    private lateinit var repo: UserDetailsRepository
    /**
     * Run by passwordChanged just before dismissing. It stays null if init was never called, and
     * then nothing is invoked.
     */
    private var passwordChangeAction: (() -> Unit)? = null

    /**
     * Lazy because it wraps the fragment's root view, which exists only after onCreateView.
     * requireNotNull throws if it is touched earlier.
     */
    private val beltavioBar: BeltavioCompactCollapsingBar by lazy {
        BeltavioCompactCollapsingBar(requireNotNull(view))
    }

    private lateinit var doneMenuItem: MenuItem

    private lateinit var currentPasswordView: MaterialSingleLineEditText
    private lateinit var newPasswordView: MaterialSingleLineEditText
    private lateinit var repeatPasswordView: MaterialSingleLineEditText

    /**
     * Only the new and repeat fields are mapped, so updateValidations skips results for any other
     * field. It is lazy so that it is built only after onViewCreated has assigned both views.
     */
    private val fieldViewMapping by lazy {
        mapOf(ChangePasswordView.PasswordChange.Field.NEW_PASSWORD to newPasswordView,
            ChangePasswordView.PasswordChange.Field.REPEAT_PASSWORD to repeatPasswordView)
    }

    private lateinit var inputViews: List<MaterialSingleLineEditText>

    private lateinit var mainView: CoordinatorLayout

    private lateinit var presenter: ChangePasswordPresenter

    /**
     * Hiding the item removes the only way to trigger changePassword while the presenter disallows
     * it.
     */
    override fun disableDoneButton() {
        doneMenuItem.isVisible = false
    }

    override fun enableDoneButton() {
        doneMenuItem.isVisible = true
    }

    override fun hideProgressBar() {
        beltavioBar.hideProgressBar()
    }

    fun init(repo: UserDetailsRepository, passwordChangedAction: () -> Unit) {
        this.repo = repo
        this.passwordChangeAction = passwordChangedAction
    }

    override fun lockInput() {
        inputViews.forEach { it.lockInput() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_changepassword, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onResume() {

        // When the fragment is not shown as a dialog, dialog is null and the size step is skipped.
        // Otherwise the window is stretched to match its parent on every resume.
        dialog?.window?.apply {

            attributes = attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the presenter's current model, including typed text, so onViewCreated can hand it
        // back after recreation.
        outState.putString(KEY_PASSWORD_CHANGE, Gson().toJson(presenter.model))
        super.onSaveInstanceState(outState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        currentPasswordView = view.find(R.id.view_changepassword_current)
        newPasswordView = view.find(R.id.view_changepassword_new)
        repeatPasswordView = view.find(R.id.view_changepassword_repeat)

        // Icons are hidden once here, and the list is reused by lockInput, unlockInput and
        // showPassword.
        inputViews = listOf(currentPasswordView, newPasswordView, repeatPasswordView)
            .onEach { it.hideLeftIcon(); it.hideRightIcon() }

        mainView = view.find(R.id.coord_changepassword_main)

        beltavioBar.apply {
            setPortrait(R.drawable.ic_password_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)

            toolbar.apply {
                title = getString(R.string.changepassword_title)

                setNavigationOnClickListener { dismiss() }

                inflateMenu(R.menu.menu_dialog_changepassword)
                // Enable and disable calls depend on this assignment. They are safe only because
                // attachView runs after it.
                doneMenuItem = menu.findItem(R.id.mi_changepassword_done)

                setNavigationIcon(R.drawable.ic_close_white_24dp)

                setOnMenuItemClickListener {

                    when (it.itemId) {
                        R.id.mi_changepassword_done -> {

                            // The keyboard is closed before the request, so it does not cover the
                            // Snackbar that showError may show.
                            this@ChangePasswordDialog.hideKeyboard()
                            presenter.changePassword()
                            true
                        }
                        else -> {
                            // Returning false leaves unknown items unhandled.
                            false
                        }
                    }
                }
            }
        }

        // On first creation the saved string is absent and null is passed as the model. The
        // TypeToken gives Gson the full target type for parsing.
        presenter = ChangePasswordPresenter(
            ChangePasswordValidations(requireContext()), repo,
            savedInstanceState?.getString(KEY_PASSWORD_CHANGE)?.let {
                Gson().fromJson<ChangePasswordView.PasswordChange>(it, object : TypeToken<ChangePasswordView.PasswordChange>() {}.type)
            },
            AndroidSchedulers.mainThread())
        // Attached last, so every view and the menu item exist when the presenter first calls
        // back.
        presenter.attachView(this)
    }

    override fun passwordChanged() {
        passwordChangeAction?.invoke()
        dismiss()
    }

    override fun showError(error: String) {
        Snackbar.make(mainView, error, Snackbar.LENGTH_SHORT).show()
    }

    override fun showPassword(passwordChange: ChangePasswordView.PasswordChange) {

        // Password mode, the underbar and the visibility toggle are applied to all three fields
        // each time the model is shown.
        inputViews.forEach { it.enablePasswordMode(); it.showUnderbar(); it.enablePasswordToggle() }

        currentPasswordView.apply {
            setValue(passwordChange.currentPassword)
            // Each text change replaces the model with a copy that differs only in this field. The
            // copy call resolves against the model that updateModel supplies as the receiver.
            textChangeAction = { text ->
                presenter.updateModel { copy(currentPassword = text) }
            }
        }

        newPasswordView.apply {
            setValue(passwordChange.newPassword)
            textChangeAction = { t ->
                presenter.updateModel { copy(newPassword = t) }
            }
            // The 63-character limit applies only to the new password, not to the current or
            // repeated entry.
            setMaxCharacters(63)
        }

        repeatPasswordView.apply {
            setValue(passwordChange.repeatPassword)
            textChangeAction = { text ->
                presenter.updateModel { copy(repeatPassword = text) }
            }
        }
    }

    override fun showProgressBar() {
        beltavioBar.showProgressBar()
    }

    override fun unlockInput() {
        inputViews.forEach { it.unlockInput() }
    }

    override fun updateValidations(validations: Map<ChangePasswordView.PasswordChange.Field, UserProfileValidations.Result>) {

        // For example, {NEW_PASSWORD to passed, REPEAT_PASSWORD to failed} clears the new field's
        // error and shows the failed result's message under the repeat field.
        for ((field, result) in validations) {
            fieldViewMapping[field]?.also {
                if (result.passed) it.hideError()
                else it.showError(result.error)
            }
        }
    }
}
