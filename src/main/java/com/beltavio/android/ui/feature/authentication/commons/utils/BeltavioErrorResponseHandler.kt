/*
 * Turns a Throwable into a localized error string and can show it in a long Snackbar.
 * getErrorMessage picks a string resource from the BeltavioNetworkError code and falls back to the
 * service-unavailable text. showSnackBar reuses that message, logs the code and server message for
 * Beltavio errors, and lets the Snackbar text span up to three lines. The object holds no mutable
 * state, and instance simply returns the object itself.
 */
package com.beltavio.android.ui.feature.authentication.commons.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.error.BeltavioServerErrorCodes
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R

object BeltavioErrorResponseHandler {

    /**
     * Gives Java callers a static getter for the singleton.
     */
    @JvmStatic
    val instance:BeltavioErrorResponseHandler = this

    fun getErrorMessage(context: Context, exception:Throwable):String{
        // Default for non-Beltavio throwables and for codes not listed below.
        var stringRes = R.string.all_errorserviceunavailable
        if(exception is BeltavioNetworkError)   {
            // Maps the Beltavio error code to a user-facing message
            when(exception.beltavioErrorCode){
                BeltavioServerErrorCodes.ERROR_SERVICE_UNAVAILABLE -> stringRes = R.string.all_errorserviceunavailable
                BeltavioServerErrorCodes.ERROR_AUTH_FAILED -> stringRes = R.string.all_errortractivepw
                // Token and client errors share the generic internal-error text with the
                // grant-type and internal codes; for example, ERROR_GRANT_TYPE yields
                // all_errorinternal.
                BeltavioServerErrorCodes.ERROR_INVALID_TOKEN, BeltavioServerErrorCodes.ERROR_CLIENT_INVALID -> stringRes = R.string.all_errorinternal
                BeltavioServerErrorCodes.ERROR_ACCOUNT_LOCKED -> stringRes = R.string.all_erroraccountlocked
                BeltavioServerErrorCodes.ERROR_ACCOUNT_EXISTS -> stringRes = R.string.all_erroremailexists
                BeltavioServerErrorCodes.ERROR_GRANT_TYPE -> stringRes = R.string.all_errorinternal
                BeltavioServerErrorCodes.ERROR_NO_ACCOUNT -> stringRes = R.string.all_accountdoesexist
                BeltavioServerErrorCodes.ERROR_INTERNAL -> stringRes = R.string.all_errorinternal
                else -> {
                    stringRes = R.string.all_errorserviceunavailable
                }
            }
        }
        return context.getString(stringRes)
    }

    fun showSnackBar(exception:Throwable, view: View){
        // The message is resolved with the anchor view's own Context, so callers pass no Context.
        val context = view.context
        val errorMessage = getErrorMessage(context, exception)
        if(exception is BeltavioNetworkError){
            // Only Beltavio errors log their code and server message; the user sees just the
            // mapped text.
            SLog.e("ERR_BELTAVIO_SECURITY: code: ${exception.beltavioErrorCode}  cause: ${exception.beltavioErrorMessage}")
        }
        val snackbar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_LONG)
        // Finds the Snackbar's text view by its Material id so that maxLines can be set to 3,
        // which lets longer messages wrap instead of being cut short.
        val textView = snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.maxLines = 3
        snackbar.show()
    }

}
