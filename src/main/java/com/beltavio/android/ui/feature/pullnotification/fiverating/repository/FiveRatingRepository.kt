/*
 * Posts the rating together with the device language to a server path. It also marks the rate
 * dialog as shown in UI preferences when a bad rating is stored.
 */
package com.beltavio.android.ui.feature.pullnotification.fiverating.repository

import com.beltavio.android.network.Constants
import com.beltavio.android.network.api.RetroGenericApi
import com.beltavio.android.network.requests.pullnotifications.SendRatingRequest
import com.beltavio.android.ui.feature.pullnotification.fiverating.FiveRating
import com.beltavio.android.ui.util.UiSharedPreferences

import io.reactivex.Single

import java.util.Locale

class FiveRatingRepository(
    private val genericApi: RetroGenericApi,
    private val uiSharedPreferences: UiSharedPreferences
) : FiveRating.Repository {

    override fun sendRating(rating: Int, path: String): Single<String> {
        // A leading slash is dropped before appending, so "/x" and "x" build the same URL.
        val url = Constants.getInstance().pureServerUrl + path.removePrefix("/")
        // Sends the language code of the default locale, such as "en".
        val request = SendRatingRequest(rating, Locale.getDefault().language)

        return genericApi.sendRating(url, request)
    }

    override fun storeBadRating() {
        uiSharedPreferences.rateDialogShown()
    }
}
