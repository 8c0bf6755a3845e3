/*
 * Finds one approximate map position for a tracker by trying sources in a fixed priority order and
 * hands the first result to the callback given at construction. The sources are the stored
 * position report, the device's last known location, an IP lookup over the network, a capital city
 * looked up from subscription home country, SIM country and locale, and finally a fixed default of
 * (0, 0). Exceptions raised while a source's stream runs are turned into an empty stream, so that
 * source is skipped. The work runs on the io scheduler, and the callback runs on the main thread.
 * pause disposes the running scan, and resume starts a new one only if none is live.
 */
package com.beltavio.android.gps.features.geofence.edit.data.locationapproximation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.beltavio.android.commons.data.models.tracker.reports.DevicePosReportModel;
import com.beltavio.android.commons.network.metadata.Metadata;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.analytics.BeltavioAnalytics;
import com.beltavio.android.commons.data.loader.DataLoaderBase;
import com.beltavio.android.gps.data.database.LocatorDatabaseService;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

public class LocationApproximationLoader implements DataLoaderBase {
    public static final LatLng DEFAULT_LATLNG = new LatLng(0.0, 0.0);
    public static final String SOURCE_CAPITAL_LOCALE = "source_capital_locale";
    public static final String SOURCE_CAPITAL_SUBSCRIPTION = "source_capital_subscription";
    public static final String SOURCE_LOCATION = "source_location";
    public static final String SOURCE_DATABASE = "source_database";
    public static final String SOURCE_DEFAULT = "source_default";
    public static final String SOURCE_CAPITAL_TELEPHONY = "source_capital_telephonymanager";
    public static final String SOURCE_NETWORK = "source_network";
    public final OnLocationLoader mLocationLoader;
    public final long mTrackerId;

    public Context mContext;
    public LocatorDatabaseService mDatabase;
    public BeltavioRetrofit mNetwork;
    public TelephonyManager mTelephonyManager;
    public Disposable mSubscription;

    public LocationApproximationLoader(
        long trackerId,
        OnLocationLoader onLocationLoader
    ) {
        mContext = MyApplication.getContext();
        mDatabase = LocatorDatabaseService.getInstance();
        mNetwork = BeltavioRetrofit.getInstance();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mLocationLoader = onLocationLoader;
        mTrackerId = trackerId;
    }

    private Observable<LatLngSource> getCapitalLocation() {
        try {
            String json = Metadata.loadJsonFromFile(mContext, R.raw.country_location_mappings);

            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter<List<CapitalLocation>> jsonAdapter = moshi.adapter(Types.newParameterizedType(List.class, CapitalLocation.class));
            List<CapitalLocation> capitalLocations = jsonAdapter.fromJson(json);

            // The three country lookups are tried in list order: subscription home country, then
            // SIM country, then device locale. If the bundled mapping file cannot be read, the
            // whole capital step yields nothing.
            return Observable.concatEager(Arrays.asList(
                getCapitalLocationSubscription(capitalLocations),
                getCapitalLocationTelephonyManager(capitalLocations),
                getCapitalLocationLocale(capitalLocations)
            )).onExceptionResumeNext(Observable.empty());
        } catch (IOException e) {
            return Observable.empty();
        }

    }

    private Observable<LatLngSource> getCapitalLocationLocale(List<CapitalLocation> capitalLocations) {
        return getCapitalLocationObservable(capitalLocations, SOURCE_CAPITAL_LOCALE, Locale.getDefault().getCountry());
    }

    /**
     * Emits the first mapping whose country code matches, ignoring case, so "de" matches "DE". If
     * nothing matches, or the code is null (equalsIgnoreCase returns false), the stream completes
     * without an item and the next source is used.
     */
    private Observable<LatLngSource> getCapitalLocationObservable(List<CapitalLocation> locations, String source, String countryCode) {
        return Observable.<LatLngSource>create(emitter -> {
            Stream.of(locations)
                .filter(capitalLocation -> capitalLocation.getCountryCode().equalsIgnoreCase(countryCode))
                .map(capitalLocation -> new LatLngSource(source, capitalLocation.getLatitude(), capitalLocation.getLongitude()))
                .findFirst()
                .ifPresent(emitter::onNext);

            emitter.onComplete();
        }).onExceptionResumeNext(Observable.empty());
    }

    private Observable<LatLngSource> getCapitalLocationSubscription(List<CapitalLocation> capitalLocations) {
        // The home country is read from the database while the chain is being built, not when it
        // is subscribed.
        return getCapitalLocationObservable(capitalLocations, SOURCE_CAPITAL_SUBSCRIPTION, mDatabase.getSubscriptionService().getHomeCountry(mTrackerId));
    }

    private Observable<LatLngSource> getCapitalLocationTelephonyManager(List<CapitalLocation> capitalLocations) {
        return getCapitalLocationObservable(capitalLocations, SOURCE_CAPITAL_TELEPHONY, mTelephonyManager.getSimCountryIso());
    }

    private Observable<LatLngSource> getViaCurrentLocation() {
        // Without the fine location permission, this source is empty and the scan moves straight
        // on to the network lookup.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ?
            new ReactiveLocationProvider(mContext).getLastKnownLocation()
                .map(location -> new LatLngSource(
                    SOURCE_LOCATION,
                    location.getLatitude(),
                    location.getLongitude()
                ))
                .onExceptionResumeNext(Observable.empty()) :
            Observable.empty();
    }

    private Observable<LatLngSource> getViaDefaultValue() {
        // This source always emits, so the chain has at least one item to deliver.
        return Observable.just(new LatLngSource(SOURCE_DEFAULT, DEFAULT_LATLNG));
    }

    private Observable<LatLngSource> getViaNetwork() {
        return mNetwork.getUtilityApi().getLocationFromIp()
            .map(response -> new LatLngSource(SOURCE_NETWORK, response.getLatitude(), response.getLongitude()))
            .toObservable()
            .onExceptionResumeNext(Observable.empty());
    }

    private Observable<LatLngSource> getViaPositionReport() {
        return Observable.<LatLngSource>create(emitter -> {
            DevicePosReportModel model = mDatabase.getObject().byParentId(mTrackerId, DevicePosReportModel.class);

            if (model != null) {
                LatLng latLong = model.getLatLong();

                // A stored (0, 0) position is treated as invalid. The error is turned into an
                // empty stream, so the scan falls through to the next source, just as it does when
                // no report is stored.
                if (latLong.equals(new LatLng(0, 0))) {
                    emitter.onError(new Exception("Invalid Position"));
                } else {
                    emitter.onNext(new LatLngSource(SOURCE_DATABASE, latLong));
                }
            }

            emitter.onComplete();
        }).onExceptionResumeNext(Observable.empty());
    }

    public void initScan() {
        // concatEager subscribes to all sources at once but emits their items in list order.
        // Priority therefore depends on position in the list, not on which source answers first.
        // firstOrError then takes the first item and disposes the remaining sources.
        mSubscription = Observable.concatEager(Arrays.asList(
            getViaPositionReport(), // Get via database
            getViaCurrentLocation(), // Get via gps provider
            getViaNetwork(), // Get via getLocationFromIp
            getCapitalLocation(), // Get via capital subscription + telephonyManager + locale in this order
            getViaDefaultValue()
        ))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .firstOrError()
            .subscribe(
                source -> {
                    // The analytics call records which source won, for example "source_network"
                    // when no stored report or last known location was available.
                    BeltavioAnalytics.getInstance().getGeofenceAnalytics().initialSourceProvidedBy(source.getSource());
                    mLocationLoader.onLocationLoaded(source);
                },
                error -> SLog.e("OnError called in the geofence location loader, this should never happen: " + error.getMessage())
            );
    }

    @Override
    public void pause() {
        // Disposing the scan also means the callback will not fire for this scan, so a paused
        // loader delivers nothing until resume starts a new one.
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
    }

    @Override
    public void resume() {
        if (mSubscription == null || mSubscription.isDisposed()) {
            initScan();
        }
    }

    public interface OnLocationLoader {
        void onLocationLoaded(LatLngSource source);
    }
}
