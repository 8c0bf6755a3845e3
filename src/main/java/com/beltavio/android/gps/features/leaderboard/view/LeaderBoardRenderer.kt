/*
 * Turns leaderboard presenter calls into view calls. Message methods look up string resources
 * through the context and pass plain text to the view, and the other methods forward their
 * arguments unchanged. Board data goes through toAdapterItems, which maps each board item to an
 * adapter pet row. Each row's image, tint and colors are fixed from the item's requested flag, its
 * ownership and its rank. The two cached colors are resolved once at construction, so the context
 * must be able to resolve resources by then.
 */
package com.beltavio.android.gps.features.leaderboard.view

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.leaderboard.LeaderBoard
import com.beltavio.android.gps.features.leaderboard.LeaderBoard.BoardItem.Ownership
import com.beltavio.android.gps.features.leaderboard.LeaderBoard.BoardItem.PetType

class LeaderBoardRenderer(
    val view: LeaderBoard.View,
    val context: Context
) : LeaderBoard.Renderer {

    /**
     * The primary color with its alpha set to 26 of 255, used as the score color of shared rows.
     * It is a faint tint of the color that own and requested rows use at full strength.
     */
    private val sharedColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.BeltavioPrimary), 26)
    private val requestedColor = ContextCompat.getColor(context, R.color.BeltavioPrimary)

    /**
     * The friends and global boards map items and petItems separately through the same item
     * mapping, so both lists follow identical coloring rules. The two methods differ only in which
     * view method receives the lists.
     */
    override fun showFriendsBoard(board: LeaderBoard.Board) {
        view.showFriendItems(
            toAdapterItems(board.items),
            toAdapterItems(board.petItems)
        )
    }

    override fun showGlobalBoard(board: LeaderBoard.Board) {
        view.showGlobalItems(
            toAdapterItems(board.items),
            toAdapterItems(board.petItems)
        )
    }

    override fun showNetworkError() {
        view.showMessage(
            context.getString(R.string.all_nointernet)
        )
    }

    override fun showFacebookLoginSuccessMessage() {
        view.showMessage(
            context.getString(R.string.gamification_facebookloginsuccess)
        )
    }

    override fun showFacebookLoginError() {
        view.showMessage(
            context.getString(R.string.gamification_facebookloginerror)
        )
    }

    override fun updateOptOutVisibility(isVisible: Boolean) {
        view.updateOptOutVisibility(isVisible)
    }

    override fun showOtherView() {
        view.showOtherView()
    }

    override fun closeView() {
        view.closeView()
    }

    override fun showNetworkProgress() {
        view.showNetworkProgress()
    }

    override fun hideNetworkProgress() {
        view.hideNetworkProgress()
    }

    override fun showFacebookConnect(isAvailable: Boolean) {
        view.showFacebookConnect(isAvailable)
    }

    override fun showOptOutDialog() {
        view.showOptOutDialog(
            context.getString(R.string.leaderboard_optouttitle),
            context.getString(R.string.leaderboard_optoutmessage)
        )
    }

    override fun showLeaderboardInfo() {
        view.showAlert(
            context.getString(R.string.leaderboard_recordinfo)
        )
    }

    override fun showNoPetAssignedHeader() {
        view.showHeaderMessage(context.getString(R.string.activitymonitoring_nopetassignedmessage))
    }

    override fun showInactiveSubscriptionHeader() {
        view.showHeaderMessage(context.getString(R.string.activitymonitoring_subscriptionexpiredmessage))
    }

    override fun showUnsupportedTrackerHeader() {
        view.showHeaderMessage(context.getString(R.string.activitymonitoring_trackernotsupportedmessage))
    }

    override fun showTabs(vararg tabs: LeaderBoard.View.Tab) {
        view.showTabs(*tabs)
    }

    private fun toAdapterItems(items: List<LeaderBoard.BoardItem>): List<LeaderBoardAdapter.Item.Pet> {
        return items.map { toAdapterItem(boardItem = it) }
    }

    /**
     * Builds one row. The requested flag overrides ownership for every color, and medal colors
     * then replace the rank color for ranks 1 to 3 regardless of other state. Example: a requested
     * item at rank 2 gets the full primary score color, a silver rank, a default-colored name and
     * the default pet color. A shared item at rank 5 gets the translucent score color, a primary
     * rank, a default name, a black pet and a crown.
     */
    private fun toAdapterItem(boardItem: LeaderBoard.BoardItem): LeaderBoardAdapter.Item.Pet {
        val name = boardItem.name
        val rank = boardItem.rank
        val score = boardItem.points
        // These four vals are declared without values and assigned in every branch below. If a
        // branch skips one, that val is not definitely assigned and the file no longer compiles. A
        // new ownership value also needs its own branch for the same reason.
        val scoreColor: Int?
        val defaultRankColorResId: Int
        val nameColor: Int
        val petColor: Int
        val imageUrl = boardItem.imageUrl
        // With no image URL, a default dog or cat vector is shown. It is tinted with the default
        // color for requested or own items and with the primary color otherwise.
        val image = if (imageUrl != null) {
            LeaderBoardAdapter.Item.Pet.Image.Url(imageUrl)
        } else {
            LeaderBoardAdapter.Item.Pet.Image.Vector(
                when (boardItem.petType) {
                    PetType.DOG -> R.drawable.petselection_defaultdog_primary_24dp
                    PetType.CAT -> R.drawable.petselection_defaultcat_primary_24dp
                },
                ContextCompat.getColor(
                    context,
                    if (boardItem.isRequested) {
                        R.color.BeltavioDefault
                    } else {
                        when (boardItem.ownership) {
                            Ownership.OWN -> R.color.BeltavioDefault
                            Ownership.SHARED, Ownership.BELTAVIO_USER -> R.color.BeltavioPrimary
                        }
                    }
                )
            )
        }
        val requested = boardItem.isRequested
        // The crown depends only on shared ownership, so a requested shared item still shows it.
        val showCrown = boardItem.ownership == Ownership.SHARED

        when {
            requested -> {
                scoreColor = requestedColor
                defaultRankColorResId = R.color.BeltavioDefault
                // For requested rows the name color depends on rank: default inside ranks 1 to 3,
                // and primary for every other rank, including 0 or negative values.
                nameColor = ContextCompat.getColor(
                    context,
                    if (rank in 1..3) R.color.BeltavioDefault else R.color.BeltavioPrimary
                )
                petColor = ContextCompat.getColor(context, R.color.BeltavioDefault)
            }

            else -> when (boardItem.ownership) {
                Ownership.OWN -> {
                    scoreColor = requestedColor
                    defaultRankColorResId = R.color.BeltavioDefault
                    nameColor = ContextCompat.getColor(context, R.color.BeltavioPrimary)
                    petColor = ContextCompat.getColor(context, R.color.BeltavioDefault)
                }

                Ownership.SHARED -> {
                    scoreColor = sharedColor
                    defaultRankColorResId = R.color.BeltavioPrimary
                    nameColor = ContextCompat.getColor(context, R.color.BeltavioDefault)
                    petColor = ContextCompat.getColor(context, R.color.BeltavioBlack)
                }

                Ownership.BELTAVIO_USER -> {
                    // Beltavio-user rows get no score color at all, unlike own and shared rows.
                    scoreColor = null
                    defaultRankColorResId = R.color.BeltavioPrimary
                    nameColor = ContextCompat.getColor(context, R.color.BeltavioDefault)
                    petColor = ContextCompat.getColor(context, R.color.BeltavioBlack)
                }
            }
        }

        // The first three ranks get medal colors
        val rankColorResId = when (rank) {
            1 -> R.color.BeltavioGold
            2 -> R.color.BeltavioSilver
            3 -> R.color.BeltavioBronze
            else -> defaultRankColorResId
        }

        // The arguments are positional and several are plain Ints, so reordering them still
        // compiles but mixes up the colors. The rank color is resolved from its resource id here,
        // while the other colors already hold color values.
        return LeaderBoardAdapter.Item.Pet(
            rank,
            name,
            image,
            scoreColor,
            score,
            ContextCompat.getColor(context, rankColorResId),
            nameColor,
            showCrown,
            petColor,
            requested
        )
    }
}
