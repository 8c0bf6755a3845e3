/*
 * Shows and manages how one tracker is shared: email shares, split into active and pending lists,
 * and a public link that can be created, shared, opened or stopped. onViewCreated builds a
 * renderer, a repository tied to the tracker id and a presenter. It then wires the button and list
 * clicks to the presenter and attaches the renderer last. The presenter drives the screen back
 * through the ShareOverviewView.View methods here: it toggles views, shows dialogs and bottom
 * options, and launches intents. Resume and pause are forwarded to the presenter, and creating a
 * new email share is handed to the host through OnCreateShareClicked.
 */
package com.beltavio.android.gps.features.share.view.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.bottommenu.BottomOptions
import com.beltavio.android.gps.common.data.bottommenu.BottomOptionsAdapter
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.share.ShareOverviewView
import com.beltavio.android.gps.features.share.domain.ShareOverviewPresenter
import com.beltavio.android.gps.features.share.repository.ShareOverviewRepository
import com.beltavio.android.gps.features.share.view.renderer.ShareOverviewRenderer
import com.beltavio.android.gps.features.share.view.ui.adapter.ActiveOrPendingSharesAdapter
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.Pair

/**
 * Every lateinit view below is assigned in onViewCreated, so any View method reached before that
 * would throw UninitializedPropertyAccessException.
 */
class ShareOverviewFragment : Fragment(), ShareOverviewView.View {

    /**
     * Built in onViewCreated and handed to the presenter through attachRenderer.
     */
    private lateinit var renderer: ShareOverviewView.Renderer
    private lateinit var presenter: ShareOverviewView.Presenter
    private lateinit var collapsingBar: BeltavioCompactCollapsingBar
    /**
     * Set only between onAttach and onDetach; while it is null, openCreateShareScreen does
     * nothing.
     */
    private var listener: OnCreateShareClicked? = null

    /**
     * Text comes only from updateEmailPrivacyDescription.
     */
    private lateinit var ivEmailSharePrivacy: TextView

    private lateinit var tvShareLinkTitle: TextView
    private lateinit var tvShareLinkMessage: TextView
    private lateinit var btnCreateNewShare: ProgressButton
    private lateinit var btnCreateNewLink: ProgressButton
    private lateinit var ivLinkShareHelp: ImageView
    private lateinit var ivEmailShareHelp: ImageView

    private lateinit var btnStopSharing: ProgressButton
    private lateinit var btnShare: ImageView

    private lateinit var tvUrl: TextView

    private lateinit var rvActiveShares: RecyclerView
    private lateinit var rvPendingShares: RecyclerView
    private lateinit var tvSharedWith: TextView
    private lateinit var tvPending: TextView


    /**
     * The host must implement OnCreateShareClicked, otherwise attaching fails with a
     * RuntimeException, so a host that cannot handle the create request is rejected early.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is OnCreateShareClicked) {
            context
        } else {
            throw RuntimeException("$context must implement OnCreateShareClicked")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sharing_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle and a missing key both end as 0, because Bundle.getLong
        // defaults to 0, and 0 is treated as invalid. Use newInstance to supply a real id.
        val localTrackerId = arguments?.getLong(ARG_LOCALTRACKERID) ?: 0L
        if (localTrackerId == 0L) {
            SLog.e("None or an invalid localTrackerId was passed.")
            throw IllegalArgumentException(Unit.toString())
        }

        val context = view.context
        renderer =
            ShareOverviewRenderer(this, context)
        // Everything the presenter loads is scoped to this tracker id and combines the network
        // client, the local database services and the remote config.
        val repository = ShareOverviewRepository(
            localTrackerId,
            BeltavioRetrofit.getInstance(),
            LocatorDatabaseService.getInstance(),
            SqlBriteDatabase.database,
            MyApplication.instance.gpsRemoteConfig
        )
        presenter = ShareOverviewPresenter(
            repository,
            AndroidSchedulers.mainThread(),
            MyApplication.instance.sync
        )

        tvShareLinkTitle = view.findViewById(R.id.tv_share_linksharetitle)
        tvShareLinkMessage = view.findViewById(R.id.tv_share_linksharedescription)

        // Progress buttons start ACTIVE; the link button switches to PROGRESS and back through
        // show/hidePublicShareProgressSpinner.
        btnCreateNewShare = view.findViewById<ProgressButton>(R.id.btn_share_createemailshare)
            .apply {
                setState(ProgressButton.State.ACTIVE)
                setOnClickListener { presenter.onCreateNewShareClicked() }
            }

        btnCreateNewLink =
            view.findViewById<ProgressButton>(R.id.btn_share_createlinkshare).apply {
                setState(ProgressButton.State.ACTIVE)
                setOnClickListener { presenter.onCreateLinkClicked() }
            }

        ivLinkShareHelp = view.findViewById<ImageView>(R.id.iv_share_linksharehelp).apply {
            setOnClickListener {
                presenter.onLinkShareHelpClicked()
            }
        }

        ivEmailShareHelp = view.findViewById<ImageView>(R.id.iv_share_emailsharehelp).apply {
            setOnClickListener {
                presenter.onEmailShareHelpClicked()
            }
        }

        // Both lists use the same adapter type and the same presenter callback for per-share
        // options; their contents are assigned later in showShares. Nested scrolling is off, so
        // these lists do not take part in nested scrolling with a scrolling parent.
        rvActiveShares = view.findViewById<RecyclerView>(R.id.rv_activeshares).apply {
            adapter = ActiveOrPendingSharesAdapter(MyApplication.context, presenter::onShareOptionClicked)
            isNestedScrollingEnabled = false
        }
        rvPendingShares = view.findViewById<RecyclerView>(R.id.rv_pendingshares).apply {
            adapter = ActiveOrPendingSharesAdapter(MyApplication.context, presenter::onShareOptionClicked)
            isNestedScrollingEnabled = false
        }

        btnShare = view.findViewById<ImageView>(R.id.btn_share_share).apply {
            setOnClickListener { presenter.onShareButtonClicked() }
        }
        btnStopSharing = view.findViewById<ProgressButton>(R.id.btn_share_stopshare).apply {
            setState(ProgressButton.State.ACTIVE)
            setOnClickListener { presenter.onStopSharingClicked() }
        }
        tvUrl = view.findViewById<TextView>(R.id.tv_share_url).apply {
            setOnClickListener { presenter.onLinkClicked() }
        }

        tvSharedWith = view.findViewById(R.id.tv_share_activeshares)
        tvPending = view.findViewById(R.id.tv_share_pendingshares)

        // The bar's progress bar backs showProgressBar and hideProgressBar, and its navigation
        // button defers to the activity's back handling.
        collapsingBar = BeltavioCompactCollapsingBar(view).apply {
            setPortrait(R.drawable.ic_device_share_big_border_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            // If the fragment has no context at this point, the title is set to null.
            toolbar.title = this@ShareOverviewFragment.context?.getString(R.string.share_title)
        }

        ivEmailSharePrivacy = view.findViewById(R.id.tv_share_emailshareprivacy)

        // Attached only after every view field is assigned, so any callback the presenter makes on
        // attach finds the views ready.
        presenter.attachRenderer(renderer)
    }

    /**
     * resume and pause are paired with the fragment's visible lifetime.
     */
    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    /**
     * Pairs with attachRenderer in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachRenderer()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Splits one list by subtype: for [Active a, Pending p, Active b], the active list gets [a, b]
     * and the pending list gets [p]. Items of any other subtype are dropped. Each header is shown
     * only when its list is non-empty; isGone and isVisible both hide with GONE.
     */
    override fun showShares(shares: List<ShareOverviewView.Share>) {
        val activeShares = shares.filterIsInstance<ShareOverviewView.Share.Active>()
        val pendingShares = shares.filterIsInstance<ShareOverviewView.Share.Pending>()

        tvSharedWith.isGone = activeShares.isEmpty()
        (rvActiveShares.getAdapter() as ActiveOrPendingSharesAdapter).shares = activeShares

        tvPending.isVisible = pendingShares.isNotEmpty()
        (rvPendingShares.getAdapter() as ActiveOrPendingSharesAdapter).shares = pendingShares
    }


    override fun showPublicShareProgressSpinner() {
        btnCreateNewLink.setState(ProgressButton.State.PROGRESS)
    }

    override fun hidePublicShareProgressSpinner() {
        btnCreateNewLink.setState(ProgressButton.State.ACTIVE)
    }

    /**
     * Hides the whole public-link section, including its title, description and help icon, with
     * GONE so it takes no layout space.
     */
    override fun hidePublicSharing() {
        listOf(
            btnCreateNewLink,
            tvUrl,
            btnShare,
            btnStopSharing,
            tvShareLinkMessage,
            tvShareLinkTitle,
            ivLinkShareHelp
        ).forEach { it.isGone = true }
    }

    override fun showCreateLinkView() {
        btnCreateNewLink.isVisible = true
    }

    /**
     * Makes the URL, share and stop buttons visible and fills in the URL.
     */
    override fun showShareLinkView(url: String) {
        listOf(tvUrl, btnShare, btnStopSharing).forEach { it.isVisible = true }
        tvUrl.text = url
    }

    /**
     * The URL and share button become INVISIBLE and keep their layout space, while the stop button
     * becomes GONE and takes none.
     */
    override fun hideShareLinkView() {
        listOf(tvUrl, btnShare).forEach { it.isInvisible = true }
        btnStopSharing.isGone = true
    }

    /**
     * INVISIBLE keeps the button's space, unlike hidePublicSharing, which uses GONE.
     */
    override fun hideCreateLinkView() {
        btnCreateNewLink.isInvisible = true
    }

    /**
     * Turns each pair into a bottom-sheet entry: the renderer option supplies text, icon and tint,
     * and a click passes the original share and presenter option back to the presenter. Nothing is
     * shown when the fragment has no activity.
     */
    override fun showPendingShareOptions(
        share: ShareOverviewView.Share.Pending,
        viewOptions: List<Pair<ShareOverviewView.Presenter.PendingShareOption, ShareOverviewView.Renderer.Option>>
    ) {
        activity?.let { activity ->
            val options = viewOptions.map { (option, option2) ->
                with(option2) {
                    BottomOptionsAdapter.Option(
                        text,
                        { presenter.onPendingOptionClicked(share, option) },
                        icon,
                        tint
                    )
                }
            }
            BottomOptions.showBottomOptions(activity, options)
        }
    }

    /**
     * Only the positive button reaches the presenter; cancel just dismisses the dialog. With no
     * activity, the question is skipped.
     */
    override fun showStopSharingQuestion() {
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(R.string.share_stopsharing)
                .setMessage(R.string.share_stopsharingdescription)
                .setPositiveButton(R.string.share_action_stop) { dialog, whichButton ->
                    presenter.onStopSharingConfirmed()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * The message is formatted with the share's email. Removal happens only after OK is pressed.
     */
    override fun showRemoveShare(share: ShareOverviewView.Share) {
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(R.string.share_removeactiveshare)
                .setMessage(getString(R.string.share_removeactivesharedescription, share.email))
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    presenter.onRemoveShareClicked(share)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * Uri.parse does not validate the string. If no installed app handles the VIEW intent, a long
     * toast is shown instead of crashing.
     */
    override fun openUrl(url: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * The host activity, stored in onAttach, opens the create screen.
     */
    override fun openCreateShareScreen() {
        listener?.onCreateShareClicked()
    }

    /**
     * Sends plain text through the system chooser, with the title as the subject and the content
     * as the body.
     */
    override fun openShareOptions(title: String, content: String, chooserTitle: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
            putExtra(Intent.EXTRA_SUBJECT, title)
        }

        startActivity(Intent.createChooser(shareIntent, chooserTitle))
    }


    override fun updateEmailPrivacyDescription(description: String) {
        ivEmailSharePrivacy.text = description
    }

    override fun showProgressBar() {
        collapsingBar.showProgressBar()
    }

    override fun hideProgressBar() {
        collapsingBar.hideProgressBar()
    }

    /**
     * After the fragment's view is gone, view is null and the message is silently dropped.
     */
    override fun showMessage(message: String) {
        view?.let { view ->
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Only OK is offered, and it just closes the dialog.
     */
    override fun showInfoDialog(title: String, message: String) {
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * Contract the host context must fulfil, checked in onAttach.
     */
    interface OnCreateShareClicked {
        fun onCreateShareClicked()
    }

    companion object {

        /**
         * Key used by newInstance to store the tracker id and read back in onViewCreated.
         */
        const val ARG_LOCALTRACKERID = "local_tracker_id"

        /**
         * Only a non-zero id works here, because onViewCreated throws on 0.
         */
        @JvmStatic
        fun newInstance(localTrackerId: Long): ShareOverviewFragment =
            ShareOverviewFragment().apply {
                arguments = Bundle().apply { putLong(ARG_LOCALTRACKERID, localTrackerId) }
            }
    }
}
