/*
 * Posts to a path relative to pureServerUrl through the generic API. A leading slash is removed
 * first, so "/vote" becomes pureServerUrl followed by "vote".
 */
package com.beltavio.android.ui.feature.pullnotification.twobutton.repository

import com.beltavio.android.network.Constants
import com.beltavio.android.network.api.RetroGenericApi
import com.beltavio.android.ui.feature.pullnotification.twobutton.TwoButton
import io.reactivex.Single

class TwoButtonRepository(private val genericApi: RetroGenericApi) : TwoButton.Repository {
    override fun postUrl(path: String): Single<String>
            = genericApi.post("${Constants.instance.pureServerUrl}${path.removePrefix("/")}")
}
