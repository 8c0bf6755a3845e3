/*
 * Declares the contract for a screen that lists preference files in two groups, each file with its
 * key count. A Presenter is attached to and detached from a View, and the Repository supplies the
 * files as one asynchronous RxJava Single result.
 */
package com.beltavio.android.gps.features.preferences.overview

import io.reactivex.Single

interface PreferencesOverview {

    interface Presenter {
        fun attachView(view: View)

        fun onPreferenceFileClicked(preferenceName: String)
        fun attemptToCloseView()

        fun detachView()
    }

    interface View {
        fun showPreferenceFiles(preferenceFiles: PreferenceFiles)
        fun closeView()

        fun openPreferenceDetails(preferenceName: String)
    }

    interface Repository {
        fun getPreferenceFiles(): Single<PreferenceFiles>
    }

    data class PreferenceFiles(
        val beltavioPreferences: List<PreferenceFile>,
        val vendorPreferences: List<PreferenceFile>
    )

    data class PreferenceFile(
        val name: String,
        val keyCount: Int
    )
}
