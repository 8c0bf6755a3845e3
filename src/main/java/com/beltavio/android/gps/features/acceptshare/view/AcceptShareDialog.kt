/*
 * Shows an incoming share request and lets the user accept or decline it. onCreate builds the
 * repository and presenter by hand from app singletons and binds the views. It then routes the
 * toolbar close button, the back key and both action buttons to the presenter, and attaches itself
 * last. From then on the presenter drives the screen through the View callbacks below: the
 * description text, locking the buttons, the toolbar progress bar, snackbar errors and finishing.
 */
package com.beltavio.android.gps.features.acceptshare.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.acceptshare.AcceptShare
import com.beltavio.android.gps.features.acceptshare.AcceptShare.Repository.ShareInfo
import com.beltavio.android.gps.features.acceptshare.domain.AcceptSharePresenter
import com.beltavio.android.gps.features.acceptshare.repository.AcceptShareRepository
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.SharingService.AcceptShareError
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AcceptShareDialog : AppCompatActivity(), AcceptShare.View {

    private lateinit var presenter: AcceptShare.Presenter

    private lateinit var toolbar: BeltavioCompactCollapsingBar
    private lateinit var descriptionView: TextView
    private lateinit var acceptButton: Button
    private lateinit var declineButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_acceptshare)
        // Starting this activity without the share id extra fails here with
        // IllegalArgumentException.
        val shareId = requireNotNull(intent?.getStringExtra(EXTRA_SHARE_REMOTE_ID))

        val repository = AcceptShareRepository(
            SharingService(
                BeltavioRetrofit.getInstance().trackerApi,
                LocatorDatabaseService.getInstance().tracker
            ),
            MyApplication.instance.sync::startSync,
            LocatorDatabaseService.getInstance(),
            SqlBriteDatabase.database
        )
        presenter = AcceptSharePresenter(
            repository,
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
            shareId
        )

        toolbar = BeltavioCompactCollapsingBar(findViewById(R.id.tb_acceptshare))
        acceptButton = findViewById(R.id.btn_acceptshare_accept)
        declineButton = findViewById(R.id.btn_acceptshare_decline)
        descriptionView = findViewById(R.id.tv_acceptshare_description)

        toolbar.setHeaderColor(R.color.BeltavioPrimary)
        toolbar.setPortrait(R.drawable.ic_device_share_big_border_24dp)
        toolbar.setTitle(R.string.acceptshare_title)
        toolbar.toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.toolbar.setNavigationOnClickListener {
            presenter.onAttemptToCloseView()
        }
        acceptButton.setOnClickListener {
            presenter.onAcceptClicked()
        }
        declineButton.setOnClickListener {
            presenter.onDeclineClicked()
        }

        // Attach only after every lateinit view is assigned, because a View callback that arrives
        // earlier would throw UninitializedPropertyAccessException.
        presenter.attachView(this)
    }

    /**
     * super is not called, so Back closes the activity only when the presenter calls closeView.
     */
    override fun onBackPressed() {
        presenter.onAttemptToCloseView()
    }

    override fun showNetworkError() {
        val error = resources.getString(R.string.all_errornointernet)
        showMessage(error)
    }

    override fun showAcceptShareError(error: AcceptShareError) {
        // when is used as an expression here, so it must cover every AcceptShareError, and a new
        // enum value will not compile until it is mapped.
        val errorId = when (error) {
            AcceptShareError.ACCEPTED_BY_OTHER_USER -> R.string.main_shareacceptedbyotheruser_error
            AcceptShareError.ALREADY_ACCEPTED -> R.string.main_sharealreadyaccepted_error
            AcceptShareError.INVALID_STATE -> R.string.main_shareinvalidstate_error
            AcceptShareError.SAME_OWNER -> R.string.main_shareacceptedbyowner_error
            AcceptShareError.SHARE_INACTIVE -> R.string.main_shareinactive_error
            AcceptShareError.UNKNOWN -> R.string.main_sharecallfailed
        }

        showMessage(resources.getString(errorId))
    }

    @SuppressLint("SetTextI18n")
    override fun showDescription(shareInfo: ShareInfo, firstName: String) {
        // With no owner, the no-name text takes one argument. Otherwise the owner comes first.
        // Example: owner "X", petName null, trackerName "T1" gives the name text with ("X", "T1").
        val description = if (shareInfo.owner == null) {
            getString(R.string.acceptshare_descriptionnoname, shareInfo.petName ?: shareInfo.trackerName)
        } else {
            getString(R.string.acceptshare_descriptionname, shareInfo.owner, shareInfo.petName ?: shareInfo.trackerName)
        }

        // The privacy note with the user's first name is always appended on a new line, even when
        // firstName is empty.
        descriptionView.text = description + "\n" + getString(R.string.share_shareeprivacy, firstName)
    }

    override fun lockActionButtons() {
        // Disables both actions together, and unlockActionButtons re-enables them together.
        listOf(acceptButton, declineButton).forEach { it.isEnabled = false }
    }

    override fun unlockActionButtons() {
        listOf(acceptButton, declineButton).forEach { it.isEnabled = true }
    }

    override fun showProgressBar() {
        toolbar.showProgressBar()
    }

    override fun hideProgressBar() {
        toolbar.hideProgressBar()
    }

    override fun closeView() {
        finish()
    }

    private fun showMessage(message: String) {
        // Snackbar.make looks up a suitable parent starting from the given view, so anchoring on
        // the accept button places the message in this activity's layout.
        Snackbar.make(acceptButton, message, Snackbar.LENGTH_SHORT).show()
    }

    companion object {
        const val EXTRA_SHARE_REMOTE_ID = "extra_share_remote_id"
    }
}
