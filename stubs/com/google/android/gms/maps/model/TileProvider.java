// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): gives
// the tile images of an overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
