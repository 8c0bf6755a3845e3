// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// polyline on the map, kept in memory and drawn by the map view.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends MapObject {
    private List<LatLng> points;
    private float width;
    private int color;
    private boolean geodesic;
    private boolean clickable;
    private List<PatternItem> pattern;

    public Polyline(String id, Host host, PolylineOptions options) {
        super(id, host, options.visible, options.zIndex);
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        geodesic = options.geodesic;
        clickable = options.clickable;
        pattern = options.pattern;
    }

    /** A copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        changed();
    }
}
