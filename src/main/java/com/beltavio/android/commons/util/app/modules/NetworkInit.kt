package com.beltavio.android.commons.util.app.modules

import com.beltavio.android.network.Constants
import com.beltavio.android.network.BeltavioRetrofit

/**
 * Initializes the network library constants and the [BeltavioRetrofit] headers
 * used for the connections to the server.
 *
 * To use the networks as expected, supply valid url's.
 */
open class NetworkInit(val base: Base, val url: Url, val header: Header, val misc: Misc = Misc()) {

  /** initialize the constants of network lib entries */
  fun init() {
    // Writes into shared singletons; each call overwrites what an earlier init set, so the last
    // call wins.
    Constants.getInstance().restApiVersion = base.apiVersion
    Constants.getInstance().channelApiVersion = base.channelVersion
    Constants.getInstance().setClientType(base.clientType)
    Constants.getInstance().setEnvironment(base.environment)

    // Url values are stored as given; NoOp supplies empty strings for all of them.
    Constants.getInstance().websiteUrl = url.website
    Constants.getInstance().serviceStatusUrl = url.serviceStatus
    Constants.getInstance().serverUrl = url.server
    Constants.getInstance().serverResourceUrl = url.resource
    Constants.getInstance().mediaUrl = url.media
    Constants.getInstance().channelUrl = url.channel

    // A null token or user id is stored as an empty string, so these headers never hold null.
    BeltavioRetrofit.getInstance().token = header.token ?: ""
    BeltavioRetrofit.getInstance().setUserId(header.userId ?: "")

    BeltavioRetrofit.getInstance().setAppVersionCode(header.versionCode)
    BeltavioRetrofit.getInstance().setAppVersionName(header.versionName)
    // Empty unless a Misc is passed, since Misc defaults its token to an empty string.
    Constants.getInstance().adyenToken = misc.adyenToken
  }

  /** Constant parameter group for url endpoints */
  class Url(val server: String, val resource: String, val website: String, val serviceStatus: String, val media: String, val channel: String)

  /** Constant parameter group for [BeltavioRetrofit] headers */
  class Header(val token: String?, val userId: String?, val versionCode: String, val versionName: String)

  /** Constant parameter group for [Constants] base group */
  class Base(val clientType: Constants.ClientType, val environment: Constants.Environment, val apiVersion: Int, val channelVersion: Int)

  /** Constant parameter group for miscellaneous various */
  class Misc(val adyenToken: String = "")

  /** used when networking is not required. */
  class NoOp : NetworkInit(
    base = Base(Constants.ClientType.UNKNOWN, Constants.Environment.STAGING, 0, 0),
    url = Url("", "", "", "", "", ""),
    header = Header("", "", "", "")
  )
}
