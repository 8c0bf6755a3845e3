package com.beltavio.android.gps.utils.app.module

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.beltavio.android.commons.util.app.modules.BreedDownloadModule
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.features.linkreferral.overview.view.ui.ReferralActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.sharedtoyou.view.ui.SharedToYouActivity
import com.beltavio.android.gps.push.awaitSync
import com.beltavio.android.gps.push.idOf
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.push.open
import com.beltavio.android.gps.push.startedScreens
import com.beltavio.android.gps.push.unique
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.breedselection.repository.BreedSelectionRepository
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.ui.idleUntil
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's background modules against the stand-in: the user id and the start-up, foreground and
 * background analytics; the remote log upload; the breed lists; the dynamic links that the
 * launcher hands to DynamicLinkModule.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class AppModulesTest {

    private val anna = "anna${unique}@example.com"
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by logInWithATracker. Reading it before that throws.
     */
    private lateinit var token: String

    private fun logInWithATracker() {
        runInitProviders(app)
        token = logIn(anna)
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"TRK$unique","pet_name":"Bello","pet_type":"DOG"}""")
    }

    private fun events(): List<org.json.JSONObject> = JSONArray(callBackend("GET", "_admin/events")).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    private fun theUserIdAndTheStartForegroundAndBackgroundAnalyticsReachTheStandIn() {
        val me = idOf(callBackend("GET", "user/me", token = token))
        val start = Robolectric.buildActivity(com.beltavio.android.gps.features.login.GpsAppStartActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        idleUntil(5000) { LocatorSharedPrefHelper.getInstance().loggedInUserId == me }
        assertEquals(me, LocatorSharedPrefHelper.getInstance().loggedInUserId)
        awaitSync()
        // Pausing and stopping the only screen sends the app to the background, which should yield
        // app_background.
        start.pause().stop()
        idleUntil(5000) { events().any { it.optString("name") == "app_background" } }
        // Only the three lifecycle names are compared, as a set. Other events are ignored, and so
        // are repeats and order.
        val mine = events().filter { it.optString("name") in setOf("app_foreground", "app_startup", "app_background") }
        assertEquals(setOf("app_foreground", "app_startup", "app_background"), mine.map { it.getString("name") }.toSet())
    }

    private fun theAppsLogsAreUploadedGzippedToTheStandIn() {
        // SLog queues what the app logs while it starts; ServerLogService's first round posts it gzip'd
        fun posted() = events().any {
            // When body is missing, optString on null gives null, which is not the package name.
            // The && then stops before getJSONObject can throw, and a missing messages array
            // counts as 0.
            it.getString("kind") == "logs" && it.optJSONObject("body")?.optString("app_id") == app.packageName &&
                (it.getJSONObject("body").optJSONArray("messages")?.length() ?: 0) > 0
        }
        idleUntil(8000) { posted() }
        assertTrue(posted())
    }

    private fun theBreedListsAreDownloadedIntoTheFilesThePickerReads() {
        // Each species gets a single known breed. The picker check below can then tell the
        // downloaded lists apart by name.
        callBackend("PUT", "_admin/breeds/DOG", """{"77":{"name":"Stand-in Spaniel","alternatives":[],"localizations":{}}}""")
        callBackend("PUT", "_admin/breeds/CAT", """{"88":{"name":"Stand-in Shorthair","alternatives":[],"localizations":{}}}""")
        // what LibApp runs for every module when the app is created
        MyApplication.instance.breedDownloadModule.onCreateAsync()
        // Waits until both breed files exist in the app's files directory.
        idleUntil(5000) { app.fileList().toSet().containsAll(listOf(BreedDownloadModule.DOG_BREED_FILENAME, BreedDownloadModule.CAT_BREED_FILENAME)) }
        // the breed picker's lists
        assertEquals(listOf("Stand-in Spaniel"), BreedSelectionRepository(PetType.DOG).breeds.map { it.breedInfo.name })
        assertEquals(listOf("Stand-in Shorthair"), BreedSelectionRepository(PetType.CAT).breeds.map { it.breedInfo.name })
    }

    /** A dynamic link as it reaches the launcher: the VIEW intent with the resolved link data. */
    private fun dynamicLink(link: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.page.link/x")).also {
        // Packs the resolved link as the dynamic-link data extra on the VIEW intent, the form in
        // which the launcher receives it.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData("https://vendor.page.link/x", link, 0, 0L, Bundle(), null),
            it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        // Makes the intent explicit, so that it opens the launcher.
        it.setClassName(app, com.beltavio.android.gps.features.login.GpsAppStartActivity::class.java.name)
    }

    private fun dynamicLinksOpenTheReferralAndSharedToYouScreensAndOtherLinksAViewer() {
        // Starts the launcher with the link, then opens the main screen it started. It returns
        // every screen started by both, naming implicit intents by their action and data.
        fun follow(link: String): List<String> {
            Robolectric.buildActivity(com.beltavio.android.gps.features.login.GpsAppStartActivity::class.java, dynamicLink(link)).setup()
            idleUntil(2000) { false }
            val started = startedScreens()
            // first() throws if the launcher did not start the main screen.
            open<NavigationActivity>(started.first { it.component?.className == NavigationActivity::class.java.name })
            idleUntil(2000) { false }
            // started was already drained, so it is joined with the screens started since.
            return (started + startedScreens()).map { it.component?.className ?: "${it.action} ${it.dataString}" }
        }
        assertTrue(follow("https://vendor.example/#/refer-a-friend").contains(ReferralActivity::class.java.name))
        assertTrue(follow("https://vendor.example/settings/shared-to-you").contains(SharedToYouActivity::class.java.name))
        // A link matching no screen opens as a plain VIEW intent of that link.
        assertTrue(follow("https://vendor.example/shop").contains("${Intent.ACTION_VIEW} https://vendor.example/shop"))
    }

    @Test
    fun theBackgroundModulesReachTheStandInAndTheLinksTheirScreens() {
        // The login and tracker come first, because every check needs the token and the stored
        // login.
        logInWithATracker()
        theAppsLogsAreUploadedGzippedToTheStandIn()
        theUserIdAndTheStartForegroundAndBackgroundAnalyticsReachTheStandIn()
        theBreedListsAreDownloadedIntoTheFilesThePickerReads()
        dynamicLinksOpenTheReferralAndSharedToYouScreensAndOtherLinksAViewer()
    }
}
