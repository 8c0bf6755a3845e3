/*
 * Groups the app's lifecycle modules, each a small class that overrides AppDecorator or module
 * callbacks such as create, async create, foreground, background, reset, low memory and app start.
 * Sync runs through WorkManager as one unique job, while the long-polling channel, analytics
 * events and the what's-new screen start or stop as the app moves between foreground and
 * background. Several modules read the token and user id from the LocatorSharedPrefHelper
 * singleton, and both GpsSync and Channel tear down network activity in onReset. The modules do
 * not call each other; each only reacts to the callbacks it overrides.
 */
package com.beltavio.android.gps.utils.app.module

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.facebook.appevents.AppEventsLogger
import com.jaredrummler.android.device.DeviceName
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.commons.util.app.modules.AppSyncModule
import com.beltavio.android.commons.util.app.modules.InitModule
import com.beltavio.android.commons.util.app.modules.NetworkInit
import com.beltavio.android.commons.util.app.modules.RequestUserIdModule
import com.beltavio.android.commons.util.extensions.sqlbrite.query
import com.beltavio.android.gps.ProjectConstants
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.channel.LongPollingChannel
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.data.sync.GpsSyncWorker
import com.beltavio.android.gps.features.whatsnew.GpsWhatsNewActivity
import com.beltavio.android.gps.features.widget.GPSWidget
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.broadcastreceiver.NetworkReceiver
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.requests.analytics.AnalyticsRequest
import com.beltavio.android.network.service.sendStartupAnalytics
import com.beltavio.android.utils.AppUtils

import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

interface GpsAppModule {

    /**
     * Runs sync as WorkManager unique work whose name and tag are both syncWorkerTag, so at most
     * one sync job is queued or running at a time; forceSync and startSync differ only in how they
     * treat an existing job.
     */
    open class GpsSync(val context: Context) : AppSyncModule() {

        private val syncWorkerTag = "sync"

        /**
         * Builds a one-time GpsSyncWorker request tagged syncWorkerTag and enqueues it under that
         * same unique name. Input data is attached only when data is non-null. The constraints
         * builder adds no conditions, so the work can run as soon as WorkManager schedules it.
         */
        private fun startWork(data: Data?, workPolicy: ExistingWorkPolicy) {
            val constraints = Constraints.Builder()
                .build()
            val builder = OneTimeWorkRequest.Builder(GpsSyncWorker::class.java)
                .addTag(syncWorkerTag)
            data?.let { builder.setInputData(data) }
            val workRequest = builder
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance().enqueueUniqueWork(syncWorkerTag, workPolicy, workRequest)
        }

        /**
         * REPLACE cancels any pending or running sync and enqueues this one, so the new
         * forceDataMap always takes effect.
         */
        override fun forceSync(tag: String, forceDataMap: Data?) {
            forceSyncStarted(tag)
            startWork(forceDataMap, ExistingWorkPolicy.REPLACE)
        }

        /**
         * KEEP leaves an unfinished sync in place and drops this request along with its
         * forceDataMap; a new job is enqueued only when none is pending or running.
         */
        override fun startSync(tag: String, forceDataMap: Data?) {
            logSyncStarted(tag)
            startWork(forceDataMap, ExistingWorkPolicy.KEEP)
        }

        override fun cancelSync() {
            WorkManager.getInstance().cancelUniqueWork(syncWorkerTag)
        }

        /**
         * Waits on the future from getWorkInfosByTag until WorkManager answers. Returns true while
         * any tagged job is enqueued, blocked or running, and false when there are none.
         */
        override fun isSyncing(): Boolean {
            val workInfos = WorkManager.getInstance().getWorkInfosByTag(syncWorkerTag).get()
            return workInfos.any { !it.state.isFinished }
        }

        /**
         * After the base reset, clears the network token, records the current time as the last
         * sync with zero errors, resets progress to zero and cancels any queued or running sync.
         */
        override fun onReset() {
            super.onReset()

            val network = BeltavioRetrofit.getInstance()
            network.token = ""

            val database = DatabaseService.getInstance()
            database.applicationData.setSyncedTimeAndErrorCount(System.currentTimeMillis(), 0L)
            database.applicationData.progress = 0.0

            WorkManager.getInstance().cancelUniqueWork(syncWorkerTag)
        }
    }

    class GpsRequestUserId(
        network: BeltavioRetrofit,
        preferences: LocatorSharedPrefHelper,
        databaseService: LocatorDatabaseService
    ) : RequestUserIdModule(network, preferences, databaseService) {
        override fun onUserIdReceived(userId: String) {
            BeltavioAnalytics.getInstance().setUpFirebaseAnalytics(userId)
        }
    }

    /**
     * Holds one LongPollingChannel created in onCreate. It resumes the channel with the stored
     * token on foreground and pauses it on background or reset. Because channel is lateinit,
     * calling start or stop before onCreate throws UninitializedPropertyAccessException.
     */
    open class Channel : AppDecorator() {
        lateinit var channel: LongPollingChannel

        open fun start(token: String) {
            channel.resume(token)
        }

        open fun stop() {
            channel.pause()
        }

        /**
         * When getToken returns null, nothing is resumed and the channel stays as it was.
         */
        open fun start() {
            val preferences = LocatorSharedPrefHelper.getInstance()
            val token = preferences.getToken()
            if (token != null) {
                start(token)
            }
        }

        override fun onCreate() {
            val network = BeltavioRetrofit.getInstance()
            channel = LongPollingChannel(network)
        }

        override fun onForeground() {
            start()
        }

        override fun onReset() {
            stop()
        }

        override fun onBackground() {
            stop()
        }
    }

    /**
     * Queries only the local tracker id column of the subscription table and logs the event when
     * there is at least one row; an empty table logs nothing. The cursor is closed after the
     * check.
     */
    class FacebookAppEvent(val context: Context) : AppDecorator() {
        override fun onCreateAsync() {
            val database = SqlBriteDatabase.database
            val cursor = database.query(
                BeltavioContent.subscription.CONTENT_URI,
                arrayOf(BeltavioContent.subscription.Columns.LOCAL_TRACKER_ID.name)
            )
            if (cursor.count > 0) {
                AppEventsLogger.newLogger(context).logEvent("tr_has_service_android")
            }
            cursor.close()
        }
    }

    /**
     * Refreshes every home-screen widget each time the app goes to the background.
     */
    class WidgetModule(val context: Context) : AppDecorator() {
        override fun onBackground() {
            GPSWidget.updateAllWidgets(context)
        }
    }

    /**
     * Sends a foreground or background event on each transition and, on app start, the startup
     * analytics for logged-in users.
     */
    class Analytics(val context: Context, val network: BeltavioRetrofit) : AppDecorator() {

        /**
         * Sends the event name together with the device's mobile identifier on the io scheduler. A
         * failure is only logged and the event is not retried.
         */
        private fun sendAnalyticsEvent(event: String) {
            network.getAnalyticsApi()
                .sendAnalyticsEvent(
                    event,
                    AnalyticsRequest(
                        AppUtils.getMobileIdentifer(context),
                        event
                    )
                )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { SLog.i("Analytics Event sent") },
                    { error ->
                        SLog.e("Analytics Event error - not sent ${error.message}")
                    })
        }

        override fun onForeground() {
            sendAnalyticsEvent("app_foreground")
        }

        override fun onBackground() {
            sendAnalyticsEvent("app_background")
        }

        /**
         * Startup analytics are sent only when isUserLoggedIn is true; the outcome is logged
         * either way.
         */
        override fun onAppStart(isUserLoggedIn: Boolean) {
            if (isUserLoggedIn) {
                sendStartupAnalytics()
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { SLog.i("Successful sent that stuff") },
                        { SLog.e("Not successful sent that stuff") }
                    )
            }
        }
    }

    /**
     * Passes the network configuration to NetworkInit when the object is built. The token and
     * logged-in user id are read from preferences at that moment.
     */
    class GpsNetworkInit : NetworkInit(
        NetworkInit.Base(ProjectConstants.client, ProjectConstants.env, 3, 1),
        NetworkInit.Url(
            server = "https://graph.vendor.example/",
            resource = "https://resource.vendor.example",
            website = "https://vendor.example",
            serviceStatus = "https://service-status.vendor.example",
            media = "https://cdn.vendor.example",
            channel = "https://channel.vendor.example/"
        ),
        NetworkInit.Header(
            token = LocatorSharedPrefHelper.getInstance().getToken(),
            userId = LocatorSharedPrefHelper.getInstance().getLoggedInUserId(),
            versionCode = 275.toString(),
            versionName = "3.8.0"
        ),
        NetworkInit.Misc("10001|<ENCRYPTION_PUBLIC_KEY>")
    )

    /**
     * Runs the base initialisation first, then gives Crashlytics and the Firebase analytics setup
     * the same logged-in user id from preferences.
     */
    class AnalyticsInit(context: Context) : InitModule.Analytics(context) {
        override fun initAnalytics() {
            super.initAnalytics()
            Crashlytics.setUserIdentifier(LocatorSharedPrefHelper.getInstance().loggedInUserId)
            BeltavioAnalytics.getInstance().setUpFirebaseAnalytics(LocatorSharedPrefHelper.getInstance().loggedInUserId)
        }
    }

    /**
     * Registers the network receiver once, and resets its certificate-error flag on each
     * foreground.
     */
    class BroadCastInit(val context: Context) : AppDecorator() {

        /**
         * Because the flag is cleared on every foreground, NetworkReceiver starts each foreground
         * period with wasCertificateErrorShown set to false.
         */
        override fun onForeground() {
            NetworkReceiver.wasCertificateErrorShown = false
        }

        /**
         * Registers a new NetworkReceiver for the two actions through LocalBroadcastManager, so
         * only broadcasts sent inside this app's process reach it.
         */
        override fun onCreateAsync() {
            val filter = IntentFilter()
            filter.addAction("logout_false_token")
            filter.addAction("intent_certificate_error")
            LocalBroadcastManager.getInstance(context).registerReceiver(NetworkReceiver(), filter)
        }
    }

    /**
     * Drops Glide's in-memory image cache when the system reports low memory.
     */
    class GlideInit(val context: Context) : AppDecorator() {
        override fun onLowMemory() {
            Glide.get(context).clearMemory()
        }
    }

    class PhoneInfo(private val context: Context) : AppDecorator() {

        /**
         * Stays null until onCreateAsync has run, so readers must handle the null case.
         */
        var deviceInfo: DeviceName.DeviceInfo? = null

        override fun onCreateAsync() {
            deviceInfo = DeviceName.getDeviceInfo(context)
        }
    }

    /**
     * On each foreground, decides whether to show the what's-new screen by comparing the stored
     * appVersion with WHATS_NEW_RELEASE_VERSION. It then launches the screen after a one-second
     * delay and records the new version.
     */
    class GPSWhatsNewModule(val context: Context, val preferences: LocatorSharedPrefHelper) : AppDecorator() {
        /**
         * Starts as an already-disposed placeholder, so onBackground can dispose it safely even
         * before any onForeground has run.
         */
        private var disposable: Disposable = Disposables.disposed()

        override fun onForeground() {
            disposable =
                Maybe.fromCallable {
                    val appVersion = preferences.appVersion
                    // For example, a stored appVersion of 270 builds the intent, and 275 is saved
                    // only after the activity starts. A stored value of -1, or any value of 275 or
                    // more, skips the screen and saves 275 at once.
                    if (appVersion != -1 && appVersion < WHATS_NEW_RELEASE_VERSION) {
                        val intent = Intent(context, GpsWhatsNewActivity::class.java).apply {
                            // whats new features here:
                            val features = arrayListOf(context.getString(R.string.whatsnew_profilerestructuring))
                            putStringArrayListExtra(
                                "intent_whatsnew_featurelist",
                                features
                            )

                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a Context that is not an activity.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        return@fromCallable intent
                    } else {
                        SLog.i("Whats new will not be shown!")

                        // update version
                        preferences.appVersion = WHATS_NEW_RELEASE_VERSION

                        // Returning null makes the Maybe complete empty, so the success callback,
                        // and with it startActivity, does not run.
                        return@fromCallable null
                    }
                }
                    .delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ feature ->
                        context.startActivity(feature)
                        preferences.appVersion = WHATS_NEW_RELEASE_VERSION
                        SLog.i("Whats new shown successfully")
                    }, { error ->
                        SLog.e("Error when showing whats new text ${error.message}")
                    })
        }

        /**
         * Disposing cancels a pending one-second delay. If the app goes to the background within
         * that second, the activity is not started and, in the show branch, the stored version
         * stays unchanged for the next foreground.
         */
        override fun onBackground() {
            disposable.dispose()
        }

        companion object {
            /**
             * Any stored version below this value, other than -1, triggers the screen. The value
             * is written to preferences once the screen has been shown or skipped.
             */
            const val WHATS_NEW_RELEASE_VERSION = 275
        }
    }

    /**
     * Calls appOpened on preferences once for each async create pass.
     */
    class AppStartCounter(val preferences: LocatorSharedPrefHelper) : AppDecorator() {
        override fun onCreateAsync() {
            preferences.appOpened()
        }
    }

}
