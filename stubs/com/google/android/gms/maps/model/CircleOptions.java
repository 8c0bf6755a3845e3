// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): the
// settings of a new circle.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10f;
    int strokeColor = 0xff000000;
    int fillColor;
    float zIndex;
    boolean visible = true;
    boolean clickable;
    java.util.List<PatternItem> strokePattern;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Radius in meters. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Dashes and gaps of the outline; null draws it solid. */
    public CircleOptions strokePattern(java.util.List<PatternItem> pattern) {
        strokePattern = pattern;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
