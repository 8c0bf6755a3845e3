/*
 * Decides whether to show the terms screen by comparing the user's last acceptance of the terms
 * and the privacy policy with update times from remote config, and starts the given activity when
 * either acceptance is missing or out of date. Preferences checks the locally stored times first.
 * Only if they are not both newer does it ask the server for the user, then pass the newsletter
 * flag and acceptance times to the activity as extras. Database reads the times from the local
 * user table instead, and both do nothing while the popup switch is off.
 */
package com.beltavio.android.ui.feature.terms.util

import android.content.Context
import android.content.Intent
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.terms.repository.data.TermsPreferences
import com.beltavio.android.ui.feature.terms.view.ui.PreferenceTermsActivity
import com.beltavio.android.ui.feature.terms.view.ui.PreferenceTermsActivity.Companion.EXTRA_IS_NEWSLETTER_OPTION_SHOWN
import com.beltavio.android.ui.feature.terms.view.ui.PreferenceTermsActivity.Companion.EXTRA_IS_PRIVACYPOLICY_LAST_ACCEPTED
import com.beltavio.android.ui.feature.terms.view.ui.PreferenceTermsActivity.Companion.EXTRA_IS_TERMS_LAST_ACCEPTED
import com.beltavio.android.ui.feature.terms.view.ui.TermsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import obfuscated.logError

/**
 * Term and Conditions.
 *
 */

object TermUtils {

    object Preferences {

        /**
         * Opens [termClass] if the user has never accepted the terms & conditions or the
         * privacy policy, or if either got updated since they were last accepted.
         */
        @JvmStatic
        fun openTermsIfRequired(context: Context, termClass: Class<out PreferenceTermsActivity>) {
            // When the popup is switched off in remote config, nothing is checked or opened.
            if (!LibApp.instance.remoteConfig.isTermsPopupActiveConfig.value) return

            val termsLastUpdated = LibApp.instance.remoteConfig.termsLastUpdatedConfig.value
            val privacyPolicyLastUpdated = LibApp.instance.remoteConfig.privacyPolicyLastUpdatedConfig.value

            val termsPreferences = TermsPreferences()

            Pair(
                termsPreferences.tosAcceptedAt,
                termsPreferences.privacyPolicyAcceptedAt
            ).run {
                // Local times are only a shortcut: both must be strictly later than their update
                // times to skip the network call, so an acceptance at 100 against an update at 100
                // falls through to the server check.
                if (first != null &&
                    second != null &&
                    first!! > termsLastUpdated &&
                    second!! > privacyPolicyLastUpdated
                ) return
            }

            // The request runs on the io scheduler, and the result or error is delivered on the
            // main thread, where startActivity and the logging happen.
            BeltavioRetrofit.getInstance()
                .userApi
                .userMe
                .subscribeOn(Schedulers.io())
                .filter { res ->
                    Pair(
                        res.termsAcceptedAt,
                        res.privacyPolicyAcceptedAt
                    ).run {
                        // A time counts as stale when it is null or not after its update time, so
                        // an acceptance equal to the update time opens the screen here, unlike the
                        // Database check. When the filter drops the user, nothing is emitted and
                        // no activity starts.
                        first == null ||
                                second == null ||
                                first!! <= termsLastUpdated ||
                                second!! <= privacyPolicyLastUpdated
                    }
                }
                .map {
                    Intent(context, termClass).apply {
                        // The newsletter option is offered when the server flag is false or null.
                        putExtra(
                            EXTRA_IS_NEWSLETTER_OPTION_SHOWN,
                            it.isNewsletterSubscribed != true
                        )
                        putExtra(EXTRA_IS_TERMS_LAST_ACCEPTED, it.termsAcceptedAt)
                        putExtra(EXTRA_IS_PRIVACYPOLICY_LAST_ACCEPTED, it.privacyPolicyAcceptedAt)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { logError("Error requesting terms update: ", it, SLog) },
                    onSuccess = { context.startActivity(it) }
                )
        }

    }

    /**
     * Reads the acceptance times from the user table of the local database.
     */
    object Database {
        @JvmStatic
        fun openTermsScreenIfRequired(context: Context, termClass: Class<out TermsActivity>) {
            if (!LibApp.instance.remoteConfig.isTermsPopupActiveConfig.value) {
                return
            }

            val db = SqlBriteDatabase.database

            // Every row is selected but only the first is read, through moveToFirst; with no rows,
            // nothing opens.
            val cursor =
                db.query("SELECT user.terms_accepted_at, user.privacy_policy_accepted_at FROM user")

            if (cursor.moveToFirst()) {
                var tosAcceptedAt: Double? = cursor.getDouble(0)
                // A stored 0.0 means never accepted, the same sentinel TermsPreferences uses.
                if (tosAcceptedAt == 0.0) tosAcceptedAt = null
                var privacyPolicyAcceptedAt: Double? = cursor.getDouble(1)
                if (privacyPolicyAcceptedAt == 0.0) privacyPolicyAcceptedAt = null

                val termsLastUpdated = LibApp.instance.remoteConfig.termsLastUpdatedConfig.value
                val privacyPolicyLastUpdated = LibApp.instance.remoteConfig.privacyPolicyLastUpdatedConfig.value

                // Each time is checked against its own update time. Strict less-than means an
                // acceptance equal to it counts as current.
                if (tosAcceptedAt == null ||
                    privacyPolicyAcceptedAt == null ||
                    tosAcceptedAt < termsLastUpdated.toDouble() ||
                    privacyPolicyAcceptedAt < privacyPolicyLastUpdated.toDouble()
                ) {
                    // For example, terms accepted at 99.5 with an update time of 100 open the
                    // screen, while both times at 100 do not.
                    context.startActivity(Intent(context, termClass))
                }
            }
            // The cursor is closed whether or not the screen was started.
            cursor.close()
        }
    }

}
