/*
 * Lists the licences of the libraries the ui module bundles and turns any licence list into the
 * dialog's Notices. UiLicenses fills itself on construction. toNotices sorts the entries by name
 * and maps each licence type to the dialog's class, using a small licence class for the one type
 * the dialog lacks.
 */
package com.beltavio.android.ui.config

import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20
import de.psdev.licensesdialog.licenses.BSD3ClauseLicense
import de.psdev.licensesdialog.licenses.GnuGeneralPublicLicense30
import de.psdev.licensesdialog.licenses.MITLicense
import de.psdev.licensesdialog.licenses.MozillaPublicLicense20
import de.psdev.licensesdialog.model.Notice
import de.psdev.licensesdialog.model.Notices
import com.beltavio.android.utils.data.licenses.Library
import com.beltavio.android.utils.data.licenses.License
import com.beltavio.android.utils.data.licenses.LicenseInfo
import android.content.Context

/**
 * Libraries the ui module bundles.
 */
class UiLicenses : LicenseInfo() {

    init {
        // The order here does not matter, since toNotices sorts by name before anything is shown.
        add(
            Library.Kotlin.kotlin,
            Library.Kotlin.koptional,
            Library.Google.support,
            Library.Google.gson,
            Library.Google.firebase,
            Library.RxJava.rxAndroid,
            Library.RxJava.rxJava,
            Library.RxUtil.rxPermission,
            Library.RxUtil.rxBinding,
            Library.RxUtil.rxRelay,
            Library.RxUtil.reactiveLocation,
            Library.RxUtil.rxKotlin,
            Library.Java8.stream,
            Library.UI.mpAndroidChart,
            Library.UI.circleImageViewHdodenhof,
            Library.Image.glide,
            Library.Image.ucrop,
            Library.Square.moshi,
            Library.Other.zxingEmbedded,
            Library.Other.facebook,
            Library.Beltavio.sqlBrite,
            Library.Beltavio.tedBottomPicker,
            cwacProvider
        )
    }

    companion object {
        /**
         * Kept in the companion, so it exists once and can be read as UiLicenses.cwacProvider.
         */
        val cwacProvider = License(
            "cwac-provider",
            "https://github.com/commonsguy/cwac-provider",
            "Copyright (c) 2014-2017 CommonsWare, LLC",
            type = License.Type.APACHE_20
        )
    }
}

/**
 * The licence list in the form the licences dialog shows.
 */
fun toNotices(licenseInfo: LicenseInfo): Notices {
    val notices = Notices()
    // Lower-casing makes the sort ignore case, so names glide and Gson sort as glide before Gson.
    // Entries with equal names keep their order, since sortedBy is stable.
    licenseInfo.sortedBy { it.name.lowercase() }.forEach {
        notices.addNotice(Notice(it.name, it.url, it.copyright, it.type.toDialogLicense(it.url)))
    }
    return notices
}

private fun License.Type.toDialogLicense(url: String): de.psdev.licensesdialog.licenses.License =
    when (this) {
        License.Type.APACHE_20 -> ApacheSoftwareLicense20()
        License.Type.MIT -> MITLicense()
        License.Type.GNU_GENERAL_30 -> GnuGeneralPublicLicense30()
        License.Type.BSD3 -> BSD3ClauseLicense()
        License.Type.MOZILLA_20 -> MozillaPublicLicense20()
        // The library's URL is passed because this licence has no text of its own to show.
        License.Type.FACEBOOK_PLATFORM -> FacebookPlatformLicense(url)
    }

/**
 * The dialog library knows no Facebook Platform licence; its text is the library's own page.
 */
private class FacebookPlatformLicense(private val libraryUrl: String) : de.psdev.licensesdialog.licenses.License() {
    override fun getName() = "Facebook Platform License"
    override fun readSummaryTextFromResources(context: Context) = "Facebook Platform License, see $libraryUrl"
    /**
     * The full text is the summary, so both views of the dialog show the same single line.
     */
    override fun readFullTextFromResources(context: Context) = readSummaryTextFromResources(context)
    override fun getVersion() = ""
    override fun getUrl() = libraryUrl
}
