// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): the
// map view. It hands out its GoogleMap and draws the map's tile overlays, shapes and markers plainly
// over a background in the map type's colour; a tap goes to the map's click listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObject;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new GoogleMap(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Hands the map to callback on the main thread, after the current message. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle calls do nothing, and onDestroy only drops getMapAsync posts that have not
     * run yet. The SDK needs them forwarded so it can run and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only confirmed single taps reach the map, so drags, pinches and double taps do not move
        // the camera as the SDK's gestures do.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    Bitmap drawToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour stands in for the base map, and MAP_TYPE_NONE paints white. The SDK draws
        // map tiles, and draws none for MAP_TYPE_NONE.
        switch (map.getMapType()) {
            case GoogleMap.MAP_TYPE_NONE: canvas.drawColor(Color.WHITE); break;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID: canvas.drawColor(Color.rgb(60, 80, 60)); break;
            case GoogleMap.MAP_TYPE_TERRAIN: canvas.drawColor(Color.rgb(225, 230, 210)); break;
            default: canvas.drawColor(Color.rgb(232, 230, 225)); break;
        }
        Projection projection = map.getProjection();
        for (MapObject object : map.getMapObjects()) {
            if (!object.isVisible()) continue;
            if (object instanceof TileOverlay) drawTiles(canvas, projection, (TileOverlay) object);
            else if (object instanceof Polygon) drawPolygon(canvas, projection, (Polygon) object);
            else if (object instanceof Circle) drawCircle(canvas, projection, (Circle) object);
            else if (object instanceof Polyline) drawPolyline(canvas, projection, (Polyline) object);
            else if (object instanceof Marker) drawMarker(canvas, projection, (Marker) object);
        }
    }

    private void drawTiles(Canvas canvas, Projection projection, TileOverlay overlay) {
        int zoom = (int) Math.floor(map.getCameraPosition().zoom);
        int count = 1 << zoom;
        double scale = projection.getWorldSize() / count;
        Point origin = projection.toScreenLocation(new LatLng(85.05112878, -180));
        int first = (int) Math.floor(-origin.x / scale);
        int last = (int) Math.floor((getWidth() - origin.x) / scale);
        int top = Math.max(0, (int) Math.floor(-origin.y / scale));
        int bottom = Math.min(count - 1, (int) Math.floor((getHeight() - origin.y) / scale));
        paint.setAlpha((int) (255 * (1 - overlay.getTransparency())));
        for (int x = first; x <= last; x++) {
            for (int y = top; y <= bottom; y++) {
                // Tiles are requested and decoded inside onDraw, on the UI thread, on every
                // redraw, with no cache. The SDK fetches tiles off the UI thread and keeps them.
                Tile tile = overlay.getTile(((x % count) + count) % count, y, zoom);
                if (tile == null || tile.data == null) continue;
                Bitmap image = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                if (image == null) continue;
                float left = (float) (origin.x + x * scale);
                float upper = (float) (origin.y + y * scale);
                canvas.drawBitmap(image, null, new android.graphics.RectF(left, upper, (float) (left + scale), (float) (upper + scale)), paint);
            }
        }
        paint.setAlpha(255);
    }

    private Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return path;
    }

    private void drawPolygon(Canvas canvas, Projection projection, Polygon polygon) {
        Path path = path(projection, polygon.getPoints());
        path.close();
        fillAndStroke(canvas, path, polygon.getFillColor(), polygon.getStrokeColor(), polygon.getStrokeWidth());
    }

    private void drawCircle(Canvas canvas, Projection projection, Circle circle) {
        Point center = projection.toScreenLocation(circle.getCenter());
        Path path = new Path();
        path.addCircle(center.x, center.y,
                (float) (circle.getRadius() * projection.pixelsPerMeter(circle.getCenter().latitude)), Path.Direction.CW);
        fillAndStroke(canvas, path, circle.getFillColor(), circle.getStrokeColor(), circle.getStrokeWidth());
    }

    private void fillAndStroke(Canvas canvas, Path path, int fill, int stroke, float width) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawPath(path, paint);
        if (width > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(stroke);
            canvas.drawPath(path, paint);
        }
    }

    private void drawPolyline(Canvas canvas, Projection projection, Polyline polyline) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(polyline.getWidth());
        paint.setColor(polyline.getColor());
        paint.setPathEffect(dashes(polyline.getPattern()));
        canvas.drawPath(path(projection, polyline.getPoints()), paint);
        paint.setPathEffect(null);
    }

    private static DashPathEffect dashes(List<PatternItem> pattern) {
        if (pattern == null || pattern.isEmpty()) return null;
        List<Float> intervals = new ArrayList<>();
        for (PatternItem item : pattern) {
            // Any item other than a Dash or Gap, such as a Dot, becomes a 1-pixel dash. The SDK
            // draws a Dot as a round dot as wide as the stroke.
            float length = item instanceof Dash ? ((Dash) item).length : item instanceof Gap ? ((Gap) item).length : 1f;
            boolean drawn = !(item instanceof Gap);
            if (intervals.size() % 2 == (drawn ? 1 : 0)) intervals.add(0f); // keep on/off alternating
            intervals.add(Math.max(length, 1f));
        }
        if (intervals.size() % 2 == 1) intervals.add(0f);
        float[] array = new float[intervals.size()];
        for (int i = 0; i < array.length; i++) array[i] = intervals.get(i);
        return new DashPathEffect(array, 0);
    }

    private void drawMarker(Canvas canvas, Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon().getBitmap();
        paint.setAlpha((int) (255 * marker.getAlpha()));
        canvas.save();
        canvas.rotate(marker.getRotation(), p.x, p.y);
        if (icon != null) {
            canvas.drawBitmap(icon, p.x - marker.getAnchorU() * icon.getWidth(), p.y - marker.getAnchorV() * icon.getHeight(), paint);
        } else {
            float radius = 8 * getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.HSVToColor((int) (255 * marker.getAlpha()), new float[]{marker.getIcon().getHue(), 0.9f, 0.9f}));
            canvas.drawCircle(p.x, p.y - radius, radius, paint);
        }
        canvas.restore();
        paint.setAlpha(255);
    }
}
