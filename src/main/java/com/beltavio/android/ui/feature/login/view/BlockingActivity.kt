/*
 * Blocking screen that greets the user and shows sync progress while the presenter decides when to
 * continue. onCreate binds the views, builds a BlockingPresenter over a BlockingRepository, and
 * attaches itself as the view. Lifecycle events go to the presenter as attach, resume, pause and
 * detach. The presenter then calls back into setSyncProgress, showName and showRetryDialog.
 */
package com.beltavio.android.ui.feature.login.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.feature.login.Blocking
import com.beltavio.android.ui.feature.login.presenter.BlockingPresenter
import com.beltavio.android.ui.feature.login.repository.BlockingRepository
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class BlockingActivity : AppCompatActivity(), Blocking.View {
    private lateinit var nameView: TextView
    private lateinit var progressView: TextView
    private lateinit var welcomeView: TextView
    private lateinit var presenter: Blocking.Presenter
    /**
     * Keeps the last retry dialog so that it is not shown twice and can be dismissed in onDestroy.
     */
    private var retryDialog: AlertDialog? = null
    /**
     * Name and gender last displayed, compared in showName to skip repeated emissions.
     */
    private var shownName: String? = null
    private var shownGender: Gender? = null

    override fun getWelcomeTitle(): Int = R.string.blocking_welcome

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gpsblocking)
        nameView = findViewById(R.id.tv_gpsblocking_name)
        progressView = findViewById(R.id.tv_gpsblocking_percentage)
        welcomeView = findViewById(R.id.tv_gpsblocking_welcome)

        val collapseBar = BeltavioCompactCollapsingBar(findViewById<View>(R.id.rl_gpsblocking_main))
        collapseBar.setTitle(getWelcomeTitle())
        collapseBar.setHeaderColor(R.color.BeltavioPrimary)
        collapseBar.setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)

        // Results are delivered on the Android main thread, so the callbacks below may touch views
        // directly.
        this.presenter = BlockingPresenter(
            BlockingRepository(
                SqlBriteDatabase.database,
                BeltavioRetrofit.getInstance()
            ),
            AndroidSchedulers.mainThread()
        )
        // Attached only after the lateinit views are assigned, so any view callback the presenter
        // makes during attach finds them initialized.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a showing dialog from outliving the activity window; the field is
        // cleared before the presenter is detached.
        retryDialog?.dismiss()
        retryDialog = null
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun setSyncProgress(progress: Int) {
        // For example, 42 is shown as "42%".
        progressView.text = "$progress%"
    }

    override fun showName(name: String, gender: Gender?) {
        // Nothing to do if the same name and gender are already shown
        // The user query re-emits on every table change. Skipping an unchanged name avoids
        // rewriting the text and restarting the fade-in animation.
        if (name == shownName && gender == shownGender) return
        shownName = name
        shownGender = gender

        // A null gender selects the neutral strings; each string takes the name as its format
        // argument.
        val userInfo: Int = when (gender) {
            null -> R.string.blocking_hellouserunknown
            Gender.MALE -> R.string.blocking_hellousermale
            Gender.FEMALE -> R.string.blocking_hellouserfemale
        }
        nameView.text = getString(userInfo, name)

        val welcomeMessage: Int = when (gender) {
            null -> R.string.blocking_welcomeunknown
            Gender.MALE -> R.string.blocking_welcomemale
            Gender.FEMALE -> R.string.blocking_welcomefemale
        }
        welcomeView.text = getString(welcomeMessage)
        // Both texts animate to full opacity.
        fadeIn(welcomeView)
        fadeIn(nameView)
    }

    override fun showRetryDialog() {
        val retryDialog: Dialog? = this.retryDialog
        // A new dialog is built only when none exists or the previous one was closed, so repeated
        // failures never stack dialogs.
        if (retryDialog == null || !retryDialog.isShowing) {
            this.retryDialog = AlertDialog.Builder(this)
                .setTitle(R.string.login_failedtitle)
                .setMessage(R.string.login_failedmessage)
                .setNegativeButton(R.string.login_force) { _, _ ->
                    presenter.onForceLoginClicked()
                }
                .setPositiveButton(R.string.login_retry) { _, _ ->
                    presenter.onRetryLoginClicked()
                }
                .setCancelable(false)
                .show()
        }
    }

    private fun fadeIn(view: View) {
        // Animates alpha to 1 over 1000 ms from the view's current alpha.
        view.animate()
            .alpha(1.0f)
            .setDuration(1000)
            .start()
    }
}
