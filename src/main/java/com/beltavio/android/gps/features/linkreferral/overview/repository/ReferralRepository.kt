/*
 * Reads referral data from the local database through sqlbrite. getFirstName runs a one-off query,
 * while observeReferralInformation joins two live queries, one on the user table and one on
 * link_referral. Because of this, a change to either table emits a new ReferralInfo, and the
 * stored bonus type picks its subtype.
 */
package com.beltavio.android.gps.features.linkreferral.overview.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite2.BriteDatabase
import com.squareup.sqlbrite2.mapToOneOrDefault
import com.beltavio.android.commons.data.common.ReferralBonusType
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.features.linkreferral.overview.Referral
import com.beltavio.android.gps.features.linkreferral.overview.Referral.Repository.ReferralInfo
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class ReferralRepository(val database: BriteDatabase) : Referral.Repository {

  override fun getFirstName(): String? {
    return database.query("SELECT first_name FROM user_detail")
      .mapToOneOrNull { it.getString(0) }
  }

  override fun observeReferralInformation(): Observable<Referral.Repository.ReferralInfo> {
    // combineLatest waits until both queries have emitted once, then re-emits on every later
    // change. For example, a ONE_MONTH user with 3 accepted referrals yields FreeMonth(3, link).
    return Observables.combineLatest(observeReferralInfo(), observeReferralCount()) { referralInfo, referralCount ->

      val referralUrl = referralInfo.first
      val bonusType = referralInfo.second

      // The when is the lambda's result, so each bonus type must map to exactly one ReferralInfo
      // subtype.
      when (bonusType) {
        ReferralBonusType.ONE_MONTH -> ReferralInfo.FreeMonth(referralCount, referralUrl.toNullable())
        ReferralBonusType.AMAZON_VOUCHER -> ReferralInfo.Amazon(referralCount, referralUrl.toNullable())
      }

    }
  }

  /**
   * If the user table has no row, this emits no link with ONE_MONTH, so the combined stream still
   * emits.
   */
  private fun observeReferralInfo(): Observable<Pair<Optional<String>, ReferralBonusType>> =
    database.createQuery("user", "SELECT referral_link, referral_bonus_type FROM user LIMIT 1")
      .mapToOneOrDefault({
        it.getString(0).toOptional() to ReferralBonusType.fromString(it.getString(1))
      }, None to ReferralBonusType.ONE_MONTH)

  /**
   * COUNT(*) always yields one row, so mapToOne always has a value; only rows with status ACCEPTED
   * are counted.
   */
  private fun observeReferralCount(): Observable<Int> =
    database.createQuery("link_referral", "SELECT COUNT(*) FROM link_referral WHERE status = 'ACCEPTED' ")
      .mapToOne { it.getInt(0) }

}
