/*
 * On Android API 21 and below, when the default SSL context does not list TLSv1.2, this module
 * asks Google Play services to install a security provider and reports how that went.
 * onCreateAsync checks the default protocols first. It then schedules
 * ProviderInstaller.installIfNeededAsync on the main thread. The listener either runs the
 * onProviderInstalled callback, shows a Play services error notification for user-resolvable
 * failures, or logs a ProviderNotAvailableException to Crashlytics. Each step also sends an
 * Answers CustomEvent through TlsAnalytics, which is built lazily on its first use.
 */
package com.beltavio.android.gps.utils.app.module

import android.content.Context
import android.content.Intent
import android.os.Build
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.jaredrummler.android.device.DeviceName
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.network.log.SLog
import io.reactivex.android.schedulers.AndroidSchedulers
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

/**
 * Module which installs a TLS 1.2 capable security provider on devices up to Android 5.0 (API 21)
 * */
class TlsCompatModule(val context: Context, val onProviderInstalled: () -> Unit) : AppDecorator() {

    /**
     * The message is built each time it is read, from the current SDK_INT and the device name
     * passed in. No cause is attached.
     */
    class ProviderNotAvailableException(private val deviceName: String) : Exception() {
        override val message: String?
            get() = "Provider not available for android version: ${Build.VERSION.SDK_INT} and device: $deviceName"
    }

    class TlsAnalytics {
        val answers: Answers = Answers.getInstance()

        /**
         * Each call sends a separate event in the "TlsCompat" category that carries one attribute.
         * A start and its result therefore arrive as two events.
         */
        private fun log(key: String, value: String) {
            val logCustom = CustomEvent(CATEGORY).putCustomAttribute(key, value)
            answers.logCustom(logCustom)
        }

        fun start() {
            log(START, true.toString())
        }

        fun notAvailable() {
            log(RESULT, NOT_AVAILABLE)
        }

        fun installed() {
            log(RESULT, INSTALLED)
        }

        fun recoverableError() {
            log(RESULT, RECOVERABLE_ERROR)
        }

        companion object {
            private const val START = "start"
            private const val RESULT = "result"
            private const val INSTALLED = "installed"
            private const val NOT_AVAILABLE = "not_available"
            private const val RECOVERABLE_ERROR = "recoverable_error"
            private const val CATEGORY = "TlsCompat"
        }
    }

    val tlsAnalytics: TlsAnalytics by lazy { TlsAnalytics() }

    override fun onCreateAsync() {
        // If getDefault throws NoSuchAlgorithmException, the empty array makes tls12Available
        // false. On an old API level the install is then still attempted.
        val supportedProtocols = try {
            val defaultSSLParameters = SSLContext.getDefault().defaultSSLParameters
            defaultSSLParameters.protocols
        } catch (e: NoSuchAlgorithmException) {
            arrayOf<String>()
        }

        val tls12Available = supportedProtocols.contains("TLSv1.2")
        SLog.i("TLSv1.2 is ${if (tls12Available) "" else "not "}available")
        // The API check is inclusive. For example, API 19 without TLSv1.2 installs, API 21 that
        // already lists TLSv1.2 skips, and API 22 always skips whatever the protocols are.
        if (Build.VERSION.SDK_INT <= 21 && !tls12Available) {
            tlsAnalytics.start()
            SLog.i("ProviderInstall: Started")

            // Install the security provider from the main thread
            AndroidSchedulers.mainThread().scheduleDirect {
                // The listener's callbacks arrive on the main thread, so onProviderInstalled is
                // invoked there. Callers must not do blocking work in it.
                ProviderInstaller.installIfNeededAsync(context, object : ProviderInstaller.ProviderInstallListener {
                    override fun onProviderInstalled() {
                        SLog.i("ProviderInstall: Installed")
                        SLog.i("TLS1.2 was installed, recreating network")
                        tlsAnalytics.installed()
                        onProviderInstalled.invoke()
                    }

                    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                        // Only user-resolvable codes get a notification that lets the user repair
                        // Play services. Any other code is logged with the device name and is not
                        // retried here.
                        if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                            tlsAnalytics.recoverableError()
                            SLog.i("ProviderInstall: Recoverable error")
                            GoogleApiAvailability.getInstance().showErrorNotification(context, errorCode)
                        } else {
                            val deviceName = DeviceName.getDeviceName()
                            Crashlytics.logException(ProviderNotAvailableException(deviceName))
                            SLog.i("ProviderInstall: Not available")
                            tlsAnalytics.notAvailable()
                        }
                    }

                })
            }
        }
    }
}
