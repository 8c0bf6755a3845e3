/*
 * Builds and runs the binary-download step of a sync. When settings do not skip it, sync first
 * collects the remote ids still referenced by the database. It then reads the rows of each schema
 * table that has a binaryDownload config and keeps the ids that are stored, referenced and missing
 * locally. Each kept id becomes a SyncBinaryRxEntry download, and all downloads are merged. Every
 * item or per-item error ticks progress and is passed on as an Either. Completion or a fatal error
 * finishes the progress split and the outer observable. The work runs on the io scheduler.
 */
package com.beltavio.android.commons.network.graph.sync.binary;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.log.ProgressUpdate;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.EitherCompat;
import com.beltavio.android.commons.network.graph.rx.EitherObserver;
import com.beltavio.android.commons.network.graph.rx.SyncRxUtils;
import com.beltavio.android.commons.network.graph.settings.SyncSettings;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.commons.util.CommonFolder;
import com.beltavio.android.network.Constants;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.io.FileService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class SyncBinariesRxTable {

	/**
	 * Only this many geotraces, the newest by started_at, count as used resources.
	 */
	public static final int LIMIT_GEOTRACE_LOCATIONS = 10;
	public final SchemaTable mSchemaTable;
	public final RxLog.RxTableLog mRxTableLog;

	public SyncBinariesRxTable(SchemaTable table, RxLog.RxTableLog logTable) throws RemoteException {
		mSchemaTable = table;
		mRxTableLog = logTable;
	}

	/**
	 * Registers a table log through rxLog.addTable and returns the table's download candidates. If
	 * the constructor throws RemoteException, an empty list is returned, so the table contributes
	 * no downloads.
	 */
	public static List<MapRemoteIdResult> createTableObservables(SchemaTable table, RxLog rxLog) {
		rxLog.addMessage(new StringBuilder("Binary Download Schematable found: ").append(table.tableName).toString());

		SyncBinariesRxTable rx;
		try {
			rx = new SyncBinariesRxTable(table, rxLog.addTable(table.tableName));
		} catch (RemoteException e) {
			SLog.e("Error creating SyncBinariesRxTable: " + e);
			return Collections.emptyList();
		}
		return rx.getDownloadableRemoteIds();
	}

	/**
	 * Returns true when the id should still be downloaded. With the skip setting on, every id
	 * passes without a disk check. Otherwise, if base/targetLocation/table_id.jpg exists, its path
	 * is written into the row's file-path column and false is returned. Example: base "/r",
	 * location "img", table "image", id "7" give "/r/img/image_7.jpg".
	 */
	public static boolean filterExistingFiles(SchemaTable table, String remoteId) {
		if (SyncSettings.getInstance().subSync.skipCheckingExistingFilesBinaries) {
			return true;
		} else {
			String filepath = CommonFolder.getInstance().getResources().getBase().getAbsolutePath() + "/" + table.binaryDownload.targetLocation + "/" + table.tableName + "_" + remoteId + ".jpg";


			if (FileService.getInstance().fileExists(filepath)) {

				ContentValues cv = new ContentValues();
				cv.put(table.binaryDownload.filePathField, filepath);

				StringBuilder builder = new StringBuilder(Constants.getInstance().getContentUrl());
				builder.append(table.tableName);

				Uri newUri = Uri.parse(builder.toString());

				SqlBriteDatabase.getInstance().update(newUri, cv, "_remoteId = ?", new String[]{remoteId});

				return false;
			} else {
				return true;
			}
		}
	}

	private List<MapRemoteIdResult> getDownloadableRemoteIds() {
		try {
			// Reads every row of the table; each row is mapped through mapRemoteIds, which emits
			// zero or one result.
			Cursor cursor = SqlBriteDatabase.getInstance().query(Uri.parse(Constants.getInstance().getContentUrl() + mSchemaTable.tableName), null, null, null, null);
			List<MapRemoteIdResult> result = new ArrayList<>();

			ContentObservable.fromCursor(cursor)
					.flatMap(this::mapRemoteIds)
					.forEach(result::add);

			return result;
		} catch (Exception e) {
			SLog.e("Error retrieving remote ids: " + e);

			return new ArrayList<>();
		}
	}

	/**
	 * Collects three sets of ids: user_picture ids used as a user's profile picture, image ids
	 * used as a pet_detail profile picture, and the ids of the LIMIT_GEOTRACE_LOCATIONS most
	 * recent geotraces. UNION removes duplicates across the three sets.
	 */
	public static List<String> getUsedResources() {
		List<String> resources = new ArrayList<>();

		ContentObservable.fromCursor(SqlBriteDatabase.getInstance().getDb().query("SELECT user_picture._remoteId FROM user_picture" +
				" INNER JOIN user" +
				" ON user.profile_picture_id = user_picture._remoteId" +
				" WHERE user_picture._remoteId != '' AND user_picture._remoteId IS NOT NULL" +
				" UNION" +
				" SELECT image._remoteId FROM image" +
				" INNER JOIN pet_detail" +
				" ON pet_detail.profile_picture_id = image._remoteId" +
				" WHERE image._remoteId != '' AND image._remoteId IS NOT NULL" +
				" UNION" +
				" SELECT geotrace_remote_id FROM (" +
				"SELECT geotrace._remoteId AS geotrace_remote_id, geotrace.started_at" +
				" FROM geotrace" +
				" ORDER BY geotrace.started_at DESC" +
				" LIMIT " + LIMIT_GEOTRACE_LOCATIONS + ")"
		)).flatMap(cursor -> {
			String remoteId = cursor.getString(0);
			// The geotrace branch has no NULL filter in SQL, so NULL ids are dropped here.
			if(remoteId != null) {
				return Observable.just(remoteId);
			} else {
				return Observable.empty();
			}
		}).forEach(resources::add);

		return resources;
	}

	/**
	 * Emits a result only when the remote id is non-empty, the target type is FILE, no file exists
	 * at the row's file-path column, and the stored column is 1. Every other case logs a reason
	 * and emits nothing. Each row gets its own log entry, even when no download follows.
	 */
	private Observable<MapRemoteIdResult> mapRemoteIds(Cursor cursor) {
		String remoteId = cursor.getString(cursor.getColumnIndex("_remoteId"));

		int stored = cursor.getInt(cursor.getColumnIndex("stored"));

		boolean isStored = stored == 1;

		RxLog.RxEntryLog logEntry = mRxTableLog.addEntry(remoteId);

		if (TextUtils.isEmpty(remoteId)) {
			logEntry.addMessage("remote id is null, therefore no download");
		} else {
			switch (mSchemaTable.binaryDownload.targetType) {
				case FILE:
					String filePath = cursor.getString(cursor.getColumnIndex(mSchemaTable.binaryDownload.filePathField));
					if (!FileService.getInstance().fileExists(filePath))        //no local file, so we need to download the remote file
					{
						if (isStored) {
							logEntry.addMessage("Found remote id: " + remoteId + ", downloading to file...");

							MapRemoteIdResult result = new MapRemoteIdResult(mSchemaTable, remoteId, logEntry);
							return Observable.just(result);
						} else {
							logEntry.addError("Found remote id: " + remoteId + ", but resource is not stored");

							SLog.e("resource is not stored with remote id: " + remoteId);
						}
					} else {
						SLog.i("field is already filled out, no download for remote id: " + remoteId);
						logEntry.addMessage("Found remote id: " + remoteId + ", file already exists, no download");
					}
					break;
				// Target types other than FILE are logged as errors and produce no download.
				default:
					logEntry.addError("unknown error during mapRemoteId");
					break;
			}
		}

		return Observable.empty();
	}

	/**
	 * Returns a cold observable, so nothing, including the bus post, happens until it is
	 * subscribed. The start time is captured here at call time, not at subscription.
	 */
	public static Observable<Either<Unit>> sync(final ProgressUpdate progress) {

		final long start = System.currentTimeMillis();
		final RxLog rxLog = new RxLog(RxLog.Type.SYNC_BINARIES);
		final ProgressUpdate.Split split = new ProgressUpdate.Split(progress, "sync_binaries");

		return Observable.<Either<Unit>>create(_emitter -> {
			SyncService.getBus().post(rxLog);

			boolean skipBinaries = SyncSettings.getInstance().subSync.skipBinaries;

			// Records the statistic and completes without emitting any item.
			if (skipBinaries) {
				SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncBinaries", start));
				rxLog.addMessage("Skipping SyncBinaries");
				split.done();
				_emitter.onComplete();
				return;
			}

			// Computed once per subscription and shared by every table's filter below.
			final List<String> usedResources = getUsedResources();

			// filterExistingFiles runs last, so its disk check and database update apply only to
			// non-null ids that are still referenced.
			List<Observable<Either<Unit>>> observables = SyncRxUtils.getSyncSchemaTables().filter(syncSchemaTable -> syncSchemaTable.binaryDownload != null)
					.flatMap(table -> Stream.of(createTableObservables(table, rxLog))
							.filter(Predicate.Util.<MapRemoteIdResult>notNull())
							.filter(getRemoteIdResult -> usedResources.contains(getRemoteIdResult.remoteId))
							.filter(getRemoteIdResult -> filterExistingFiles(getRemoteIdResult.table, getRemoteIdResult.remoteId))
							.map(createSyncBinaryRxEntry -> {
								SyncBinaryRxEntry entry = new SyncBinaryRxEntry(createSyncBinaryRxEntry.remoteId, createSyncBinaryRxEntry.logEntry, createSyncBinaryRxEntry.table);
								return entry.createDownloadObservable();
							})).collect(Collectors.toList());

			// One tick per merged download via onNext or onError. With zero downloads, merging an
			// empty list completes immediately.
			split.setCount(observables.size());

			EitherCompat.subscribe(Observable.merge(observables), new EitherObserver<Unit>() {
				@Override
				public void onComplete() {
					SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncBinaries", start));
					split.done();
					_emitter.onComplete();
				}

				// Per-item failure: it is passed downstream as Either.error and does not end the
				// stream.
				@Override
				public void onError(@NonNull Throwable e) {
					split.tick();
					_emitter.onNext(Either.error(e));
				}

				@Override
				public void onFatalError(@NonNull Throwable e) {
					split.done();
					_emitter.onError(e);
				}

				@Override
				public void onNext(Unit resource) {
					split.tick();
					_emitter.onNext(Either.next(resource));
				}
			});
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Inner class that carries the table, id and entry log from mapRemoteIds to the download step;
	 * creating it needs an enclosing SyncBinariesRxTable.
	 */
	public class MapRemoteIdResult {
		public String remoteId;
		public RxLog.RxEntryLog logEntry;
		public SchemaTable table;

		public MapRemoteIdResult(SchemaTable table, String remoteid, RxLog.RxEntryLog logEntry) {
			this.remoteId = remoteid;
			this.logEntry = logEntry;
			this.table = table;
		}
	}

}
