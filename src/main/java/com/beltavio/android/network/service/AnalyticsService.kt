/*
 * Builds analytics request bodies from the app context and device state, then hands them to the
 * analytics API and returns its Completable to the caller. The BLE connection-time call combines
 * caller-supplied device, phone and timing values with the mobile identifier, OS release, package
 * name and app version. The startup call gathers device name info, locale, carrier codes from the
 * configuration and a hashed Wi-Fi MAC, and falls back to a placeholder string when that lookup
 * fails. AnalyticsServiceKt exposes both top-level functions as instance methods that forward
 * their arguments unchanged.
 */
@file:JvmName("AnalyticsServiceFunctions")

package com.beltavio.android.network.service

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import com.jaredrummler.android.device.DeviceName
import com.beltavio.android.network.Constants
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.analytics.AppStartupAnalyticsRequest
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests
import com.beltavio.android.utils.AppUtils
import com.beltavio.android.utils.context.BeltavioUtils
import com.beltavio.android.utils.data.SecureUtils
import io.reactivex.Completable

/**
 * timeBackground and timeForeground fill the metrics' background and foreground times. The
 * remaining device and app fields come from the app context.
 */
fun sendBleConnectTimeAnalytics(deviceId: String, timeBackground: Long, timeForeground: Long, isConnected: Boolean, phoneModel: String, phoneManufacturer: String): Completable {
  val deviceAnalytics =
          with(BeltavioUtils.getAppContext()) {
            // Inside with, this is the application context, so packageName and the AppUtils calls
            // read the app's own values.
            BleAnalyticsRequests.ConnectionTimeRequest.create(
                    mobileId = AppUtils.getMobileIdentifer(this),
                    deviceId = deviceId,
                    systemVersion = Build.VERSION.RELEASE,
                    machine = phoneManufacturer,
                    model = phoneModel,
                    identifier = packageName,
                    version = AppUtils.getAppVersionName(this),
                    isConnected = isConnected,
                    timeBackground = timeBackground,
                    timeForeground = timeForeground
            )
          }

  return BeltavioRetrofit.getInstance().analyticsApi.sendBleConnectionTimeEvent(deviceAnalytics)
}

/**
 * HardwareIds is suppressed because of the Wi-Fi MAC address read below.
 */
@SuppressLint("HardwareIds")
fun sendStartupAnalytics(): Completable {
  return with(BeltavioUtils.getAppContext()) {
    val deviceInfo = DeviceName.getDeviceInfo(this)

    // The same identifier fills both the top-level and the mobile mobile_id.
    val mobileIdentifier = AppUtils.getMobileIdentifer(this)

    val configuration = resources.configuration
    // The country and language of this locale, plus its full toString, fill the user section of
    // the request.
    val locale = configuration.locale

    // This placeholder is sent in place of the hash whenever any exception occurs while reading or
    // hashing the MAC.
    var macAddress = "no wifi permission"
    try {
      val wifiManager = this
          .applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
      val wifiInfo = wifiManager.connectionInfo
      // The MAC goes through SecureUtils.hashMd5 before it is put into the request.
      macAddress = SecureUtils.hashMd5(wifiInfo.macAddress)
    } catch (ex: Exception) {
      // Keep the placeholder when the MAC address can't be read
    }

    val request = AppStartupAnalyticsRequest(
        mobileId = mobileIdentifier,
        data = AppStartupAnalyticsRequest.Data(
            application = AppStartupAnalyticsRequest.Application(
                clientId = Constants.getInstance().clientId,
                identifier = this.packageName,
                version = AppUtils.getAppVersionName(this)
            ),
            carrier = AppStartupAnalyticsRequest.Carrier(
                mcc = configuration.mcc,
                mnc = configuration.mnc
            ),
            user = AppStartupAnalyticsRequest.User(
                country = locale.country,
                language = locale.language,
                locale = locale.toString()
            ),
            mobile = AppStartupAnalyticsRequest.Mobile(
                mobileId = mobileIdentifier,
                macAddressHash = macAddress,
                machine = deviceInfo.manufacturer,
                model = deviceInfo.model,
                systemVersion = Build.VERSION.RELEASE)
        )
    )

    // The last expression of with is the block's value, so this Completable is what the function
    // returns.
    BeltavioRetrofit.getInstance().analyticsApi.sendAppStartup(request)
  }
}

/**
 * The two calls above as members, for callers that construct and hold the service. The JVM name
 * of the file's functions differs from this class's name.
 */
class AnalyticsServiceKt {
  /**
   * The call is fully qualified so it reaches the top-level function instead of recursing into
   * this member.
   */
  fun sendBleConnectTimeAnalytics(deviceId: String, timeBackground: Long, timeForeground: Long, isConnected: Boolean, phoneModel: String, phoneManufacturer: String): Completable =
      com.beltavio.android.network.service.sendBleConnectTimeAnalytics(deviceId, timeBackground, timeForeground, isConnected, phoneModel, phoneManufacturer)

  fun sendStartupAnalytics(): Completable = com.beltavio.android.network.service.sendStartupAnalytics()
}
