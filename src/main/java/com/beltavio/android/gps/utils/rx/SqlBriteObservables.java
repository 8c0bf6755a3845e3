/*
 * Exposes local database tables as RxJava observables through SqlBrite queries. Each method
 * registers a query on one or more tables and maps each emission into models with EtilMapper, so
 * subscribers get a fresh result when those tables change. Trackers come back either as a list or
 * as one model by remote id. A pet detail is joined with its weight history, and a tracker's
 * shares are sorted and split into a FollowerList by status. The only shared state is the lazily
 * created singleton.
 */
package com.beltavio.android.gps.utils.rx;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.beltavio.android.commons.data.models.pet.PetDetailModel;
import com.beltavio.android.commons.data.models.pet.WeightModel;
import com.beltavio.android.commons.data.models.tracker.DeviceModel;
import com.beltavio.android.commons.data.models.tracker.ShareDataModel;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.gps.features.share.data.FollowerList;
import com.beltavio.android.gps.features.share.util.SharesComperator;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import obfuscated.HelperFunctionsKt;

public class SqlBriteObservables {
  public static SqlBriteObservables sInstance;

  /**
   * Creates the shared instance on the first call and returns the same one afterwards.
   */
  public static SqlBriteObservables getInstance() {
    if (sInstance == null) {
      sInstance = new SqlBriteObservables();
    }

    return sInstance;
  }

  public Observable<ArrayList<DeviceModel>> getTrackerObservable() {
    return SqlBriteDatabase.getInstance().getDatabase()
        .createQuery("tracker", "SELECT * FROM tracker")
        .map(query -> {
          // A null cursor yields an empty list rather than an error. The cursor is closed after
          // reading, so each re-emission opens and releases its own.
          Cursor trackerCursor = query.run();
          ArrayList<DeviceModel> retList = new ArrayList<>();
          if (trackerCursor == null) {
            return retList;
          }
          while (trackerCursor.moveToNext()) {
            DeviceModel trackerModelOut = new DeviceModel();
            trackerModelOut = EtilMapper.mapCursorToModel(DeviceModel.class, trackerCursor);
            retList.add(trackerModelOut);
          }
          trackerCursor.close();
          return retList;
        });
  }

  public Observable<DeviceModel> getTrackerObservable(String trackerRemoteId) {
    return SqlBriteDatabase.getInstance().getDatabase()
        .createQuery("tracker", "SELECT * FROM tracker WHERE _remoteId = ?", trackerRemoteId)
        .map(query -> {
          Cursor trackerCursor = query.run();
          // If the cursor is null or no row matches the remote id, a blank DeviceModel is emitted
          // instead of nothing, so each emission still produces a value.
          DeviceModel trackerModelOut = new DeviceModel();
          if (trackerCursor == null) {
            return trackerModelOut;
          }
          if (trackerCursor.moveToFirst()) {
            trackerModelOut = EtilMapper.mapCursorToModel(DeviceModel.class, trackerCursor);
          }

          trackerCursor.close();
          return trackerModelOut;
        });
  }

  @NonNull
  public Observable<PetDetailModel> getPetDetailObservable(long createdAt) {
    // The same id is bound twice because the query has two placeholders, one for the joined weight
    // history and one for the pet detail row. Listing both tables re-runs the query when either
    // changes.
    return SqlBriteDatabase.getInstance().getDb()
        .createQuery(Arrays.asList("pet_detail", "weight_activity_history"), "SELECT * FROM pet_detail LEFT JOIN weight_activity_history ON weight_activity_history.parentid = ? WHERE pet_detail.parentid = ?", HelperFunctionsKt.concatParts("", createdAt), HelperFunctionsKt.concatParts("", createdAt))
        .flatMap(petDetailJoinQuery -> {
          Cursor cursor = petDetailJoinQuery.run();
          // A null cursor becomes an empty observable, so that emission produces nothing
          // downstream.
          if (cursor != null) {
            return Observable.just(cursor);
          }
          return Observable.empty();
        })
        .flatMap(cursor -> {
          PetDetailModel petCursor = null;
          // Each joined row overwrites petCursor, so the last row's detail and current weight win.
          // With no rows, nothing is emitted.
          while (cursor.moveToNext()) {
            petCursor = EtilMapper.mapCursorToModel(PetDetailModel.class, cursor);
            WeightModel weightModel = EtilMapper.mapCursorToModel(WeightModel.class, cursor);
            petCursor.weight = weightModel.getCurrentWeight();
          }
          cursor.close();
          if (petCursor == null) {
            return Observable.<PetDetailModel>empty();
          }
          return Observable.just(petCursor);
        });
  }

  public Observable<FollowerList> getFollowerObservable(long localTrackerId) {
    return SqlBriteDatabase.getInstance().getDatabase()
        .createQuery("share", "SELECT * FROM share WHERE local_tracker_id = ?", HelperFunctionsKt.concatParts("", localTrackerId))
        .map(query -> {
          Cursor shareCursor = query.run();
          ArrayList<ShareDataModel> shareList = new ArrayList<>();
          // A null cursor yields an empty FollowerList.
          if (shareCursor == null) {
            return new FollowerList();
          }
          while (shareCursor.moveToNext()) {
            ShareDataModel trackerModelOut = new ShareDataModel();
            trackerModelOut = EtilMapper.mapCursorToModel(ShareDataModel.class, shareCursor);
            shareList.add(trackerModelOut);
          }
          // Sorting before splitting keeps each status list in the comparator's order.
          Collections.sort(shareList, new SharesComperator());
          FollowerList followerList = new FollowerList();
          for (ShareDataModel shareModel : shareList) {
            if (shareModel.status != null) {
              // Upper-casing with the US locale matches status regardless of case, so "active" and
              // "Active" both count. Null or unrecognised statuses are skipped.
              switch (shareModel.status.toUpperCase(Locale.US)) {
                case "PENDING":
                  followerList.pendingShares.add(shareModel);
                  break;
                case "ACTIVE":
                  followerList.activeShares.add(shareModel);
                  break;
                case "INACTIVE":
                  // Inactive shares keep only the invitee email, once per distinct address; two
                  // INACTIVE rows for one email add it once.
                  if (!followerList.uniqueInactiveShares.contains(shareModel.inviteeEmail)) {
                    followerList.uniqueInactiveShares.add(shareModel.inviteeEmail);
                  }
                  break;
              }
            }
          }
          shareCursor.close();
          return followerList;

        });
  }
}
