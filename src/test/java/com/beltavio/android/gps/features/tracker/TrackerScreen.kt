package com.beltavio.android.gps.features.tracker

import android.app.Activity
import android.content.Intent
import android.view.View
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.tracker.view.ui.TrackerFragment
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.ui.idleUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The backend stand-in this test class runs against (LocalBackendRunner's). */
val server: StubServer get() = backend

const val EMAIL = "anna@example.com"

/** The stand-in's id of the tracker that openTrackerTab puts on it. */
lateinit var trackerRemoteId: String

/**
 * A user who logged in before (by default EMAIL; a class with several tests gives each its own
 * e-mail and hardware id) with one tracker worn by Bello (unless not owned): the token the login screen gets is
 * stored, the launcher starts the app, the sync runs to its end, and the main screen opens on its
 * TRACKER tab. Answers the main screen.
 */
fun openTrackerTab(owned: Boolean = true, email: String = EMAIL, hwId: String = "TRK1", model: String = "TG4",
                   setUp: (trackerId: String) -> Unit = {}): NavigationActivity {
    server.addAccount(email, "secret12", "Anna", "Berg")
    if (owned) trackerRemoteId = server.addTracker(email, hwId, model, "Bello", "DOG")
    setUp(if (owned) trackerRemoteId else "")
    val next = startLoggedIn(email)
    check(next?.component?.className == NavigationActivity::class.java.name) { "the launcher opened $next" }
    val main = Robolectric.buildActivity(NavigationActivity::class.java, next).setup().get()
    idleUntil(3000) { false }
    main.findViewById<View>(R.id.view_bottombar_pet).findViewById<android.view.ViewGroup>(R.id.ripple_bottombaricon).getChildAt(0).performClick()
    idleUntil { trackerFragment(main)?.view?.findViewById<View>(R.id.rl_fragment_tracker_trackerstate)?.isShown == true }
    val root = checkNotNull(trackerFragment(main)?.view) { "no tracker tab: ${main.supportFragmentManager.fragments}" }
    // the tracker's data is shown
    idleUntil(10000) { root.findViewById<View>(R.id.rl_fragment_tracker_trackerstate)
        .findViewById<android.widget.TextView>(R.id.tv_rownavigation_title).text.endsWith(")") }
    return main
}

fun trackerFragment(main: NavigationActivity): TrackerFragment? =
    main.supportFragmentManager.fragments.filterIsInstance<TrackerFragment>().firstOrNull()

/** The local id of the tracker with this remote id. */
fun localTrackerId(remoteId: String): Long =
    SqlBriteDatabase.database.query("SELECT _id FROM tracker WHERE _remoteId = ?", remoteId).use { it.moveToFirst(); it.getLong(0) }

/** Clicks the view and opens the screen it started, as Android would. */
fun <T : Activity> Activity.open(view: View, screen: Class<T>): T =
    Robolectric.buildActivity(screen, started(view, screen)).setup().get()

/** Clicks the view; answers the intent of the screen it started. */
fun Activity.started(view: View, screen: Class<out Activity>): Intent {
    view.performClick()
    idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    check(intent.component?.className == screen.name) { "started ${intent.component} instead of ${screen.name}" }
    return intent
}

/** Calls the stand-in's REST API as the given user would from another phone; answers the JSON body. */
fun callAs(email: String, method: String, path: String, body: String? = null): com.google.gson.JsonElement =
    callBackend(method, "v3/$path", body, Backend.token(email))
        .let { if (it.isBlank()) com.google.gson.JsonNull.INSTANCE else com.google.gson.JsonParser.parseString(it) }

/** Picks the option of the bottom sheet shown last whose text starts with the given text. */
fun pickOption(startingWith: String) {
    idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
    val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
    val list = sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_bottomoptions_options)
    list.measure(0, 0); list.layout(0, 0, 1000, 2000)
    val item = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<android.widget.TextView>(R.id.tv_bottomoption_text).text.startsWith(startingWith) }
    item.findViewById<View>(R.id.ll_bottomoptions_main).performClick()
}

/**
 * The phone's geocoding service as the platform hands it to every Geocoder: Robolectric's own
 * shadow answers per Geocoder instance, while the app makes a new one for each lookup.
 */
@org.robolectric.annotation.Implements(android.location.Geocoder::class)
class GeocoderService {
    companion object {
        @JvmStatic val addresses = mutableListOf<android.location.Address>()
        @JvmStatic @org.robolectric.annotation.Implementation
        fun isPresent() = true
    }

    @org.robolectric.annotation.Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<android.location.Address> =
        addresses.take(maxResults)
}

/** The objects a relation of the stand-in's graph holds (e.g. "tracker/TRK1/geofences"), as the user reads them. */
fun related(email: String, path: String): List<com.google.gson.JsonObject> = callAs(email, "GET", path).asJsonArray.map {
    val ref = it.asJsonObject
    callAs(email, "GET", ref["_type"].asString + "/" + ref["_id"].asString).asJsonObject
}
