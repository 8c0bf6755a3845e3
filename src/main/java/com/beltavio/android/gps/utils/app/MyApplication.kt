/*
 * Sets up the application object and its startup modules. The constructor stores the instance in a
 * static field and installs a global RxJava error handler. It also builds every module as a
 * lateinit field in initModules, and getDecorators hands them back as one list.
 * onCreateInitializations assigns gpsRemoteConfig, which bleModule creation reads, so it must run
 * before initModules. The foreground and background callbacks keep the inForeground flag current,
 * and the companion object gives static access to the instance, its context and resources.
 */
package com.beltavio.android.gps.utils.app

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDelegate
import com.crashlytics.android.Crashlytics
import com.google.firebase.perf.FirebasePerformance
import com.squareup.moshi.JsonDataException
import com.beltavio.android.commons.network.metadata.Metadata
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.GpsAnalyticsService
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.config.BleConfigManager
import com.beltavio.android.gps.features.ble.module.BleModule
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.module.BleLogModule
import com.beltavio.android.gps.utils.app.module.GpsAppModule
import com.beltavio.android.gps.utils.app.module.TlsCompatModule
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.PullNotificationWrapper
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.network.Constants
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.error.ErrorActivity
import com.beltavio.android.commons.util.app.modules.NetworkObserverModule
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import obfuscated.logError

class MyApplication : LibApp() {

    /**
     * Starts false and changes only through onForeground and onBackground, so it reads false until
     * the first foreground callback.
     */
    var inForeground: Boolean = false

    init {
        // Runs during construction, before onCreate, so the companion getters work from the moment
        // the object exists; before that, gpsApp is uninitialized and reading it throws.
        init()

        // Errors that RxJava could not deliver: show parse errors outside production, log the rest
        RxJavaPlugins.setErrorHandler { error ->
            if (error is UndeliverableException) {
                // Only a JsonDataException cause in a non-production build opens the error screen;
                // any other undeliverable error in any build goes to the else branch.
                if (error.cause is JsonDataException && !Constants.getInstance().isProduction()) {
                    val errorIntent = Intent(this, ErrorActivity::class.java)
                    errorIntent.putExtra("extra_error", error.cause)
                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws when startActivity is
                    // called.
                    errorIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    startActivity(errorIntent)
                } else {
                    // Undeliverable errors are logged to Crashlytics and SLog but not rethrown, so
                    // the app keeps running.
                    Crashlytics.logException(error)
                    logError("Undeliverable exception: ", error, SLog)
                }
            } else {
                // Errors that are not UndeliverableException are passed to the current thread's
                // uncaught exception handler, the same path an ordinary uncaught throw takes.
                val currentThread = Thread.currentThread()
                val uncaughtExceptionHandler = currentThread.uncaughtExceptionHandler
                uncaughtExceptionHandler.uncaughtException(currentThread, error)
            }
        }
    }

    private fun init() {
        gpsApp = this
    }

    /**
     * Returns the lateinit module fields in this fixed order, so it throws
     * UninitializedPropertyAccessException if initModules has not assigned them yet.
     */
    override fun getDecorators(): List<AppDecorator> {
        return listOf(
                facebookAppEventModule,
                channelModule,
                analyticsModule,
                broadcastInitModule,
                glideInitModule,
                networkObserverModule,
                bleModule,
                tlsCompatModule,
                gpsPullNotificationModule,
                bleLogModule,
                phoneInfoModule,
                requestUserIdModule,
                whatsNewModule,
                widgetModule,
                appStartCounterModule
        )
    }

    @CallSuper
    override fun initModules() {
        // The superclass runs first; googleTrackerModule, analyticsProviderModule and
        // activeActivity are read below but are not assigned in this class.
        super.initModules()
        sync = GpsAppModule.GpsSync(this)
        analyticsInitModule = GpsAppModule.AnalyticsInit(this)

        val gpsRetrofit = BeltavioRetrofit.getInstance()
        phoneInfoModule = GpsAppModule.PhoneInfo(this)
        val config = BleConfigManager.generalConfig
        // phoneInfoModule must already exist because a bound reference to its deviceInfo is passed
        // in. gpsRemoteConfig must already be set by onCreateInitializations, or this line throws.
        bleModule = BleModule.create(this, config, phoneInfoModule::deviceInfo, gpsRemoteConfig)
        channelModule = GpsAppModule.Channel()
        analyticsModule = GpsAppModule.Analytics(this, gpsRetrofit)
        broadcastInitModule = GpsAppModule.BroadCastInit(this)
        glideInitModule = GpsAppModule.GlideInit(this)
        networkObserverModule = NetworkObserverModule(this)
        facebookAppEventModule = GpsAppModule.FacebookAppEvent(this)
        // The lambda reads BeltavioRetrofit, channelModule and sync when it is invoked, not when
        // it is created; it rebuilds Retrofit, restarts the channel and starts a sync tagged
        // "provider_installed_sync".
        tlsCompatModule = TlsCompatModule(this) {
            BeltavioRetrofit.getInstance().recreate()
            channelModule.start()
            sync.startSync("provider_installed_sync")
        }
        // Takes its streams from bleModule, so bleModule must be created first. The preference
        // flag under "key_is_ble_log_enabled" is passed as an observable, so later changes reach
        // the module.
        bleLogModule = BleLogModule(
                bleModule.events,
                bleModule.connectionModule.observeConnectionState(),
                bleModule.activitySyncModule.observeActivitySyncState(),
                LocatorSharedPrefHelper.getInstance().rxSharedPreferences.getBoolean("key_is_ble_log_enabled").asObservable(),
                bleModule.connectionModule.observeConnectionRequests()
        )
        // The { activeActivity } lambda reads the field each time it is called, so the module gets
        // whichever activity is current at that moment.
        gpsPullNotificationModule = PullNotificationWrapper.Gps(this, gpsRetrofit,
                googleTrackerModule.tracker, LocatorSharedPrefHelper.getInstance(), { activeActivity })
        gpsLinkService = GpsLinkService(this,
                LocatorDatabaseService.getInstance(),
                LocatorSharedPrefHelper.getInstance())
        gpsLinkService = GpsLinkService(this,
                LocatorDatabaseService.getInstance(),
                LocatorSharedPrefHelper.getInstance())
        requestUserIdModule = GpsAppModule.GpsRequestUserId(
                gpsRetrofit,
                LocatorSharedPrefHelper.getInstance(),
                LocatorDatabaseService.getInstance()
        )
        whatsNewModule = GpsAppModule.GPSWhatsNewModule(this, LocatorSharedPrefHelper.getInstance())
        widgetModule = GpsAppModule.WidgetModule(this)
        appStartCounterModule = GpsAppModule.AppStartCounter(LocatorSharedPrefHelper.getInstance())

        // Wraps the Firebase Analytics instance taken from analyticsProviderModule.
        analyticsService = GpsAnalyticsService(analyticsProviderModule.firebaseAnalytics)
    }

    override fun getNetworkInit(): GpsAppModule.GpsNetworkInit {
        // Builds a new GpsNetworkInit on each call.
        return GpsAppModule.GpsNetworkInit()
    }

    override fun onBackground() {
        super.onBackground()
        inForeground = false
    }

    override fun onCreateInitializations() {
        // The selective-sync setup comes from the raw resource R.raw.sync, and the configs
        // Metadata receives come from the newly created gpsRemoteConfig.
        Metadata.setSelectiveSync(R.raw.sync)
        gpsRemoteConfig = GpsRemoteConfig(this)
        Metadata.setConfigs(gpsRemoteConfig.supportedConfigs)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onForeground() {
        super.onForeground()
        inForeground = true
    }

    override fun onCreate() {
        // The Firebase Performance trace covers only super.onCreate, between startTrace and stop.
        val thread = FirebasePerformance.startTrace("onCreateTrace")
        super.onCreate()
        thread.stop()
    }

    /**
     * Like the fields below it, this is assigned in initModules, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneInfoModule: GpsAppModule.PhoneInfo

    lateinit var requestUserIdModule: GpsAppModule.GpsRequestUserId

    lateinit var networkObserverModule: NetworkObserverModule

    lateinit var glideInitModule: GpsAppModule.GlideInit

    lateinit var broadcastInitModule: GpsAppModule.BroadCastInit

    lateinit var bleModule: BleModule

    lateinit var gpsPullNotificationModule: PullNotificationWrapper
    lateinit var whatsNewModule: GpsAppModule.GPSWhatsNewModule
    lateinit var widgetModule: GpsAppModule.WidgetModule
    lateinit var bleLogModule: BleLogModule
    lateinit var appStartCounterModule: GpsAppModule.AppStartCounter
    lateinit var channelModule: GpsAppModule.Channel
    lateinit var tlsCompatModule: TlsCompatModule
    lateinit var facebookAppEventModule: GpsAppModule.FacebookAppEvent

    /**
     * Assigned in onCreateInitializations, not initModules.
     */
    lateinit var gpsRemoteConfig: GpsRemoteConfig
    lateinit var gpsLinkService: GpsLinkService

    lateinit var analyticsService: GpsAnalyticsService

    lateinit var analyticsModule: GpsAppModule.Analytics

    companion object {
        /**
         * The private setter means only init can assign it.
         */
        lateinit var gpsApp: MyApplication
            private set

        @JvmStatic
        val context: Context
            get() = gpsApp
                    .applicationContext

        @JvmStatic
        val instance: MyApplication
            get() = gpsApp

        @JvmStatic
        val res: Resources
            get() = gpsApp
                    .resources
    }
}
