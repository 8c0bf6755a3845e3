/*
 * Backs the terms screen with the local user table and remote config. Acceptance state is queried
 * from the user row on each access, last-updated timestamps come from remote config, and
 * acceptTerms sends the request through the injected network client. After the server call
 * succeeds, updateLocalTerms stamps both acceptance times in the database so later checks compare
 * against the new values.
 */
package com.beltavio.android.ui.feature.terms.repository

import android.content.ContentValues
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.network.graph.sync.remoteconfig.RemoteConfigPreferences
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.user.AcceptTermsRequest
import com.beltavio.android.ui.feature.terms.Terms
import io.reactivex.Completable
import java.util.concurrent.TimeUnit

class TermsRepository(
        private val network: BeltavioRetrofit,
        private val database: BriteDatabase,
        private val remoteConfig: RemoteConfigPreferences
) : Terms.Repository {

    override val privacyPolicyAndTermsInfo: Terms.Repository.PrivacyPolicyAndTermsInfo
        get() = database.query("SELECT is_newsletter_subscribed, terms_accepted_at, privacy_policy_accepted_at FROM user")
                .mapToOne {
                    Terms.Repository.PrivacyPolicyAndTermsInfo(it.getBoolean(0), it.getLong(1), it.getLong(2))
                }

    override val privacyPolicyLastUpdatedInfo: Long
        get() = remoteConfig.privacyPolicyLastUpdatedConfig.value.toLong()

    override val termsLastUpdated: Long
        get() = remoteConfig.termsLastUpdatedConfig.value.toLong()

    override fun acceptTerms(isNewsletterAccepted: Boolean?): Completable {
        val request = AcceptTermsRequest.create(isNewsletterAccepted)
        return network.userApi.acceptTerms(request)
    }

    override fun updateLocalTerms(isNewsletterAccepted: Boolean?) {
        // Stored in seconds, while System.currentTimeMillis is in milliseconds: for example, 1500
        // ms becomes 1 s.
        val nowInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

        val cv = ContentValues()
        cv.put(BeltavioContent.user.Columns.TERMS_ACCEPTED_AT.getName(), nowInSeconds)
        cv.put(BeltavioContent.user.Columns.PRIVACY_POLICY_ACCEPTED_AT.getName(), nowInSeconds)
        // Null means the choice did not change, so the stored subscription column is left
        // untouched.
        if (isNewsletterAccepted != null) {
            cv.put(BeltavioContent.user.Columns.IS_NEWSLETTER_SUBSCRIBED.getName(), isNewsletterAccepted)
        }
        // A null where clause updates every row of the user table.
        database.update("user", cv, null)
    }
}
