package com.beltavio.android.walk

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.idleUntil
import com.beltavio.android.walk.feature.friends.ui.FriendsFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * An example, run like the README's start command (`mvn -B -q test -Dtest=FriendsRun`): the
 * friends list of walk.feature.friends is made for a host that this app is not, and no screen of
 * the app holds it. Here a plain activity under MyApplication hosts FriendsFragment against the
 * backend stand-in; the logged-in user follows another user through the user API, the list shows
 * them, unfollows, and the list is empty again. Prints what the fragment shows after each step.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class FriendsRun {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun followAndUnfollow() {
        runInitProviders(app)
        val token = logIn("anna.friends@example.com")
        BeltavioRetrofit.getInstance().token = token
        val bert = org.json.JSONObject(callBackend("POST", "_admin/account",
            """{"email":"bert.friends@example.com","password":"secret12","first_name":"Bert","last_name":"Walker"}""")).getString("user_id")
        val users = BeltavioRetrofit.getInstance().userApi

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val fragment = FriendsFragment.newInstance()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        host.start().resume().visible()

        // the fragment reloads the list each time it resumes
        fun show(step: String) {
            host.pause().resume()
            idleUntil(3000) { false }
            println("== $step")
            texts(fragment.requireView()).forEach { println("   $it") }
            if (fragment.requireView().findViewById<View>(R.id.tv_friendlist_havenofriends).isShown) println("   (the no-friends view)")
        }

        show("no friends yet")
        users.followUser(bert).blockingAwait()
        show("after following Bert")
        users.unfollow(bert).blockingAwait()
        show("after unfollowing Bert")
    }
}
