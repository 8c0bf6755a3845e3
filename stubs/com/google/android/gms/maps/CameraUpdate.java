// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// camera move: from the current camera and the map's size in pixels to the new camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
