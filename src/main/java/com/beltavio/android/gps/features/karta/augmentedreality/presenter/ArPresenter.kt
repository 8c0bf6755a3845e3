/*
 * Connects the AR view to an ArLoader. Marker maps from the loader go straight to
 * view.updateMarkers. setActive switches the camera preview and starts or stops loading. resume
 * reaches the loader only while the presenter is active, and the AR button hands control back
 * through the connector.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.presenter

import android.content.Context

import com.beltavio.android.gps.features.karta.augmentedreality.AugmentedReality
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData
import com.beltavio.android.gps.features.karta.augmentedreality.data.loader.ArLoader

class ArPresenter(private val view: AugmentedReality.View,
                  context: Context,
                  screenWidth: Int,
                  screenHeight: Int,
                  private val connector: AugmentedReality.Presenter.Connector,
                  horizontalCameraAngle: Double
) : AugmentedReality.Presenter {

    /**
     * Created together with the presenter. The first lambda forwards marker updates to the view,
     * and the second shows the loading view.
     */
    val arLoader: ArLoader = ArLoader(
        context,
        { onPoiUpdate(it) },
        screenWidth,
        screenHeight,
        horizontalCameraAngle,
        { view.showLoadingView() }
    )

    private var isActive = false

    private fun onPoiUpdate(markerMap: Map<ArData.ScreenPosition, List<ArData.Marker>>) {
        view.updateMarkers(markerMap)
    }

    override fun isActive() = isActive

    override fun onArButtonClicked() {
        connector.exitArView()
    }

    override fun pause() {
        arLoader.pause()
    }

    override fun resume() {
        if (!isActive())
            return
        arLoader.resume()
    }

    override fun setActive(value: Boolean) {
        // Repeated calls with the same value return early, so the preview and the loader are
        // toggled only when the value actually changes.
        if (isActive == value)
            return

        // This must be assigned before resume() below runs, because resume returns early while
        // isActive is false and would never start the loader.
        isActive = value

        // Toggles the visibility of the camera preview
        view.updateCameraPreviewVisibility(isActive)

        // Start/stop the data loading
        if (isActive) {
            resume()
        } else {
            pause()
        }
    }
}
