/*
 * Registers the network module's third-party libraries with LicenseInfo when an instance is
 * constructed, passing all nine Library entries to the inherited addAll in one call.
 */
package com.beltavio.android.network.config

import com.beltavio.android.utils.data.licenses.Library
import com.beltavio.android.utils.data.licenses.LicenseInfo

class NetworkLicenses : LicenseInfo() {

    init {
        addAll(
            listOf(
                Library.Kotlin.kotlin,
                Library.Google.support,
                Library.Google.gson,
                Library.RxJava.rxJava,
                Library.Java8.stream,
                Library.Square.okHttp,
                Library.Square.okio,
                Library.Square.retrofit,
                Library.Other.stetho
            )
        )
    }

}
