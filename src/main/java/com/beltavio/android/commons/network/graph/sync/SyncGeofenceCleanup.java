/*
 * Limits the number of geofences each parent keeps to the maximum given by that parent's
 * constraint. cleanupGeofences reads every geofence row, maps it to a GeofenceModel and groups the
 * models by parentId. For each parent it looks up a GeofenceConstraint and sorts the group with
 * sortByRemote. It then skips the first getMaxFences entries and deletes the rest by _id. sync
 * wraps the cleanup in an Observable that emits no items.
 */
package com.beltavio.android.commons.network.graph.sync;

import android.text.TextUtils;
import android.util.Pair;

import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.data.utils.GeofenceConstraint;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.network.log.SLog;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Comparator;

import kotlin.Unit;

import static obfuscated.HelperFunctionsKt.startBuilder;

/**
 * Class to clean up geofences.
 */
public class SyncGeofenceCleanup {

    public static void cleanupGeofences() {
        ContentObservable.fromCursor(SqlBriteDatabase.getInstance().query(BeltavioContent.geofence.CONTENT_URI, null, null, null, null))
                .map(cursor -> EtilMapper.mapCursorToModel(GeofenceModel.class, cursor))
                .groupBy(model -> model.parentId)
                .map(trackerGeofence -> Pair.create(createGeofenceConstraint(trackerGeofence.getKey()), trackerGeofence))
                .subscribe(pair -> {

                            // A parent with no constraint keeps all of its fences.
                            if (pair.first == null) {
                                return;
                            }

                            // With a maximum of 2, fences with remoteIds b, c, a and one with none
                            // sort to c, b, a, none; the first two are kept, and a and the one
                            // with no remoteId are deleted.
                            pair.second.toSortedList(sortByRemote()).toObservable()
                                    .concatMap(Observable::fromIterable)
                                    .skip(pair.first.getMaxFences())
                                    .forEach(SyncGeofenceCleanup::deleteGeofence);

                        },
                        e -> SLog.e(startBuilder("error cleanup geofences, error: ").append(e.getMessage()).toString()));
    }

    public static GeofenceConstraint createGeofenceConstraint(long id) {
        return DatabaseService.getInstance().fenceService.getFenceConstraint(id);
    }

    public static void deleteGeofence(GeofenceModel geofenceModel) {
        SqlBriteDatabase.getInstance().delete(BeltavioContent.geofence.CONTENT_URI, "_id=?", new String[]{String.valueOf(geofenceModel.id)});
    }

    /**
     * Orders by remoteId descending, with empty or null remoteIds last; two empty ones compare
     * equal.
     */
    public static Comparator<GeofenceModel> sortByRemote() {
        return (geofenceModel, geofenceModel2) -> {
            if (!TextUtils.isEmpty(geofenceModel.remoteId) && !TextUtils.isEmpty(geofenceModel2.remoteId)) {
                return geofenceModel.remoteId.compareTo(geofenceModel2.remoteId) * -1;

            } else if (TextUtils.isEmpty(geofenceModel.remoteId) && !TextUtils.isEmpty(geofenceModel2.remoteId)) {
                return 1;

            } else if (!TextUtils.isEmpty(geofenceModel.remoteId) && TextUtils.isEmpty(geofenceModel2.remoteId)) {
                return -1;
            }

            return 0;
        };
    }

    /**
     * Rx observable that cleans up the geofences.
     *
     * @return Rx {@link io.reactivex.Observable} that completes once the cleanup has run.
     */
    public static Observable<Either<Unit>> sync() {
        // The cleanup runs on subscription, on the subscriber's thread since no scheduler is set;
        // errors inside the cursor stream are logged by the subscribe error handler.
        return Completable.fromAction(SyncGeofenceCleanup::cleanupGeofences).toObservable();
    }
}
