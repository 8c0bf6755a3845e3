/*
 * Declares the contract for the map settings screen. A Repository supplies a Settings snapshot,
 * per-option setters and the user's subscription and premium status. A Presenter attached to a
 * View receives toggle, click and permission events. The View renders Settings and opens the
 * upsell, help, warning and permission flows.
 */
package com.beltavio.android.gps.features.mapsettings

interface MapSettings {

  /**
   * Splits the snapshot into map-display options and on-map widget toggles.
   */
  class Settings(
    val map: Map,
    val widget: Widgets
  ) {

    class Map(
      val mapType: MapType,
      val isGeofenceEnabled: Boolean,
      val isTrackerAccuracyEnabled: Boolean,
      val isAugmentedRealityEnabled: Boolean,
      val isUserLocationSwitchShown: Boolean
    )

    class Widgets(
      val isCompassEnabled: Boolean,
      val isSpeedEnabled: Boolean,
      val isAltitudeEnabled: Boolean
    )
  }

  interface View {
    fun showSettings(settings: Settings)

    fun openHelpOverlay()

    /**
     * The nullable id has the same type as Repository.currentSubscriptionRemoteId.
     */
    fun showPremiumUpsellScreen(subscriptionRemoteId: String?)

    fun showSensorWarning()

    fun enableUserLocation()

    fun showUserLocationDeniedDialog()

    /**
     * Paired with onAltitudeWithoutPremiumClicked and onSpeedWithoutPremiumClicked, which report
     * taps on these widgets when they are gated.
     */
    fun setAltitudeToPremium()

    fun setSpeedToPremium()
  }

  interface Presenter {
    /**
     * attachView and detachView bracket the period in which the presenter may call the view.
     */
    fun attachView(view: View)

    fun detachView()

    fun onMapTypeClicked(mapType: MapType)

    fun onShowGeofenceChanged(value: Boolean)

    fun onShowAccuracyChanged(value: Boolean)

    fun onAugmentedRealityChanged(value: Boolean)

    fun onShowCompassChanged(value: Boolean)

    fun onShowSpeedChanged(value: Boolean)

    fun onShowAltitudeChanged(value: Boolean)

    fun onAltitudeWithoutPremiumClicked()

    fun onSpeedWithoutPremiumClicked()

    fun onUserLocationPermissionGranted()

    fun onUserLocationPermissionDenied()

    fun onHelpClicked()
  }

  interface Repository {
    fun getSettings(): Settings

    /**
     * Map type is a readable and writable property, while the boolean options have setters only
     * and are read back through getSettings.
     */
    var currentMapType: MapType

    fun setIsGeofenceShown(isGeofenceShown: Boolean)

    fun setIsAugmentedRealityShown(isShown: Boolean)

    fun setIsAccuracyShown(isAccuracyShown: Boolean)

    fun setIsCompassShown(isCompassShown: Boolean)

    fun setIsSpeedShown(isSpeedShown: Boolean)

    fun setIsAltitudeShown(isAltitudeShown: Boolean)

    val currentSubscriptionRemoteId: String?

    val isUserDemo: Boolean

    val isUserPremium: Boolean
  }

  /**
   * The three map types that onMapTypeClicked and currentMapType carry.
   */
  enum class MapType {
    STANDARD,
    SATELLITE,
    OSM
  }
}
