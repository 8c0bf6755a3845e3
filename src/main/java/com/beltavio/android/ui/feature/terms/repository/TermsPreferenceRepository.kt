/*
 * Implements the terms repository from values fixed at construction rather than a database: the
 * newsletter state and acceptance timestamps are passed in, while the last-updated timestamps are
 * read from remote config on each access. Submitting goes through the shared network client, and
 * recording the acceptance locally is delegated to a TermsPreferences object.
 */
package com.beltavio.android.ui.feature.terms.repository

import com.beltavio.android.commons.network.graph.sync.remoteconfig.RemoteConfigPreferences
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.user.AcceptTermsRequest
import com.beltavio.android.ui.feature.terms.Terms
import com.beltavio.android.ui.feature.terms.repository.data.TermsPreferences
import io.reactivex.Completable

class TermsPreferenceRepository(
        private val isNewsletterOptionShown: Boolean,
        private val termsLastAccepted: Long,
        private val privacyPolicyLastAccepted: Long,
        private val remoteConfig: RemoteConfigPreferences
) : Terms.Repository {

    private val termsPreferences = TermsPreferences()

    override val privacyPolicyAndTermsInfo: Terms.Repository.PrivacyPolicyAndTermsInfo
        get() = Terms.Repository.PrivacyPolicyAndTermsInfo(!isNewsletterOptionShown, termsLastAccepted, privacyPolicyLastAccepted)

    override val privacyPolicyLastUpdatedInfo: Long
        get() = remoteConfig.privacyPolicyLastUpdatedConfig.value.toLong()

    override val termsLastUpdated: Long
        get() = remoteConfig.termsLastUpdatedConfig.value.toLong()

    override fun acceptTerms(isNewsletterAccepted: Boolean?): Completable {
        val request = AcceptTermsRequest.create(isNewsletterAccepted)
        // Uses the shared BeltavioRetrofit instance rather than an injected one.
        return BeltavioRetrofit.getInstance().userApi.acceptTerms(request)
    }

    override fun updateLocalTerms(isNewsletterAccepted: Boolean?) {
        // The newsletter argument is not used here; only termsUpdated on the preferences object is
        // called.
        termsPreferences.termsUpdated()
    }
}
