/*
 * Turns share-overview events from the presenter into text and visuals for the view. It resolves
 * string resources through the Context, fills them with emails, names, URLs or error codes, and
 * calls the matching view method. Many methods forward unchanged, and the class keeps no state
 * beyond its view and context. The richer paths give each pending-share option a label, icon and
 * tint, and map each network error subtype to a message, sometimes followed by a space and a code.
 */
package com.beltavio.android.gps.features.share.view.renderer

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.share.ShareOverviewView

/**
 * Both constructor properties are read-only, so every call reaches the same view and reads strings
 * through the same context.
 */
class ShareOverviewRenderer(
    val view: ShareOverviewView.View,
    val context: Context
) : ShareOverviewView.Renderer {

    /**
     * Email and link help (below) share one dialog shape and differ only in the title and message
     * resources.
     */
    override fun openShareEmailHelp() {
        view.showInfoDialog(
            context.getString(R.string.share_emailsharinghelptitle),
            context.getString(R.string.share_emailsharinghelpmessage)
        )
    }

    override fun openShareLinkHelp() {
        view.showInfoDialog(
            context.getString(R.string.share_linksharinghelptitle),
            context.getString(R.string.share_linksharinghelpmessage)
        )
    }

    override fun openCreateShareScreen() {
        view.openCreateShareScreen()
    }

    /**
     * Each presenter option is paired with its rendered Option in the original order, so the view
     * can report back the enum value the user picked. An empty options list gives an empty list.
     */
    override fun showPendingShareOptions(
        share: ShareOverviewView.Share.Pending,
        options: List<ShareOverviewView.Presenter.PendingShareOption>
    ) {
        view.showPendingShareOptions(
            share,
            options.map {
                // This when is used as an expression with no else, so the compiler requires a
                // branch for every enum value; a new value needs a branch here.
                val option: ShareOverviewView.Renderer.Option = when (it) {
                    ShareOverviewView.Presenter.PendingShareOption.RESEND -> {
                        ShareOverviewView.Renderer.Option(
                            text = context.getString(R.string.follower_resend),
                            icon = R.drawable.ic_send_white_24dp,
                            tint = R.color.BeltavioBlackOpaque54
                        )
                    }
                    // Both options use the same tint and differ only in text and icon.
                    ShareOverviewView.Presenter.PendingShareOption.REMOVE -> {
                        ShareOverviewView.Renderer.Option(
                            text = context.getString(R.string.follower_remove),
                            icon = R.drawable.ic_delete_white_24dp,
                            tint = R.color.BeltavioBlackOpaque54
                        )
                    }
                }

                // The labeled return leaves only the lambda, producing one pair per option.
                return@map it to option
            }
        )
    }

    override fun showRemoveShare(share: ShareOverviewView.Share.Active) {
        view.showRemoveShare(share)
    }

    /**
     * The share's email fills the success string's format placeholder.
     */
    override fun showResendSuccessMessage(share: ShareOverviewView.Share.Pending) {
        view.showMessage(
            context.getString(R.string.follower_resend_successful, share.email)
        )
    }

    /**
     * This accepts any Share because it only reads the email.
     */
    override fun showShareCancelled(share: ShareOverviewView.Share) {
        view.showInfoDialog(
            context.getString(R.string.share_shareccancelled_title),
            context.getString(R.string.share_sharecancelled_message, share.email)
        )
    }

    override fun showShareCancelFailed() {
        view.showInfoDialog(
            context.getString(R.string.share_shareccancelfailed_title),
            context.getString(R.string.share_sharecancelfailed_message)
        )
    }

    /**
     * The user and pet names fill both title and content, the URL appears only in the content, and
     * the chooser title takes no arguments.
     */
    override fun openShareOptions(url: String, userName: String, petName: String) {
        view.openShareOptions(
            title = context.getString(R.string.share_sharetitle, userName, petName),
            content = context.getString(R.string.share_sharecontent, userName, petName, url),
            chooserTitle = context.getString((R.string.share_sharechoosertitle))
        )
    }

    override fun showPublicShareProgressSpinner() {
        view.showPublicShareProgressSpinner()
    }

    override fun hidePublicShareProgressSpinner() {
        view.hidePublicShareProgressSpinner()
    }

    /**
     * Errors are grouped by operation: create, deactivate, remove and resend. Each group has a
     * base message, and HttpError and BeltavioError append a space and their code. For example, a
     * DeactivateShareError.HttpError with httpCode 403 shows the generic-deactivate text followed
     * by " 403". The when has no else, so every subtype must be listed.
     */
    override fun showNetworkError(error: ShareOverviewView.NetworkError) {
        val errorMessage = when (error) {
            is ShareOverviewView.NetworkError.CreateShareError.HttpError -> {
                "${context.getString(R.string.share_error_genericcreatelink)} ${error.httpCode}"
            }
            // Branches without "is" match single instances by equality and give plain resource
            // text with no code.
            ShareOverviewView.NetworkError.CreateShareError.NoSubscription -> context.getString(R.string.share_error_nosubscription)
            ShareOverviewView.NetworkError.CreateShareError.NoPremiumSubscription -> context.getString(R.string.share_error_nopremium)
            ShareOverviewView.NetworkError.CreateShareError.Only1ShareAllowed -> context.getString(R.string.share_error_only1sharelinkallowed)
            ShareOverviewView.NetworkError.CreateShareError.ExpiresAtInThePast -> context.getString(R.string.share_error_expiredatinthepast)
            is ShareOverviewView.NetworkError.CreateShareError.GenericError -> context.getString(R.string.share_error_genericcreatelink)
            is ShareOverviewView.NetworkError.CreateShareError.BeltavioError -> {
                "${context.getString(R.string.share_error_genericcreatelink)} ${error.beltavioErrorCode}"
            }
            is ShareOverviewView.NetworkError.DeactivateShareError.HttpError -> {
                "${context.getString(R.string.share_error_genericdeactivate)} ${error.httpCode}"
            }
            is ShareOverviewView.NetworkError.DeactivateShareError.GenericError -> {
                context.getString(R.string.share_error_genericdeactivate)
            }
            // Access denied has its own message, not the generic deactivate text.
            ShareOverviewView.NetworkError.DeactivateShareError.AccessDenied -> context.getString(R.string.share_error_accessdenied)
            is ShareOverviewView.NetworkError.DeactivateShareError.BeltavioError -> {
                "${context.getString(R.string.share_error_genericdeactivate)} ${error.beltavioErrorCode}"
            }
            is ShareOverviewView.NetworkError.RemoveShareError.BeltavioError -> {
                "${context.getString(R.string.all_errornointernet)} ${error.beltavioErrorCode}"
            }
            is ShareOverviewView.NetworkError.RemoveShareError.HttpError -> {
                "${context.getString(R.string.all_errornointernet)} ${error.httpCode}"
            }
            is ShareOverviewView.NetworkError.RemoveShareError.GenericError -> {
                // Every remove-share failure starts from the all_errornointernet text.
                context.getString(R.string.all_errornointernet)
            }
            // This case appends a fixed literal, not a resource string or a code.
            ShareOverviewView.NetworkError.RemoveShareError.ShareInInvalidState -> {
                "${context.getString(R.string.all_errornointernet)} :Invalid state"
            }
            is ShareOverviewView.NetworkError.ResendShareError.AlreadyAccepted -> {
                // An already accepted share has its own message, with no email or code.
                context.getString(R.string.follower_providedshareaccepted_error)
            }
            is ShareOverviewView.NetworkError.ResendShareError.BeltavioError -> {
                "${context.getString(R.string.follower_resend_failed, error.email)} ${error.beltavioErrorCode}"
            }
            is ShareOverviewView.NetworkError.ResendShareError.GenericError -> {
                // Resend failures pass the error's email into the format string; the HttpError and
                // BeltavioError branches append the code after it.
                context.getString(R.string.follower_resend_failed, error.email)
            }
            is ShareOverviewView.NetworkError.ResendShareError.HttpError -> {
                "${context.getString(R.string.follower_resend_failed, error.email)} ${error.httpCode}"
            }
        }

        // Every branch ends in the same showMessage call, whereas a failed cancel above uses an
        // info dialog.
        view.showMessage(errorMessage)
    }

    /**
     * This method and those after it forward to the view with no resource lookup. The show and
     * hide pairs keep no flags here, so any visibility state lives in the view.
     */
    override fun showShareLinkView(url: String) {
        view.showShareLinkView(url)
    }

    override fun openUrl(url: String) {
        view.openUrl(url)
    }

    override fun showProgressBar() {
        view.showProgressBar()
    }

    override fun hideProgressBar() {
        view.hideProgressBar()
    }

    override fun showCreateLinkView() {
        view.showCreateLinkView()
    }

    override fun hideCreateLinkView() {
        view.hideCreateLinkView()
    }

    override fun hideShareLinkView() {
        view.hideShareLinkView()
    }

    override fun showShares(shares: List<ShareOverviewView.Share>) {
        view.showShares(shares)
    }

    override fun updateEmailPrivacyDescription(userName: String) {
        // The user name is formatted into the privacy text here, so the view receives the finished
        // string.
        view.updateEmailPrivacyDescription(context.getString(R.string.share_sharerprivacy, userName))
    }

    override fun showStopSharingQuestion() {
        view.showStopSharingQuestion()
    }

    override fun hidePublicSharing() {
        view.hidePublicSharing()
    }
}
