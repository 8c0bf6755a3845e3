/*
 * Passes five Library entries to the inherited add method whenever an instance is constructed.
 */
package com.beltavio.android.utils.config

import com.beltavio.android.utils.data.licenses.Library
import com.beltavio.android.utils.data.licenses.LicenseInfo

internal class UtilsLicenses : LicenseInfo() {

    init {
        add(
            Library.Kotlin.kotlin,
            Library.Google.gson,
            Library.RxJava.rxAndroid,
            Library.RxJava.rxJava,
            Library.Java8.stream
        )
    }
}
