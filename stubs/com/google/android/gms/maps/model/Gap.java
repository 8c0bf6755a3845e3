// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): an
// empty stretch of a stroke pattern, in pixels.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        super(TYPE_GAP, Math.max(length, 0f));
        this.length = Math.max(length, 0f);
    }
}
