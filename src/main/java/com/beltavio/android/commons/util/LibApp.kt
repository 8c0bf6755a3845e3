/*
 * Base Android application that sends lifecycle events on to a list of AppDecorator modules. The
 * constructor stores the shared instance and registers a Foreground listener. onCreate then runs
 * the subclass hook, the network init and initModules, in that order. It collects the built-in
 * modules followed by getDecorators() into decorators, calls each one's onCreate, and starts
 * onCreateAsync on an IO thread. Reset, app start, foreground, background and low-memory events
 * reach the decorators in list order.
 */
package com.beltavio.android.commons.util

import android.app.Activity
import android.content.Context
import androidx.annotation.CallSuper
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.squareup.leakcanary.LeakCanary
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.provider.ContentValuesModifyHook
import com.beltavio.android.commons.data.provider.BeltavioProvider
import com.beltavio.android.commons.network.graph.sync.remoteconfig.RemoteConfigPreferences
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.commons.util.app.modules.AnalyticsProviderModule
import com.beltavio.android.commons.util.app.modules.AppSyncModule
import com.beltavio.android.commons.util.app.modules.BreedDownloadModule
import com.beltavio.android.commons.util.app.modules.CutOffAppVersionModule
import com.beltavio.android.commons.util.app.modules.DynamicLinkModule
import com.beltavio.android.commons.util.app.modules.GoogleTrackerModule
import com.beltavio.android.commons.util.app.modules.InitModule
import com.beltavio.android.commons.util.app.modules.NetworkInit
import com.beltavio.android.commons.util.app.modules.ServiceAlertModule
import com.beltavio.android.commons.util.links.LinkService
import com.beltavio.android.network.Constants
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.context.BeltavioUtils
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlin.jvm.JvmStatic

open class LibApp : MultiDexApplication {

    /**
     * Empty until onCreate fills it, so foreground or background events that arrive earlier reach
     * no decorator. Every forwarding loop walks it in insertion order: built-in modules first,
     * then getDecorators().
     */
    @JvmField
    val decorators: MutableList<AppDecorator> = ArrayList()

    lateinit var foreground: Foreground
    /**
     * These lateinit fields are set only in initModules; reading one before onCreate, or in the
     * LeakCanary analyzer process, throws UninitializedPropertyAccessException.
     */
    lateinit var sync: AppSyncModule
    lateinit var cutOffModule: CutOffAppVersionModule
    /**
     * Built in initModules but not added to decorators, so it receives no lifecycle calls from
     * this class; the same holds for analyticsProviderModule.
     */
    lateinit var linkService: LinkService<LinkService.Helpdesk>

    lateinit var stethoInitModule: InitModule.Stetho
    lateinit var analyticsInitModule: InitModule.Analytics
    lateinit var strictModeInitModule: InitModule.StrictMode
    lateinit var googleTrackerModule: GoogleTrackerModule
    lateinit var breedDownloadModule: BreedDownloadModule
    lateinit var dynamicLinkModule: DynamicLinkModule
    open lateinit var analyticsProviderModule: AnalyticsProviderModule

    lateinit var remoteConfig: RemoteConfigPreferences

    @Suppress("LeakingThis")
    constructor() : super() {
        // Running init from the constructor sets beltavioApp and the listener before onCreate, so
        // the companion accessors work from that point on.
        init()
    }

    private fun init() {
        beltavioApp = this
        BeltavioUtils.setContext(this)
        foreground = Foreground.init(this)
        // The listener calls the open methods, not the decorators directly, so subclass overrides
        // of onForeground/onBackground also run.
        foreground.addListener(object : Foreground.Listener {
            override fun onBecameForeground() {
                this@LibApp.onForeground()
            }

            override fun onBecameBackground() {
                this@LibApp.onBackground()
            }
        })
    }

    open fun getContentProviderHook(): ContentValuesModifyHook {
        return object : ContentValuesModifyHook() {}
    }

    val activeActivity: Class<out Activity>?
        get() = foreground.activeActivity

    @CallSuper
    override fun onCreate() {
        super.onCreate()
        // In LeakCanary's analyzer process onCreate returns here, leaving remoteConfig, the
        // modules and decorators uninitialized there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        LeakCanary.install(this)
        remoteConfig = RemoteConfigPreferences(this)

        // The order matters: the list below reads the module fields, so initModules must run
        // before it, and onCreateInitializations runs before both the network init and the
        // modules.
        onCreateInitializations()
        getNetworkInit().init()
        initModules()

        // The literal list holds nine built-in decorators; ServiceAlertModule is created inline
        // and kept in no field. If getDecorators() returns [A], decorators becomes the nine
        // followed by A, so A's onCreate runs last.
        for (decorator in listOf(
            sync,
            analyticsInitModule,
            ServiceAlertModule(this, BeltavioRetrofit.getInstance()),
            cutOffModule,
            stethoInitModule,
            strictModeInitModule,
            googleTrackerModule,
            breedDownloadModule,
            dynamicLinkModule,
        ) + getDecorators()) {
            decorators.add(decorator)
        }

        for (decorator in decorators) {
            decorator.onCreate()
        }

        // The authority is set only after every decorator's onCreate has run.
        Constants.getInstance().authority = BeltavioProvider.AUTHORITY
        // onCreate does not wait for this work. Any throwable from onCreateAsync, including
        // IOException, is wrapped in AsyncCreationException and sent to Crashlytics instead of
        // crashing the app.
        Completable
            .fromCallable { onCreateAsync() }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Crashlytics.logException(AsyncCreationException(it))
                },
                onComplete = {
                    SLog.i("onCreateAsync finished()")
                }
            )
    }

    @CallSuper
    open fun initModules() {
        cutOffModule = CutOffAppVersionModule(BeltavioRetrofit.getInstance())
        sync = AppSyncModule()
        stethoInitModule = InitModule.Stetho(this)
        analyticsInitModule = InitModule.Analytics(this)
        strictModeInitModule = InitModule.StrictMode()
        googleTrackerModule = GoogleTrackerModule(this)
        breedDownloadModule = BreedDownloadModule(this, BeltavioRetrofit.getInstance())
        linkService = LinkService(this, LinkService.Helpdesk(this, DatabaseService.getInstance()))
        dynamicLinkModule = DynamicLinkModule(this)
        analyticsProviderModule = AnalyticsProviderModule(this)
    }

    /**
     * Custom initializations executed synchronously in onCreate before the modules are initialized
     */
    open fun onCreateInitializations() {}

    @CallSuper
    @Throws(IOException::class)
    open fun onCreateAsync() {
        // Runs on the IO scheduler thread, one decorator at a time; an exception from one stops
        // the rest and ends in the onError handler.
        for (decorator in decorators) {
            decorator.onCreateAsync()
        }
    }

    @CallSuper
    open fun onReset() {
        for (decorator in decorators) {
            decorator.onReset()
        }
    }

    @CallSuper
    open fun onAppStart(isLoggedIn: Boolean) {
        for (decorator in decorators) {
            decorator.onAppStart(isLoggedIn)
        }
    }

    @CallSuper
    open fun onForeground() {
        for (decorator in decorators) {
            decorator.onForeground()
        }
    }

    @CallSuper
    open fun onBackground() {
        for (decorator in decorators) {
            decorator.onBackground()
        }
    }

    @CallSuper
    override fun onLowMemory() {
        super.onLowMemory()
        for (decorator in decorators) {
            decorator.onLowMemory()
        }
    }

    /**
     * The default does nothing; subclasses return their own NetworkInit, which onCreate calls
     * before the modules are built.
     */
    open fun getNetworkInit(): NetworkInit {
        return NetworkInit.NoOp()
    }

    /**
     * These decorators are appended after the built-in ones, so they get each lifecycle call last.
     */
    open fun getDecorators(): List<AppDecorator> {
        return listOf()
    }

    class AsyncCreationException(exception: Throwable) : Throwable("Error during onCreateAsync", exception)

    companion object {

        /**
         * Assigned in the constructor; the three accessors below all return this instance, and
         * getContext returns its applicationContext.
         */
        lateinit var beltavioApp: LibApp

        @JvmStatic
        fun getContext(): Context {
            return beltavioApp.applicationContext
        }

        @JvmStatic
        fun getInstance(): LibApp {
            return beltavioApp
        }

        val instance: LibApp
            @JvmName("instance") get() = beltavioApp
    }
}
