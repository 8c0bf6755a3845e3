package com.beltavio.android.gps.common.ui.drawing.geofence.handles;

import com.annimon.stream.Stream;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import obfuscated.CircleRadiusSetter;

/**
 * The four corner handles of a rectangle geofence, by name: topLeft, topRight, bottomLeft and
 * bottomRight.
 */
public class RectangleGeofenceHandles extends GeofenceHandles {

    public final Map<String, CircleShape> handles = new LinkedHashMap<>();

    public RectangleGeofenceHandles() {
        for (String name : new String[]{"topLeft", "topRight", "bottomLeft", "bottomRight"}) {
            handles.put(name, new CircleShape(name));
        }
    }

    /**
     * Puts the handles on the corners of the rectangle with the given centre and size.
     */
    public void updateCircle(float centerX, float centerY, float width, float height) {
        int left = (int) (centerX - width / 2);
        int right = (int) (centerX + width / 2);
        int top = (int) (centerY - height / 2);
        int bottom = (int) (centerY + height / 2);
        handles.get("topLeft").center.set(left, top);
        handles.get("topRight").center.set(right, top);
        handles.get("bottomLeft").center.set(left, bottom);
        handles.get("bottomRight").center.set(right, bottom);
    }

    public void updateRadius(float radius) {
        Stream.of(handles.values()).forEach(new CircleRadiusSetter(radius));
    }

    @Override
    public Collection<CircleShape> getShapes() {
        return handles.values();
    }
}
