/*
 * A friends screen and its presenter talk through this contract: the presenter drives progress,
 * the empty screen and the list, and the screen drives the presenter through attach, detach,
 * resume and pause.
 */
package com.beltavio.android.walk.feature.friends

import com.beltavio.android.walk.feature.friends.data.Friend

interface FriendsView {

    interface View {
        fun showProgress()

        fun hideProgress()

        fun showNoFriendsScreen()

        fun showFriendsList(friendList: List<Friend>)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun resume()

        fun pause()
    }
}
