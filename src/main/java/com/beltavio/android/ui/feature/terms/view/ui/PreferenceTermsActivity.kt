/*
 * Reads the newsletter flag and the terms and privacy-policy acceptance times from the launching
 * intent, and hands them, along with the remote config, to the repository that the base terms
 * activity uses.
 */
package com.beltavio.android.ui.feature.terms.view.ui

import android.os.Bundle
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.ui.feature.terms.repository.TermsPreferenceRepository

/**
 * Base class for terms activities that read the newsletter option and the last acceptance
 * times from the intent extras.
 */

abstract class PreferenceTermsActivity : TermsActivity() {

    companion object {
        const val EXTRA_IS_NEWSLETTER_OPTION_SHOWN = "is_newsletter_option_shown"
        const val EXTRA_IS_TERMS_LAST_ACCEPTED = "is_terms_lastaccepted"
        const val EXTRA_IS_PRIVACYPOLICY_LAST_ACCEPTED = "is_privacy_lastaccepted"
    }

    private var isNewsletterOptionShown: Boolean? = null
    private var termsLastAccepted: Long? = null
    private var privacyPolicyLastAccepted: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are filled before super.onCreate, so the values are already set if
        // provideRepository is called from there.
        isNewsletterOptionShown = intent.getBooleanExtra(EXTRA_IS_NEWSLETTER_OPTION_SHOWN, false)
        // An absent extra reads as 0 rather than null, and a missing newsletter flag reads as
        // false.
        termsLastAccepted = intent.getLongExtra(EXTRA_IS_TERMS_LAST_ACCEPTED, 0)
        privacyPolicyLastAccepted = intent.getLongExtra(EXTRA_IS_PRIVACYPOLICY_LAST_ACCEPTED, 0)

        super.onCreate(savedInstanceState)
    }

    /**
     * requireNotNull throws IllegalArgumentException if this runs before onCreate has set the
     * fields.
     */
    override fun provideRepository(): TermsPreferenceRepository =
        TermsPreferenceRepository(
            requireNotNull(isNewsletterOptionShown),
            requireNotNull(termsLastAccepted),
            requireNotNull(privacyPolicyLastAccepted),
            LibApp.instance.remoteConfig
        )


}
