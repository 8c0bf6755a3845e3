/*
 * Finds local images that owner rows reference but that have no remote id yet, uploads each such
 * image once, then writes the resulting remote ids back to the owners. For every schema table with
 * an attached-image foreign key, owner rows are read and their foreign-key value becomes a where
 * clause on the image table. Each matched image either becomes an upload candidate or, if it is
 * already uploaded, queues an owner update when the owner lacks its remote id. Candidates are
 * grouped by image id, so an image shared by several owners carries all of them. Queued updates
 * run only after the upload succeeds, and the touched owner rows then go to the entry sync.
 */
package com.beltavio.android.commons.network.graph.sync.image;

import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.dbaccess.FieldQuery;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.helper.SyncConverter;
import com.beltavio.android.commons.network.graph.log.ProgressUpdate;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.SyncRxUtils;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.gson.TypeTokens;
import com.beltavio.android.utils.io.FileService;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

import obfuscated.SingleSuccessAction;

/**
 * One instance serves one sync run: the table-update queue and the id set it holds fill up during
 * getSyncImageSingle, and nothing in this class clears them.
 */
public class SyncImagesRx {
    /**
     * Used when the image table has no visibility column or the row's value is empty.
     */
    public static final String DEFAULT_VISIBILITY = "PRIVATE";
    /**
     * sync() fills this only with tables that pass filterSchemaTable, and each table's owner rows
     * are scanned in list order.
     */
    public final List<SchemaTable> mImageTable;

    public final SyncImagesRxTableUpdates mTableUpdates;
    public final SyncImagesRxUploadImage mImageUploader;
    public static final String LOCAL_PATH = "local_path";
    public static final String VISIBILITY_COLUMN = "visibility";

    public SyncImagesRx(List<SchemaTable> _imageTables) {
        mImageTable = _imageTables;
        mTableUpdates = new SyncImagesRxTableUpdates();
        // The uploader is given the same table-update object that imageQuery fills, so both share
        // one pending-update queue and one id set.
        mImageUploader = new SyncImagesRxUploadImage(mTableUpdates);
    }

    /**
     * One image to upload together with every owner row that references it; an image linked from
     * several owners ends up as one instance with several OwnerInfo entries after combine.
     */
    public static class ImageSyncInfo {
        public long imageId;
        public ArrayList<OwnerInfo> ownerInfo;
        public String localPath;
        public List<String> taggedRemoteIds;
        public long capturedAt;
        public String visibility;

        /**
         * One referencing owner row: its schema table, its local id and its remote id.
         */
        public static class OwnerInfo {
            public SchemaTable schemaTable;
            public long ownerLocalId;
            public String ownerRemoteId;

            public OwnerInfo(SchemaTable _schemaTable, long _ownerLocalId, String _ownerRemoteId) {
                schemaTable = _schemaTable;
                ownerLocalId = _ownerLocalId;
                ownerRemoteId = _ownerRemoteId;
            }
        }

        /**
         * Starts with exactly one owner, so ownerInfo is never empty; further owners are added
         * only by combine.
         */
        public ImageSyncInfo(long _imageId, String _localPath, List<String> _taggedRemoteIds,
                             long _capturedAt, SchemaTable _schemaTable, long _ownerLocalId,
                             String _ownerRemoteId, String _visibility) {
            ownerInfo = new ArrayList<>();
            imageId = _imageId;
            ownerInfo.add(new OwnerInfo(_schemaTable, _ownerLocalId, _ownerRemoteId));
            localPath = _localPath;
            taggedRemoteIds = _taggedRemoteIds;
            capturedAt = _capturedAt;
            visibility = _visibility;
        }

        /**
         * Appends the other instance's owners and returns this, so the receiver itself is mutated;
         * owners [A] combined with [B,C] give [A,B,C]. Combining two different image ids is
         * rejected.
         */
        public ImageSyncInfo combine(ImageSyncInfo _imageSyncInfo) {
            if (imageId != _imageSyncInfo.imageId) {
                throw new IllegalArgumentException("imageSyncInfo has different image id");
            }
            this.ownerInfo.addAll(_imageSyncInfo.ownerInfo);
            return this;
        }

        /**
         * These three getters read the first owner's schema table, so for a combined image the
         * settings of whichever owner was grouped first apply.
         */
        public HashMap<String, String> getParams() {
            return ownerInfo.get(0).schemaTable.attachedImages.params;
        }

        public String getServerRelationName() {
            return ownerInfo.get(0).schemaTable.attachedImages.serverRelationName;
        }

        public String getUrlsSegment() {
            return ownerInfo.get(0).schemaTable.attachedImages.urlSegment;
        }
    }

    /**
     * Keeps only tables that declare attached images with a non-empty local foreign key, because
     * imageOwnerQuery filters owner rows on that column.
     */
    public static boolean filterSchemaTable(SchemaTable _schemaTable) {
        return _schemaTable != null && _schemaTable.attachedImages != null && !TextUtils.isEmpty(_schemaTable.attachedImages.foreignKey);
    }

    /**
     * Selection text and its bound arguments for a content query on the image table.
     */
    public static class Where {
        public String whereCondition;
        public String[] whereParams;

        public Where(String _whereCondition, String[] _whereParams) {
            whereCondition = _whereCondition;
            whereParams = _whereParams;
        }
    }

    /**
     * The SINGLE foreign key holds one local image id. The MULTIPLE key holds a JSON array of
     * local ids. For example "[4,9]" gives "_id=? OR _id=?" with params {"4","9"}, and "[]" gives
     * the condition "0", which matches no rows, with no params.
     */
    private Where buildWhereCondition(SchemaTable _schemaTables, String _photoId) {
        String whereCondition = null;
        String[] whereParams = null ;
        switch (_schemaTables.attachedImages.targets) {
            case SINGLE:
                whereParams = new String[1];
                whereCondition = "_id=?";
                whereParams[0] = _photoId;
                break;
            case MULTIPLE:
                whereCondition = "";
                // Malformed list text throws here, and the exception fails the whole image sync
                // through Single.create.
                List<Long> photoIds = new Gson().fromJson(_photoId, TypeTokens.LONG_LIST_TYPE);
                whereParams = new String[photoIds.size()];

                for (int a = 0; a < photoIds.size(); a++) {
                    if (a != 0) {
                        whereCondition = whereCondition + " OR ";
                    }
                    Long photoId =  photoIds.get(a);
                    whereCondition = whereCondition + "_id=?";
                    whereParams[a] = String.valueOf(photoId);
                }
                if (photoIds.isEmpty()) {
                    whereCondition = "0";
                }

                break;
        }
        return new Where(whereCondition, whereParams);
    }

    /**
     * Maps each table name to the local ids of owner rows that got an owner update; the map holds
     * the same HashSet objects as the table-update object, not copies.
     */
    public static class Result {
        public Result(HashMap<String, HashSet<Long>> _idsToSync) {
            Stream.of(_idsToSync.entrySet())
                  .forEach(hashMapEntry -> syncingTables.put(hashMapEntry.getKey(), hashMapEntry.getValue()));
        }

        public HashMap<String, Collection<Long>> syncingTables = new HashMap<>();
    }

    /**
     * Meaningful only after imageQuery has run, since the id sets are filled by the updateParent
     * calls made there.
     */
    private Result getResults() {
        return new Result(mTableUpdates.getIdsToSync());
    }

    /**
     * One owner row: where selects its images, and parentImageRemoteReference is the remote image
     * value already stored on it, which imageQuery checks to decide whether an update is needed.
     */
    public static class ImageParentInfo {
        public ImageParentInfo(SchemaTable _schemaTable,
                               Where _where,
                               String _parentRemoteId,
                               long _parentId,
                               String _parentImageRemoteReference) {
            where = _where;
            schemaTable = _schemaTable;
            parentRemoteId = _parentRemoteId;
            parentId = _parentId;
            parentImageRemoteReference = _parentImageRemoteReference;
        }

        public Where where;
        public SchemaTable schemaTable;
        public String parentRemoteId;
        public String parentImageRemoteReference;
        public long parentId;
    }

    /**
     * Reads every row of the owner table whose local foreign-key column is not the empty string
     * and maps each row to an ImageParentInfo. blockingIterable makes the reactive query
     * synchronous, so its results feed the surrounding stream.
     */
    private Stream<ImageParentInfo> imageOwnerQuery(SchemaTable _schemaTable) {
        return Stream.of(ContentObservable.fromCursor(SqlBriteDatabase.getInstance().query(
                Uri.parse(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/").append(_schemaTable.tableName).toString()), null,
                _schemaTable.attachedImages.foreignKey + "<> ''", null, null)).flatMap(cursor -> {
            FieldQuery fieldQuery = DatabaseService.getInstance().field().byCursor(cursor).table(_schemaTable.tableName);

            // Despite the name, this is the local image id value (one id or a JSON list) that
            // buildWhereCondition turns into a selection.
            String parentImageRemoteReferences = fieldQuery.field(_schemaTable.attachedImages.foreignKey).getString();
            String parentRemoteId = fieldQuery.field("_remoteId").getString();
            String parentImageRemoteReference = fieldQuery.field(_schemaTable.attachedImages.remoteForeignKey).getString();
            long parentId = fieldQuery.field("_id").getLong();
            return Observable.just(new ImageParentInfo(_schemaTable, buildWhereCondition(_schemaTable, parentImageRemoteReferences),
                    parentRemoteId, parentId, parentImageRemoteReference));
        }).blockingIterable());
    }

    /**
     * Runs the owner's image selection and splits the rows in two: images with no remote id become
     * upload candidates, and already uploaded images only queue an owner update when the owner
     * does not hold their remote id yet. Only the candidates are returned; the updates go to
     * mTableUpdates as a side effect.
     */
    private Stream<ImageSyncInfo> imageQuery(ImageParentInfo _imageParentInfo) {
        final SchemaTable schemaTable = _imageParentInfo.schemaTable;
        final String parentRemoteId = _imageParentInfo.parentRemoteId;
        final long parentId = _imageParentInfo.parentId;

        Cursor imageCursor = SqlBriteDatabase.getInstance().query(
                Uri.parse(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/").append(schemaTable.attachedImages.tableName).toString()), null, _imageParentInfo.where.whereCondition, _imageParentInfo.where.whereParams, null);

        List<ImageSyncInfo> imageInfos = new ArrayList<>();
        ContentObservable.fromCursor(imageCursor).forEach(imageEntryCursor -> {
            FieldQuery imageQuery = DatabaseService.getInstance().field().byCursor(imageEntryCursor).table(schemaTable.attachedImages.tableName);
            String remoteId = imageQuery.field("_remoteId").getString();
            long id = imageQuery.field("_id").getLong();
            long capturedAt = imageQuery.field(BeltavioContent.image.Columns.CAPTURED_AT).getLong();
            String tagingInfo = imageQuery.field(schemaTable.attachedImages.taggingInfo.field).getString();
            // An empty remote id means the image has not been uploaded yet.
            if (TextUtils.isEmpty(remoteId)) {
                List<Long> taggedIds = null;
                try {
                    // Tagging info may hold a JSON list of local ids or one bare id: "[3,5]"
                    // parses as a list, while "7" fails as a list and falls back to the single id
                    // 7. Text that is neither fails the sync.
                    taggedIds = new Gson().fromJson(tagingInfo, TypeTokens.LONG_LIST_TYPE);
                } catch (JsonSyntaxException e) {
                    taggedIds = Collections.singletonList(Long.parseLong(tagingInfo));
                }
                // Local tagged ids are converted to remote ids through the tagging table named in
                // the schema.
                List<String> remoteTaggedIds = SyncConverter.getInstance().getRemoteIdsOfLocalIds(taggedIds, schemaTable.attachedImages.taggingInfo.table).value();
                String localPath = imageCursor.getString(imageCursor.getColumnIndex(LOCAL_PATH));
                String visibility = DEFAULT_VISIBILITY;
                // A table without a visibility column, or a row with an empty value, gets the
                // default.
                int visibilityIdx = imageCursor.getColumnIndex(VISIBILITY_COLUMN);
                if (visibilityIdx != -1) {
                    visibility = imageCursor.getString(visibilityIdx);
                    if (TextUtils.isEmpty(visibility)) {
                        visibility = DEFAULT_VISIBILITY;
                    }

                }
                SLog.i("[IMAGE] Upload Image: " + id + " parentRemoteId: " + _imageParentInfo.parentRemoteId + " localpath " + localPath + " parentId " + _imageParentInfo.parentId);

                imageInfos.add(new ImageSyncInfo(id, localPath, remoteTaggedIds, capturedAt, schemaTable, _imageParentInfo.parentId, _imageParentInfo.parentRemoteId, visibility));
            } else {
                // The image is already on the server, so only the owner's stored remote reference
                // may need to catch up.
                final String parentImageRemoteId = _imageParentInfo.parentImageRemoteReference;
                switch (schemaTable.attachedImages.targets) {
                    case SINGLE:
                        // A single reference counts as missing when it is empty or the literal
                        // text "null".
                        if (TextUtils.isEmpty(parentImageRemoteId) || parentImageRemoteId.equals("null")) {
                            try {
                                mTableUpdates.updateParent(schemaTable.tableName, parentRemoteId, remoteId, parentId, schemaTable);
                            } catch (RemoteException e) {
                                SLog.e("Error updating parent: " + e);
                            }
                        }
                        break;
                    case MULTIPLE:
                        // The stored list text is searched for the remote id as a substring. A
                        // missing id queues an update carrying just this one id, and handleParents
                        // later merges such updates per owner into one JSON list.
                        if (TextUtils.isEmpty(parentImageRemoteId) || !parentImageRemoteId.contains(remoteId)) {
                            try {
                                mTableUpdates.updateParent(schemaTable.tableName, parentRemoteId, remoteId, parentId, schemaTable);
                            } catch (RemoteException e) {
                                SLog.e("Error updating parent: " + e);
                            }
                        }
                        break;
                }
            }
        });
        return Stream.of(imageInfos);
    }

    /**
     * Folds a group into its first element via combine, so that element is mutated and returned;
     * groupByImageId never creates an empty group.
     */
    private ImageSyncInfo combineImageSyncInfo(List<ImageSyncInfo> _imageSyncInfo) {
        if (_imageSyncInfo.size() == 0) {
            throw new IllegalArgumentException("_imageSyncInfo has 0 elements");
        }

        ImageSyncInfo combinedImageSyncInfo = _imageSyncInfo.get(0);
        Stream.of(_imageSyncInfo).skip(1).forEach(combinedImageSyncInfo::combine);
        return combinedImageSyncInfo;
    }

    /**
     * Runs the image sync on the io scheduler and always completes: success and error of the inner
     * Single both end in onComplete, so neither an item nor an error reaches the subscriber.
     */
    public static Observable<Unit> sync() {
        return Observable.<Unit>create(_emitter -> {
            List<SchemaTable> imageTables = SyncRxUtils.getSyncSchemaTables()
                                                       .filter(SyncImagesRx::filterSchemaTable)
                                                       .collect(Collectors.toList());
            new SyncImagesRx(imageTables).getSyncImageSingle().subscribe(_result -> _emitter.onComplete(), _error -> _emitter.onComplete());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same as sync(), but also records the "sync_images" progress step and a timing statistic. Its
     * start time is taken when this method is called, not when the stream is subscribed.
     */
    public static Observable<Unit> sync(ProgressUpdate _progressUpdate) {
        final long syncImageStart = System.currentTimeMillis();
        return Observable.<Unit>create(_emitter -> {
            List<SchemaTable> imageTables = SyncRxUtils.getSyncSchemaTables()
                                                       .filter(SyncImagesRx::filterSchemaTable)
                                                       .collect(Collectors.toList());

            new SyncImagesRx(imageTables).getSyncImageSingle().subscribe(_result -> {
                _progressUpdate.add("sync_images");
                SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncImages", syncImageStart));
                _emitter.onComplete();
            }, _error -> {
                _progressUpdate.add("sync_images");
                SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncImages", syncImageStart));
                _emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Order of steps: scan owners and images (which also queues owner updates for images already
     * uploaded), group and combine the candidates, drop those whose local file is missing, upload,
     * then apply all queued table updates and sync the touched owner rows. An exception thrown
     * during the scan reaches the subscriber as onError.
     */
    public Single<Unit> getSyncImageSingle() {
        return Single.create(_emitter -> {
            SparseArray<List<ImageSyncInfo>> groupedImageSyncInfos = new SparseArray<>();

            // Group all to be uploaded images by their id, so we can combine them and only upload them once, even if they have multiple owners
            Stream.of(mImageTable)
                  .flatMap(this::imageOwnerQuery)
                  .flatMap(this::imageQuery)
                  .forEach(imageSyncInfo -> groupByImageId(imageSyncInfo, groupedImageSyncInfos));

            // SparseArray groups are walked by index and each collapses to one ImageSyncInfo; for
            // example, image 12 found under two owners yields one upload with two owners.
            List<ImageSyncInfo> combinedImageSyncInfos = Stream.range(0, groupedImageSyncInfos.size())
                                                               .map(_index -> combineImageSyncInfo(groupedImageSyncInfos.get(groupedImageSyncInfos.keyAt(_index))))
                                                               .filter(_imageSyncInfo -> FileService.getInstance().fileExists(_imageSyncInfo.localPath))
                                                               .collect(Collectors.toList());

            mImageUploader.upload(combinedImageSyncInfos).subscribe(_val -> {
                try {
                    // Queued updates are written before syncTableEntry so that the synced owner
                    // rows already hold the new remote image references and the
                    // remote_needs_update flag.
                    mTableUpdates.runTableUpdates();
                    // The entry sync's outcome decides this Single's result, and an error there
                    // fails it.
                    SyncService.syncTableEntry(getResults().syncingTables)
                               .subscribe(new SingleSuccessAction(_emitter), _emitter::onError);
                } catch (RemoteException e) {
                    SLog.e("Error running table updates: " + e);
                    _emitter.onError(e);
                }
            }, _emitter::onError);
        });
    }

    /**
     * The long image id is narrowed to int for the SparseArray key; ids outside the int range
     * wrap, and two ids that wrap to the same key would make combine throw.
     */
    private void groupByImageId(ImageSyncInfo imageSyncInfo, SparseArray<List<ImageSyncInfo>> _groupedImageSyncInfos) {
        List<ImageSyncInfo> group = _groupedImageSyncInfos.get((int) imageSyncInfo.imageId);
        if (group == null) {
            group = new ArrayList<>();
            _groupedImageSyncInfos.put((int) imageSyncInfo.imageId, group);
        }
        group.add(imageSyncInfo);
    }
}
