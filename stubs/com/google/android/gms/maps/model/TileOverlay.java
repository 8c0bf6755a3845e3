// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// tile overlay on the map. Its tiles are asked from the provider when the map view draws and kept
// until clearTileCache.
package com.google.android.gms.maps.model;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay extends MapObject {
    private final TileProvider tileProvider;
    private final Map<String, Tile> cache = new HashMap<>();
    private boolean fadeIn;
    private float transparency;

    public TileOverlay(String id, Host host, TileOverlayOptions options) {
        super(id, host, options.visible, options.zIndex);
        if (options.tileProvider == null) throw new IllegalArgumentException("no tile provider in tile overlay options");
        tileProvider = options.tileProvider;
        fadeIn = options.fadeIn;
        transparency = options.transparency;
    }

    /** The tile at x, y and zoom, from the cache or else the provider; null when there is none. */
    public Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        if (!cache.containsKey(key)) cache.put(key, tileProvider.getTile(x, y, zoom));
        Tile tile = cache.get(key);
        return tile == TileProvider.NO_TILE ? null : tile;
    }

    public void clearTileCache() {
        cache.clear();
        changed();
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        changed();
    }
}
