/*
 * Declares the contract of the share overview screen: a Presenter takes lifecycle calls and user
 * taps, reads sharing data from a Repository of RxJava streams and one-shot calls, and answers
 * through a Renderer. Renderer and View list near-matching methods, but Renderer takes domain
 * values such as names, Share objects and NetworkError, while View takes finished text, option
 * pairs and dialog strings. Sealed classes model the public link, each share and network failures.
 */
package com.beltavio.android.gps.features.share

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONObject

interface ShareOverviewView {

    interface Presenter {
        fun resume()
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun onCreateNewShareClicked()
        fun onLinkShareHelpClicked()
        fun onEmailShareHelpClicked()
        fun onCreateLinkClicked()
        fun onShareButtonClicked()
        fun onStopSharingClicked()
        fun onStopSharingConfirmed()
        fun onLinkClicked()
        fun onRemoveShareClicked(share: Share)
        fun onPendingOptionClicked(share: Share.Pending, option: PendingShareOption)
        fun onShareOptionClicked(share: Share)
        fun pause()
        /**
         * The two actions offered for a pending share; the chosen value comes back through
         * onPendingOptionClicked with that share.
         */
        enum class PendingShareOption {
            RESEND,
            REMOVE
        }
    }

    interface Renderer {
        /**
         * Display form of one option, with a tint that defaults to null; View receives each one
         * paired with its PendingShareOption.
         */
        data class Option(val text: String, val icon: Int, val tint: Int? = null)

        fun hideProgressBar()
        fun showProgressBar()
        fun showShares(shares: List<Share>)
        fun showPublicShareProgressSpinner()
        fun hidePublicShareProgressSpinner()
        /**
         * Takes only the user name, where View's counterpart takes the finished description text.
         */
        fun updateEmailPrivacyDescription(userName: String)
        fun showPendingShareOptions(share: Share.Pending, options: List<Presenter.PendingShareOption>)
        /**
         * Only an active share is offered for removal here, whereas View's counterpart accepts any
         * Share.
         */
        fun showRemoveShare(share: Share.Active)
        fun showShareLinkView(url: String)
        fun hideShareLinkView()
        fun hideCreateLinkView()
        fun showCreateLinkView()
        fun hidePublicSharing()
        /**
         * Gets the raw link and names; View's openShareOptions instead takes a finished title,
         * content and chooser title.
         */
        fun openShareOptions(url: String, userName: String, petName: String)
        fun openCreateShareScreen()
        fun openUrl(url: String)
        /**
         * Renderer has separate help openers for email and link sharing, while View has no help
         * method, only a generic showInfoDialog with a title and message.
         */
        fun openShareEmailHelp()
        fun openShareLinkHelp()
        fun showStopSharingQuestion()
        fun showShareCancelled(share: Share)
        fun showShareCancelFailed()
        /**
         * Takes a typed NetworkError; View has no error method, only showMessage and
         * showInfoDialog for text.
         */
        fun showNetworkError(error: NetworkError)
        fun showResendSuccessMessage(share: Share.Pending)
    }

    interface View {
        fun hideProgressBar()
        fun showProgressBar()
        fun showShares(shares: List<Share>)
        fun showPublicShareProgressSpinner()
        fun hidePublicShareProgressSpinner()
        fun updateEmailPrivacyDescription(description: String)
        fun showPendingShareOptions(share: Share.Pending, viewOptions: List<Pair<Presenter.PendingShareOption, Renderer.Option>>)
        fun showRemoveShare(share: Share)
        fun showShareLinkView(url: String)
        fun hideShareLinkView()
        fun hideCreateLinkView()
        fun showCreateLinkView()
        fun hidePublicSharing()
        fun openShareOptions(title: String, content: String, chooserTitle: String)
        fun openCreateShareScreen()
        fun openUrl(url: String)
        fun showInfoDialog(title: String, message: String)
        fun showStopSharingQuestion()
        fun showMessage(message: String)
    }

    interface Repository {
        val isPublicSharingEnabled: Boolean
        val userName: String
        val petName: String
        /**
         * Unlike the Completable and Single calls below, these two are Observables and can emit
         * more than one value.
         */
        val shares: Observable<List<Share>>
        val sharingLinkObservable: Observable<PublicShare>
        fun deleteShare(id: String): Completable
        /**
         * Returns a raw JSONObject, so reading its fields is left to the caller.
         */
        fun createNewLink(): Single<JSONObject>
        fun invalidateSharingLink(shareId: String): Completable
        fun resendShare(shareRemoteId: String): Completable
    }

    /**
     * Active and inactive links both keep their url and id, while NotShared carries no data.
     */
    sealed class PublicShare {
        class ActiveShare(val url: String, val id: String) : PublicShare()
        class InactiveShare(val url: String, val id: String) : PublicShare()
        object NotShared : PublicShare()
    }

    sealed class NetworkError {
        sealed class RemoveShareError : NetworkError() {
            object ShareInInvalidState : NetworkError()
            /**
             * httpCode holds the HTTP status code and beltavioErrorCode the service's own code.
             * The same pairing is used in each error group below.
             */
            class HttpError(val httpCode: Int) : RemoveShareError()
            class BeltavioError(val beltavioErrorCode: Int) : RemoveShareError()
            class GenericError : RemoveShareError()
        }

        sealed class DeactivateShareError : NetworkError() {
            object AccessDenied : DeactivateShareError()
            class HttpError(val httpCode: Int) : DeactivateShareError()
            class BeltavioError(val beltavioErrorCode: Int) : DeactivateShareError()
            class GenericError : DeactivateShareError()
        }
        sealed class CreateShareError: NetworkError() {
            object  ExpiresAtInThePast: NetworkError()
            class HttpError(val httpCode: Int) : CreateShareError()
            class BeltavioError(val beltavioErrorCode: Int) : CreateShareError()
            class GenericError : CreateShareError()
            object Only1ShareAllowed : NetworkError()
            object NoSubscription : NetworkError()
            object NoPremiumSubscription: NetworkError()
        }
        /**
         * Every subtype passes its email up to this base class, so any resend failure exposes it;
         * AlreadyAccepted has no code field.
         */
        sealed class ResendShareError(val email: String)   : NetworkError() {
            class HttpError(val httpCode: Int, email: String) : ResendShareError(email)
            class BeltavioError(val beltavioErrorCode: Int, email: String) : ResendShareError(email)
            class GenericError(email: String) : ResendShareError(email)
            class AlreadyAccepted(email: String): ResendShareError(email)
        }
    }

    /**
     * Every share has an id and email; Pending adds nothing, while Active adds a nullable
     * inviteeId and expiresAt as a Double. Both are data classes, so shares with equal fields are
     * equal.
     */
    sealed class Share {
        abstract val email : String
        abstract val id: String

        data class Pending (override val id: String, override val email: String) : Share()
        data class Active (
                override val id: String,
                override val email: String,
                val inviteeId: String?,
                val expiresAt: Double) : Share()
    }

}
