/*
 * Cleans up after local deletions in two steps. sync groups every sync schema table with attached
 * images by the image table it points at, then calls deleteUnusedImages for each image table. That
 * call removes the file and row of each never-uploaded image that no referencing table still
 * names. sync then sends a statistic and starts deleteRemoteIds, which asks the server to delete
 * each deletedobjects row that has a remote id and only logs the results. Image cleanup runs on
 * the caller's thread, while deleteRemoteIds returns right after subscribing on the io scheduler.
 */
package com.beltavio.android.commons.network.graph.sync;

import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.beltavio.android.commons.data.models.common.DeletedObject;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.helper.SyncServerRequests;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.SyncRxUtils;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.gson.TypeTokens;
import com.beltavio.android.utils.io.FileService;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obfuscated.DeletedObjectReturner;

public class SyncDelete {

    /**
     * Rows are flatMapped, so server requests may overlap and finish in any order. An error from
     * any request ends the whole stream, is logged once, and no later rows are requested in that
     * run.
     */
    public static void deleteRemoteIds() {
        ContentObservable.fromCursor(SqlBriteDatabase.getInstance().getDb().query(
                "SELECT * FROM deletedobjects WHERE deletedobjects.remote_id IS NOT NULL AND deletedobjects.remote_id != ''"
        ))
                .map(cursor -> EtilMapper.mapCursorToModel(DeletedObject.class, cursor))
                .flatMap(item -> SyncServerRequests.getInstance()
                        .deleteLocallyRemovedObjectFromServer(item.id, item.serverDeletionRemoteId, item.type)
                        .single()
                        .toObservable()
                        .map(new DeletedObjectReturner(item))
                )
                .subscribeOn(Schedulers.io())
                .subscribe(
                        item -> SLog.i("object was deleted: type=" + item.type + " with remoteId=" + item.serverDeletionRemoteId),
                        throwable -> SLog.e("Error during remote id deletion: " + throwable.getMessage())
                );
    }

    public static void deleteUnusedImages(String tableName, List<SchemaTable> references) {
        // Only image rows with a null or empty _remoteId are read, so images that already have a
        // remote id are never candidates for deletion.
        final Cursor cursor = SqlBriteDatabase.getInstance().query(
                Uri.parse(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/").append(tableName).toString()),
                null,
                "_remoteId is null or _remoteId =?",
                new String[]{""},
                null
        );

        final ArrayList<Long> localImagesIds = new ArrayList<>();
        // Paths are keyed by the id narrowed to int, and the lookup before file removal narrows
        // the same way so the keys match.
        final SparseArray<String> localPaths = new SparseArray<>();
        ContentObservable.fromCursor(cursor).forEach(c -> {
            final long id = c.getLong(c.getColumnIndex("_id"));
            final String path = c.getString(c.getColumnIndex("local_path"));
            localImagesIds.add(id);
            localPaths.put((int) id, path);
        });

        ArrayList<Long> usedImageIds = new ArrayList<>();

        // Reads each referencing table's rows whose foreign key column is not the empty string. In
        // SQL, NULL <> '' is not true, so rows with a NULL key are left out too.
        Stream.of(references).forEach(schemaTable ->
                ContentObservable.fromCursor(SqlBriteDatabase.getInstance().query(
                        Uri.parse(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/").append(schemaTable.tableName).toString()),
                        null,
                        new StringBuilder().append(schemaTable.attachedImages.foreignKey).append("<> ''").toString(),
                        null,
                        null
                ))
                        .doOnError(throwable -> {
                            SLog.e("exception requesting cursor: " + throwable);
                        })
                        .forEach(cursor1 -> {
                            // A row that fails to parse is logged, and no image of this table is
                            // deleted in this pass.
                            try {
                                final String ids = cursor1.getString(cursor1.getColumnIndex(schemaTable.attachedImages.foreignKey));
                                // SINGLE columns hold one id as text, so "42" gives 42. MULTIPLE
                                // columns hold a JSON array, so "[3,7]" gives 3 and 7.
                                switch (schemaTable.attachedImages.targets) {
                                    case SINGLE:
                                        usedImageIds.add(Long.valueOf(ids));
                                        break;
                                    case MULTIPLE:
                                        Stream.of(new Gson().<List<Long>>fromJson(ids, TypeTokens.LONG_LIST_TYPE))
                                                .forEach(usedImageIds::add);
                                        break;
                                }
                            } catch (Exception e) {
                                SLog.e("exception parsing cursor: " + e);
                                // Clearing the candidates, instead of skipping the row, stops an
                                // unread reference from letting its image be deleted. Later rows
                                // are still read, but nothing is left to delete.
                                localImagesIds.clear();
                            }
                        })
        );
        // Long values compare by value and duplicates in the used list do no harm: candidates [1,
        // 2, 3] with used [2, 2, 5] leave [1, 3].
        localImagesIds.removeAll(usedImageIds);
        Stream.of(localImagesIds).forEach(id -> {
            FileService.getInstance().removeFile(localPaths.get(id.intValue()));
            SqlBriteDatabase.getInstance().delete(
                    Uri.parse(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/").append(tableName).toString()),
                    "_id = ?",
                    new String[]{String.valueOf(id)}
            );
        });
    }

    public static void sync() {
        long time = System.currentTimeMillis();
        final HashMap<String, List<SchemaTable>> imageBindings = new HashMap<>();
        SyncRxUtils.getSyncSchemaTables()
                .filter(syncTable -> syncTable.attachedImages != null)
                .forEach(schemaTable -> {
                    // Tables A and B that both attach images from table "images" end up as
                    // {"images": [A, B]}, giving one deleteUnusedImages call for "images".
                    List<SchemaTable> references = imageBindings.get(schemaTable.attachedImages.tableName);
                    if (references == null) {
                        references = new ArrayList<>();
                        imageBindings.put(schemaTable.attachedImages.tableName, references);
                    }
                    references.add(schemaTable);
                });

        Stream.of(imageBindings.entrySet()).forEach(e -> deleteUnusedImages(e.getKey(), e.getValue()));

        // Sent before deleteRemoteIds starts, so the time covers grouping and image cleanup but
        // not the asynchronous server deletions.
        SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncDelete", time));

        // Returns as soon as the subscription is made; the server requests finish later on the io
        // scheduler.
        deleteRemoteIds();
    }
}
