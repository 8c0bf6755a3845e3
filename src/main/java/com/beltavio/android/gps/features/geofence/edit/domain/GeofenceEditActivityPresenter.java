/*
 * Drives the geofence editing screen. It loads the tracker's geofences, picks out the one being
 * edited, and shows all the others as read-only. Before saving, it validates a geofence and
 * corrects it where it can, enforces a limit on new geofences, then writes to the local database
 * and starts a sync. It also owns a tracker marker loader, which feeds zoom types and the tracker
 * marker to the view, and a location approximation cache, which starts scanning on construction.
 * pause and resume reach only the marker loader.
 */
package com.beltavio.android.gps.features.geofence.edit.domain;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.gps.common.presenter.Presenter;
import com.beltavio.android.gps.data.database.LocatorDatabaseService;
import com.beltavio.android.gps.features.geofence.common.GeofenceModelUtils;
import com.beltavio.android.gps.features.geofence.edit.GeofenceEdit;
import com.beltavio.android.gps.features.geofence.edit.data.locationapproximation.LocationApproximationCache;
import com.beltavio.android.gps.features.geofence.edit.data.locationapproximation.TrackerMarkerLoader;
import com.beltavio.android.gps.features.geofence.edit.repository.GeofenceRepository;
import com.beltavio.android.gps.utils.app.MyApplication;

import java.util.List;

import kotlin.Unit;

public class GeofenceEditActivityPresenter implements Presenter {
    public final GeofenceEdit.View mView;
    public final TrackerMarkerLoader mPetPositionLoader;
    public final long mTrackerId;
    public final LocationApproximationCache mLocationApproximationCache;
    public final GeofenceRepository mGeofenceRepository;
    /**
     * Maximum number of geofences for the tracker, checked only when a new geofence (id 0) is
     * saved.
     */
    public int maxFences;

    /**
     * Id of the geofence being edited; 0 means a new geofence. loadGeofences resets it to 0 when
     * the id is not among the loaded geofences.
     */
    public long mEditableGeofence;

    public GeofenceEditActivityPresenter(@NonNull GeofenceEdit.View view, long trackerId, long geofenceId, int maxFences) {
        this.maxFences = maxFences;
        mView = view;

        mGeofenceRepository = new GeofenceRepository(trackerId, SqlBriteDatabase.getInstance().getDatabase());
        // setupZoomTypes is called even when petInfo is null, but the tracker is shown only for
        // non-null info. Unit is returned to satisfy the Kotlin function type.
        mPetPositionLoader = new TrackerMarkerLoader(trackerId, petInfo -> {
            mView.setupZoomTypes(petInfo);
            if (petInfo != null) {
                mView.showTracker(petInfo);
            }

            return Unit.INSTANCE;
        });

        mTrackerId = trackerId;
        mLocationApproximationCache = new LocationApproximationCache(trackerId);

        mEditableGeofence = geofenceId;
    }

    public void deleteGeofence(@Nullable GeofenceModel geofence) {
        if (geofence == null) {
            return;
        }

        LocatorDatabaseService.getInstance().geofence.deleteGeofence(geofence.id);
        MyApplication.getInstance().getSync().startSync("Geofence delete");
    }

    public LocationApproximationCache getLocationApproximationCache() {
        return mLocationApproximationCache;
    }

    public void loadGeofences() {
        List<GeofenceModel> allGeofences = mGeofenceRepository.loadGeofences();

        GeofenceModel editableGeofence = Stream.of(allGeofences)
            .filter(geofenceModel -> geofenceModel.id == mEditableGeofence)
            .findFirst()
            .orElse(null);

        if (editableGeofence == null) {
            // Resetting to 0 before the filter below puts every loaded geofence with a non-zero id
            // in the read-only list. For example, if id 42 is no longer stored, the new-geofence
            // view is shown alongside all existing fences.
            mEditableGeofence = 0;
            mView.showNewGeofence();
        } else if (!TextUtils.isEmpty(editableGeofence.coordinates)) {
            mView.showEditableGeofence(editableGeofence);
        } else {
            // A geofence with empty coordinates gets only its id sent to the view, and it is still
            // left out of the read-only list.
            mView.showGeofenceWithInvalidData(editableGeofence.id);
        }

        // Filter the editable geofence and show all other geofences
        List<GeofenceModel> readOnlyGeofences = Stream.of(allGeofences)
            .filter(geofenceModel -> geofenceModel.id != mEditableGeofence)
            .toList();

        mView.showReadOnlyGeofences(readOnlyGeofences);
    }

    @Override
    public void pause() {
        mPetPositionLoader.pause();
    }

    @Override
    public void resume() {
        mPetPositionLoader.resume();
    }

    public void saveGeofence(GeofenceModel geofenceModel) {
        if (!GeofenceModelUtils.isGeofenceValid(geofenceModel)) {
            // An invalid geofence is saved only if a correction exists. Null corrected coordinates
            // abort the save, otherwise the coordinates and radius are overwritten first.
            GeofenceModelUtils.Correction corrections = GeofenceModelUtils.getCoordinateCorrection(geofenceModel);
            String coordinates = corrections.coordinates;
            if (coordinates == null) {
                mView.onInvalidGeofenceCreated();
                return;
            } else {
                geofenceModel.autoCorrectCoordinates(coordinates, corrections.radius);
            }
        }

        // Because the comparison is <=, reaching the limit already blocks creation. With maxFences
        // 5 and 5 stored, a new one is rejected, while edits to existing fences are never counted.
        if (geofenceModel.id == 0 &&
            this.maxFences <= LocatorDatabaseService.getInstance().geofence.getNumberOfGeofenceTotal(mTrackerId)) {
            mView.onTooManyGeofences();
            return;
        }

        if (geofenceModel.id == 0) {
            LocatorDatabaseService.getInstance().geofence.createGeofence(geofenceModel);
        } else {
            LocatorDatabaseService.getInstance().geofence.updateGeofence(geofenceModel);
        }

        // The sync runs after both create and update, so the change leaves the local database.
        MyApplication.getInstance().getSync().startSync("Geofence update/creation");
        mView.onGeofenceSaved();
    }
}
