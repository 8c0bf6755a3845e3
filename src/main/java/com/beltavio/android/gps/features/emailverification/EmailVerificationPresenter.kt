/*
 * Drives an email verification screen with two independent flows: changing the account address and
 * resending the verification mail. changeEmail checks the address locally, asks the server to
 * validate the normalized address, and only if it is valid sends the change request, saving the
 * address locally on success. Each flow keeps its own Disposable, which is disposed before that
 * flow restarts and in stop(). Results are observed on the main thread, so all view calls happen
 * there.
 */
package com.beltavio.android.gps.features.emailverification

import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.error.BeltavioServerErrorCodes
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.requests.user.MailChangeRequest
import com.beltavio.android.network.requests.utility.StringValueRequestObject
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.utils.data.ValidationUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class EmailVerificationPresenter(val view: EmailVerificationView) {

    private val network: BeltavioRetrofit = BeltavioRetrofit.getInstance()
    /**
     * Each subscription holds the running request of its flow, so a repeated tap replaces the
     * older request instead of running alongside it.
     */
    private var resendSubscription: Disposable? = null
    private var changeEmailSubscription: Disposable? = null

    /**
     * Disposing here keeps pending responses from calling into the view after the screen has
     * stopped.
     */
    fun stop() {
        resendSubscription?.dispose()
        changeEmailSubscription?.dispose()
    }

    fun changeEmail(email: String) {

        // Invalid input never reaches the network, and the update button stays disabled until the
        // address is edited.
        if (!ValidationUtils.isMailValid(email)) {
            val errorMessage = MyApplication.context.getString(R.string.all_notvalidemail)

            view.showEmailUpdateError(errorMessage)
            view.disableUpdateEmailButton()

            return
        }

        view.hideEmailError()
        // Progress is switched on before the request starts and switched off in both result
        // branches.
        view.setUpdateEmailButtonStatus(true)

        // Cancels an earlier change request so that only the latest address can update the view
        // and the database.
        changeEmailSubscription?.dispose()

        // The same normalized value is validated, sent to the server and saved, so all three
        // always agree.
        val filteredNewEmail = email.trim().lowercase().replace(" ", "") // "hello    world  from  " -> "helloworldfrom"
        SLog.e("ValidateEmail: from EmailVerificationPresenter")
        changeEmailSubscription = network.utilityApi
            .validateEmail(StringValueRequestObject(filteredNewEmail))
            .doOnSuccess { emailValidationResponse ->
                if (!emailValidationResponse.isValid) {
                    // Throwing inside doOnSuccess turns into onError, so changeMail is skipped and
                    // processNetworkError shows the invalid-mail message.
                    throw UserDetailsRepository.InvalidEmailException()
                }
            }
            .flatMap {
                // toSingle turns the change call into a Single, which lets flatMap chain it after
                // validation.
                network.userApi
                    .changeMail(MailChangeRequest(filteredNewEmail))
                    .toSingle { }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showEmailUpdateSuccess()
                view.setUpdateEmailButtonStatus(false)

                // The local copy is updated only after the server has accepted the change.
                LocatorDatabaseService.getInstance().user.saveMail(filteredNewEmail)
            }, { error -> //onError
                view.setUpdateEmailButtonStatus(false)
                view.showEmailUpdateError(processNetworkError(error))
            })
    }

    fun onResendClick() {
        view.setUpdateResendButtonStatus(true)

        resendSubscription?.dispose()
        resendSubscription = network.userApi
            .resendEmailVerification()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // onComplete
                view.showConfirmationSuccess()
                view.setUpdateResendButtonStatus(false)
            }, {
                // onError
                val errorMessage = MyApplication.context.getString(R.string.verifyemail_resendfailed)
                view.showConfirmationError(errorMessage)
                view.setUpdateResendButtonStatus(false)
            })
    }

    /**
     * Maps a failure to a user message: a network error with ERROR_ACCOUNT_EXISTS gives the
     * account-exists text, any other network error code gives the generic text, and a rejected
     * address gives the invalid-mail text.
     */
    fun processNetworkError(throwable: Throwable): String {
        return if (throwable is BeltavioNetworkError) {
            SLog.e(throwable.beltavioErrorMessage)

            when (throwable.beltavioErrorCode) {
                BeltavioServerErrorCodes.ERROR_ACCOUNT_EXISTS -> MyApplication.instance.getString(R.string.changemail_accountexists)
                else -> MyApplication.instance.getString(R.string.changemail_tractiveerror)
            }
        } else if (throwable is UserDetailsRepository.InvalidEmailException) {
            MyApplication.instance.getString(R.string.changemail_invalidmail)
        } else {
            // Any other throwable, such as a timeout, is reported as missing connectivity.
            MyApplication.instance.getString(R.string.all_nointernet)
        }
    }
}
