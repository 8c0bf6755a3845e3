// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): one
// piece of a stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    public static final int TYPE_DASH = 0;
    public static final int TYPE_DOT = 1;
    public static final int TYPE_GAP = 2;

    final int type;
    final float length;

    PatternItem(int type, float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public String toString() {
        return "[PatternItem: type=" + type + " length=" + length + "]";
    }
}
