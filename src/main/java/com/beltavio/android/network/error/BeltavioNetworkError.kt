/*
 * Turns a failed Retrofit response, or any other throwable, into one exception that carries an
 * HTTP status, a server error code and message, and the raw body text. The response constructor
 * reads the error body and parses it through the Moshi adapter for BeltavioServerError. When the
 * body is empty, unparsable or missing fields, it falls back to a companion ERROR_CODE value. The
 * throwable constructor copies the fields of an existing BeltavioNetworkError or fills in
 * synthetic values. A server code of 8002 also sends a LOGOUT_TOKEN local broadcast.
 */
package com.beltavio.android.network.error

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.context.BeltavioUtils
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

class BeltavioNetworkError : Exception {

    private val moshi = Moshi.Builder().build()
    private val jsonAdapter: JsonAdapter<BeltavioServerError> = moshi.adapter(BeltavioServerError::class.java)

    var httpStatusCode: Int = 0
        private set

    var httpErrorMessage: String? = null
        private set
    /**
     * Unlike the other fields, this setter is public, so callers can overwrite the code after
     * construction.
     */
    var beltavioErrorCode: Int = 0
    var beltavioErrorMessage: String? = null
        private set
    var data: String? = null
        private set

    constructor(_response: Response<*>) : super("HTTP " + _response.code() + " " + _response.message()) {
        httpStatusCode = _response.code()
        httpErrorMessage = _response.message()
        // first is the parsed or fallback server error; second is the raw body text, or empty when
        // reading or parsing threw.
        val parseResult = parseBeltavioResponse(_response)
        val apiError = parseResult.first
        val dataString = parseResult.second
        beltavioErrorCode = apiError.code
        beltavioErrorMessage = apiError.message
        data = dataString

        SLog.e("Http Error msg: "+httpErrorMessage)
        SLog.e("Beltavio Error msg: "+data)

        if (apiError.code == 8002){
            //this means. Token is not valid anymore so logout now.

            SLog.e("Token is invalid -> logout")

            // LocalBroadcastManager delivers only to receivers registered in this process for
            // LOGOUT_TOKEN, and it sends as soon as the error is constructed.
            val intent = Intent(LOGOUT_TOKEN)
            LocalBroadcastManager.getInstance(BeltavioUtils.getAppContext()).sendBroadcast(intent)

        }
    }



    private fun parseBeltavioResponse(_response: Response<*>): Pair<BeltavioServerError, String> {
        try {

            val errorBody:ResponseBody? = _response.errorBody()
            // A null error body becomes an empty array, which takes the ERROR_CODE_EMPTY_BODY
            // branch with empty data.
            val byteArray = errorBody?.bytes() ?: ByteArray(0)
            val jsondata = String(byteArray, charset("UTF-8"))

            if (jsondata.isNotEmpty()) {
                val responseBeltavioServerError = jsonAdapter.fromJson(jsondata)

                // fromJson returns null for the literal body null, giving ERROR_CODE_JSONPARSE
                // while keeping the raw text as data.
                return Pair(responseBeltavioServerError ?: BeltavioServerError(ERROR_CODE_JSONPARSE, ERROR_MSG), jsondata)
            } else return Pair(BeltavioServerError(ERROR_CODE_EMPTY_BODY, ERROR_MSG), jsondata)

        } catch (e: JsonDataException) {
            // Reached when a field is missing or null, e.g. {"code":5} with no message; the result
            // falls through to ERROR_CODE with empty data.
            SLog.w("Could not parse json. Was not a Beltavio errorresponse.")
        } catch (e: IOException) {
            // Malformed JSON also lands here, because Moshi's JsonEncodingException is an
            // IOException.
            SLog.w("Could not parse error. Was not a Beltavio errorresponse.")
        }

        return Pair(BeltavioServerError(ERROR_CODE, ERROR_MSG), "")
    }

    /**
     * Converts an existing exception to a BeltavioNetworkError
     */
    constructor(_throwable: Throwable) {
        try {

            if (_throwable as? BeltavioNetworkError != null) {
                httpStatusCode = _throwable.httpStatusCode
                httpErrorMessage = _throwable.httpErrorMessage
                beltavioErrorCode = _throwable.beltavioErrorCode
                beltavioErrorMessage = _throwable.beltavioErrorMessage
                data = _throwable.data
            } else {
                // Status 0 and ERROR_CODE_NOT_A_BELTAVIO_EXCEPTION mark errors that came from no
                // HTTP response.
                httpStatusCode = 0
                // E.g. IOException("timeout") gives status 0, code 10004, both messages "timeout"
                // and data from its toString.
                httpErrorMessage = _throwable.message
                beltavioErrorCode = ERROR_CODE_NOT_A_BELTAVIO_EXCEPTION
                beltavioErrorMessage = _throwable.message
                data = _throwable.toString()
            }

            SLog.e("BeltavioNetworkError Created: $httpStatusCode $httpErrorMessage $beltavioErrorCode $beltavioErrorMessage")
        } catch (e: Exception) {
            SLog.e("Beltavio Network Errorhandler threw an error.")
            // Any exception while copying replaces every field with these fixed values.
            httpStatusCode = 777
            httpErrorMessage = "Crashed in beltavio server exception"
            beltavioErrorCode = ERROR_CODE_CONVERTING_EXISTING_EXCEPTION
            beltavioErrorMessage = "Yeah well it crashed"
            data = null
        }

    }

    companion object {

        const val LOGOUT_TOKEN = "logout_false_token"
        /**
         * These codes are set by this class when no usable server code is available.
         */
        const val ERROR_CODE = 10000
        const val ERROR_CODE_EMPTY_BODY = 10001
        const val ERROR_CODE_JSONPARSE = 10002
        const val ERROR_CODE_CONVERTING_EXISTING_EXCEPTION = 10003
        const val ERROR_CODE_NOT_A_BELTAVIO_EXCEPTION = 10004
        const val ERROR_MSG = "BELTAVIO ERROR DATA NOT VALID"
    }
}
