/*
 * Connects a map settings screen to its repository and analytics. attachView stores the view,
 * pushes the saved settings to it, and marks speed and altitude as premium for users who are
 * neither premium nor demo. Each toggle handler first logs an on or off analytics event and then
 * saves the new value through the repository. The compass and augmented reality toggles also check
 * the injected compass function, which can trigger a sensor warning. View calls made after
 * detachView are silently skipped.
 */
package com.beltavio.android.gps.features.mapsettings.domain

import com.beltavio.android.gps.analytics.MapSettingsAnalytics
import com.beltavio.android.gps.features.mapsettings.MapSettings

class MapSettingsPresenter(
    val repository: MapSettings.Repository,
    val isCompassAvailable: () -> Boolean,
    val analytics: MapSettingsAnalytics.MapSettings
) : MapSettings.Presenter {

    /**
     * Set only in attachView and cleared in detachView, so every view call in this class uses a
     * safe call.
     */
    var view: MapSettings.View? = null

    private fun showPremiumUpsellScreen() =
        view?.showPremiumUpsellScreen(repository.currentSubscriptionRemoteId)

    private fun showSensorWarning(isShown: Boolean) {
        // The warning appears only when a feature is turned on without a compass: isShown=true
        // with no compass shows it, and turning a feature off never does.
        if (!isShown || isCompassAvailable()) {
            return
        }
        view?.showSensorWarning()
    }

    override fun attachView(view: MapSettings.View) {
        this.view = view
        view.showSettings(repository.getSettings())
        // Premium users and demo users both keep speed and altitude unlocked, so the premium lock
        // is applied only when both flags are false.
        if (!repository.isUserPremium && !repository.isUserDemo) {
            view.setSpeedToPremium()
            view.setAltitudeToPremium()
        }
    }

    override fun detachView() {
        view = null;
    }

    override fun onAltitudeWithoutPremiumClicked() {
        analytics.clickAltitudeWithBasic()
        showPremiumUpsellScreen()
    }

    override fun onAugmentedRealityChanged(isShown: Boolean) {
        if (isShown) analytics.augmenteRealityOn()
        else analytics.augmenteRealityOff()
        showSensorWarning(isShown)
        // This analytics event is logged even when no view is attached, because it does not depend
        // on showSensorWarning having reached a view.
        if (isShown && !isCompassAvailable()) analytics.showSensorWarningAugmentedReality()
        repository.setIsAugmentedRealityShown(isShown)
    }

    override fun onHelpClicked() {
        view?.openHelpOverlay()
    }

    override fun onMapTypeClicked(mapType: MapSettings.MapType) {
        // Picking the map type that is already selected returns early, so no analytics event is
        // logged and nothing is written.
        if (repository.currentMapType == mapType) {
            return
        }

        when (mapType) {
            MapSettings.MapType.STANDARD -> analytics.enableStandardMap()
            MapSettings.MapType.SATELLITE -> analytics.enableHybridMap()
            MapSettings.MapType.OSM -> analytics.enableOsmMap()
        }

        repository.currentMapType = mapType
    }

    override fun onShowAccuracyChanged(isShown: Boolean) {
        if (isShown) analytics.accuracyOn()
        else analytics.accuracyOff()

        repository.setIsAccuracyShown(isShown)
    }

    override fun onShowAltitudeChanged(isShown: Boolean) {
        if (isShown) analytics.altitudeOn()
        else analytics.altitudeOff()

        repository.setIsAltitudeShown(isShown)
    }

    override fun onShowCompassChanged(isShown: Boolean) {
        if (isShown) analytics.compassOn()
        else analytics.compassOff()

        showSensorWarning(isShown)
        if (isShown && !isCompassAvailable()) analytics.showSensorWarningCompass()

        repository.setIsCompassShown(isShown)
    }

    override fun onShowGeofenceChanged(isShown: Boolean) {
        if (isShown) analytics.geofenceOn()
        else analytics.geofenceOff()

        repository.setIsGeofenceShown(isShown)
    }

    override fun onShowSpeedChanged(isShown: Boolean) {
        if (isShown) analytics.speedOn()
        else analytics.speedOff()

        repository.setIsSpeedShown(isShown)
    }

    override fun onSpeedWithoutPremiumClicked() {
        analytics.clickSpeedWithBasic()
        showPremiumUpsellScreen()
    }

    override fun onUserLocationPermissionDenied() {
        view?.showUserLocationDeniedDialog()
    }

    override fun onUserLocationPermissionGranted() {
        view?.enableUserLocation()
    }
}
