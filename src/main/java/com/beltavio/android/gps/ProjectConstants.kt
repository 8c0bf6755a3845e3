package com.beltavio.android.gps

import com.beltavio.android.network.Constants

/**
 * Which client this app is to the server and which server environment it talks to.
 */
object ProjectConstants {
    val client = Constants.ClientType.GPS
    val env = Constants.Environment.PRODUCTION
}
