// Stand-in for Android-ReactiveLocation's ReactiveLocationProvider: the served library asks Play
// services' fused location, a host app that can't run here. This one hands on to the platform's
// LocationManager (and Geocoder), so that the app gets the location the phone, or a run through
// Robolectric's location shadow, gives: the last known fix, updates for a request, and addresses.
package pl.charmas.android.reactivelocation2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The newest fix any enabled provider holds; completes without one when there is none. */
    @SuppressLint("MissingPermission")
    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(() -> {
            LocationManager manager = locationManager();
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best == null ? Observable.<Location>empty() : Observable.just(best);
        });
    }

    /** Every fix of the providers the request's priority uses, until disposed. */
    @SuppressLint("MissingPermission")
    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create(emitter -> {
            LocationManager manager = locationManager();
            LocationListener listener = new LocationListener() {
                @Override public void onLocationChanged(@NonNull Location location) { emitter.onNext(location); }
                @Override public void onProviderEnabled(@NonNull String provider) { }
                @Override public void onProviderDisabled(@NonNull String provider) { }
                @Override public void onStatusChanged(String provider, int status, android.os.Bundle extras) { }
            };
            List<String> providers = request.getPriority() == LocationRequest.PRIORITY_NO_POWER
                    ? Arrays.asList(LocationManager.PASSIVE_PROVIDER)
                    : Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
            for (String provider : providers) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                            listener, Looper.getMainLooper());
                }
            }
            emitter.setCancellable(() -> manager.removeUpdates(listener));
        });
    }

    /** The platform geocoder's addresses at the point. */
    public Observable<List<Address>> getReverseGeocodeObservable(double latitude, double longitude, int maxResults) {
        return Observable.fromCallable(() -> {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, maxResults);
            return addresses == null ? new ArrayList<Address>() : addresses;
        });
    }

    /** The platform manager; without a location permission it fails as the platform would. */
    private LocationManager locationManager() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
