package com.beltavio.android.ui.util.map

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL

/**
 * Loads 256 px map tiles from a URL pattern holding the {z}, {x} and {y} placeholders.
 */
class BeltavioTileProvider(private val urlPattern: String) : UrlTileProvider(256, 256) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        val url = urlPattern
            .replace("{z}", zoom.toString())
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
        // No URL means no tile for this square; the map leaves it empty.
        return try {
            URL(url)
        } catch (e: MalformedURLException) {
            null
        }
    }
}
