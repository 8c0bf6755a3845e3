// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): makes
// camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike the SDK, these updates can be made before any map is ready. The SDK needs the map to be
 * ready, or MapsInitializer to have run, before its factory methods are used.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, GoogleMap.clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, GoogleMap.clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, GoogleMap.clampZoom(current.zoom + amount), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    /** Centres bounds and zooms so that it fits the map less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Before layout the map size is 0, and this stub still fits into a 1-pixel area at the
        // lowest zoom. The SDK instead throws an IllegalStateException when this update is applied
        // to a map that has no size.
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return fit(bounds, width, height, padding, density);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
                return fit(bounds, width, height, padding, density);
            }
        };
    }

    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        if (east < west) east += 1.0;
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double spanX = Math.max(east - west, 1e-12);
        double spanY = Math.max(south - north, 1e-12);
        double availableX = Math.max(width - 2.0 * padding, 1.0);
        double availableY = Math.max(height - 2.0 * padding, 1.0);
        double tile = Projection.TILE_SIZE_DP * density;
        double zoom = Math.min(log2(availableX / (spanX * tile)), log2(availableY / (spanY * tile)));
        LatLng center = Projection.fromWorld((west + east) / 2.0, (north + south) / 2.0);
        return new CameraPosition(center, GoogleMap.clampZoom((float) zoom), 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
