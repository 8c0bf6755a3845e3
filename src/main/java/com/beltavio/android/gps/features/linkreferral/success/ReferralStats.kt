package com.beltavio.android.gps.features.linkreferral.success

import com.beltavio.android.commons.data.common.ReferralBonusType
import io.reactivex.Observable

/**
 * Interface specification for the referral stats feature.
 * If present provides a repository for observing the current referral state and relays it to
 * the passed view.
 *
 * Logic for the presenter:
 * <ul>
 *     <li>resume                   ->  starts a subscription to the referral repository.</li>
 *     <li>pause                    ->  unsubscribes from the repository.</li>
 *     <li>attemptToCloseView       ->  triggers the close of the view.</li>
 *     <li>align states for `renderer`.</li>
 * </ul>
 */
interface ReferralStats {

    /**
     * Presenter for relaying the referral bonus stats between repository and renderer.
     */
    interface Presenter {
        fun attemptToCloseView()

        fun resume()
        fun pause()

        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
    }

    /**
     * Renderer for actually showing the state of referral bonus to the view.
     */
    interface Renderer {
        /**
         * The presenter passes the size of the list given to showReferrals, together with the
         * user's bonus type.
         */
        fun showNumberOfReferrals(
            type: ReferralBonusType,
            numberOfReferrals: Int
        )

        /**
         * Receives the repository model with its raw Long timestamp; turning it into View.Referral
         * is left to the renderer.
         */
        fun showReferrals(referrals: List<Repository.Referral>)
        fun closeView()
    }

    interface View {
        fun showReferralSubtitle(text: String)
        fun showReferrals(referrals: List<Referral>)
        fun finishActivity()

        /**
         * Unlike Repository.Referral, the date here is already formatted text ready for display.
         */
        data class Referral(
            val name: String,
            val referredAtDate: String
        )
    }

    /**
     * Repository to provide the referral state.
     */
    interface Repository {
        fun observeReferrals(): Observable<Pair<ReferralBonusType, List<Referral>>>

        data class Referral(
            val name: String,
            val referredAt: Long
        )
    }
}
