/*
 * Value types for the AR view: a fused device heading, points of interest for pets and trackers,
 * each marker's place on screen, and a DiffUtil callback that compares two marker lists. A marker
 * carries its POI, its computed Position, its distance and an optional BLE connection status.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.data

import android.location.Location
import androidx.recyclerview.widget.DiffUtil
import com.beltavio.android.gps.features.ble.communication.BleCommunication

interface ArData {

	class AzimuthFusion(
		val pitch: Double,
		val azimuth: Double
	)

	class Marker(
		val poi: Poi,
		val position: Position,
		val distance: Float,
		val connectionStatus: BleCommunication.ConnectionStatus?
	)

	/**
	 * Both subclasses start in the NORMAL state, and state is the only mutable field.
	 */
	sealed class Poi(
		val trackerRemoteId: String,
		val name: String,
		val location: Location,
		var state: TrackerState,
		val trackerLocalId: Long,
		val isLiveTracking: Boolean
	) {

		/**
		 * A plain tracker uses its remote ID as its display name.
		 */
		class Tracker(
			trackerId: String,
			trackerLocalId: Long,
			location: Location,
			val modelNumber: String,
			val hwEdition: String,
			isLiveTracking: Boolean
		) : Poi(
			trackerId,
			trackerId,
			location,
			TrackerState.NORMAL,
			trackerLocalId,
			isLiveTracking
		)

		class Pet(
			trackerId: String,
			trackerLocalId: Long,
			name: String,
			location: Location,
			val imagePath: String,
			isLiveTracking: Boolean,
			val petType: String
		) : Poi(trackerId, name, location, TrackerState.NORMAL, trackerLocalId, isLiveTracking)
	}

	class Position(
		val x: Float,
		val y: Float,
		val screenPosition: ScreenPosition
	) {
		/**
		 * Edge and bottom positions need no coordinates, so x and y are zero.
		 */
		constructor(screenPosition: ScreenPosition) : this(0F, 0F, screenPosition)
	}

	enum class ScreenPosition {
		LEFT, RIGHT, CENTER, BOTTOM
	}

	enum class TrackerState {
		LIVE, NORMAL
	}

	class DiffArMarker(val oldMarkers: List<Marker>, val newMarkers: List<Marker>) : DiffUtil.Callback() {

		/**
		 * Contents match when the tracker ID, the exact float distance and the connection status
		 * are equal; Position and POI state are not compared.
		 */
		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
			oldMarkers[oldItemPosition].let { old ->
				newMarkers[newItemPosition].let { new -> old.poi.trackerRemoteId == new.poi.trackerRemoteId && new.distance == old.distance && new.connectionStatus == old.connectionStatus }
			}

		/**
		 * Identity is the tracker's remote ID, so markers for the same tracker count as one item
		 * across lists.
		 */
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldMarkers[oldItemPosition].poi.trackerRemoteId == newMarkers[newItemPosition].poi.trackerRemoteId

		override fun getNewListSize(): Int = newMarkers.size

		override fun getOldListSize(): Int = oldMarkers.size
	}
}
