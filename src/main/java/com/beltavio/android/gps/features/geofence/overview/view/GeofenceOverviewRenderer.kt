/*
 * Turns fence data from the presenter into list items for the geofence overview and copy screens,
 * and passes every other call straight to the view. Each fence becomes a
 * GeofenceAdapter.Item.Geofence row with an icon, a tint and an optional Wi-Fi badge, chosen by
 * its active state and type. The copy screen also groups these rows under one Header per tracker.
 * The renderer keeps no state of its own.
 */
package com.beltavio.android.gps.features.geofence.overview.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.beltavio.android.commons.data.utils.GeofenceConstraint
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.geofence.common.GeofenceIconRepository
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview

class GeofenceOverviewRenderer(val view: GeofenceOverview.View, val context: Context) : GeofenceOverview.Renderer {

	override fun updateTitle(petName: String) {
		view.updateTitle(petName)
	}

	/**
	 * Display name for a tracker: the pet name when present, otherwise the hardware ID. It is used
	 * both for sorting and for the header text.
	 */
	private fun getName(trackerInfo: GeofenceOverview.Repository.TrackerInfo) =
		trackerInfo.petName ?: trackerInfo.trackerHwId

	override fun updateGeofences(fences: List<GeofenceOverview.Fence>) {
		// partition keeps the input order inside each group, so the active and inactive tabs list
		// fences in the order the presenter sent them.
		val (active, inactive) = fences.partition { it.isActive }

		// The icon comes from the shared GeofenceIconRepository, keyed by the fence's icon and
		// shape representations. Active fences get the primary tint and the active Wi-Fi badge,
		// inactive ones get light gray and the inactive badge, and geo fences get no badge.
		fun toViewGeofences(fence: List<GeofenceOverview.Fence>): List<GeofenceAdapter.Item.Geofence> = fence
			.map {
				GeofenceAdapter.Item.Geofence(
					id = it.id,
					name = it.name,
					address = it.address,
					isChevronVisible = true,
					geofenceIcon = GeofenceIconRepository.getInstance()
						.findBorderIconByName(it.icon.representation, it.shape.databaseShape.representation)
						.iconResource,
					geofenceIconTint = ContextCompat.getColor(
						context,
						if (it.isActive) R.color.BeltavioPrimary else R.color.BeltavioLightGray
					),
					wifiBadgeIcon = when (it.type) {
						is GeofenceOverview.Fence.Type.Geo -> null
						is GeofenceOverview.Fence.Type.Wifi -> if (it.isActive) R.drawable.ic_wifi_badge_active_24dp else R.drawable.ic_wifi_badge_inactive_24dp
					})
			}

		view.updateGeofences(toViewGeofences(active), toViewGeofences(inactive))
	}

	override fun openGeofenceEditScreen(geofenceId: Long, trackerId: Long, constraint: GeofenceConstraint) {
		view.openGeofenceEditScreen(geofenceId, trackerId, constraint)
	}

	override fun openGeofenceCreateScreen(trackerId: Long, constraint: GeofenceConstraint) {
		view.openGeofenceCreateScreen(trackerId, constraint)
	}

	override fun openWifiFenceEditScreen(geofenceId: Long, trackerId: Long, constraint: GeofenceConstraint) {
		view.openWifiFenceEditScreen(geofenceId, trackerId, constraint)
	}

	override fun openWifiFenceCreateScreen(
		trackerId: Long,
		constraint: GeofenceConstraint,
		ssids: List<String>
	) {
		view.openWifiFenceCreateScreen(trackerId, constraint, ssids)
	}

	override fun openChooseWifiScreen(trackerId: Long) {
		view.openChooseWifiScreen(trackerId)
	}

	override fun openGeofenceCopyScreen(trackerFenceList: List<Pair<GeofenceOverview.Repository.TrackerInfo, List<GeofenceOverview.Fence>>>) {

		// sortedBy is stable, so trackers with equal names keep their incoming order. Each tracker
		// then becomes a Header followed by its fences, and flatten joins these into one list. For
		// example, trackers B (2 fences) and A (1 fence) give Header A, fence, Header B, fence,
		// fence.
		val data = trackerFenceList
			.sortedBy { getName(it.first) }
			.map { (trackerInfo, fences) ->

				val fencesMapped = fences.map {
					GeofenceAdapter.Item.Geofence(
						id = it.id,
						name = it.name,
						address = it.address,
						isChevronVisible = true,
						geofenceIcon = GeofenceIconRepository.getInstance()
							.findBorderIconByName(it.icon.representation, it.shape.databaseShape.representation)
							.iconResource,
						geofenceIconTint = ContextCompat.getColor(
							context,
							if (it.isActive) R.color.BeltavioPrimary else R.color.BeltavioLightGray
						),
						wifiBadgeIcon = when (it.type) {
							is GeofenceOverview.Fence.Type.Geo -> null
							is GeofenceOverview.Fence.Type.Wifi -> if (it.isActive) R.drawable.ic_wifi_badge_active_24dp else R.drawable.ic_wifi_badge_inactive_24dp
						})
				}

				listOf(GeofenceAdapter.Item.Header(getName(trackerInfo))) + fencesMapped
			}
			.flatten()

		view.openGeofenceCopyScreen(data)
	}

	override fun showMaxGeofenceDialog(maxGeofences: Int) {
		// Both texts are fixed string resources; the message is passed before the title.
		view.showDialog(
			context.getString(R.string.geofenceedit_toomanygeofencesmessage),
			context.getString(R.string.geofenceedit_toomanygeofencestitle)
		)
	}

	override fun selectActiveTab() {
		view.selectActiveTab()
	}

	override fun selectInactiveTab() {
		view.selectInactiveTab()
	}

	override fun closeView() {
		view.closeView()
	}

	override fun disableWifiFenceCreation() {
		view.disableWifiFenceCreation()
	}

	override fun disableGeoFenceCreation() {
		view.disableGeoFenceCreation()
	}
}
