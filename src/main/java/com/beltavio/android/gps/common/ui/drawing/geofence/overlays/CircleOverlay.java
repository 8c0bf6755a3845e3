/*
 * A circular geofence overlay. The first point is the center, and the shape is positioned by the
 * square that encloses the circle.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.overlays;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.util.List;

public class CircleOverlay extends OverlayBase {

    public CircleOverlay(Context context, GoogleMap map, boolean isWifi) {
        super(context, map, isWifi);
    }

    @Override
    public LatLng getCenterCoordinates(List<LatLng> points) {
        return points.get(0);
    }

    @Override
    public void updateOverlay(List<LatLng> points, double radius) {
        // bounding square corners: heading 225 gives the south-west corner, 45 the north-east corner
        LatLng topRight = SphericalUtil.computeOffset(points.get(0), radius * Math.sqrt(2), 225);
        // Going radius·√2 along a diagonal puts each corner about radius metres away from the
        // center in latitude and in longitude. For example, radius 100 m gives a 141.4 m offset
        // and a square about 200 m wide. The 225° point is passed as the south-west argument of
        // LatLngBounds.
        LatLng bottomLeft = SphericalUtil.computeOffset(points.get(0), radius * Math.sqrt(2), 45);
        updateOverlay(new LatLngBounds(topRight, bottomLeft));
    }

    @Override
    public String getType() {
        return "CIRCLE";

    }

}
