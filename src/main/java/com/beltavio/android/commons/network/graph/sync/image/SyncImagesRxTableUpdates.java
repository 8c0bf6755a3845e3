/*
 * Collects the database writes produced during an image sync and applies them later in one pass.
 * Pending updates are keyed first by group id, which updateParent sets to the owner's local id,
 * and then by update type. updateParent also records the owner's table and local id for the later
 * entry sync. runTableUpdates walks the groups, running image updates one at a time and passing
 * owner updates to handleParents, which writes single references directly and merges list
 * references per table into one JSON-list update.
 */
package com.beltavio.android.commons.network.graph.sync.image;

import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.gson.TypeTokens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SyncImagesRxTableUpdates {
    /**
     * Group id, then update type, mapped to the updates queued under them; as a HashMap, groups
     * and types run in no fixed order.
     */
    public HashMap<Long, HashMap<ImageSyncTableUpdate.Type, List<ImageSyncTableUpdate>>> mImageSyncTableUpdates;

    /**
     * Table name mapped to the local ids of owner rows that got an owner update; a HashSet, so
     * repeated updates for one row record it once.
     */
    public HashMap<String, HashSet<Long>> mIdsToSync;

    public static class ImageSyncTableUpdate {
        public ImageSyncTableUpdate(String _tableName,
                                    ContentValues _contentValues,
                                    String _selection,
                                    String[] _selectionArgs,
                                    Type _type,
                                    long _groupId,
                                    SchemaTable _schemaTable) {
            tableName = _tableName;
            contentValues = _contentValues;
            selection = _selection;
            selectionArgs = _selectionArgs;
            type = _type;
            groupId = _groupId;
            schemaTable = _schemaTable;
        }

        public enum Type {
            UPDATE_IMAGE,
            UPDATE_PARENT
        };

        public String tableName;
        public ContentValues contentValues;
        public String selection;
        public String[] selectionArgs;
        public Type type;
        public long groupId; // Updates with the same group id are collected and run together
        public SchemaTable schemaTable;
    }

    public SyncImagesRxTableUpdates() {
        mImageSyncTableUpdates = new HashMap<>();
        mIdsToSync = new HashMap<>();
    }

    /**
     * Creates the table's set on first use.
     */
    private void addIdsToSync(String _tableName, long _localId) {
        HashSet<Long> hashSetToSync = mIdsToSync.get(_tableName);
        if (hashSetToSync == null) {
            hashSetToSync = new HashSet<>();
            mIdsToSync.put(_tableName, hashSetToSync);
        }
        hashSetToSync.add(_localId);
    }

    /**
     * Queues an owner update without running it: the update sets the remote foreign key to the
     * given remote image id, sets remote_needs_update to 1, and selects the owner by its remote
     * id. The owner's local id serves as group id, so all updates for one owner land in one group.
     */
    public void updateParent(String _tableName,
                             String _remoteId,
                             String _remoteImageId,
                             long _localId,
                             SchemaTable _schemaTable) throws RemoteException {

        ContentValues updatedValues = new ContentValues();
        updatedValues.put("remote_needs_update", 1);
        updatedValues.put(_schemaTable.attachedImages.remoteForeignKey, _remoteImageId);
        insertImageSyncTableUpdate(
                new ImageSyncTableUpdate(_tableName,
                                         updatedValues,
                                         "_remoteId = ?",
                                         new String[]{_remoteId},
                                         ImageSyncTableUpdate.Type.UPDATE_PARENT, _localId, _schemaTable));
        addIdsToSync(_schemaTable.tableName, _localId);
    }

    /**
     * Returns the live map, not a copy, so later updateParent calls still show up in it.
     */
    public HashMap<String, HashSet<Long>> getIdsToSync() {
        return mIdsToSync;
    }

    /**
     * Files the update under its group id and type, creating the nested map and list on first use;
     * nothing is deduplicated, so an update queued twice runs twice.
     */
    public void insertImageSyncTableUpdate(ImageSyncTableUpdate _imageSyncTableUpdate) {
        HashMap<ImageSyncTableUpdate.Type, List<ImageSyncTableUpdate>> imageSyncTableUpdate = mImageSyncTableUpdates.get(_imageSyncTableUpdate.groupId);
        if (imageSyncTableUpdate == null) {
            imageSyncTableUpdate = new HashMap<>();
            mImageSyncTableUpdates.put(_imageSyncTableUpdate.groupId, imageSyncTableUpdate);
        }
        List<ImageSyncTableUpdate> tableUpdates = imageSyncTableUpdate.get(_imageSyncTableUpdate.type);
        if (tableUpdates == null) {
            tableUpdates = new ArrayList<>();
            imageSyncTableUpdate.put(_imageSyncTableUpdate.type, tableUpdates);
        }
        tableUpdates.add(_imageSyncTableUpdate);
    }

    /**
     * Writes through the content provider at CONTENT_URI/tableName. A row count other than one is
     * only logged, so a missing or ambiguous owner row does not stop the remaining updates.
     */
    private void runTableUpdate(ImageSyncTableUpdate _imageSyncTableUpdate) throws RemoteException {
        int updateCount = SqlBriteDatabase.getInstance().update(
                Uri.parse(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/").append(_imageSyncTableUpdate.tableName).toString()),
                _imageSyncTableUpdate.contentValues,
                _imageSyncTableUpdate.selection,
                _imageSyncTableUpdate.selectionArgs);
        if (updateCount != 1) {
            SLog.e(new StringBuilder("Update of ").append(_imageSyncTableUpdate.tableName).append(" with remoteid failed ").append(updateCount).append(" ").append(_imageSyncTableUpdate.tableName).append(" have been updated.").toString());
        }

    }

    /**
     * Applies the owner updates of one group. Within each table, SINGLE targets run each update as
     * queued, while all MULTIPLE targets merge into one update whose selection comes from the
     * first MULTIPLE update and whose remote foreign key becomes the JSON list of every collected
     * remote id. For example, updates carrying "r1" and "r2" for one owner become one write of
     * ["r1","r2"].
     */
    public void handleParents(List<ImageSyncTableUpdate> _imageSyncTableUpdates,
                              ImageSyncTableUpdate.Type _type,
                              long _groupId) throws RemoteException {
        // Group the updates by table name
        HashMap<String, List<ImageSyncTableUpdate>> updateQueryGrouping = new HashMap<>();
        Stream.of(_imageSyncTableUpdates)
              .forEach(imageSyncTableUpdate -> {
                  List<ImageSyncTableUpdate> tableQuery = updateQueryGrouping.get(imageSyncTableUpdate.schemaTable.tableName);
                  if (tableQuery == null) {
                      tableQuery = new ArrayList<>();
                      updateQueryGrouping.put(imageSyncTableUpdate.schemaTable.tableName, tableQuery);
                  }
                  tableQuery.add(imageSyncTableUpdate);
              });

        for (Map.Entry<String, List<ImageSyncTableUpdate>> updateQueries : updateQueryGrouping.entrySet()) {
            List<String> remoteIdUpdates = new ArrayList<>();

            List<ImageSyncTableUpdate> currentBatch = updateQueries.getValue();
            ImageSyncTableUpdate cachedRemoteIdUpdate = null;
            for (int a = 0; a < currentBatch.size(); a++) {
                ImageSyncTableUpdate currentUpdate = currentBatch.get(a);
                switch (currentUpdate.schemaTable.attachedImages.targets) {
                    case SINGLE:
                        runTableUpdate(currentUpdate);
                        break;
                    case MULTIPLE:
                        if (cachedRemoteIdUpdate == null) {
                            // The merged update reuses the first update's ContentValues object, so
                            // the later put also changes that queued update's values.
                            cachedRemoteIdUpdate = new ImageSyncTableUpdate(currentUpdate.tableName,
                                                                            currentUpdate.contentValues,
                                                                            currentUpdate.selection,
                                                                            currentUpdate.selectionArgs,
                                                                            _type, _groupId,
                                                                            currentUpdate.schemaTable);
                        }
                        // Each MULTIPLE update contributes the one remote id that updateParent
                        // stored under the remote foreign key.
                        remoteIdUpdates.add(currentUpdate.contentValues.getAsString(currentUpdate.schemaTable.attachedImages.remoteForeignKey));
                        break;
                }
            }

            // Skipped when the table had only SINGLE updates.
            if (remoteIdUpdates.size() > 0 && cachedRemoteIdUpdate != null) {
                String remoteIdList = new Gson().toJson(remoteIdUpdates, TypeTokens.STRING_LIST_TOKEN);
                cachedRemoteIdUpdate.contentValues.put(updateQueries.getValue().get(0).schemaTable.attachedImages.remoteForeignKey, remoteIdList);
                runTableUpdate(cachedRemoteIdUpdate);
            }
        }
    }

    /**
     * Called once the upload has finished. The first RemoteException propagates, so the updates
     * after it stay unwritten.
     */
    public void runTableUpdates() throws RemoteException {
        for (Map.Entry<Long, HashMap<ImageSyncTableUpdate.Type, List<ImageSyncTableUpdate>>> updateGroups : mImageSyncTableUpdates.entrySet()) {
            HashMap<ImageSyncTableUpdate.Type, List<ImageSyncTableUpdate>> updateTypes = updateGroups.getValue();
            long groupId = updateGroups.getKey();
            for (Map.Entry<ImageSyncTableUpdate.Type, List<ImageSyncTableUpdate>> updateType : updateTypes.entrySet()) {
                ImageSyncTableUpdate.Type type = updateType.getKey();
                List<ImageSyncTableUpdate> imageSyncTableUpdates = updateType.getValue();

                if (imageSyncTableUpdates.size() == 0) {
                    continue;
                }

                switch (type) {
                    case UPDATE_IMAGE:
                        for (ImageSyncTableUpdate imageSyncTableUpdate : imageSyncTableUpdates) {
                            runTableUpdate(imageSyncTableUpdate);
                        }
                        break;
                    case UPDATE_PARENT:
                        handleParents(imageSyncTableUpdates, type, groupId);
                        break;
                }
            }
        }
    }
}
