/*
 * Turns the Firebase dynamic link in an incoming intent into an app navigation action.
 * startWithIntent asks Firebase to resolve the intent, then normalises the link with cleanup so
 * its path can be compared with fixed routes. A known path is pushed to dynamicLinkBehaviorRelay,
 * and any other link is handed to the system as a VIEW intent. Both callbacks run on the module's
 * own executor, so relay subscribers are called from that executor rather than from the caller's
 * thread.
 */
package com.beltavio.android.commons.util.app.modules

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.beltavio.android.commons.util.CacheRelay
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.commons.util.toUri
import com.beltavio.android.network.log.SLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Resolves Firebase dynamic links from an intent.
 *
 * dynamicLinkBehaviorRelay: receives the navigation action for a known link path;
 * unknown links are handed to a VIEW intent instead.
 */
class DynamicLinkModule(val context: Context) : AppDecorator() {

    /**
     * Subscribers receive actions on an executor thread, because accept is called inside the
     * success listener.
     */
    val dynamicLinkBehaviorRelay = CacheRelay<NavigationAction>()
    /**
     * Created on the first startWithIntent call. It has two threads and an unbounded queue, so
     * extra callbacks wait in the queue rather than being rejected.
     */
    private val executor: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(2, 2, 60L,
                          TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    fun startWithIntent(intent: Intent) {
            // The success listener receives null when the intent carries no dynamic link, and in
            // that case nothing happens.
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                                    .addOnSuccessListener(executor) { pendingDynamicLinkData ->
                                        if (pendingDynamicLinkData != null) {
                                            val dynamicUri = pendingDynamicLinkData?.link?.cleanup()
                                            dynamicUri?.let {
                                                SLog.i("DYNAMIC LINK received ${it} ${it.path}, ${it.pathSegments}")
                                                // Matching is on the exact path. For example, a link
                                                // ending in /#/refer-a-friend becomes
                                                // /refer-a-friend after cleanup and emits
                                                // ReferAFriend, while a trailing slash or an extra
                                                // segment falls through to the else branch.
                                                when {
                                                    it.path == "/refer-a-friend" -> dynamicLinkBehaviorRelay.accept(DynamicLinkModule.NavigationAction.ReferAFriend)
                                                    it.path == "/settings/shared-to-you" -> dynamicLinkBehaviorRelay.accept(DynamicLinkModule.NavigationAction.SharedToYou)
                                                    else -> {
                                                        SLog.e("DYNAMIC LINK no general route found for $it")
                                                        try {
                                                            // Opens the original link, not the cleaned one.
                                                            // NEW_TASK is set because the activity is started
                                                            // from a plain Context rather than an Activity.
                                                            context.startActivity(Intent(Intent.ACTION_VIEW, pendingDynamicLinkData.link).apply {
                                                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                            })
                                                        } catch (e: ActivityNotFoundException) {
                                                            // A missing handler is only logged, so a link that
                                                            // no app can open is dropped.
                                                            SLog.e("DYNAMIC LINK cannot be opened because there is no activity available to handle.")
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    .addOnFailureListener(executor) { e ->
                                        SLog.e("DYNAMIC LINK getDynamicLink:onFailure ${e.message} + ${e}")
                                    }
    }

    /**
     * Only ReferAFriend and SharedToYou are emitted by startWithIntent. The variants with a field
     * carry the remote id of the pet or tracker to open.
     */
    sealed class NavigationAction {
        object ReferAFriend: NavigationAction()
        data class Subscription(val trackerRemoteId: String) : NavigationAction()
        object Settings: NavigationAction()
        data class PetProfile(val petRemoteId: String) : NavigationAction()
        data class ActivityTab(val petRemoteId: String) : NavigationAction()
        data class SharesOfPet(val petRemoteId: String) : NavigationAction()
        data class SharesOfTracker(val trackerRemoteId: String) : NavigationAction()
        object SharedToYou: NavigationAction()
        data class Tracker(val trackerRemoteId: String) : NavigationAction()
        object UserProfile : NavigationAction()
    }
}

// Removes the "/#" fragment marker so the link path can be matched.
fun Uri?.cleanup() = this.toString().replace("/#", "").toUri()
