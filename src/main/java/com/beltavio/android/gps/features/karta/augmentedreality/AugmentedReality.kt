/*
 * Contract for the augmented-reality mode: the presenter takes lifecycle and button calls and
 * leaves AR through its Connector. The view shows the camera preview, a loading state and markers
 * grouped by screen position.
 */
package com.beltavio.android.gps.features.karta.augmentedreality

import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData

interface AugmentedReality {

	interface Presenter {
		interface Connector {
			fun exitArView()
		}

		fun resume()

		fun pause()

		fun isActive(): Boolean

		fun setActive(isActive: Boolean)

		fun onArButtonClicked()
	}

	interface View {
		fun updateCameraPreviewVisibility(isVisible: Boolean)

		fun showLoadingView()

		fun updateMarkers(markerMap: Map<ArData.ScreenPosition, List<ArData.Marker>>)
	}

}
