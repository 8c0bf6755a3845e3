/*
 * Drives the share overview screen by turning user actions into repository calls that run on the
 * io scheduler and report back on uiScheduler. Those results update whichever renderer is attached
 * and start a sync after a successful change. Failures are mapped from Beltavio error codes, HTTP
 * status codes or other throwables into NetworkError variants for the renderer. resume subscribes
 * to the shares stream and, when public sharing is enabled, to the link stream that keeps
 * currentLink up to date; pause drops those subscriptions. The link handlers read currentLink, so
 * they act only after a link emission has set it to ActiveShare.
 */
package com.beltavio.android.gps.features.share.domain

import com.beltavio.android.commons.util.app.modules.AppSyncModule
import com.beltavio.android.gps.features.share.ShareOverviewView
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError
import retrofit2.HttpException

/**
 * Every renderer call goes through the nullable renderer field, so an action taken before
 * attachRenderer or after detachRenderer still reaches the repository but updates no view.
 */
class ShareOverviewPresenter(
    private val repository: ShareOverviewView.Repository,
    private val uiScheduler: Scheduler,
    private val syncModule: AppSyncModule
) : ShareOverviewView.Presenter {

    private var renderer: ShareOverviewView.Renderer? = null
    /**
     * Holds the long-lived stream subscriptions made in resume. clear disposes them but leaves the
     * container usable, so the next resume can add to it again.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Starts as NotShared, so the link handlers only log until sharingLinkObservable emits. Only
     * the onNext in resume replaces it, and it also stores InactiveShare.
     */
    private var currentLink: ShareOverviewView.PublicShare = ShareOverviewView.PublicShare.NotShared
    /**
     * Tracks the one-shot calls for remove, resend and stop sharing. It is cleared on detach
     * rather than on pause.
     */
    private val networkDisposables = CompositeDisposable()

    /**
     * Shared by both delete paths. BeltavioNetworkError is checked before HttpException. 3508 is
     * the only Beltavio code with its own variant, and any other code is passed through unchanged.
     */
    private fun parseDeleteShareError(exception: Throwable): ShareOverviewView.NetworkError {
        // For example, a BeltavioNetworkError with code 3508 yields ShareInInvalidState, and one
        // with code 4000 yields BeltavioError(4000). An HttpException with status 404 yields
        // HttpError(404).
        return when (exception) {
            is BeltavioNetworkError -> {
                when (exception.beltavioErrorCode) {
                    3508 -> ShareOverviewView.NetworkError.RemoveShareError.ShareInInvalidState
                    else -> ShareOverviewView.NetworkError.RemoveShareError.BeltavioError(exception.beltavioErrorCode)
                }
            }
            is HttpException -> ShareOverviewView.NetworkError.RemoveShareError.HttpError(exception.code())
            else -> ShareOverviewView.NetworkError.RemoveShareError.GenericError()
        }
    }

    /**
     * Pushes the user name right away, so the email privacy text is filled in before resume
     * delivers any stream data.
     */
    override fun attachRenderer(renderer: ShareOverviewView.Renderer) {
        this.renderer = renderer
        renderer.updateEmailPrivacyDescription(repository.userName)
    }

    /**
     * Clearing networkDisposables disposes in-flight delete, resend and invalidate calls. The
     * stream subscriptions held in disposable are left for pause to clear.
     */
    override fun detachRenderer() {
        this.renderer = null
        this.networkDisposables.clear()
    }

    /**
     * The spinner is hidden here only on failure. On success it stays up until
     * sharingLinkObservable emits an ActiveShare or NotShared, and the resume branch for either
     * one hides it.
     */
    override fun onCreateLinkClicked() {
        renderer?.showPublicShareProgressSpinner()
        repository.createNewLink()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { exception ->
                    val error = when (exception) {
                        is BeltavioNetworkError -> {
                            // Each of 3551 to 3554 has its own variant. Any other code goes to
                            // BeltavioError with the code attached.
                            when (exception.beltavioErrorCode) {
                                3551 -> ShareOverviewView.NetworkError.CreateShareError.NoSubscription
                                3552 -> ShareOverviewView.NetworkError.CreateShareError.NoPremiumSubscription
                                3553 -> ShareOverviewView.NetworkError.CreateShareError.Only1ShareAllowed
                                3554 -> ShareOverviewView.NetworkError.CreateShareError.ExpiresAtInThePast
                                else -> ShareOverviewView.NetworkError.CreateShareError.BeltavioError(exception.beltavioErrorCode)
                            }
                        }
                        is HttpException -> ShareOverviewView.NetworkError.CreateShareError.HttpError(exception.code())
                        else -> ShareOverviewView.NetworkError.CreateShareError.GenericError()
                    }
                    SLog.e("Creating a public share link failed $error")
                    renderer?.hidePublicShareProgressSpinner()
                    renderer?.showNetworkError(error)
                },
                onSuccess = {
                    syncModule.startSync("Sync after public share created.")
                })
    }

    override fun onCreateNewShareClicked() {
        renderer?.openCreateShareScreen()
    }

    override fun onEmailShareHelpClicked() {
        renderer?.openShareEmailHelp()
    }

    /**
     * The local val captures currentLink, so the smart cast to ActiveShare works even though
     * currentLink is a var.
     */
    override fun onLinkClicked() {
        when (val state = currentLink) {
            is ShareOverviewView.PublicShare.ActiveShare -> {
                renderer?.openUrl(state.url)
            }
            ShareOverviewView.PublicShare.NotShared,
            is ShareOverviewView.PublicShare.InactiveShare -> SLog.e("Cannot open that url in browser")
        }
    }

    override fun onLinkShareHelpClicked() {
        renderer?.openShareLinkHelp()
    }

    override fun onPendingOptionClicked(
        share: ShareOverviewView.Share.Pending,
        option: ShareOverviewView.Presenter.PendingShareOption) {
        // A single progress bar serves both options. In each branch, doOnEvent hides it on
        // completion or error before the subscriber's callbacks run.
        renderer?.showProgressBar()
        // The when is used as an expression, so the Disposable from whichever branch ran is added
        // to networkDisposables at the end.
        val disposable = when (option) {
            ShareOverviewView.Presenter.PendingShareOption.REMOVE -> {
                repository.deleteShare(share.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiScheduler)
                    .doOnEvent { renderer?.hideProgressBar() }
                    .subscribeBy(
                        onError = {
                            val error = parseDeleteShareError(it)
                            SLog.e("Cancel share failed $error")
                            renderer?.showShareCancelFailed()
                            renderer?.showNetworkError(error)
                        },
                        onComplete = {
                            syncModule.startSync("Sync after pending share cancelled.")
                            renderer?.showShareCancelled(share)
                        })
            }
            ShareOverviewView.Presenter.PendingShareOption.RESEND -> {
                repository.resendShare(share.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiScheduler)
                    .doOnEvent { renderer?.hideProgressBar() }
                    .subscribeBy(
                        onError = { exception ->
                            logError("failed to resend invitation: ", exception, SLog)
                            val error = when (exception) {
                                is BeltavioNetworkError -> {
                                    when (exception.beltavioErrorCode) {
                                        // Resend errors carry share.email, so the message can name
                                        // the invitee. Code 3502 becomes AlreadyAccepted, while a
                                        // code such as 3600 becomes BeltavioError(3600, email).
                                        3502 -> ShareOverviewView.NetworkError.ResendShareError.AlreadyAccepted(share.email)
                                        else -> ShareOverviewView.NetworkError.ResendShareError.BeltavioError(exception.beltavioErrorCode, share.email)
                                    }
                                }
                                is HttpException -> ShareOverviewView.NetworkError.ResendShareError.HttpError(exception.code(), share.email)
                                else -> ShareOverviewView.NetworkError.CreateShareError.GenericError()
                            }
                            renderer?.showNetworkError(error)
                        },
                        onComplete = { renderer?.showResendSuccessMessage(share) })
            }
        }

        networkDisposables += disposable
    }

    /**
     * Follows the same flow as the REMOVE branch of onPendingOptionClicked, but it accepts any
     * Share. Only the sync reason text differs.
     */
    override fun onRemoveShareClicked(share: ShareOverviewView.Share) {
        renderer?.showProgressBar()

        val disposable = repository.deleteShare(share.id)
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .doOnEvent { renderer?.hideProgressBar() }
            .subscribeBy(
                onError =  {
                    val error = parseDeleteShareError(it)
                    SLog.e("Cancel share failed $error")
                    renderer?.showShareCancelFailed()
                    renderer?.showNetworkError(error)
                },
                onComplete = {
                    syncModule.startSync("Sync after share cancelled.")
                    renderer?.showShareCancelled(share)
                })

        networkDisposables += disposable
    }

    override fun onShareButtonClicked() {
        when (val state = currentLink) {
            is ShareOverviewView.PublicShare.ActiveShare -> {
                // Share options need the active URL plus both the user name and the pet name from
                // the repository.
                renderer?.openShareOptions(state.url, repository.userName, repository.petName)
            }
            ShareOverviewView.PublicShare.NotShared,
            is ShareOverviewView.PublicShare.InactiveShare -> SLog.e("No active share link is available.")
        }
    }

    override fun onShareOptionClicked(share: ShareOverviewView.Share) {
        // Active shares offer only removal. Pending shares get a chooser listing REMOVE first,
        // then RESEND.
        when (share) {
            is ShareOverviewView.Share.Active -> {
                renderer?.showRemoveShare(share)
            }
            is ShareOverviewView.Share.Pending -> {
                renderer?.showPendingShareOptions(
                    share,
                    listOf(
                        ShareOverviewView.Presenter.PendingShareOption.REMOVE,
                        ShareOverviewView.Presenter.PendingShareOption.RESEND
                    )
                )
            }
        }
    }

    override fun onStopSharingClicked() {
        renderer?.showStopSharingQuestion()
    }

    override fun onStopSharingConfirmed() {
        when (val state = currentLink) {
            is ShareOverviewView.PublicShare.ActiveShare -> {
                // The UI switches to the not-shared layout before the request returns. If the
                // request fails, onError puts the link view back using the captured state.url.
                renderer?.showPublicShareProgressSpinner()
                renderer?.showCreateLinkView()
                renderer?.hideShareLinkView()

                // The lambdas capture state, so a rollback uses the link that was active when the
                // user confirmed, even if currentLink has changed by then.
                networkDisposables += repository.invalidateSharingLink(state.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiScheduler)
                    .subscribeBy(
                        onError = {
                            val error = when (it) {
                                is BeltavioNetworkError -> {
                                    // For example, code 8006 gives AccessDenied and code 5000
                                    // gives BeltavioError(5000). An HttpException with status 403
                                    // gives HttpError(403).
                                    when (it.beltavioErrorCode) {
                                        // 8006 maps to AccessDenied. Other codes keep their number
                                        // in BeltavioError.
                                        8006 -> ShareOverviewView.NetworkError.DeactivateShareError.AccessDenied
                                        else -> ShareOverviewView.NetworkError.DeactivateShareError.BeltavioError(
                                            it.beltavioErrorCode)
                                    }
                                }
                                is HttpException -> ShareOverviewView.NetworkError.DeactivateShareError.HttpError(it.code())
                                else -> ShareOverviewView.NetworkError.DeactivateShareError.GenericError()
                            }
                            SLog.e("Not able to remove the share $error")
                            renderer?.hidePublicShareProgressSpinner()
                            renderer?.hideCreateLinkView()
                            renderer?.showShareLinkView(state.url)
                            renderer?.showNetworkError(error)
                        },
                        onComplete = {
                            syncModule.startSync("Sync after invalidating share")
                        })
            }
            ShareOverviewView.PublicShare.NotShared,
            is ShareOverviewView.PublicShare.InactiveShare -> SLog.e("No active share to decline is available.")
        }
    }

    /**
     * Disposes the shares and link stream subscriptions. It leaves networkDisposables untouched,
     * so one-shot calls started before pause can still deliver to the renderer.
     */
    override fun pause() {
        disposable.clear()
    }

    /**
     * Each call adds new subscriptions, so resume must be paired with pause. Two resumes without a
     * pause between them would render every emission twice.
     */
    override fun resume() {
        // subscribeOn affects the source wherever it sits in the chain, so the shares source runs
        // on io even though observeOn comes first. Emissions then reach the renderer on
        // uiScheduler.
        disposable += repository.shares
            .observeOn(uiScheduler)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { logError("Crash in shares observable: ", it, SLog) },
                onNext = { renderer?.showShares(it) }
            )

        // The flag is read once per resume. When it is false, no link subscription is made and
        // currentLink keeps its previous value, NotShared at first, so the link handlers only log.
        if (repository.isPublicSharingEnabled) {
            disposable += repository.sharingLinkObservable
                .observeOn(uiScheduler)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        logError("Crash in shares observable: ", it, SLog)
                        renderer?.hidePublicShareProgressSpinner()
                    },
                    onNext = { link ->
                        currentLink = link
                        when (link) {
                            is ShareOverviewView.PublicShare.ActiveShare -> {
                                // ActiveShare hides the spinner and the create-link view, then
                                // shows the link view with the new URL.
                                renderer?.hidePublicShareProgressSpinner()
                                renderer?.hideCreateLinkView()
                                renderer?.showShareLinkView(link.url)
                            }
                            is ShareOverviewView.PublicShare.NotShared -> {
                                // NotShared shows the create-link view. InactiveShare leaves the
                                // screen as it is; currentLink is still updated, which leaves the
                                // link and share buttons inert.
                                renderer?.hidePublicShareProgressSpinner()
                                renderer?.showCreateLinkView()
                                renderer?.hideShareLinkView()
                            }
                            is ShareOverviewView.PublicShare.InactiveShare -> {}
                        }
                    })
        } else {
            // Runs only while public sharing is disabled. The link stream is never subscribed, so
            // currentLink cannot leave its previous value.
            renderer?.hidePublicSharing()
        }
    }
}
