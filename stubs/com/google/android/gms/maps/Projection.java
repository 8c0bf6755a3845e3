// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): turns
// positions into screen pixels and back (Web Mercator, as the camera shows it; bearing and tilt are
// not applied).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE_DP = 256.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        worldSize = TILE_SIZE_DP * density * Math.pow(2.0, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - worldX(camera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = worldY(location.latitude) - worldY(camera.target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx * worldSize), (int) Math.round(height / 2.0 + dy * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / worldSize;
        double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / worldSize;
        return fromWorld(x, y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** Pixels per meter at the camera's latitude. */
    double pixelsPerMeter(double latitude) {
        return worldSize / (40075016.686 * Math.cos(Math.toRadians(latitude)));
    }

    double getWorldSize() {
        return worldSize;
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }
}
