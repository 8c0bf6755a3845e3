/*
 * Groups the app's private storage folders into two holders, Resource and Logs, whose properties
 * each resolve a path under the app context's filesDir. Every property uses the shared
 * internalDirectory delegate, which joins the path elements and creates the folder on first read.
 * Because resolution is lazy, the app context is fetched only at that first read, and the File is
 * then cached per holder instance.
 */
package com.beltavio.android.utils.io

import com.beltavio.android.utils.context.BeltavioUtils
import java.io.File
import kotlin.Lazy

open class BeltavioFolder {
    open class Resource {
        companion object {
            const val resourceDir = "BeltavioResources"
        }

        /**
         * Resolves to the BeltavioResources folder itself; the other properties here are its
         * subfolders.
         */
        val base by internalDirectory(resourceDir)
        val temporayImages by internalDirectory(resourceDir, "beltavio_walk_tmp_images")
        val staticMaps by internalDirectory(resourceDir, "static_maps")
        val geotraces by internalDirectory(resourceDir, "locations")
        val userImages by internalDirectory(resourceDir, "user_images")
        val petImages by internalDirectory(resourceDir, "pet_images")
    }

    open class Logs {
        companion object {
            const val logDir = "logs"
        }

        /**
         * Log folders sit inside the resource folder, e.g.
         * filesDir/BeltavioResources/logs/location_logs.
         */
        val location by internalDirectory(Resource.resourceDir, logDir, "location_logs")
        val walk by internalDirectory(Resource.resourceDir, logDir, "walk_logs")
        val sync by internalDirectory(Resource.resourceDir, logDir, "sync")
        val slog by internalDirectory(Resource.resourceDir, logDir, "slog")
    }

    /**
     * Each BeltavioFolder builds its own holders, so cached lazy Files are not shared between
     * instances.
     */
    open val resources = Resource()
    open val logs = Logs()

    companion object {
        // Lazily resolves a directory below the app's files dir, creating it when missing.
        fun internalDirectory(vararg pathElements: String): Lazy<File> =
            lazy {
                // Elements form a nested path, e.g. ("BeltavioResources", "logs", "sync") becomes
                // filesDir/BeltavioResources/logs/sync.
                val file = File(
                    BeltavioUtils.getAppContext().filesDir,
                    pathElements.toList().joinToString(separator = File.separator)
                )
                if (!file.exists())
                    // mkdirs also creates missing parents, so a log folder can be read before the
                    // base folder exists.
                    file.mkdirs()
                file
            }
    }
}
