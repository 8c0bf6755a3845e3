// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): told
// when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
