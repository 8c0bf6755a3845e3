/*
 * Shows the user's friends as a list, with a progress bar and an empty-state message, all driven
 * by a presenter. onCreateView inflates the layout, finds the three views, installs an empty
 * MyFriendRecyclerViewAdapter, then builds a FriendsPresenter from the BeltavioRetrofit instance
 * and the Android main-thread scheduler and attaches this fragment as its view. The presenter then
 * calls back the FriendsView.View methods to switch between progress, list and empty state. The
 * fragment forwards its pause, resume and destroy events to the presenter.
 */
package com.beltavio.android.walk.feature.friends.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.walk.feature.friends.FriendsView
import com.beltavio.android.walk.feature.friends.data.Friend
import com.beltavio.android.walk.feature.friends.domain.FriendsPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

class FriendsFragment : Fragment(), FriendsView.View {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressView: ProgressBar
    private lateinit var tvNoFriends: TextView
    /**
     * Assigned only in onCreateView, so onPause, onResume and onDestroy depend on that having run
     * first.
     */
    private lateinit var presenter: FriendsPresenter

    companion object {
        @JvmStatic
        fun newInstance(): FriendsFragment{
            return FriendsFragment()
        }
    }

    override fun hideProgress() {
        progressView.visibility = View.GONE
    }

    override fun showProgress() {
        progressView.visibility = View.VISIBLE
    }

    override fun showFriendsList(friendList: List<Friend>) {
        tvNoFriends.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        // The cast holds because onCreateView installs this adapter type, and assigning values
        // makes it rebind every row.
        val adapter: MyFriendRecyclerViewAdapter = recyclerView.adapter as MyFriendRecyclerViewAdapter
        adapter.values = friendList
    }

    override fun showNoFriendsScreen() {
        // The list is hidden rather than emptied, so the previous rows stay in the adapter until
        // showFriendsList is called again.
        recyclerView.visibility = View.GONE
        tvNoFriends.visibility = View.VISIBLE
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_friend_list, container, false)

        recyclerView = view.findViewById(R.id.rv_friendslist)
        recyclerView.adapter =
            MyFriendRecyclerViewAdapter(
                view.context
            )

        progressView = view.findViewById(R.id.progress_friendlist)
        tvNoFriends = view.findViewById(R.id.tv_friendlist_havenofriends)

        val retrofit : BeltavioRetrofit = BeltavioRetrofit.getInstance()

        presenter = FriendsPresenter(retrofit, AndroidSchedulers.mainThread())
        // Attached only after all views are found, so that the callbacks above can reach
        // initialised fields.
        presenter.attachView(this)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached in onDestroy rather than when the view is destroyed, so the presenter keeps
        // this fragment between those two events.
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
}
