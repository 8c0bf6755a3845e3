/*
 * Turns presenter requests into calls on Referral.View. It resolves string and plural resources
 * from the Context for each request. It builds the share text and subject, and the info dialog
 * text with HTML-style line breaks. It also chooses the title and labels for each ReferralInfo
 * subtype. The only state it keeps is the view and context passed in, so each method works on its
 * own.
 */
package com.beltavio.android.gps.features.linkreferral.overview.view.renderer

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.linkreferral.overview.Referral
import com.beltavio.android.gps.features.linkreferral.overview.Referral.Repository.ReferralInfo

class ReferralRenderer(val view: Referral.View,
                       val context: Context) : Referral.Renderer {

  override fun closeView() = view.closeActivity()

  override fun openReferralSuccessScreen() = view.openReferralSuccessActivity()

  /**
   * The share body is the sharing text, a newline, then the url.
   */
  override fun shareLink(url: String, firstName: String?) {
    val sharingText = context.getString(R.string.referral_sharingtext) + "\n" + url
    // A null, empty or whitespace-only firstName falls back to the subject that has no name.
    val sharingSubject = if (firstName == null || firstName.isBlank()) {
      context.getString(R.string.referral_sharingsubject)
    } else {
      context.getString(R.string.referral_sharingsubjectwithfriend, firstName)
    }

    view.shareLink(sharingText, context.getString(R.string.referral_referafriend), sharingSubject)
  }

  /**
   * Newlines in the legal text become <br/> tags, so the breaks survive in markup form.
   */
  override fun showAmazonInfoDialog() =
    view.showInfoDialog(context.getString(R.string.linkreferral_legaltextamazon).replace("\n", "<br/>"))

  override fun showFreeMonthInfoDialog() =
    view.showInfoDialog(context.getString(R.string.linkreferral_legaltext).replace("\n", "<br/>"))

  override fun showNoLinkError() {
    view.showNoLinkError(context.getString(R.string.referral_nolinkavailable))
  }

  override fun showNoSuccessfulReferrals() {
    view.showAlert(context.getString(R.string.referral_nosuccessfulreferrals))
  }

  /**
   * Each of the four values is chosen by subtype, and only the title depends on the count. The
   * three other resource ids are resolved just before the view call.
   */
  override fun showReferralInformation(referralInfo: ReferralInfo) {

    val title = when (referralInfo) {
      is ReferralInfo.Amazon -> {
        // A count of 0 uses the separate no-referrals string instead of the plural. For example, 2
        // vouchers calls getQuantityString with quantity 2 and formats 2 into the text.
        if (referralInfo.numberOfVouchers != 0) {
          context.resources.getQuantityString(R.plurals.linkreferral_existingreferralsamazon, referralInfo.numberOfVouchers, referralInfo.numberOfVouchers)
        } else {
          context.getString(R.string.linkreferral_noreferrals)
        }
      }
      is ReferralInfo.FreeMonth -> {
        if (referralInfo.numberOfFreeMonths != 0) {
          context.resources.getQuantityString(R.plurals.linkreferral_existingreferrals, referralInfo.numberOfFreeMonths, referralInfo.numberOfFreeMonths)
        } else {
          context.getString(R.string.linkreferral_noreferrals)
        }
      }
    }

    val subtitleTextId = when (referralInfo) {
      is ReferralInfo.Amazon -> R.string.referral_subtitleamazon
      is ReferralInfo.FreeMonth -> R.string.referral_subtitle
    }

    val infoTextId = when (referralInfo) {
      is ReferralInfo.Amazon -> R.string.referral_explanationamazon
      is ReferralInfo.FreeMonth -> R.string.referral_explanation
    }

    val shareButtonTextId = when (referralInfo) {
      is ReferralInfo.Amazon -> R.string.referral_sharelinkamazon
      is ReferralInfo.FreeMonth -> R.string.referral_sharelink
    }

    // The explanation and the more-info line are joined by two <br/> tags, giving one blank line
    // in markup.
    val infoText = context.getString(infoTextId) +
      "<br/><br/>" +
      context.getString(R.string.referral_moreinfo)

    // The view receives, in order: the title, the info text, the subtitle and the share-button
    // label.
    view.showReferralInfo(title, infoText, context.getString(subtitleTextId), context.getString(shareButtonTextId))
  }

}
