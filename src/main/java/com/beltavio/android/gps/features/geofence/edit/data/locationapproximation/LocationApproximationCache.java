/*
 * Keeps the first approximate position found by a LocationApproximationLoader, which the
 * constructor creates and starts scanning at once. The position is pushed to observers registered
 * before it arrives, and later callers can read it through getLatLngSource. pause is passed on to
 * the loader, but resume restarts the scan only while no position has been received.
 */
package com.beltavio.android.gps.features.geofence.edit.data.locationapproximation;

import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.loader.DataLoaderBase;

import java.util.ArrayList;
import java.util.List;

public class LocationApproximationCache implements DataLoaderBase {
    public LocationApproximationLoader mLoader;
    public List<OnLatLngReceivedObserver> mObserver = new ArrayList<>();
    public LatLngSource mLatLngSource;

    public LocationApproximationCache(long trackerId) {
        mLoader = new LocationApproximationLoader(trackerId, this::setLatLngSource);

        mLoader.initScan();
    }

    private void setLatLngSource(LatLngSource source) {
        mLatLngSource = source;
        Log.i("GEOFENCE_TEST", "source is " +source.getSource());

        // Observers added after this point are not called back for this position, so they must
        // read getLatLngSource instead.
        Stream.of(mObserver).forEach(latLngReceivedObserver -> latLngReceivedObserver.onLatLngReceived(mLatLngSource));
    }

    public void addObserver(OnLatLngReceivedObserver observer) {
        mObserver.add(observer);
    }

    public Optional<LatLngSource> getLatLngSource() {
        return Optional.ofNullable(mLatLngSource);
    }

    @Override
    public void pause() {
        mLoader.pause();
    }

    @Override
    public void resume() {
        // Once a position is held, no further scan is started, so the first result is kept for the
        // life of the cache.
        if (mLatLngSource == null) {
            mLoader.resume();
        }
    }

    public interface OnLatLngReceivedObserver {
        void onLatLngReceived(LatLngSource source);
    }
}
