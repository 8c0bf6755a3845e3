package com.beltavio.android.gps.features.leaderboard

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.activity.ActivityFixture
import com.beltavio.android.gps.features.ble.texts
import com.beltavio.android.gps.features.leaderboard.view.LeaderBoardActivity
import com.beltavio.android.gps.features.login.AccountFixtures
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Leaderboards: from the FLEX tab's leaderboard button, the global board ranks the pets
 * by the points the backend works out from their trackers' minutes, the friends board only the
 * user's pet and those of people the user follows; a pet that leaves the board is left out of
 * it, and it can join again from the FLEX tab. Connecting Facebook from the friends board links
 * the account (the Facebook login result handed in as Facebook's page ends it).
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class LeaderBoardTest {

    /** The FLEX tab's leaderboard button, as the user taps it. */
    private fun openLeaderBoard(navigation: NavigationActivity): LeaderBoardActivity {
        val stats = ActivityFixture.openFlexTab(navigation).requireView()
        val button = stats.findViewById<View>(R.id.rl_activitystatspetpoints_leaderboardcontainer)
        idleUntil(10000) { button.isShown }
        button.performClick()
        return ActivityFixture.openNext(navigation, LeaderBoardActivity::class.java)
    }

    /** The pets a board lists, in its order, once it lists `first` (texts of the laid-out screen). */
    private fun board(screen: Activity, names: List<String>, first: String): List<String> {
        idleUntil(15000) { texts(screen).contains(first) }
        return texts(screen).filter { it in names }
    }

    private fun select(screen: LeaderBoardActivity, tab: Int) {
        screen.findViewById<TabLayout>(R.id.tab_leaderboard_tabs).getTabAt(tab)!!.select()
    }

    @Test
    fun globalBoardRanksEveryPetAndFriendsBoardThoseOfFollowedPeople() {
        ActivityFixture.setUp("anna.board@example.com", "LB1", "Rex")
        val ben = backend.addAccount("ben.board@example.com", "secret12", "Ben", "Bauer")
        backend.addTracker("ben.board@example.com", "LB2", null, "Bella", "DOG")
        backend.addAccount("dan.board@example.com", "secret12", "Dan", "Dorn")
        backend.addTracker("dan.board@example.com", "LB3", null, "Dino", "CAT")
        backend.putActivity("LB1", ActivityFixture.today + 3600, 60, 50)
        backend.putActivity("LB2", ActivityFixture.today + 3600, 80, 50)
        backend.putActivity("LB3", ActivityFixture.today + 3600, 20, 50)
        val navigation = ActivityFixture.start("anna.board@example.com")
        // Anna follows Ben (the user API's follow, as the app's friends list does)
        BeltavioRetrofit.getInstance().userApi.followUser(ben).blockingAwait()
        val names = listOf("Rex", "Bella", "Dino")

        val screen = openLeaderBoard(navigation)
        assertEquals(listOf("Bella", "Rex", "Dino"), board(screen, names, "Dino"))

        select(screen, 1)
        assertEquals(listOf("Bella", "Rex"), board(screen, names, "Bella"))
    }

    @Test
    fun aPetThatLeavesTheBoardIsLeftOutAndJoinsAgainFromTheFlexTab() {
        ActivityFixture.setUp("cleo.board@example.com", "LB4", "Max")
        backend.putActivity("LB4", ActivityFixture.today + 3600, 30, 50)
        val screen = openLeaderBoard(ActivityFixture.start("cleo.board@example.com"))
        assertTrue(board(screen, listOf("Max"), "Max").contains("Max"))

        // the global board's last row: leave the board, confirmed in the dialog
        val list = screen.findViewById<RecyclerView>(R.id.rv_globalboard_board)
        val leave = screen.getString(R.string.leaderboard_optouttitle)
        idleUntil(5000) { texts(screen).contains(leave) }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        texts(screen)
        (0 until list.childCount).map { list.getChildAt(it) }.single { it is android.widget.TextView && it.text == leave }.performClick()
        confirm()
        assertTrue(screen.isFinishing)
        awaitSync()
        assertEquals("1", ActivityFixture.query("SELECT leaderboard_opt_out FROM pet"))
        assertFalse(worldwide().contains("Max"))

        // back in the app later, the leaderboard button offers to join again
        val navigation = ActivityFixture.start("cleo.board@example.com")
        val stats = ActivityFixture.openFlexTab(navigation).requireView()
        assertTrue(ActivityFixture.shows(stats, "1500"))
        stats.findViewById<View>(R.id.rl_activitystatspetpoints_leaderboardcontainer).performClick()
        assertEquals(screen.getString(R.string.gamification_leaderboardjoin), positiveButton().text)
        confirm()
        val again = ActivityFixture.openNext(navigation, LeaderBoardActivity::class.java)
        awaitSync()
        assertTrue(worldwide().contains("Max"))
        select(again, 0)
        assertTrue(board(again, listOf("Max"), "Max").contains("Max"))
    }

    @Test
    fun facebookConnectFromTheFriendsBoardLinksTheAccountAndShowsTheBoard() {
        // a normal permission, granted on install (Facebook's web login checks it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        ActivityFixture.setUp("eva.board@example.com", "LB5", "Luna")
        backend.putActivity("LB5", ActivityFixture.today + 3600, 30, 50)
        // the person Facebook knows behind the token its login page hands out
        callBackend("POST", "_admin/facebook_user", """{"access_token":"fb-board-1","id":"3001","first_name":"Eva","last_name":"Berg"}""")
        val screen = openLeaderBoard(ActivityFixture.start("eva.board@example.com"))
        select(screen, 1)
        // without Facebook, a friends board of her own pet alone is shown empty, with the connect button
        val friends = screen.findViewById<RecyclerView>(R.id.rv_friendsboard_board)
        val connect = screen.findViewById<View>(R.id.btn_friendsboard_fblogin2)
        idleUntil(15000) { connect.isShown && !screen.findViewById<View>(R.id.cl_friendsboard_boardcontainer).isShown }
        assertEquals(0, friends.adapter!!.itemCount)

        connect.performClick()
        AccountFixtures.logInAtFacebook(screen, "fb-board-1", "3001")
        idleUntil(15000) { friends.adapter!!.itemCount > 0 }
        awaitSync()
        assertEquals("3001", ActivityFixture.query("SELECT fb_id FROM user"))
        assertFalse(connect.isShown)
        texts(screen)
        assertTrue((0 until friends.childCount).flatMap { ActivityFixture.texts(friends.getChildAt(it)) }.contains("Luna"))
    }

    private fun positiveButton(): Button = when (val dialog = ShadowDialog.getLatestDialog()) {
        is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        else -> (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
    }

    /** The open dialog's positive button (the dialog hands the click on through the main looper). */
    private fun confirm() {
        positiveButton().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The names on the worldwide board as the backend ranks them now. */
    private fun worldwide(): List<String> = BeltavioRetrofit.getInstance().gamificationApi
        .getBoard("worldwide", "default", 100, null, 1).blockingGet().board.map { it.name }
}
