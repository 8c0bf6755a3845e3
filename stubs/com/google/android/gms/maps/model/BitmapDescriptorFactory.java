// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): makes
// marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images with no setup, unlike the SDK's factory, which throws until a map or
 * MapsInitializer has initialized it.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_ORANGE = 30f;
    public static final float HUE_YELLOW = 60f;
    public static final float HUE_GREEN = 120f;
    public static final float HUE_CYAN = 180f;
    public static final float HUE_AZURE = 210f;
    public static final float HUE_BLUE = 240f;
    public static final float HUE_VIOLET = 270f;
    public static final float HUE_MAGENTA = 300f;
    public static final float HUE_ROSE = 330f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        return new BitmapDescriptor(image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false), HUE_RED);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) throw new IllegalArgumentException("hue must be in [0, 360)");
        return new BitmapDescriptor(null, hue);
    }
}
