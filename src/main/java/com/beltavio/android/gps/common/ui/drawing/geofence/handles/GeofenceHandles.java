package com.beltavio.android.gps.common.ui.drawing.geofence.handles;

import android.graphics.Point;

import java.util.Collection;

/**
 * The round handles of a geofence in the editor, with which the shape is resized.
 */
public abstract class GeofenceHandles {

    /**
     * One round handle: its name, centre and radius in screen pixels.
     */
    public static class CircleShape {
        public final String name;
        public final Point center = new Point();
        public float radius;

        public CircleShape(String name) {
            this.name = name;
        }

        public boolean contains(float x, float y) {
            float dx = x - center.x;
            float dy = y - center.y;
            return dx * dx + dy * dy <= radius * radius;
        }
    }

    public abstract Collection<CircleShape> getShapes();

    /**
     * Returns the handle under the point, or null when the point is on none.
     */
    public CircleShape contains(float x, float y) {
        for (CircleShape shape : getShapes()) {
            if (shape.contains(x, y)) {
                return shape;
            }
        }
        return null;
    }
}
