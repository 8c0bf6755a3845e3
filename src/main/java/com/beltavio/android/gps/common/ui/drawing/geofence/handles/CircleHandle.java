package com.beltavio.android.gps.common.ui.drawing.geofence.handles;

import java.util.Collection;
import java.util.Collections;

/**
 * The one handle of a circle geofence: on the right edge, level with the centre.
 */
public class CircleHandle extends GeofenceHandles {

    public final CircleShape circleHandle = new CircleShape("radius");

    public void updateCircle(float centerX, float centerY, float radius) {
        circleHandle.center.x = (int) (centerX + radius);
        circleHandle.center.y = (int) centerY;
    }

    @Override
    public Collection<CircleShape> getShapes() {
        return Collections.singletonList(circleHandle);
    }
}
