// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// drawn stretch of a stroke pattern, in pixels.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        super(TYPE_DASH, Math.max(length, 0f));
        this.length = Math.max(length, 0f);
    }
}
