// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): one
// map tile image (PNG/JPEG bytes).
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
