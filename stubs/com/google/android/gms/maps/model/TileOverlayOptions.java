// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): the
// settings of a new tile overlay.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider tileProvider;
    float zIndex;
    boolean visible = true;
    boolean fadeIn = true;
    float transparency;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public TileOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
