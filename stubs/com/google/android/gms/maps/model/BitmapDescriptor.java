// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// marker image: a bitmap, or the default pin in a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The image, or null for the default pin. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getHue() {
        return hue;
    }
}
