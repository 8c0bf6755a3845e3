/*
 * Shows a friends leaderboard in a RecyclerView and, when it has nothing to show, a large Facebook
 * connect panel instead. The host sets the three callback properties; onViewCreated builds the
 * adapter and decorations, and registers a login callback with the shared LoginManager, whose
 * result arrives through onActivityResult and the CallbackManager. showBoardItems fills the
 * adapter and swaps the big panel for the board, then adds or removes the opt-out row according to
 * isOptOutEnabled. The view properties are lateinit, so isFacebookConnectShown and showBoardItems
 * only work after onViewCreated.
 */
package com.beltavio.android.gps.features.leaderboard.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.leaderboard.view.LeaderBoardAdapter
import com.beltavio.android.gps.features.leaderboard.view.StickyItemDecoration
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration

class FriendsBoardFragment : Fragment() {

    private lateinit var boardView: RecyclerView
    private lateinit var facebookConnectContainerViewSmall: ViewGroup
    private lateinit var facebookConnectContainerViewBig: ViewGroup
    private lateinit var boardContainer: ViewGroup

    /**
     * Casts the RecyclerView's adapter on each access; reading it before onViewCreated throws
     * because boardView is lateinit.
     */
    private val adapter: LeaderBoardAdapter
        get() = boardView.adapter as LeaderBoardAdapter


    /**
     * Decides whether updateOptOutItem adds or removes the opt-out row; it starts false, so an
     * existing row is removed.
     */
    private var isOptOutEnabled = false

    var onFacebookLoginError: (() -> Unit)? = null
    /**
     * Receives the Facebook access token string from a successful login.
     */
    var onFacebookLoginSuccess: ((token: String) -> Unit)? = null
    var onOptOutClicked: (() -> Unit)? = null

    /**
     * The small panel follows the value directly, but the board and big panel change only while
     * the adapter is missing or empty, so once showBoardItems has filled the list the big panel
     * stays hidden. Setting this before onViewCreated throws, because the setter reads lateinit
     * views.
     */
    var isFacebookConnectShown = false
        set(value) {
            field = value
            facebookConnectContainerViewSmall.visibility = if (value) View.VISIBLE else View.GONE
            if (boardView.adapter?.itemCount ?: 0 == 0) {
                boardContainer.visibility = View.GONE
                facebookConnectContainerViewBig.visibility = if (!value) View.GONE else View.VISIBLE
            }

        }

    /**
     * Keeps at most one OptOut item, appended at the end, in line with isOptOutEnabled. The list
     * is copied and reassigned rather than changed in place, so the adapter's items setter runs
     * each time. Example: [Pet, Pet] with the flag on becomes [Pet, Pet, OptOut], and a second
     * call changes nothing.
     */
    private fun updateOptOutItem() {

        if (isOptOutEnabled) {
            if (!adapter.items.contains(LeaderBoardAdapter.Item.OptOut)) {
                adapter.items = adapter.items.toMutableList().apply {
                    this.add(LeaderBoardAdapter.Item.OptOut)
                }
            }
        } else if (!isOptOutEnabled && adapter.items.contains(LeaderBoardAdapter.Item.OptOut)) {
            adapter.items = adapter.items.toMutableList().apply {
                this.remove(LeaderBoardAdapter.Item.OptOut)
            }

        }
    }

    private val callbackManager = CallbackManager.Factory.create()

    /**
     * Forwarding to callbackManager is what delivers the login result to the callback registered
     * in onViewCreated; the buttons send their result here because of setFragment(this).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_friendsboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        boardView = view.findViewById<RecyclerView>(R.id.rv_friendsboard_board).apply {
            this.adapter = LeaderBoardAdapter(view.context, optOutClickAction = { onOptOutClicked?.invoke() })
            // The adapter must implement StickyItemDecoration.Listener, or this cast throws.
            this.addItemDecoration(StickyItemDecoration(this.adapter as StickyItemDecoration.Listener))
            // One dp converted to whole pixels for the gap between rows.
            this.addItemDecoration(InBetweenSpacingItemDecoration(1f.convertDpToPx().toInt()))

        }

        facebookConnectContainerViewSmall = view.findViewById(R.id.ll_friendsboard_facebookcontainer_small)
        facebookConnectContainerViewBig = view.findViewById<ViewGroup>(R.id.ll_friendsboard_facebookcontainer_big)
        val facebookLoginButtons = listOf<LoginButton>(
                view.findViewById(R.id.btn_friendsboard_fblogin1),
                view.findViewById(R.id.btn_friendsboard_fblogin2))

        // Both buttons request the user_friends read permission and report to this fragment.
        facebookLoginButtons.forEach { facebookLoginButton ->
            facebookLoginButton.setReadPermissions(listOf("user_friends"))
            facebookLoginButton.setFragment(this)
        }

        boardContainer = view.findViewById(R.id.cl_friendsboard_boardcontainer)
        // Registered on the shared LoginManager instance with this fragment's callbackManager; a
        // cancelled login notifies no callback property.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
            }

            override fun onError(error: FacebookException?) {
                onFacebookLoginError?.invoke()
            }

            override fun onSuccess(result: LoginResult) {
                onFacebookLoginSuccess?.invoke(result.accessToken.token)
            }

        })
    }

    /**
     * Builds entries followed, when petEntries is non-empty, by a Divider and then petEntries. For
     * example, 3 entries and 2 pet entries give 6 items: e1, e2, e3, Divider, p1, p2. When both
     * lists are empty, it returns before touching the adapter or visibility, so whichever panel
     * was showing stays.
     */
    fun showBoardItems(entries: List<LeaderBoardAdapter.Item.Pet>, petEntries: List<LeaderBoardAdapter.Item.Pet>) {
        val facebookItems = when (petEntries.isEmpty()) {
            true -> emptyList()
            false -> {
                listOf(LeaderBoardAdapter.Item.Divider) + petEntries
            }
        }
        val items = entries + facebookItems
        if (items.isEmpty()) {
            return
        }
        adapter.items = items

        facebookConnectContainerViewBig.visibility = View.GONE
        boardContainer.visibility = View.VISIBLE
        // Runs after the assignment because the new list replaces any OptOut row added earlier.
        updateOptOutItem()
    }

}
