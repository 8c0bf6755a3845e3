package com.beltavio.android.gps.common.ui.drawing.geofence;

/**
 * Keeps a size that follows the shape within limits: values below min give min, values above max
 * give max.
 */
public class MapValueScale {

    public final float mMin;
    public final float mMax;

    public MapValueScale(float min, float max) {
        mMin = min;
        mMax = max;
    }

    public float getValue(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }
}
