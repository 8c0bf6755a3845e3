/*
 * Turns data from the presenter into display text for the referral stats view and hands it to that
 * view. It picks a plural subtitle by bonus type and count, and turns each referral's timestamp
 * into a date string. It keeps no state of its own apart from the shared date formatter.
 */
package com.beltavio.android.gps.features.linkreferral.success.view.renderer

import android.content.Context
import com.beltavio.android.commons.data.common.ReferralBonusType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.linkreferral.success.ReferralStats
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReferralStatsRenderer(
    val view: ReferralStats.View,
    val context: Context
) : ReferralStats.Renderer {
    override fun closeView() {
        view.finishActivity()
    }

    /**
     * The count is passed twice: once to choose the plural form, once as the format argument, so 1
     * gives the singular text with 1 filled in. The when is used as a value, so a new bonus type
     * will not compile until it gets its own branch.
     */
    override fun showNumberOfReferrals(type: ReferralBonusType, numberOfReferrals: Int) {
        val subtitle = when (type) {
            ReferralBonusType.ONE_MONTH ->
                context.resources.getQuantityString(
                    R.plurals.referralstats_freemonthssubtitle,
                    numberOfReferrals,
                    numberOfReferrals
                )
            ReferralBonusType.AMAZON_VOUCHER -> {
                context.resources.getQuantityString(
                    R.plurals.referralstats_freemonthssubtitleamazon,
                    numberOfReferrals,
                    numberOfReferrals
                )
            }
        }
        view.showReferralSubtitle(subtitle)
    }

    companion object {
        /**
         * One formatter is shared by all instances. Its locale is read once, when the companion is
         * first loaded, so a later locale change does not alter the date format.
         */
        @JvmField
        val dateFormatter = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
    }

    /**
     * referredAt is read as seconds and multiplied by 1000 to get the milliseconds Date expects,
     * so 86400 becomes 86,400,000 ms, one day after the epoch.
     */
    override fun showReferrals(referrals: List<ReferralStats.Repository.Referral>) {
        view.showReferrals(referrals.map { referral ->
            ReferralStats.View.Referral(
                referral.name,
                dateFormatter.format(Date(referral.referredAt * 1000))
            )
        })
    }

}
