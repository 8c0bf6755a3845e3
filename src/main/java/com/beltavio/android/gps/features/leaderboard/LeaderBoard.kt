/*
 * Defines the leaderboard feature's contracts as nested types. Repository gives a tracker's
 * CurrentState synchronously, boards as Single and Facebook linking as Completable. Presenter
 * takes lifecycle and user events and gets its Renderer through attachRenderer. Renderer works
 * with domain Board values, while View takes adapter items and ready strings.
 */
package com.beltavio.android.gps.features.leaderboard

import com.beltavio.android.gps.features.leaderboard.view.LeaderBoardAdapter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface LeaderBoard {
  /**
   * Both lists hold the same BoardItem type.
   */
  data class Board(
    val items: List<BoardItem>, val petItems: List<BoardItem>
  )

  /**
   * imageUrl and breedId may be null, so consumers must handle an item without an image or breed.
   */
  data class BoardItem(
    val rank: Int,
    val imageUrl: String?,
    val petType: PetType,
    val breedId: String?,
    val points: Int,
    val name: String,
    val ownership: Ownership,
    val isRequested: Boolean
  ) {
    enum class Ownership {
      OWN, SHARED, BELTAVIO_USER
    }

    enum class PetType {
      DOG, CAT
    }
  }

  /**
   * Being sealed, a when over these states can be exhaustive without an else branch. Only
   * LeaderBoardsAvailable carries data; the six other states are singletons.
   */
  sealed class CurrentState {
    object Demo : CurrentState()

    object UnsupportedTracker : CurrentState()

    object NoPetAssigned : CurrentState()

    object OnlyLocalPet : CurrentState()

    object InactiveSubscription : CurrentState()

    object OtherPet : CurrentState()

    class LeaderBoardsAvailable(
      val petRemoteId: String, val isFacebookUser: Boolean
    ) : CurrentState()
  }

  interface Presenter {
    fun attachRenderer(renderer: Renderer)
    fun pause()
    fun resume()
    fun detachRenderer()

    fun onRefresh()

    fun onInfoClicked()
    fun onOptOutClicked()
    fun onOptOutDialogOkClicked()
    /**
     * The token has the same shape as the parameter of Repository.linkFacebookAccount.
     */
    fun onFacebookLoginSuccess(platformToken: String)
    fun onFacebookLoginError()
    fun attemptToCloseView()
  }

  interface Renderer {
    fun closeView()
    /**
     * Tab here resolves to the nested LeaderBoard.View.Tab, not android.view.View.
     */
    fun showTabs(vararg tabs: View.Tab)

    fun showGlobalBoard(board: Board)
    fun showFriendsBoard(board: Board)

    fun showInactiveSubscriptionHeader()
    fun showUnsupportedTrackerHeader()
    fun showNoPetAssignedHeader()

    fun showNetworkProgress()
    fun hideNetworkProgress()
    fun showNetworkError()

    fun showLeaderboardInfo()

    fun showFacebookConnect(isAvailable: Boolean)
    fun updateOptOutVisibility(isVisible: Boolean)

    fun showOptOutDialog()
    fun showFacebookLoginSuccessMessage()
    fun showFacebookLoginError()
    fun showOtherView()
  }

  /**
   * Inside LeaderBoard this name shadows android.view.View, so references to the platform class
   * need its full name.
   */
  interface View {
    fun showFriendItems(
      entries: List<LeaderBoardAdapter.Item.Pet>, petEntries: List<LeaderBoardAdapter.Item.Pet>
    )

    fun showGlobalItems(
      entries: List<LeaderBoardAdapter.Item.Pet>, petEntries: List<LeaderBoardAdapter.Item.Pet>
    )

    fun showTabs(vararg tabs: Tab)

    fun showNetworkProgress()
    fun hideNetworkProgress()
    fun showHeaderMessage(message: String)
    fun showOptOutDialog(title: String, message: String)

    fun showMessage(message: String)
    fun showAlert(text: String)

    fun closeView()

    fun showFacebookConnect(isAvailable: Boolean)
    fun showOtherView()
    fun updateOptOutVisibility(isVisible: Boolean)

    enum class Tab {
      GLOBAL, FRIENDS
    }
  }

  /**
   * logoutFacebookUser, optOutOfLeaderBoard and sync return nothing, so callers get no completion
   * or error from them. observeSyncCompletions emits Unit purely as a signal.
   */
  interface Repository {
    fun getCurrentState(trackerId: Long): CurrentState

    /**
     * petRemoteId is nullable here, although LeaderBoardsAvailable always carries a non-null one.
     */
    fun loadGlobalBoard(petRemoteId: String?): Single<Board>
    fun loadFriendsBoard(petRemoteId: String?): Single<Board>

    fun linkFacebookAccount(platformToken: String): Completable
    fun logoutFacebookUser()

    fun observeOptOutStatus(trackerId: Long): Observable<Boolean>
    fun optOutOfLeaderBoard(trackerId: Long)

    fun observeSyncCompletions(): Observable<Unit>
    fun sync()
  }
}
