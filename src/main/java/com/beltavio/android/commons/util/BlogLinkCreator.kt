/*
 * Builds a tracked https link to the language-specific blog, tags it with UTM parameters and adds
 * consent=1 only when the user has accepted the current terms. Consent is decided by comparing the
 * remote config's last-updated timestamps for terms and privacy policy with the acceptance
 * timestamps stored in the user table.
 */
package com.beltavio.android.commons.util

import android.net.Uri
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase

open class BlogLinkCreator(
    private val sourceName: String,
    private val language: String
) {

    /**
     * Only "de" and "it" have their own path; every other language maps to "en".
     */
    private fun createLanguagePath(): String {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        return when(language) {
            "de" -> "de"
            "it" -> "it"
            else -> {
                "en"
            }
        }
    }

    private fun isUserConsenting(): Boolean {
        val remoteConfig = LibApp.instance.remoteConfig
        val terms = UpdatedTerms(
            remoteConfig.termsLastUpdatedConfig.value.toLong(),
            remoteConfig.privacyPolicyLastUpdatedConfig.value.toLong()
        ).takeIf { it.privacyPolicyUpdatedAt > 0 && it.termsUpdatedAt > 0 }

        // A zero or negative timestamp on either side means no consent, so an unset remote config
        // or a user who never accepted yields false.
        if (terms != null) {
            val accepted = SqlBriteDatabase.database.query(
                "SELECT terms_accepted_at, privacy_policy_accepted_at FROM user"
            ).mapToOneOrNull {
                AcceptedTerms(
                    it.getLong(0),
                    it.getLong(1)
                ).takeIf {
                    it.privacyPolicyAcceptedAt > 0 && it.termsAcceptedAt > 0
                }
            }

            if (accepted != null) {
                return when {
                    // A document updated after acceptance voids consent: terms updated at 200 but
                    // accepted at 150 returns false, while acceptance at 200 or later passes.
                    terms.termsUpdatedAt > accepted.termsAcceptedAt -> false
                    terms.privacyPolicyUpdatedAt > accepted.privacyPolicyAcceptedAt -> false
                    else -> true
                }
            }
        }

        return false
    }

    fun generateBlogLink(campaignName: String): String {
        return Uri.Builder().scheme("https").authority("beltavio.com")
            .path("blog/${createLanguagePath()}")
            .appendQueryParameter("utm_medium", "link")
            .appendQueryParameter("utm_source", sourceName)
            .appendQueryParameter("utm_campaign", campaignName)
            .also {
                if (isUserConsenting()) {
                    it.appendQueryParameter("consent", "1")
                }
            }
            .build()
            .toString()
    }

    class UpdatedTerms(
        val termsUpdatedAt: Long,
        val privacyPolicyUpdatedAt: Long
    )

    class AcceptedTerms(
        val termsAcceptedAt: Long,
        val privacyPolicyAcceptedAt: Long
    )

}
