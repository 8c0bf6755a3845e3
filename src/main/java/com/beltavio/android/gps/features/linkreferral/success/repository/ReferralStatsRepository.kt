/*
 * Streams accepted link referrals and a bonus type from SQLBrite, re-running the query whenever
 * link_referral or user changes. Rows without a name are skipped, and the rest are split so one
 * bonus type accompanies the whole referral list.
 */
package com.beltavio.android.gps.features.linkreferral.success.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.ReferralBonusType
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.gps.features.linkreferral.success.ReferralStats
import io.reactivex.Observable
import org.intellij.lang.annotations.Language

class ReferralStatsRepository(
    val database: BriteDatabase
) : ReferralStats.Repository {

    /**
     * The LEFT JOIN keeps referrals whose parentid matches no user, leaving their bonus type
     * column NULL.
     */
    companion object {
        /**
         * Selects the accepted link referrals together with the bonus type of the owning user.
         */
        @Language("RoomSql")
        const val QUERY_REFERRAL = """SELECT link_referral.invitee_name, link_referral.accepted_at, user.referral_bonus_type
FROM link_referral 
LEFT JOIN user ON link_referral.parentid = user._id
WHERE status = 'ACCEPTED'
"""
    }

    override fun observeReferrals(): Observable<Pair<ReferralBonusType, List<ReferralStats.Repository.Referral>>> =
        database.createQuery(listOf("link_referral", "user"), QUERY_REFERRAL)
            .mapNotNullToList { cursor ->
                val name = cursor.getString(0) ?: return@mapNotNullToList null
                // Cursor indices follow the SELECT order: 0 name, 1 accepted_at, 2
                // referral_bonus_type.
                val acceptedAt = cursor.getLong(1)
                val type = cursor.getString(2)

                // Only the first row's type survives the unzip; an empty result becomes
                // fromString(null) paired with an empty list.
                ReferralBonusType.fromString(type) to ReferralStats.Repository.Referral(name, acceptedAt)
            }
            .map { entries ->
                entries.unzip()
            }
            .map { pair ->
                (pair.first.firstOrNull() ?: ReferralBonusType.fromString(null)) to pair.second
            }
}
