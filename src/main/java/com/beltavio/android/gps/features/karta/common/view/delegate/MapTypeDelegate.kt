/*
 * Switches the base map between Google's own map types and OpenStreetMap tiles drawn as a tile
 * overlay. setMapType maps the enum to a private provider and removes any overlay left from the
 * previous call. It then either sets the Google map type, or hides Google's tiles and adds an
 * overlay fed from the OSM URL, each with its own zoom cap. The GoogleMap is fetched lazily, so
 * the getter is first called on the first setMapType and not at construction.
 */
package com.beltavio.android.gps.features.karta.common.view.delegate

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.beltavio.android.commons.util.links.LinkService
import com.beltavio.android.ui.util.map.BeltavioTileProvider

class MapTypeDelegate(
    getGoogleMap: () -> GoogleMap,
    private val mapLinkService: LinkService.Map
) {
    private val googleMap: GoogleMap by lazy(getGoogleMap)

    enum class MapType {
        HYBRID,
        SATELLITE,
        NORMAL,
        OSM,
        OSM_CYCLE
    }

    private var tileOverlay: TileOverlay? = null

    fun setMapType(type: MapType) {
        // Removing the old overlay first keeps at most one tile overlay on the map across calls.
        tileOverlay?.remove()

        val mapProvider: MapProvider = when (type) {
            MapType.HYBRID -> MapProvider.Google(GoogleMap.MAP_TYPE_HYBRID)
            MapType.SATELLITE -> MapProvider.Google(GoogleMap.MAP_TYPE_SATELLITE)
            MapType.NORMAL -> MapProvider.Google(GoogleMap.MAP_TYPE_NORMAL)
            MapType.OSM -> MapProvider.Osm(mapLinkService.osm.toString())
            MapType.OSM_CYCLE -> MapProvider.Osm(mapLinkService.osmCycle.toString())
        }
        when (mapProvider) {
            is MapProvider.Osm -> {
                googleMap.apply {
                    // MAP_TYPE_NONE stops Google from drawing its own tiles under the overlay. For
                    // example, OSM_CYCLE gives the osmCycle URL, no base tiles, and a zoom cap of
                    // 19 instead of 21.
                    mapType = GoogleMap.MAP_TYPE_NONE
                    setMaxZoomPreference(MAX_OSM_ZOOM_PREFERENCE)
                }

                tileOverlay = googleMap.addTileOverlay(
                    TileOverlayOptions().tileProvider(
                        BeltavioTileProvider(
                            mapProvider.url
                        )
                    )
                )
            }
            is MapProvider.Google -> {
                googleMap.apply {
                    mapType = mapProvider.type
                    setMaxZoomPreference(MAX_GOOGLEMAPS_ZOOM_PREFERENCE)
                }
            }
        }
    }

    private sealed class MapProvider {
        class Google(val type: Int) : MapProvider()
        class Osm(val url: String) : MapProvider()
    }

    companion object {
        private const val MAX_OSM_ZOOM_PREFERENCE = 19f
        private const val MAX_GOOGLEMAPS_ZOOM_PREFERENCE = 21f
    }
}
