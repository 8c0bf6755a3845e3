package com.beltavio.android.gps.features.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.activity.stats.view.ActivityStatsFragment
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.ui.idleUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The activity jobs' start: a user whose dog wears a tracker on the backend stand-in, logged in,
 * the main screen opened from the launcher and synced.
 */
object ActivityFixture {

    /** Today's first second (the test's clock and the stand-in count in UTC). */
    val today: Long get() = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC)

    /** The account with its tracker and pet on the stand-in. */
    fun setUp(email: String, hwId: String, petName: String = "Rex") {
        addAccount(email, "secret12", "Anna", "Berg")
        backend.addTracker(email, hwId, null, petName, "DOG")
    }

    fun start(email: String): NavigationActivity {
        return Robolectric.buildActivity(NavigationActivity::class.java, startLoggedIn(email)).setup().get()
    }

    /** The FLEX tab, as the user taps it in the bottom bar, once it has loaded the active tracker (its date shows). */
    fun openFlexTab(navigation: NavigationActivity): ActivityStatsFragment {
        // the ripple layout hands its click listener to the icon inside it
        (navigation.findViewById<View>(R.id.view_bottombar_activity).findViewById<ViewGroup>(R.id.ripple_bottombaricon)).getChildAt(0).performClick()
        val stats = navigation.supportFragmentManager.fragments.filterIsInstance<ActivityStatsFragment>().single()
        idleUntil(10000) { stats.view?.findViewById<TextView>(R.id.tv_activitypetpoints_date)?.text?.isNotEmpty() == true }
        return stats
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Waits until the view shows the text; answers whether it does. */
    fun shows(view: View, text: String, timeoutMillis: Long = 15000): Boolean {
        idleUntil(timeoutMillis) { texts(view).any { text in it } }
        return texts(view).any { text in it }.also { if (!it) println("shown: ${texts(view)}") }
    }

    fun query(sql: String, vararg args: String): String? =
        SqlBriteDatabase.database.query(sql, *args).use { if (it.moveToFirst()) it.getString(0) else null }

    /** Opens the screen the given one started last, as Android would. */
    fun <T : Activity> openNext(from: Activity, type: Class<T>): T {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
