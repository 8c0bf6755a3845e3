/*
 * Moves downloaded resource files referenced by synced tables into each table's own resource
 * folder and rewrites the stored paths to match. sync builds a ResourceTable for each schema table
 * that has a binary download target. It then queries that table's rows whose path column is set
 * but does not point under the target folder, moves each file, and updates its row by _id.
 * Afterwards it removes folders left empty, from the per-table folders up to the shared
 * BeltavioResources root.
 */
package com.beltavio.android.commons.network.graph.sync.image

import android.content.ContentValues
import android.os.Environment
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.network.graph.rx.SyncRxUtils
import com.beltavio.android.commons.network.metadata.SchemaTable
import com.beltavio.android.commons.util.CommonFolder
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.io.FileService
import java.io.File

class SyncResourceMover(val database: BriteDatabase) {

    fun sync() {
        // Schema tables without a download target or file path field map to null here and are
        // dropped by filterNotNull.
        SyncRxUtils.getSyncSchemaTables()
            .toList()
            .map { schemaTable -> schemaTable.toResourceTable() }
            .filterNotNull()
            .also { resourceTables ->
                resourceTables
                    .flatMap { mapToResourceMoves(it) }
                    .forEach { (table, move) ->
                        val newPath = try {
                            // The file keeps its name and goes into the table's parentPath; the
                            // string FileService returns becomes the row's new path.
                            moveFile(table, move)
                        } catch (e: Exception) {
                            SLog.i("[SyncResourceMover] Could not move resource ${move.currentPath}: $e")
                            null
                        }
                        // A failed move of a file that still exists keeps the row's current path.
                        if (newPath == null && File(move.currentPath).exists()) {
                            return@forEach
                        }
                        SLog.i("[SyncResourceMover] Moving resource from ${move.currentPath} to $newPath)")
                        // A failed move of a missing file stores an empty path, which the resource
                        // query excludes, so that row is not picked up again on a later run.
                        updateDatabase(table, move, newPath ?: "")
                    }
            }.also { resourceTables ->
                resourceTables
                    .map { it.parentPath }
                    .map { folderPath -> File(folderPath) }
                    .forEach { folder ->

                        // Try to delete empty parent directories
                        deleteEmptyDirectory(folder)
                    }
                // The per-table folders come before the BeltavioResources folder, so the root can
                // only be found empty after its children were removed.
                resourceTables
                    .map { table ->

                        // Create root folder object
                        File(
                            Environment.getExternalStorageDirectory(),
                            "BeltavioResources${File.separator}${table.folderName}"
                        )
                    }
                    .plus(
                        // Add BeltavioResources folder
                        File(Environment.getExternalStorageDirectory(), "BeltavioResources")
                    )
                    .forEach { file -> deleteEmptyDirectory(file) }
            }
    }

    /**
     * Deletes a folder only when it is a directory with no entries. A file, a missing path or a
     * listing that returns null is left alone. Exceptions are swallowed so that one folder cannot
     * stop the rest of the cleanup.
     */
    private fun deleteEmptyDirectory(path: File) {
        if (!path.isDirectory) {
            return
        }
        path.list()?.let { children ->
            if (children.isEmpty()) {
                try {
                    path.delete()
                    SLog.i("[SyncResourceMover] Deleting empty folder $path")
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

    /**
     * Both targetLocation and filePathField are required, and the table is skipped without either.
     * For example, a resources base of /data/res and targetLocation photos give parentPath
     * /data/res/photos and folderName photos.
     */
    private fun SchemaTable.toResourceTable(): ResourceTable? {
        val targetLocation = binaryDownload?.targetLocation ?: return null
        return ResourceTable(
            tableName = tableName,
            columnName = binaryDownload?.filePathField ?: return null,
            parentPath = CommonFolder.resources.base.absolutePath + File.separator + targetLocation,
            folderName = targetLocation
        )
    }

    /**
     * _id is column 0 and the path is column 1, the positions mapToResourceMoves reads.
     */
    private val ResourceTable.resourceQuery
        get() = "SELECT _id, $columnName FROM $tableName WHERE $columnName IS NOT NULL AND $columnName != ''"

    private fun mapToResourceMoves(table: ResourceTable) =
        database.query(table.resourceQuery).mapToList { cursor ->
            val path = cursor.getString(1)
            path?.let {
                // A substring match on parentPath marks a file as already moved. With parentPath
                // /data/res/photos, the path /data/res/photos/a.jpg is skipped while /sdcard/a.jpg
                // yields a move.
                if (it.contains(table.parentPath)) {
                    return@mapToList null
                } else {
                    ResourceMove(
                        id = cursor.getLong(0),
                        currentPath = it
                    )
                }
            }
        }.map { move -> table to move }

    private fun moveFile(table: ResourceTable, move: ResourceMove): String {
        val currentFileName = File(move.currentPath).name
        return FileService.getInstance().moveFile(move.currentPath, table.parentPath, currentFileName)
    }

    private fun updateDatabase(table: ResourceTable, move: ResourceMove, newPath: String) {
        // Only the row whose _id matches the move is changed.
        database.update(
            table.tableName,
            ContentValues().apply {
                put(table.columnName, newPath)
            },
            "_id = ?",
            move.id.toString()
        )
    }

    data class ResourceMove(
        val id: Long,
        val currentPath: String,
    )

    data class ResourceTable(
        val tableName: String,
        val columnName: String,
        val parentPath: String,
        val folderName: String,
    )
}
