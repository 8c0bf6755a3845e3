/*
 * An activity that builds its own repository from app-wide database and network singletons and
 * shows the shares in a RecyclerView created in code. While resumed it subscribes to the shares
 * combined with the user's first name and rebuilds every row on each emission; onPause clears the
 * subscriptions, so updates and running actions stop until the next onResume. Accept, decline and
 * end each call the repository off the main thread and, on success, start a sync instead of
 * editing the list, so the change shows once the observed shares emit again. Failures show a long
 * toast.
 */
package com.beltavio.android.gps.features.sharedtoyou.view.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.sharedtoyou.SharedToYouView
import com.beltavio.android.gps.features.sharedtoyou.repository.SharedToYourRepository
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Lists the trackers shared with the user: pending requests with accept and decline, then the
 * accepted shares, which can be ended by tapping them.
 */
class SharedToYouActivity : AppCompatActivity() {

    private lateinit var repository: SharedToYouView.Repository
    private lateinit var adapter: SharedToYouAdapter
    private val disposables = CompositeDisposable()
    /**
     * The latest shares from showShares, used to find the share behind a tap on an accepted row.
     */
    private var shares: List<SharedToYourRepository.Share> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.sharedtoyou_title)

        // The last argument lets the repository start a sync through the app's sync component.
        repository = SharedToYourRepository(
            SqlBriteDatabase.database,
            LocatorDatabaseService.getInstance().user,
            SharingService(BeltavioRetrofit.getInstance().trackerApi, LocatorDatabaseService.getInstance().tracker),
            { reason -> MyApplication.instance.sync.startSync(reason) }
        )
        adapter = SharedToYouAdapter(::onAcceptClicked, ::onDeclineClicked, ::onAcceptedShareClicked)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@SharedToYouActivity)
            adapter = this@SharedToYouActivity.adapter
        })
    }

    override fun onResume() {
        super.onResume()
        // A sync is requested on every resume, so the list is refreshed whenever the screen comes
        // back.
        repository.startSync("shared to you shown")
        // combineLatest emits only after both sources have emitted at least once and then again
        // whenever either changes, so the list also waits for the first name.
        disposables.add(
            Observable.combineLatest(
                repository.observeShares(),
                repository.observeFirstName(),
                BiFunction { shares: List<SharedToYourRepository.Share>, firstName: String -> shares to firstName }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (shares, firstName) -> showShares(shares, firstName) },
                    { SLog.e("Shared to you: loading shares failed: $it") }
                )
        )
    }

    override fun onPause() {
        super.onPause()
        // clear disposes the subscriptions but keeps the container usable, so onResume can add new
        // ones.
        disposables.clear()
    }

    private fun showShares(shares: List<SharedToYourRepository.Share>, firstName: String) {
        this.shares = shares
        val pending = shares.filter { it.type == SharedToYourRepository.ShareType.PENDING }
        val accepted = shares.filter { it.type == SharedToYourRepository.ShareType.ACCEPTED }
        val rows = mutableListOf<SharedToYouAdapter.RowItem>()
        // The pending section, header included, appears only when there are pending requests.
        if (pending.isNotEmpty()) {
            rows += SharedToYouAdapter.RowItem.SectionHeader(
                getString(R.string.sharedtoyou_pending),
                getString(R.string.share_shareeprivacy, firstName)
            )
            rows += pending.map {
                SharedToYouAdapter.RowItem.PendingRequest(
                    it.remoteId,
                    getString(R.string.sharedtoyou_pendingtext, it.ownerName, it.displayName()),
                    it.avatar()
                )
            }
        }
        // The accepted header always appears; its second text explains that there are no accepted
        // shares, and it is null when there are some.
        rows += SharedToYouAdapter.RowItem.SectionHeader(
            getString(R.string.sharedtoyou_accepted),
            if (accepted.isEmpty()) getString(R.string.sharedtoyou_noaccepted) else null
        )
        rows += accepted.map {
            SharedToYouAdapter.RowItem.AcceptedRequest(
                it.remoteId,
                it.displayName(),
                getString(R.string.sharedtoyou_sharedby, it.ownerName),
                it.avatar()
            )
        }
        adapter.rowItems = rows
    }

    /**
     * Falls back to the model number when the share has no pet name.
     */
    private fun SharedToYourRepository.Share.displayName() = petName ?: modelNumber

    /**
     * Uses the image URL when there is one, with the pet-type placeholder, and otherwise the
     * placeholder alone.
     */
    private fun SharedToYourRepository.Share.avatar(): SharedToYouAdapter.AvatarImage {
        val placeholder = Placeholder.getPetPlaceholder(petType)
        return petImageUrl?.let { SharedToYouAdapter.AvatarImage.Url(it, placeholder) }
            ?: SharedToYouAdapter.AvatarImage.Placeholder(placeholder)
    }

    /**
     * A call that succeeds with an error result shows that error's own message, while a failed
     * call shows the generic one.
     */
    private fun onAcceptClicked(remoteId: String) {
        disposables.add(
            repository.acceptShare(remoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    when (result) {
                        is SharingService.AcceptShareResult.Success -> repository.startSync("share accepted")
                        is SharingService.AcceptShareResult.Error -> showMessage(acceptErrorText(result.error))
                    }
                }, { showMessage(R.string.main_sharecallfailed) })
        )
    }

    /**
     * The when is exhaustive, so each error maps to a message; UNKNOWN uses the same generic text
     * as a failed call.
     */
    private fun acceptErrorText(error: SharingService.AcceptShareError) = when (error) {
        SharingService.AcceptShareError.ACCEPTED_BY_OTHER_USER -> R.string.main_shareacceptedbyotheruser_error
        SharingService.AcceptShareError.ALREADY_ACCEPTED -> R.string.main_sharealreadyaccepted_error
        SharingService.AcceptShareError.INVALID_STATE -> R.string.main_shareinvalidstate_error
        SharingService.AcceptShareError.SAME_OWNER -> R.string.main_shareacceptedbyowner_error
        SharingService.AcceptShareError.SHARE_INACTIVE -> R.string.main_shareinactive_error
        SharingService.AcceptShareError.UNKNOWN -> R.string.main_sharecallfailed
    }

    /**
     * A decline only triggers a sync on success; the row goes away once the repository emits
     * again.
     */
    private fun onDeclineClicked(remoteId: String) {
        disposables.add(
            repository.declineShare(remoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ repository.startSync("share declined") }, { showMessage(R.string.main_sharecallfailed) })
        )
    }

    private fun onAcceptedShareClicked(remoteId: String) {
        // Ignores taps on a share that is no longer in the latest list.
        val share = shares.firstOrNull { it.remoteId == remoteId } ?: return
        AlertDialog.Builder(this)
            .setTitle(R.string.sharedtoyou_endsharetitle)
            .setMessage(getString(R.string.sharedtoyou_endsharemessage, share.displayName()))
            .setPositiveButton(R.string.sharedtoyou_endshare) { _, _ ->
                disposables.add(
                    repository.endShare(remoteId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ repository.startSync("share ended") }, { showMessage(R.string.main_sharecallfailed) })
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showMessage(text: Int) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }
}
