package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function

/**
 * Maps any error to a Failure that holds the error list given at construction; the incoming
 * throwable is not added to it.
 */
class ToConnectionFailure(private val errorList: List<Throwable>) : Function<Throwable, BleCommunication.ConnectionResult> {
    override fun apply(it: Throwable): BleCommunication.ConnectionResult.Failure {
        return BleCommunication.ConnectionResult.Failure(errorList)
    }
}
