// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// circle on the map, kept in memory and drawn by the map view.
package com.google.android.gms.maps.model;

/**
 * Holds a circle's settings and reports changes to its host; unlike the SDK's Circle, it drops the
 * options' stroke pattern and has no stroke pattern getter or setter.
 */
public final class Circle extends MapObject {
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private boolean clickable;

    public Circle(String id, Host host, CircleOptions options) {
        super(id, host, options.visible, options.zIndex);
        if (options.center == null) throw new IllegalArgumentException("no center in circle options");
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        clickable = options.clickable;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        changed();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        changed();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        changed();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        changed();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        changed();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
