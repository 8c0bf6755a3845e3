/*
 * Fills a LicenseInfo with a fixed list of Library entries at construction time. Each new instance
 * adds the same entries, in the order listed, exactly once.
 */
package com.beltavio.android.commons.config

import com.beltavio.android.utils.data.licenses.Library
import com.beltavio.android.utils.data.licenses.LicenseInfo

internal class CommonsLicenses : LicenseInfo() {

    /**
     * Runs after the LicenseInfo constructor has finished, so addAll works on an already
     * initialized superclass.
     */
    init {
        addAll(
            listOf(
                Library.Kotlin.kotlin,
                Library.Beltavio.sqlBrite,
                Library.Beltavio.orxo,
                Library.Beltavio.etil,
                Library.Google.support,
                Library.Google.gson,
                Library.Google.mapsUtils,
                Library.RxJava.rxAndroid,
                Library.RxJava.rxJava,
                Library.RxUtil.rxPreferences,
                Library.RxUtil.rxRelay,
                Library.RxUtil.rxLint,
                Library.RxUtil.rxKotlin,
                Library.Java8.stream,
                Library.Square.retrofit,
                Library.Image.glide,
                Library.Other.stetho
            )
        )
    }
}
