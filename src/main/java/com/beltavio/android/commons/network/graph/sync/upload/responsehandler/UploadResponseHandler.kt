package com.beltavio.android.commons.network.graph.sync.upload.responsehandler

import com.beltavio.android.commons.data.utils.UploadType

/**
 * Interface definition for a data upload response handler, needs to be implemented to transform the upload server response into usable entities.
 */
interface UploadResponseHandler {

    /**
     * Method to transform and process upload responses.
     *
     * @param request  The request payload uploaded to the server.
     * @param response The response payload returned by the server.
     */
    fun onResponse(request: String, response: String)

    /**
     * Returns the type of upload this response handler is able to process.
     *
     * @return The upload type of this response handler.
     */
    fun getType(): UploadType

    /**
     * Returns true, if this handler wants the write timeout to be increased.
     *
     * @return True, if the write timeout of the upload request should be increased, false otherwise.
     */
    fun getIncreaseWriteTimeout(): Boolean
}
