/*
 * Lists the app's SharedPreferences files by reading the shared_prefs folder in the app data
 * directory and counting each file's keys. It then splits them into app files and vendor files by
 * name. The work runs lazily inside a Single, only when it is subscribed.
 */
package com.beltavio.android.gps.features.preferences.overview.repository

import android.content.Context
import com.beltavio.android.gps.features.preferences.overview.PreferencesOverview
import io.reactivex.Single
import java.io.File

class PreferencesOverviewRepository(val context: Context) : PreferencesOverview.Repository {
    override fun getPreferenceFiles(): Single<PreferencesOverview.PreferenceFiles> {
        return Single.fromCallable {
            val filesDirectory = File(context.applicationInfo.dataDir, "shared_prefs")

            // A missing folder, a plain file in its place, or a null result from listFiles all
            // give two empty lists instead of an error.
            val preferenceFileNames = when (filesDirectory.exists() && filesDirectory.isDirectory) {
                true -> filesDirectory.listFiles()
                false -> null
            } ?: return@fromCallable PreferencesOverview.PreferenceFiles(emptyList(), emptyList())


            // The extension is dropped so that settings.xml becomes settings, the name
            // getSharedPreferences takes. Sorting happens before the split, so both lists stay
            // alphabetical.
            val preferenceFiles = preferenceFileNames
                    .map { it.nameWithoutExtension }
                    .sorted()
                    .map { preferenceName ->
                        PreferencesOverview.PreferenceFile(
                                name = preferenceName,
                                keyCount = context
                                        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                                        .all
                                        .size
                        )
                    }

            // A file is a vendor file when its name contains any entry as a case-sensitive
            // substring, so com.google.android.gms.measurement goes to vendorFiles.
            val (vendorFiles, appFiles) = preferenceFiles.partition { file -> vendorMatches.any { file.name.contains(it) } }

            PreferencesOverview.PreferenceFiles(appFiles, vendorFiles)
        }
    }

    companion object {
        val vendorMatches = listOf(
                "androidx.work",
                "CodePush",
                "com.crashlytics",
                "com.facebook",
                "com.google",
                "fireperf",
                "io.fabric",
                "MapviewInitializerPreferences",
                "TwitterAdvertisingInfoPreferences",
                "WebViewChromiumPrefs",
                "com.beltavio.android.gps.staging_preferences"
        )
    }
}
