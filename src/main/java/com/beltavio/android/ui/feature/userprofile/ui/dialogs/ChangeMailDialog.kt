/*
 * Shows a full-screen dialog where the user types a new email address twice, and hands validation
 * and submission to a ChangeMailPresenter. The presenter is built in onViewCreated from the
 * repository passed to init, so init must run before the view is created. Each keystroke goes into
 * the presenter's model through updateModel. The presenter answers through the ChangeMailView
 * methods: it fills the fields, shows errors per field, shows progress, locks input and toggles
 * the done item. The model is saved as JSON in onSaveInstanceState and given back to the new
 * presenter. On success, the init callback receives the new address and the dialog closes.
 */
package com.beltavio.android.ui.feature.userprofile.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.userprofile.ChangeMailView
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.ui.feature.userprofile.presenter.ChangeMailPresenter
import com.beltavio.android.ui.feature.userprofile.validations.ChangeMailValidations
import com.beltavio.android.ui.feature.userprofile.validations.UserProfileValidations
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.find
import com.beltavio.android.ui.util.hideKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers

class ChangeMailDialog : DialogFragment(), ChangeMailView {

    lateinit var mainView: CoordinatorLayout
    lateinit var mailView: MaterialSingleLineEditText
    lateinit var confirmMailView: MaterialSingleLineEditText
    lateinit var presenter: ChangeMailPresenter
    lateinit var repo: UserDetailsRepository
    lateinit var loadingMenuItem: MenuItem
    lateinit var doneMenuItem: MenuItem
    var mailChangeAction: ((newMail: String) -> Unit)? = null

    /**
     * Lazy, so the bar is built on first use; requireNotNull throws if that happens before the
     * fragment has a view.
     */
    private val beltavioBar by lazy { BeltavioCompactCollapsingBar(requireNotNull(view)) }

    /**
     * Lazy, so it captures the two inputs only after onViewCreated has assigned them; fields
     * missing from this map are skipped in updateValidations.
     */
    private val fieldViewMapping by lazy {
        mapOf(
            ChangeMailView.MailChange.Field.MAIL to mailView,
            ChangeMailView.MailChange.Field.CONFIRM_MAIL to confirmMailView
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A tap outside the dialog does not dismiss it; the safe call skips this when no dialog
        // exists.
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.dialog_changemail, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter is lateinit, so this depends on onViewCreated having run.
        presenter.detachView()
    }

    override fun onResume() {
        // Stretches the window to fill the screen on every resume, together with the
        // FullScreenDialog style set in onCreate.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter's whole model is stored as JSON under KEY_MAIL_CHANGE and parsed back in
        // onViewCreated.
        outState.putString(KEY_MAIL_CHANGE, Gson().toJson(presenter.model))
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mailView = view.find(R.id.view_changemail_mail)
        mailView.hideLeftIcon()
        mailView.hideRightIcon()

        confirmMailView = view.find(R.id.view_changemail_confirmmail)
        confirmMailView.hideRightIcon()
        confirmMailView.hideLeftIcon()

        mainView = view.find(R.id.coord_changemail_main)

        val textInputs = listOf(mailView, confirmMailView)

        textInputs.forEach { it.enableEmailMode() }

        beltavioBar.apply {
            setPortrait(R.drawable.ic_email_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            toolbar.apply {
                title = getString(R.string.changemail_title)
                setNavigationOnClickListener {
                    this@ChangeMailDialog.dismiss()
                }
                inflateMenu(R.menu.menu_dialog_changemail)
                // doneMenuItem is assigned here, so enableDoneButton and disableDoneButton only
                // work after this line.
                doneMenuItem = menu.findItem(R.id.mi_changemail_done)
                setNavigationIcon(R.drawable.ic_close_white_24dp)
                setOnMenuItemClickListener {
                    return@setOnMenuItemClickListener when (it.itemId) {
                        R.id.mi_changemail_done -> {
                            // Hides the keyboard before submitting, so it does not cover any error
                            // or snackbar that follows.
                            this@ChangeMailDialog.hideKeyboard()
                            presenter.changeMail()
                            true
                        }
                        else -> false
                    }
                }
            }
        }

        // Null on first creation or when the key is absent; the presenter then receives null
        // instead of a saved model.
        val savedMailChange = savedInstanceState
            ?.getString(KEY_MAIL_CHANGE)
            ?.let {
                // The anonymous TypeToken passes the full MailChange type to Gson for parsing.
                Gson().fromJson<ChangeMailView.MailChange>(it, object : TypeToken<ChangeMailView.MailChange>() {}.type)
            }

        presenter = ChangeMailPresenter(
            ChangeMailValidations(requireContext()),
            repo,
            savedMailChange,
            AndroidSchedulers.mainThread()
        )
        // Attached last, so any view callback from the presenter finds every view and doneMenuItem
        // already assigned.
        presenter.attachView(this@ChangeMailDialog)
    }

    //<editor-fold desc="View functions">
    override fun showMail(mail: ChangeMailView.MailChange) {
        mailView.apply {
            showUnderbar()
            setValue(mail.mail)
            // Every text change replaces the model with a copy holding the new mail value.
            textChangeAction = { text ->
                presenter.updateModel { copy(mail = text) }
            }
        }

        confirmMailView.apply {
            showUnderbar()
            setValue(mail.confirmMail)
            textChangeAction = { text ->
                presenter.updateModel { copy(confirmMail = text) }
            }
        }
    }

    override fun showError(error: String) {
        // -1 is Snackbar.LENGTH_SHORT; the padding reset removes the snackbar view's default
        // insets.
        Snackbar.make(mainView, error, -1).apply {
            view.setPadding(0, 0, 0, 0)
            show()
        }
    }

    override fun mailChanged(newMail: String) {
        // The callback is optional; the dialog is dismissed whether or not one was set.
        mailChangeAction?.invoke(newMail)
        dismiss()
    }

    override fun showProgressBar() {
        beltavioBar.showProgressBar()
    }

    override fun hideProgressBar() {
        beltavioBar.hideProgressBar()
    }

    override fun lockInput() {
        listOf(confirmMailView, mailView)
            .forEach(MaterialSingleLineEditText::lockInput)
    }

    override fun enableDoneButton() {
        doneMenuItem.isVisible = true
    }

    override fun disableDoneButton() {
        doneMenuItem.isVisible = false
    }

    /**
     * For example, {MAIL passed, CONFIRM_MAIL failed with "mismatch"} clears the mail error and
     * shows "mismatch" under the confirm field.
     */
    override fun updateValidations(validations: Map<ChangeMailView.MailChange.Field, UserProfileValidations.Result>) {
        validations.forEach { (field, result) ->
            fieldViewMapping[field]?.run {
                if (result.passed) {
                    hideError()
                } else {
                    showError(result.error)
                }
            }
        }
    }

    override fun unlockInput() {
        listOf(confirmMailView, mailView)
            .forEach(MaterialSingleLineEditText::unlockInput)
    }
    //</editor-fold>

    fun init(repo: UserDetailsRepository, mailChangedAction: (newMail: String) -> Unit) {
        // Must be called before the view is created, because onViewCreated reads repo to build the
        // presenter.
        this.repo = repo
        this.mailChangeAction = mailChangedAction
    }

    companion object {
        const val KEY_MAIL_CHANGE = "key_mail"

        /**
         * Returns a bare dialog; the caller still has to call init before showing it.
         */
        fun newInstance(): ChangeMailDialog {
            return ChangeMailDialog()
        }
    }
}
