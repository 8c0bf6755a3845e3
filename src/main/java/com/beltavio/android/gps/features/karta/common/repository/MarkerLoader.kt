package com.beltavio.android.gps.features.karta.common.repository

import android.Manifest
import android.graphics.Bitmap
import com.crashlytics.android.Crashlytics
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.image.MarkerCreator
import com.beltavio.android.gps.utils.image.MarkerImage
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.ui.util.isPermissionGranted
import io.reactivex.Single

/**
 * Loads markers for trackers lazily and caches them for future use.
 * Cache is managed by automatically removing unused bitmaps when they are no longer required,
 * meaning if they are not used for any tracker.
 */
class MarkerLoader {

    private val cachedBitmaps = mutableListOf<CachedBitmap>()

    /**
     * Loads a marker bitmap for the tracker with [trackerId] from its [markerInfo].
     * If a marker for the same [markerInfo] was already loaded, then it is fetched from cached markers.
     */
    fun generateMarker(trackerId: Long, markerInfo: MarkerInfo): Single<Optional<Bitmap>> {
        // The cache lookup and bitmap creation run on subscription, not when generateMarker is
        // called.
        return Single.fromCallable {
            var cachedBitmap = findByMarkerInfo(cachedBitmaps, markerInfo)
            if (cachedBitmap == null) {
                val markerImage = when (val icon = markerInfo.icon) {
                    is MarkerInfo.Icon.Tracker -> MarkerImage.Png(Placeholder.getTrackerImage(icon.trackerType))
                    is MarkerInfo.Icon.PetFile -> MarkerImage.File(icon.imagePath)
                    is MarkerInfo.Icon.PetPlaceholder -> MarkerImage.Vector(
                        Placeholder.getPetMarkerPlaceholder(
                            icon.pet
                        )
                    )
                }
                val createdBitmap =
                    MarkerCreator.createMarkerBitmap(markerInfo.markerSize, markerImage, markerInfo.markerState)
                if (createdBitmap != null) {
                    val cached =
                        CachedBitmap(createdBitmap, markerInfo, mutableSetOf(trackerId))
                    cachedBitmaps.add(cached)
                    cachedBitmap = cached
                } else {
                    // A failed bitmap is reported but not cached, so the next call with the same
                    // markerInfo tries to create it again.
                    Crashlytics.logException(
                        BitmapCreationFailException(
                            markerInfo.markerSize,
                            markerImage,
                            markerInfo.markerState
                        )
                    )
                }

            } else {
                // Reuse registers this tracker, so dropCacheFor keeps the bitmap while any tracker
                // still refers to it.
                cachedBitmap.usedTrackerIds.add(trackerId)
            }

            // If no bitmap could be created, an empty Optional is returned instead of crashing.
            cachedBitmap?.bitmap.toOptional()
        }
    }

    private fun findByMarkerInfo(cachedBitmaps: List<CachedBitmap>, markerInfo: MarkerInfo): CachedBitmap? =
        cachedBitmaps.find { it.markerInfo == markerInfo }

    /**
     * Removes [trackerId] from all cached markers and drops markers no longer used by any tracker.
     */
    fun dropCacheFor(trackerId: Long) {
        // Removing an id that a set does not hold has no effect.
        cachedBitmaps.forEach { it.usedTrackerIds.remove(trackerId) }

        // cleanup
        cachedBitmaps.filter { it.usedTrackerIds.isEmpty() }
            .forEach {
                // filter builds a separate list first, so removing from cachedBitmaps here does
                // not disturb the iteration.
                cachedBitmaps.remove(it)
            }
    }

    class CachedBitmap(
        val bitmap: Bitmap,
        val markerInfo: MarkerInfo,
        val usedTrackerIds: MutableSet<Long>
    )

    /**
     * Cache key: trackers share one bitmap only when isActive, markerState and icon are all equal.
     */
    data class MarkerInfo(
        val isActive: Boolean,
        val markerState: MarkerCreator.MarkerState,
        val icon: Icon
    ) {
        sealed class Icon {
            data class Tracker(val trackerType: TrackerType) : Icon()
            data class PetFile(val imagePath: String) : Icon()
            data class PetPlaceholder(val pet: PetType) : Icon()
        }

        /**
         * Declared in the body, so it is left out of equals; isActive already decides it.
         */
        val markerSize = if (isActive) MarkerCreator.MarkerSize.BIG else MarkerCreator.MarkerSize.SMALL
    }

    /**
     * The permission is checked when the exception is built, so the message shows its state at the
     * time of failure.
     */
    class BitmapCreationFailException(
        markerSize: MarkerCreator.MarkerSize,
        markerImage: MarkerImage,
        markerState: MarkerCreator.MarkerState
    ) :
        Throwable(
            "Failed to create bitmap for $markerSize, $markerImage, $markerState, " +
                    "READ_EXTERNAL_STORAGE permission: ${isPermissionGranted(
                        MyApplication.context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )}"
        )
}
