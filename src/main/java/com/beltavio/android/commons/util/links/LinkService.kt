/*
 * Collects the app's outbound link targets as Uri values: store, shop, social profiles, legal
 * pages and map tile templates, most built lazily on first read. A caller-supplied Helpdesk builds
 * support links by copying scheme, authority and path from a URL and appending query parameters
 * taken from the stored user's info plus a device string. Helpdesk subclasses can insert extra
 * parameters through a hook that runs after the name parameters and before email and device.
 */
package com.beltavio.android.commons.util.links

import android.content.Context
import android.net.Uri
import android.os.Build
import com.beltavio.android.commons.data.dbaccess.DatabaseServiceBase
import com.beltavio.android.commons.util.toUri

/**
 * The type parameter lets subclasses keep their own Helpdesk subtype in the helpdesk property.
 */
open class LinkService<T : LinkService.Helpdesk>(val context: Context, val helpdesk: T) {

	/**
	 * Built from the context's package name, so the link points at the listing of whichever app is
	 * running.
	 */
	val playStore: Uri by lazy { "https://play.google.com/store/apps/details?id=${context.packageName}".toUri() }

	val shop: Uri by lazy { "https://acmepets.example".toUri() }

	val social = Social()

	val legal = Legal()

	val map = Map()

	open class Helpdesk(private val context: Context, private val databaseService: DatabaseServiceBase) {

		val supportMail: String by lazy { "support@acmepets.example" }

		private fun buildInfoString(): String {
			var version: String? = null

			try {
				val pInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
				version = pInfo.versionName
			} catch (e: Exception) {
				// version stays null when the package info can't be read
			}

			// For versionName "2.1", release "13", manufacturer "Maker" and product "p1", the
			// result is "gps2.1-os13-Maker_p1"; a failed lookup puts "null" in the version slot.
			var buildString = "gps$version"
			buildString += "-os${Build.VERSION.RELEASE}"
			buildString += "-${Build.MANUFACTURER}_${Build.PRODUCT}"

			return buildString
		}

		// A custom getter rather than lazy, so each read rebuilds the link from the current user
		// record.
		val contactForm: Uri
			get() = getHelpCenterLink("https://help.acmepets.example/hc/requests/new")

		fun getHelpCenterLink(url: String): Uri {
			// Any query or fragment in url is dropped, since only scheme, authority and path are
			// copied.
			val uri = Uri.parse(url)
			val user = databaseService.user.getUserInfo()

			// Parameter order is source, names, whatever adaptHelpdeskLink adds, then email and
			// device.
			return Uri.Builder()
					.scheme(uri.scheme)
					.authority(uri.authority)
					.path(uri.path)
					.appendQueryParameter("source", "android")
					.appendQueryParameter("firstname", user.firstName)
					.appendQueryParameter("lastname", user.lastName)
					.let { adaptHelpdeskLink(it) }
					.appendQueryParameter("email", user.email)
					.appendQueryParameter("device", buildInfoString())
					.build()
		}

		// Hook for subclasses to adjust the helpdesk link before the remaining parameters are added
		open fun adaptHelpdeskLink(uriBuilder: Uri.Builder): Uri.Builder {
			return uriBuilder
		}
	}

	class Legal {

		val termsOfService: Uri by lazy {
			"https://www.acmepets.example/gen/l/terms".toUri()
		}

		val privacyPolicy: Uri by lazy {
			"https://acmepets.example/gen/l/privacy".toUri()
		}

	}

	class Social {
		private val beltavioFacebookUrl = "https://www.facebook.com/AcmePets"
		private val beltavioTwitterUsername = "AcmePets"
		private val beltavioPinterestName = "acmepets"
		private val beltavioInstagramName = "acmepets"

		val facebookWeb: Uri by lazy {
			beltavioFacebookUrl.toUri()
		}

		val facebookApp: Uri by lazy {
			// Wraps the web profile URL so the Facebook app opens the same page.
			Uri.parse("fb://facewebmodal/f?href=$beltavioFacebookUrl")
		}

		val googlePlusWeb: Uri by lazy { "https://plus.google.com/+AcmePets".toUri() }

		val pinterestWeb: Uri by lazy { "https://www.pinterest.com/$beltavioPinterestName".toUri() }

		val pinterestApp: Uri by lazy { "pinterest://www.pinterest.com/$beltavioPinterestName".toUri() }

		val twitterWeb: Uri by lazy { "https://twitter.com/$beltavioTwitterUsername".toUri() }

		val twitterApp: Uri by lazy { "twitter://user?screen_name=$beltavioTwitterUsername".toUri() }

		val instagramWeb: Uri by lazy { "https://www.instagram.com/$beltavioInstagramName".toUri() }

		val instagrammApp: Uri by lazy { "http://instagram.com/_u/$beltavioInstagramName".toUri() }
	}

	class Map {
		/**
		 * The {z}/{x}/{y} parts are zoom and tile-coordinate placeholders, so this is a template
		 * rather than a fetchable address.
		 */
		val osm: Uri by lazy { "https://b-tiles.acmepets.example/{z}/{x}/{y}.png".toUri() }
		val osmCycle: Uri by lazy { "http://a.tile.opencyclemap.org/cycle/{z}/{x}/{y}.png".toUri() }
	}
}
