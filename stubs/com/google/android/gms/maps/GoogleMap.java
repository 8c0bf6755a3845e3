// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): the
// map. It keeps its markers, shapes, overlays, camera and listeners in memory, and its MapView draws
// them plainly; camera moves take effect at once.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObject;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MapObject> objects = new ArrayList<>();
    private final MapObject.Host host = new MapObject.Host() {
        @Override
        public void onChanged(MapObject object) {
            view.invalidate();
        }

        @Override
        public void onRemoved(MapObject object) {
            objects.remove(object);
            view.invalidate();
        }
    };
    private int nextId;
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCircleClickListener onCircleClickListener;
    private OnPolygonClickListener onPolygonClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        return add(new Marker("m" + nextId++, host, options));
    }

    public final Circle addCircle(CircleOptions options) {
        return add(new Circle("ci" + nextId++, host, options));
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline("pl" + nextId++, host, options));
    }

    public final Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon("pg" + nextId++, host, options));
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        return add(new TileOverlay("to" + nextId++, host, options));
    }

    private <T extends MapObject> T add(T object) {
        objects.add(object);
        view.invalidate();
        return object;
    }

    /** Removes every marker, shape and overlay. */
    public final void clear() {
        objects.clear();
        view.invalidate();
    }

    /** The markers, shapes and overlays on the map, in drawing order (z-index, then age). */
    public final List<MapObject> getMapObjects() {
        List<MapObject> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        setCamera(update);
    }

    public final void animateCamera(CameraUpdate update) {
        setCamera(update);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * The camera jumps at once, durationMs is ignored and onCancel is never called. The SDK
     * animates over that time, calls onCameraMove repeatedly and calls onFinish only when the
     * animation ends.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        setCamera(update);
        if (callback != null) callback.onFinish();
    }

    private void setCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera, mapWidth(), mapHeight(), density());
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        view.invalidate();
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public final Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only the flag is stored here, so no location dot is drawn and no permission is checked. The
     * SDK throws a SecurityException when location permission is missing.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Here padding only shrinks the size passed to camera updates, while the projection and
     * drawing still centre the camera target in the whole view. The SDK centres it in the padded
     * area.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** The camera zooms out no further than this. */
    public final void setMinZoomPreference(float zoom) {
        minZoomPreference = clampZoom(zoom);
        if (maxZoomPreference < minZoomPreference) maxZoomPreference = minZoomPreference;
    }

    /** The camera zooms in no further than this. */
    public final void setMaxZoomPreference(float zoom) {
        maxZoomPreference = clampZoom(zoom);
        if (minZoomPreference > maxZoomPreference) minZoomPreference = maxZoomPreference;
    }

    public final void resetMinMaxZoomPreference() {
        minZoomPreference = MIN_ZOOM;
        maxZoomPreference = MAX_ZOOM;
    }

    /**
     * Both limits are fixed here. In the SDK they vary, and the maximum depends on map type and
     * location.
     */
    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public final void snapshot(SnapshotReadyCallback callback) {
        callback.onSnapshotReady(view.drawToBitmap());
    }

    /** A tap at x, y in the view: the topmost marker near it, else a clickable circle or polygon, else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        LatLng point = projection.fromScreenLocation(new Point((int) x, (int) y));
        float slop = 24 * density();
        List<MapObject> drawn = getMapObjects();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            MapObject object = drawn.get(i);
            if (!object.isVisible() || !(object instanceof Marker)) continue;
            Point p = projection.toScreenLocation(((Marker) object).getPosition());
            if (Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop) {
                // The listener's result is ignored. In the SDK, a false result lets the default
                // happen: the camera moves to the marker and its info window opens.
                if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick((Marker) object);
                return;
            }
        }
        for (int i = drawn.size() - 1; i >= 0; i--) {
            MapObject object = drawn.get(i);
            if (!object.isVisible()) continue;
            if (object instanceof Circle && ((Circle) object).isClickable()) {
                Circle circle = (Circle) object;
                Point c = projection.toScreenLocation(circle.getCenter());
                double radius = circle.getRadius() * projection.pixelsPerMeter(circle.getCenter().latitude);
                if (Math.hypot(c.x - x, c.y - y) <= radius) {
                    if (onCircleClickListener != null) onCircleClickListener.onCircleClick(circle);
                    return;
                }
            } else if (object instanceof Polygon && ((Polygon) object).isClickable() && ((Polygon) object).contains(point)) {
                if (onPolygonClickListener != null) onPolygonClickListener.onPolygonClick((Polygon) object);
                return;
            }
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    private int mapWidth() {
        return Math.max(view.getWidth() - paddingLeft - paddingRight, 0);
    }

    private int mapHeight() {
        return Math.max(view.getHeight() - paddingTop - paddingBottom, 0);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) return MIN_ZOOM;
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
