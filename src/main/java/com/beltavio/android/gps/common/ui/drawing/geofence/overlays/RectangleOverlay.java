/*
 * A rectangular geofence overlay whose first two points are its south-west and north-east corners.
 * It never adds the Wi-Fi badge and ignores the radius.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.overlays;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class RectangleOverlay extends OverlayBase {

    public RectangleOverlay(Context context, GoogleMap mMap) {
        super(context, mMap, false);
    }

    @Override
    public LatLng getCenterCoordinates(List<LatLng> points) {
        // LatLngBounds rejects a south-west point that lies north of the north-east point, so the
        // order of the points matters. The icon sits at the center of the box.
        return new LatLngBounds(points.get(0), points.get(1)).getCenter();
    }

    @Override
    public void updateOverlay(List<LatLng> points, double radius) {
        updateOverlay(new LatLngBounds(points.get(0), points.get(1)));
    }

    @Override
    public String getType() {
        return "RECTANGLE";
    }
}
