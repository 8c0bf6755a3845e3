/*
 * Value holders for a geofence's size while scaling. Rectangles hold a width and a height, and
 * circles hold a radius. They are used by GeofenceBase.scale and getCurrentScale.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.scale;

public abstract class Scale {
    public static class RectangleScale extends Scale {
        public float width, height;

        public RectangleScale(float w, float h) {
            width = w;
            height = h;
        }
    }

    public static class CircleScale extends Scale {
        public float radius;

        public CircleScale(float r) {
            this.radius = r;
        }
    }
}
