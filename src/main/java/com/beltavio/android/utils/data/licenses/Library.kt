package com.beltavio.android.utils.data.licenses

import com.beltavio.android.utils.data.licenses.License.Type

/**
 * Outer namespace only: it has no members of its own, so callers always reach an entry through one
 * of the nested groups.
 */
object Library {

    object Kotlin {
        val kotlin = License("kotlin", "https://github.com/JetBrains/kotlin", "Copyright 2010-2017 JetBrains s.r.o.", Type.APACHE_20)
        val koptional = License("koptional", "https://github.com/gojuno/koptional/blob/master/LICENSE.txt", "https://github.com/gojuno/koptional/blob/master/LICENSE.txt", Type.APACHE_20)
    }

    object Beltavio {
        val sqlBrite = License("sqlbrite", "https://github.com/square/sqlbrite", "Copyright 2015 Square, Inc.", Type.APACHE_20)
        val etil = License("etil", "https://github.com/Beltavio/Etil", "Copyright 2016 Beltavio", Type.APACHE_20)
        val catmullRomSplineKotlin = License("CatmullRomSpline-kotlin", "https://github.com/Beltavio/CatmullRomSpline-kotlin", " Copyright 2016 Beltavio", Type.APACHE_20)
        val orxo = License("orxo", "https://github.com/StephanHener/orxo", " Copyright 2017 Stephan Hener", Type.APACHE_20)
        val tedBottomPicker = License("TedBottomPicker", "https://github.com/ParkSangGwon/TedBottomPicker", "Copyright 2017 Ted Park", Type.APACHE_20)
    }

    object Google {
        val mapsUtils = License("android-maps-utils", "https://github.com/googlemaps/android-maps-utils", "https://github.com/googlemaps/android-maps-utils", Type.APACHE_20)
        val support = License("Google Support Library", "https://developer.android.com/topic/libraries/support-library/", "Copyright (C) 2011 The Android Open Source Project", Type.APACHE_20)
        val gson = License("google-gson", "https://github.com/google/gson/blob/master/LICENSE", "Copyright (C) 2012 Google Inc.", Type.APACHE_20)
        val dagger = License("dagger", "https://github.com/google/dagger", "Copyright 2012 The Dagger Authors", Type.APACHE_20)
        val multidex = License("multidex", "https://developer.android.com/studio/build/multidex", "Copyright (C) 2013 The Android Open Source Project", Type.APACHE_20)
        val firebase = License("firebase", "https://www.firebase.com/terms/terms-of-service.html", "Google", Type.APACHE_20)
    }

    /**
     * RxKotlin and the interop entry sit in RxUtil, not here, so check both groups for
     * reactive-library coverage.
     */
    object RxJava {
        val rxAndroid = License("RxAndroid", "https://github.com/ReactiveX/RxAndroid", "Copyright 2015 The RxAndroid authors", Type.APACHE_20)
        val rxJava = License("RxJava", "https://github.com/ReactiveX/RxJava", "Copyright 2013 Netflix, Inc.", Type.APACHE_20)
    }

    /**
     * These entries are all Apache 2.0 as well; equality ignores the group, so one library listed
     * in two groups would still count once in a LicenseInfo.
     */
    object RxUtil {
        val rxLint = License("rxlint", "https://bitbucket.org/littlerobots/rxlint", "Copyright 2016 Little Robots", Type.APACHE_20)
        val rxPermission = License("RxPermissions", "https://github.com/tbruyelle/RxPermissions", "Copyright (C) 2015 Thomas Bruyelle", Type.APACHE_20)
        val rxBinding = License("RxBinding", "https://github.com/JakeWharton/RxBinding", "Copyright (C) 2015 Jake Wharton", Type.APACHE_20)
        val rxRelay = License("RxRelay", "https://github.com/JakeWharton/RxRelay", "Copyright 2014 Netflix, Inc. Copyright 2015 Jake Wharton", Type.APACHE_20)
        val rxPreferences = License("rx-preferences", "https://github.com/f2prateek/rx-preferences", "Copyright 2014 Prateek Srivastava", Type.APACHE_20)
        val reactiveLocation = License("Android-ReactiveLocation", "https://github.com/mcharmas/Android-ReactiveLocation", "Copyright (C) 2015 Michał Charmas (http://blog.charmas.pl)", Type.APACHE_20)
        val rxKotlin = License("RxKotlin", "https://github.com/ReactiveX/RxKotlin", "Copyright 2012 Netflix, Inc.", Type.APACHE_20)
        val interop = License("interop", "https://github.com/akarnokd/RxJava2Interop/blob/master/LICENSE", "Copyright 2016-2018 David Karnok", Type.APACHE_20)
    }

    object Java8 {
        val stream = License("Lightweight-Stream-API", "https://github.com/aNNiMON/Lightweight-Stream-API", null, Type.APACHE_20)
    }

    /**
     * This group mixes license types: two MIT entries sit among the Apache 2.0 ones.
     */
    object UI {
        val pageIndicator = License("PageIndicatorView", "https://github.com/romandanylyk/PageIndicatorView", "Copyright 2017 Roman Danylyk", Type.APACHE_20)
        val photoView = License("PhotoView", "https://github.com/chrisbanes/PhotoView", "Copyright 2011, 2012 Chris Banes", Type.APACHE_20)
        val mpAndroidChart = License("MPAndroidChart", "https://github.com/PhilJay/MPAndroidChart", "Copyright 2016 Philipp Jahoda", Type.APACHE_20)
        val statusBarCompat = License("StatusBarCompat", "https://github.com/niorgai/StatusBarCompat", "Copyright (c) 2016 JQ", Type.MIT)
        val autoFitTextView = License("android-autofittextview", "https://github.com/grantland/android-autofittextview", "Copyright 2014 Grantland Chew", Type.APACHE_20)
        val slidingUpPanel = License("AndroidSlidingUpPanel", "https://github.com/TR4Android/AndroidSlidingUpPanel", "", Type.APACHE_20)
        val circleImageViewHdodenhof = License("CircleImageView", "https://github.com/hdodenhof/CircleImageView", "Copyright 2014 Henning Dodenhof", Type.APACHE_20)
        val crouton = License("Crouton", "https://github.com/keyboardsurfer/Crouton", "Copyright 2012 - 2014 Benjamin Weiss", Type.APACHE_20)
        val circularProgresButton = License("CircularProgressButton", "https://github.com/dmytrodanylyk/circular-progress-button/", "Copyright (c) 2014 Danylyk Dmytro", Type.MIT)
        val filePicker = License("android-filepicker", "https://github.com/Angads25/android-filepicker/", "Copyright (C) 2016 Angad Singh", Type.APACHE_20)
    }

    /**
     * Networking, serialization and leak-detection libraries, each one Apache 2.0.
     */
    object Square {
        val okHttp = License("OkHttp", "https://github.com/square/okhttp", "Copyright 2014 Square, Inc.", Type.APACHE_20)
        val okio = License("okio", "https://github.com/square/okio", "Copyright (C) 2014 Square, Inc.", Type.APACHE_20)
        val retrofit = License("retrofit", "https://github.com/square/retrofit", "Copyright 2013 Square, Inc.", Type.APACHE_20)
        val leakCanary = License("leakcanary", "https://github.com/square/leakcanary", "Copyright 2015 Square, Inc.", Type.APACHE_20)
        val moshi = License("moshi", "https://github.com/square/moshi/blob/master/LICENSE.txt", "Copyright 2015 Square, Inc.", Type.APACHE_20)
    }

    /**
     * glide and glide-transformations have distinct names, so both are kept when placed in the
     * same LicenseInfo.
     */
    object Image {
        val glideTransformation = License("glide-transformations", "https://github.com/wasabeef/glide-transformations", "Copyright 2015 Wasabeef", Type.APACHE_20)
        val glide = License("glide", "https://github.com/bumptech/glide", "Copyright 2014 Google, Inc.", Type.APACHE_20)
        val ucrop = License("uCrop", "https://github.com/Yalantis/uCrop", "Copyright 2017, Yalantis", Type.APACHE_20)
        val gpuImage = License("android-gpuimage", "https://github.com/CyberAgent/android-gpuimage", "Copyright 2012 CyberAgent, Inc.", Type.APACHE_20)
    }

    object ReactNative {
        val reactNative = License("react-native", "https://github.com/facebook/react-native", "Copyright (c) 2015-present, Facebook, Inc.", Type.APACHE_20)
    }

    /**
     * This catch-all group holds the only FACEBOOK_PLATFORM entry and both BSD3 entries in the
     * catalogue.
     */
    object Other {
        val zxing = License("zxing", "https://github.com/zxing/zxing", "Copyright 2002-2010 Jeremias Märki, Copyright 2005-2006 Dietmar Bürkle", Type.APACHE_20)
        val zxingEmbedded = License("zxing-android-embedded", "https://github.com/journeyapps/zxing-android-embedded", "Copyright (C) 2012-2017 ZXing authors, Journey Mobile", Type.APACHE_20)
        val commonsMath = License("commons-math", "https://github.com/apache/commons-math", "Copyright 2001-2016 The Apache Software Foundation", Type.APACHE_20)
        val facebook = License("facebook-android-sdk", "https://github.com/facebook/facebook-android-sdk", "Copyright (c) 2014-present, Facebook, Inc.", Type.FACEBOOK_PLATFORM)
        val gradleDownloadTask = License("gradle-download-task", "https://github.com/michel-kraemer/gradle-download-task", "Copyright 2015 Michel Kraemer", Type.APACHE_20)
        val stetho = License("stetho", "https://github.com/facebook/stetho/", "Copyright (c) 2015, Facebook, Inc.", Type.BSD3)
        val kotshi = License("kotshi", "https://github.com/ansman/kotshi/", "Copyright 2017-2018 Nicklas Ansman Giertz", Type.APACHE_20)
        val nordic = License("nordic", "https://github.com/NordicSemiconductor/Android-Scanner-Compat-Library/blob/master/LICENSE", "Copyright (c) 2015, Nordic Semiconductor", Type.BSD3)
    }
}
