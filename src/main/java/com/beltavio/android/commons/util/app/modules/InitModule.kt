/*
 * Groups three startup decorators that an app can subclass to change how each tool is set up.
 * Stetho and StrictMode start only when isLibraryDebug holds, and both are hooked to
 * onCreateAsync. Analytics starts Crashlytics and Answers through Fabric in onCreate, with no such
 * check.
 */
package com.beltavio.android.commons.util.app.modules

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.beltavio.android.commons.util.app.AppDecorator
import io.fabric.sdk.android.Fabric

interface InitModule {
    open class Stetho(val context: Context) : AppDecorator() {

        /**
         * Open so that a subclass can change which dumper and inspector providers are enabled.
         */
        open fun initStetho() {
            val initializer = com.facebook.stetho.Stetho.newInitializerBuilder(context)
                                    .enableDumpapp(com.facebook.stetho.Stetho.defaultDumperPluginsProvider(context))
                                    .enableWebKitInspector(com.facebook.stetho.Stetho.defaultInspectorModulesProvider(context))
                                    .build()
            com.facebook.stetho.Stetho.initialize(initializer)
        }

        override fun onCreateAsync() {
            if (isLibraryDebug) {
                initStetho()
            }
        }
    }

    open class StrictMode : AppDecorator() {

        open fun initStrictMode() {
            // detectAll already covers disk reads and writes. penaltyLog only logs violations, so
            // the app keeps running.
            android.os.StrictMode.setThreadPolicy(android.os.StrictMode.ThreadPolicy.Builder()
                                                    .detectDiskReads()
                                                    .detectDiskWrites()
                                                    .detectAll()
                                                    .penaltyLog()
                                                    .build())
            // detectAll also reports leaked SQLite and closable objects, and these too only reach
            // the log.
            android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.Builder()
                                                   .detectAll()
                                                   .detectLeakedSqlLiteObjects()
                                                   .detectLeakedClosableObjects()
                                                   .penaltyLog()
                                                   .build())
        }

        override fun onCreateAsync() {
            if (isLibraryDebug) {
                initStrictMode()
            }
        }
    }

    open class Analytics(val context: Context) : AppDecorator() {

        open fun initAnalytics() {
            Fabric.with(context, Crashlytics(), Answers())
        }

        /**
         * Runs in every build type, unlike the two debug-only modules.
         */
        override fun onCreate() {
            initAnalytics()
        }
    }
}
