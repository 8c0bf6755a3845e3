/*
 * Supplies the app-specific content for a shared about screen: license info from the app config,
 * fixed build details, and handlers that open help, support and blog links in an external viewer.
 * Link targets come from a link service taken from the application object when the fragment is
 * created, and each link is opened through an ACTION_VIEW intent with a toast as fallback.
 */
package com.beltavio.android.gps.features.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.beltavio.android.gps.R
import com.beltavio.android.gps.config.LocatorConfig
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.ui.ui.fragments.AboutFragment
import com.beltavio.android.utils.data.licenses.LicenseInfo

class GPSAboutFragment : AboutFragment() {
    /**
     * Read in the property initializer, so the application instance must already exist when
     * newInstance constructs the fragment.
     */
    val linkService: GpsLinkService = MyApplication.instance.gpsLinkService

    companion object {
        fun newInstance(): GPSAboutFragment {
            return GPSAboutFragment()
        }
    }

    override fun getLicenseInfo(): LicenseInfo {
        return LocatorConfig.licenseInfo
    }

    override fun onFaqClicked() = openUrl(linkService.helpdesk.faq)

    /**
     * If no installed app can handle the link, startActivity throws ActivityNotFoundException; the
     * toast is only shown while the fragment still has a context.
     */
    private fun openUrl(url: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.let {
                Toast.makeText(it, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onSupportClicked() = openUrl(linkService.helpdesk.contactForm)
    override fun showBlog() {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkService.blog.about))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.let {
                Toast.makeText(it, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getReactBundleVersion(): ReactBundleVesion {
        val bundleVersion = "0.61.1"
        val bundleBuild = "1.1.7"

        val incrementalRNBundle = true

        return ReactBundleVesion(bundleVersion, bundleBuild, incrementalRNBundle)
    }

    override fun getBuildDate(): Long {
        return 1572365607269L
    }

    override fun getCommitHash(): String {
        return "d517f4fdf"
    }

    override fun showRateButton(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
