/*
 * Lists this module's library licenses as a LicenseInfo, filled during construction from shared
 * Library constants plus three License records defined locally in the companion object.
 * LocatorConfig then merges an instance of it with the other modules' lists.
 */
package com.beltavio.android.gps.config

import com.beltavio.android.ui.config.UiLicenses
import com.beltavio.android.utils.data.licenses.Library
import com.beltavio.android.utils.data.licenses.License
import com.beltavio.android.utils.data.licenses.LicenseInfo

class LocatorLicenses : LicenseInfo() {

    /**
     * Entries are added while the object is constructed, so an instance is complete as soon as it
     * exists and needs no further call before merging.
     */
    init {
        // Mixes shared Library constants, the three companion licenses below, and one entry taken
        // from the UiLicenses companion.
        add(
            Library.Kotlin.kotlin,
            Library.Beltavio.sqlBrite,
            Library.Beltavio.catmullRomSplineKotlin,
            Library.Beltavio.orxo,
            Library.Beltavio.etil,
            Library.Google.support,
            Library.Google.gson,
            Library.Google.mapsUtils,
            Library.RxJava.rxAndroid,
            Library.RxJava.rxJava,
            Library.RxUtil.rxPreferences,
            Library.RxUtil.rxPermission,
            Library.RxUtil.reactiveLocation,
            Library.RxUtil.rxBinding,
            Library.RxUtil.rxKotlin,
            Library.Java8.stream,
            Library.UI.photoView,
            Library.Image.glide,
            Library.Image.glideTransformation,
            Library.Square.okHttp,
            Library.Square.retrofit,
            Library.Square.okio,
            Library.Other.facebook,
            Library.Other.stetho,
            Library.Other.commonsMath,
            Library.ReactNative.reactNative,
            Library.Square.leakCanary,
            Library.Other.gradleDownloadTask,
            Library.Other.nordic,
            sublimePicker,
            colorCrossFade,
            UiLicenses.cwacProvider,
            pulsatorView
        )
    }

    /**
     * Kept in the companion so each value exists once and can be referenced from the init block,
     * the same way UiLicenses.cwacProvider is used above.
     */
    companion object {
        val sublimePicker = License(
            "SublimePicker",
            "https://libs.example/SublimePicker",
            "Copyright (c) 2015 Alex Sample",
            type = License.Type.APACHE_20
        )

        val colorCrossFade = License(
            "ColorCrossFade",
            "https://libs.example/ColorCrossFade",
            "  Copyright 2015 Sam Example (sam@mail.example)",
            type = License.Type.APACHE_20
        )

        val pulsatorView = License(
            "Pulsator4Droid",
            "https://libs.example/Pulsator4Droid",
            "Copyright (c) 2016 Robin Placeholder",
            type = License.Type.MIT
        )
    }

}
