/*
 * Fetches the minimum required app version info when the app is created in the background. The
 * result is stored in shared preferences only if the response's clientId equals this build's
 * Constants clientId. Otherwise the mismatch is written to the Crashlytics log and nothing is
 * stored. A null network client skips the request entirely. NoOp passes null and overrides
 * makeCall() to do nothing, so no request is made with it.
 */
package com.beltavio.android.commons.util.app.modules

import com.crashlytics.android.Crashlytics
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.network.Constants
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.commons.util.app.AppDecorator
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

/**
 * This makes a request to the api to receive information about the min. required app version
 * and stores it.
 */
open class CutOffAppVersionModule(val network: BeltavioRetrofit?) : AppDecorator() {

    override fun onCreateAsync() {
        makeCall()
    }

    /**
     * Open so that subclasses such as NoOp can replace the request.
     */
    open fun makeCall() {
        if (network == null) {
            return
        }

        // Runs without keeping the subscription, so the result is handled once and asynchronously
        // after onCreateAsync() returns.
        network.utilityApi.cutOffAppVersionInfo.subscribeOn(Schedulers.io()).subscribeBy(
            onError = {
                logError("error requesting cut off app version info ", it, SLog)
            },
            onSuccess = { cutOffAppVersionResponse ->
                if (cutOffAppVersionResponse.clientId == Constants.instance.clientId) {
                    // Stores app version, minimum app version, release date as a long, and minimum
                    // OS version together in a single call.
                    CommonsSharedPrefHelper.getInstance().setAppVersionCodeAndTime(
                        cutOffAppVersionResponse.appVersion,
                        cutOffAppVersionResponse.minAppVersion,
                        cutOffAppVersionResponse.releaseDate.toLong(),
                        cutOffAppVersionResponse.minOsVersion
                    )
                } else {
                    // On a mismatch, previously stored version values are left unchanged.
                    Crashlytics.log(
                        "The clientId received does not match the one of the current package: ".plus(
                            cutOffAppVersionResponse.clientId
                        )
                    )
                }
            }
        )
    }


    /**
     * No operation: makes no request.
     */
    class NoOp : CutOffAppVersionModule(null) {

        override fun makeCall() {}
    }
}
